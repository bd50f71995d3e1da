/*
 * Stand-in for the app's cache of native ads from an outside ad network that can't be had here.
 * It loads nothing: it hands back the ad a test put in, or none.
 */
package com.zentelin.iphone.ad;

import android.content.Context;

import com.facebook.ads.NativeAdsManager;

public class NativeAdCache {
    private static NativeAdCache sInstance;
    private NativeAdsManager mAd;

    public static synchronized NativeAdCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NativeAdCache();
        }
        return sInstance;
    }

    public NativeAdsManager getNativeAd(Context context) {
        return mAd;
    }

    /** Only for tests: the ad to hand back (null for none). */
    public void setNativeAd(NativeAdsManager ad) {
        mAd = ad;
    }
}
