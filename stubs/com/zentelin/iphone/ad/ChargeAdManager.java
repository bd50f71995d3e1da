/* Stand-in for the outside ad SDK's ChargeAdManager, which can't be had here: it loads no ad, only logs the request. */
package com.zentelin.iphone.ad;

import android.content.Context;
import android.util.Log;

public class ChargeAdManager {
    private static final ChargeAdManager sInstance = new ChargeAdManager();

    public static ChargeAdManager getInstance(Context context) {
        return sInstance;
    }

    public void loadAd() {
        Log.d("ChargeAdManager", "loadAd");
    }
}
