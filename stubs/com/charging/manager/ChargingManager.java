/* Stand-in for the charging/ad library's manager, outside code; actions go to the log only. */
package com.charging.manager;

import android.content.Context;
import android.util.Log;

public class ChargingManager {
    private static final ChargingManager sInstance = new ChargingManager();

    public static ChargingManager getInstance(Context context) {
        return sInstance;
    }

    /** The Facebook placement the remote config names; kept for the next load. */
    static String sFacebookPid;

    public static void setFacebookPid(String pid) {
        sFacebookPid = pid;
    }

    /** Loads no ad; the request goes to the log. */
    public void loadAd() {
        Log.d("ChargingManager", "loadAd");
    }

    public void recordAction(String packageName, int code) {
        Log.d("ChargingManager", "action " + code + " " + packageName);
    }
}
