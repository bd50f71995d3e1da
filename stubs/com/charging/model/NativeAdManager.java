/*
 * Stand-in for the charging/ad library's CloudTech ad cache, outside code that can't be had here.
 * It loads nothing: it hands back the ad last given to setAd, or none, and tells its listeners of
 * a click on that ad.
 */
package com.charging.model;

import android.content.Context;

import com.cloudtech.ads.core.CTAdvanceNative;
import com.cloudtech.ads.core.MultiAdsEventListener;

import java.util.ArrayList;

public class NativeAdManager {
    private static NativeAdManager sInstance;
    private final ArrayList<MultiAdsEventListener> mListeners = new ArrayList<MultiAdsEventListener>();
    private CTAdvanceNative mAd;

    public static synchronized NativeAdManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NativeAdManager();
        }
        return sInstance;
    }

    public CTAdvanceNative getAd() {
        return mAd;
    }

    public void setAd(final CTAdvanceNative ad) {
        mAd = ad;
        if (ad != null) {
            ad.setOnClickListener(v -> {
                for (MultiAdsEventListener listener : new ArrayList<MultiAdsEventListener>(mListeners)) {
                    listener.onAdviewClicked(ad);
                }
            });
        }
    }

    public void addListener(MultiAdsEventListener listener) {
        mListeners.add(listener);
    }
}
