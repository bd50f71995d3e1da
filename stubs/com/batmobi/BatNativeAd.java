/*
 * Stand-in for the Batmobi native ad batch, an outside ad SDK that can't be had here. It holds the
 * ads its maker gives it; a registered view only logs its clicks.
 */
package com.batmobi;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BatNativeAd {
    private final List<Ad> mAds;

    public BatNativeAd(List<Ad> ads) {
        mAds = new ArrayList<Ad>(ads);
    }

    public List<Ad> getAds() {
        return mAds;
    }

    public void registerView(View view, Ad ad) {
        Log.d("BatNativeAd", "registered view for ad " + ad.id);
    }
}
