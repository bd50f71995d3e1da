/* Stand-in for the outside ad SDK's SplashAdManager, which can't be had here: it loads no ad, only logs the request. */
package com.zentelin.iphone.ad;

import android.content.Context;
import android.util.Log;

public class SplashAdManager {
    private static final SplashAdManager sInstance = new SplashAdManager();

    public static SplashAdManager getInstance(Context context) {
        return sInstance;
    }

    public void loadAd(Context context) {
        Log.d("SplashAdManager", "loadAd");
    }
}
