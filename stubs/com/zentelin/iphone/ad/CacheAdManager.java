/* Stand-in for the outside ad SDK's CacheAdManager, which can't be had here: it loads no ad, only logs the request. */
package com.zentelin.iphone.ad;

import android.content.Context;
import android.util.Log;

public class CacheAdManager {
    private static final CacheAdManager sInstance = new CacheAdManager();

    public static CacheAdManager getInstance(Context context) {
        return sInstance;
    }

    public void loadAd() {
        Log.d("CacheAdManager", "loadAd");
    }
}
