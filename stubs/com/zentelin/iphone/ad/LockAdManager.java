/* Stand-in for the outside ad SDK's LockAdManager, which can't be had here: it loads no ad, only logs the request. */
package com.zentelin.iphone.ad;

import android.content.Context;
import android.util.Log;

public class LockAdManager {
    private static final LockAdManager sInstance = new LockAdManager();

    public static LockAdManager getInstance(Context context) {
        return sInstance;
    }

    public void loadAd() {
        Log.d("LockAdManager", "loadAd");
    }
}
