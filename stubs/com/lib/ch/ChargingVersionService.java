/*
 * Stand-in for the remote "version control" config service of an outside charging/ad library,
 * which can't be had here. It keeps only the local records its callers write: each save stores the
 * time it was made in its own preferences, and nothing is fetched from a server.
 */
package com.lib.ch;

import android.content.Context;
import android.content.SharedPreferences;

public class ChargingVersionService {
    private static final String PREFS = "charging_version_service";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Records when the Facebook slide timer for the charging screen started. */
    public static void saveChargingFBSlideTime(Context context) {
        prefs(context).edit().putLong("charging_fb_slide_time", System.currentTimeMillis()).apply();
    }

    public static long getChargingFBSlideTime(Context context) {
        return prefs(context).getLong("charging_fb_slide_time", 0L);
    }

    /**
     * The remote switch that lets the app send its list of installed theme apps. The remote config
     * would store it here; until then it is off.
     */
    public static boolean isSendAppClick(Context context) {
        return prefs(context).getBoolean("send_app_click", false);
    }
}
