/*
 * Stand-in for the charging/ad library's Batmobi ad cache, outside code that can't be had here. It
 * loads nothing: it hands back the batch last given to setNativeAd, or none.
 */
package com.charging.model;

import android.content.Context;

import com.batmobi.Ad;
import com.batmobi.BatNativeAd;

import java.util.ArrayList;

public class BatAdLoader {
    private static BatAdLoader sInstance;
    private BatNativeAd mNativeAd;

    public static synchronized BatAdLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BatAdLoader();
        }
        return sInstance;
    }

    public BatNativeAd getNativeAd() {
        return mNativeAd;
    }

    public void setNativeAd(BatNativeAd nativeAd) {
        mNativeAd = nativeAd;
    }

    /** The batch's ads as rows, in {@code reuse} when given. */
    public static ArrayList<AdItem> parseAds(BatNativeAd nativeAd, ArrayList<AdItem> reuse) {
        ArrayList<AdItem> items = reuse != null ? reuse : new ArrayList<AdItem>();
        items.clear();
        for (Ad ad : nativeAd.getAds()) {
            AdItem item = new AdItem();
            item.id = ad.id;
            item.title = ad.name;
            item.iconUrl = ad.iconUrl;
            item.clickUrl = ad.clickUrl;
            item.ad = ad;
            items.add(item);
        }
        return items;
    }
}
