/* Stand-in for the outside ad SDK's BannerAdManager, which can't be had here: it loads no ad, only logs the request. */
package com.zentelin.iphone.ad;

import android.content.Context;
import android.util.Log;

public class BannerAdManager {
    private static final BannerAdManager sInstance = new BannerAdManager();

    public static BannerAdManager getInstance(Context context) {
        return sInstance;
    }

    public void loadAd(Context context, boolean force) {
        Log.d("BannerAdManager", "loadAd");
    }
}
