/* Stand-in for the outside ad SDK's NativeCacheManager, which can't be had here: it loads no ad, only logs the request. */
package com.zentelin.iphone.ad;

import android.content.Context;
import android.util.Log;

public class NativeCacheManager {
    private static final NativeCacheManager sInstance = new NativeCacheManager();

    public static NativeCacheManager getInstance(Context context) {
        return sInstance;
    }

    public void loadAd() {
        Log.d("NativeCacheManager", "loadAd");
    }
}
