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
}
