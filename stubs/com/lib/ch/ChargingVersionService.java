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

    /** Records when a desktop ad icon was placed. */
    public static void saveAddDesktopAdTime(Context context) {
        prefs(context).edit().putLong("add_desktop_ad_time", System.currentTimeMillis()).apply();
    }

    public static long getAddDesktopAdTime(Context context) {
        return prefs(context).getLong("add_desktop_ad_time", 0L);
    }

    /** Remote switches and placement ids; the remote config would store them here, until then off or empty. */
    public static boolean isLoadFacebookReboot(Context context) {
        return prefs(context).getBoolean("load_facebook_reboot", false);
    }

    public static boolean isProFeatureAutoOpenAd(Context context) {
        return prefs(context).getBoolean("pro_feature_auto_open_ad", false);
    }

    public static String getChargingFBPid(Context context) {
        return prefs(context).getString("charging_fb_pid", "");
    }

    public static String getRecentFBPid(Context context) {
        return prefs(context).getString("recent_fb_pid", "");
    }

    public static String getBoosterFBPid(Context context) {
        return prefs(context).getString("booster_fb_pid", "");
    }

    /**
     * The remote switch that lets the app send its list of installed theme apps. The remote config
     * would store it here; until then it is off.
     */
    public static boolean isSendAppClick(Context context) {
        return prefs(context).getBoolean("send_app_click", false);
    }
}
