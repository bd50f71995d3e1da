/* Stand-in for the outside ad SDK's InterstitialAdManager, which can't be had here: it loads no ad, only logs the request. */
package com.zentelin.iphone.ad;

import android.content.Context;
import android.util.Log;

public class InterstitialAdManager {
    private static final InterstitialAdManager sInstance = new InterstitialAdManager();

    public static InterstitialAdManager getInstance(Context context) {
        return sInstance;
    }

    public void loadAd(Context context) {
        Log.d("InterstitialAdManager", "loadAd");
    }
}
