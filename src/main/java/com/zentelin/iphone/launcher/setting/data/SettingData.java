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

    /** Which set of built-in themes the theme store offers (0..6); this build offers set 4. */
    public static int getThemeTabInitType(Context context) {
        return prefs(context).getInt("pref_theme_tab_init_type", 4);
    }

    /** The package of the applied theme, or null if none was applied yet. */
    public static String getThemePackageName(Context context) {
        return prefs(context).getString("pref_theme_package_name", null);
    }
}
