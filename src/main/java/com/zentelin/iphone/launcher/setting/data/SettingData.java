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

    /** True until the launcher has shown its first-run quick setting. */
    public static boolean getIsFirstRunQuickSetting(Context context) {
        return prefs(context).getBoolean("pref_first_run_quick_setting", true);
    }

    public static void setIsFirstRunQuickSetting(Context context, boolean firstRun) {
        prefs(context).edit().putBoolean("pref_first_run_quick_setting", firstRun).commit();
    }

    // The quick setting kills its process right after the setters below, so they write at once.

    public static void setThemePackageName(Context context, String packageName) {
        prefs(context).edit().putString("pref_theme_package_name", packageName).commit();
    }

    public static void setDrawerOrientation(Context context, String orientation) {
        prefs(context).edit().putString("pref_drawer_orientation", orientation).commit();
    }

    public static void setDrawerBgColorStyle(Context context, String style) {
        prefs(context).edit().putString("pref_drawer_bg_color_style", style).commit();
    }

    public static void setDrawerTransitionAnimation(Context context, String animation) {
        prefs(context).edit().putString("pref_drawer_transition_animation", animation).commit();
    }

    /** The size of the desktop icons, in percent of the normal size. */
    public static int getDesktopIconScale(Context context) {
        return prefs(context).getInt("pref_desktop_icon_scale", 100);
    }

    public static void setDesktopIconScale(Context context, int percent) {
        prefs(context).edit().putInt("pref_desktop_icon_scale", percent).commit();
    }

    /** The size of the drawer icons, in percent of the normal size. */
    public static void setDrawerIconScale(Context context, int percent) {
        prefs(context).edit().putInt("pref_drawer_icon_scale", percent).commit();
    }

    /** The size of the dock icons, in percent of the normal size. */
    public static void setDockIconSize(Context context, int percent) {
        prefs(context).edit().putInt("pref_dock_icon_size", percent).commit();
    }
}
