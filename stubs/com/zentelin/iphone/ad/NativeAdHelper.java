/*
 * Stand-in for the app's ad layer over the Facebook and DU native ad SDKs, which can't be had here.
 * It loads nothing: it hands back the ads last given to it, or none. It keeps the listener the
 * SDK would tell of its events, but has no SDK events to tell.
 */
package com.zentelin.iphone.ad;

import android.content.Context;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;

public class NativeAdHelper {
    /** Told of the Facebook ad's SDK event. */
    public interface AdLoadedListener {
        void onAdLoaded();
    }

    private static NativeAdHelper sInstance;
    private NativeAd mNativeAd;
    private DuNativeAd mDuNativeAd;
    private AdLoadedListener mListener;

    public static synchronized NativeAdHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NativeAdHelper();
        }
        return sInstance;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    public void setNativeAd(NativeAd ad) {
        mNativeAd = ad;
    }

    public DuNativeAd getDuNativeAd() {
        return mDuNativeAd;
    }

    public void setDuNativeAd(DuNativeAd ad) {
        mDuNativeAd = ad;
    }

    public void setAdLoadedListener(AdLoadedListener listener) {
        mListener = listener;
    }
}
