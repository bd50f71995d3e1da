/* Stand-in for the outside ad SDK's RecentFbAdManager, which can't be had here: it loads no ad, only logs the request. */
package com.zentelin.iphone.ad;

import android.content.Context;
import android.util.Log;

public class RecentFbAdManager {
    private static final RecentFbAdManager sInstance = new RecentFbAdManager();

    public static RecentFbAdManager getInstance(Context context) {
        return sInstance;
    }

    public void loadAd(Context context) {
        Log.d("RecentFbAdManager", "loadAd");
    }

    /** The Facebook placement the remote config names; kept for the next load. */
    static String sFacebookPid;

    public static void setFacebookPid(String pid) {
        sFacebookPid = pid;
    }
}
