/* Stand-in for the outside ad SDK's VideoAdManager, which can't be had here: it loads no ad, only logs the request. */
package com.zentelin.iphone.ad;

import android.content.Context;
import android.util.Log;

public class VideoAdManager {
    private static final VideoAdManager sInstance = new VideoAdManager();

    public static VideoAdManager getInstance(Context context) {
        return sInstance;
    }

    public void loadAd(Context context) {
        Log.d("VideoAdManager", "loadAd");
    }
}
