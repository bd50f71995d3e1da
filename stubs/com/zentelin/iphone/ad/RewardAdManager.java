/* Stand-in for the outside ad SDK's RewardAdManager, which can't be had here: it loads no ad, only logs the request. */
package com.zentelin.iphone.ad;

import android.content.Context;
import android.util.Log;

public class RewardAdManager {
    private static final RewardAdManager sInstance = new RewardAdManager();

    public static RewardAdManager getInstance(Context context) {
        return sInstance;
    }

    public void loadAd(Context context) {
        Log.d("RewardAdManager", "loadAd");
    }
}
