/* Stand-in for the outside ad SDK's NewsAdManager, which can't be had here: it loads no ad, only logs the request. */
package com.zentelin.iphone.ad;

import android.content.Context;
import android.util.Log;

public class NewsAdManager {
    private static final NewsAdManager sInstance = new NewsAdManager();

    public static NewsAdManager getInstance(Context context) {
        return sInstance;
    }

    public void loadAd(Context context) {
        Log.d("NewsAdManager", "loadAd");
    }
}
