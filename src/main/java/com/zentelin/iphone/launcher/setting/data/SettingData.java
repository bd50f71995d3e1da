package com.zentelin.iphone.launcher.setting.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The launcher's settings, kept in the default SharedPreferences. */
public final class SettingData {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getCurrentVersion(Context context) {
        return prefs(context).getInt("pref_current_version", -1);
    }

    public static void setCurrentVersion(Context context, int versionCode) {
        prefs(context).edit().putInt("pref_current_version", versionCode).apply();
    }

    /** Whether the launcher shows the notification toolbar (LauncherService, operation 100). */
    public static boolean getNotificationToolbar(Context context) {
        return prefs(context).getBoolean("pref_notification_toolbar", false);
    }

    /** The toolbar's tools, "tool;tool;...": tool keys of NotificationToolbarMoreActivity or flattened components. */
    public static String getNotificationToolbarMore(Context context) {
        return prefs(context).getString("pref_notification_toolbar_more", "tool_boost;tool_wifi;tool_data;tool_torch;tool_all_apps");
    }

    public static void setNotificationToolbarMore(Context context, String tools) {
        prefs(context).edit().putString("pref_notification_toolbar_more", tools).apply();
    }

    /** Whether the launcher shows the floating sidebar (LauncherService, command 300). */
    public static boolean getSidebar(Context context) {
        return prefs(context).getBoolean("pref_sidebar", false);
    }

    /** Whether LauncherService keeps the launcher in the foreground (command 200). */
    public static boolean getNotBeKill(Context context) {
        return prefs(context).getBoolean("pref_not_be_kill", true);
    }
}
