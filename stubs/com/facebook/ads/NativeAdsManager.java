/*
 * Stand-in for the ad SDK's native-ad holder (an outside ad network's class that can't be had
 * here). It hands back the ad it was given, or none.
 */
package com.facebook.ads;

public class NativeAdsManager {
    private final NativeAd mAd;

    public NativeAdsManager(NativeAd ad) {
        mAd = ad;
    }

    /** The next native ad, or null. */
    public NativeAd nextNativeAd() {
        // Every call gives the same ad in this stub, while Audience Network's manager steps
        // through the ads it loaded.
        return mAd;
    }
}
