/*
 * Stand-in for the ad library's native-ad loader (an outside ad network that can't be had here).
 * It loads nothing and hands back no ad.
 */
package com.lib.facebookad;

import android.content.Context;

import com.facebook.ads.NativeAdsManager;

public class FacebookAdManager {
    private static FacebookAdManager sInstance;

    public static synchronized FacebookAdManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FacebookAdManager();
        }
        return sInstance;
    }

    public NativeAdsManager getNativeAd() {
        return null;
    }
}
