/* Stand-in for the outside ad SDK's NativeAdManager, which can't be had here: it loads no ad, only logs the request. */
package com.zentelin.iphone.ad;

import android.content.Context;
import android.util.Log;

public class NativeAdManager {
    private static final NativeAdManager sInstance = new NativeAdManager();

    public static NativeAdManager getInstance(Context context) {
        return sInstance;
    }

    public void loadAd(Context context) {
        Log.d("NativeAdManager", "loadAd");
    }
}
