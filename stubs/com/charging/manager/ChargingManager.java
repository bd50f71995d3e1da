/* Stand-in for the charging/ad library's manager, outside code; actions go to the log only. */
package com.charging.manager;

import android.content.Context;
import android.util.Log;

public class ChargingManager {
    private static final ChargingManager sInstance = new ChargingManager();

    public static ChargingManager getInstance(Context context) {
        return sInstance;
    }

    public void recordAction(String packageName, int code) {
        Log.d("ChargingManager", "action " + code + " " + packageName);
    }
}
