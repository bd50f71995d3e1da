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

    public static int getSearchBarBg(Context context) {
        return prefs(context).getInt("pref_search_bar_bg", 0);
    }

    public static void setSearchBarBg(Context context, int shape) {
        prefs(context).edit().putInt("pref_search_bar_bg", shape).apply();
    }

    /** The search bar colour; the colour picker of the style screen saves it under this key itself. */
    public static int getSearchBarColor(Context context) {
        return prefs(context).getInt("pref_search_bar_color", 0xFFFFFFFF);
    }

    public static void setSearchBarColor(Context context, int color) {
        prefs(context).edit().putInt("pref_search_bar_color", color).apply();
    }

    public static int getSearchBarLogo(Context context) {
        return prefs(context).getInt("pref_search_bar_logo", 0);
    }

    public static void setSearchBarLogo(Context context, int logo) {
        prefs(context).edit().putInt("pref_search_bar_logo", logo).apply();
    }

    public static boolean getNightModeEnable(Context context) {
        return prefs(context).getBoolean("pref_night_mode_enable", false);
    }

    public static boolean getNightModeSearchBar(Context context) {
        return prefs(context).getBoolean("pref_night_mode_search_bar", false);
    }

    public static String getWidgetClockThemeKey(Context context) {
        return prefs(context).getString("pref_widget_clock_theme_key", "kk_clock_theme_key_default_first");
    }

    public static void setWidgetClockThemeKey(Context context, String key) {
        prefs(context).edit().putString("pref_widget_clock_theme_key", key).apply();
    }

    /** Which set of built-in themes the theme store offers (0..6); this build offers set 4. */
    public static int getThemeTabInitType(Context context) {
        return prefs(context).getInt("pref_theme_tab_init_type", 4);
    }

    /** The package of the applied theme, or null if none was applied yet. */
    public static String getThemePackageName(Context context) {
        return prefs(context).getString("pref_theme_package_name", null);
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
