package com.zentelin.iphone.launcher.setting.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/** The launcher's settings, kept in the default SharedPreferences. */
public final class SettingData {

    /**
     * Every accessor reads and writes these preferences by fixed key strings; renaming a key loses
     * the value stored under the old one.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getCurrentVersion(Context context) {
        // -1 when no version has been saved yet.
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
        // Opaque white until a colour is saved.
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
    // ---- status bar and eye protection ----

    /** The system status bar is hidden and the launcher draws its own. */
    public static boolean getHideNotificationBar(Context context) {
        return prefs(context).getBoolean("pref_hide_notification_bar", false);
    }

    public static boolean getEyeProtection(Context context) {
        return prefs(context).getBoolean("pref_eye_protection", false);
    }

    public static void setEyeProtection(Context context, boolean enable) {
        prefs(context).edit().putBoolean("pref_eye_protection", enable).apply();
    }

    public static boolean getProtectionTimeing(Context context) {
        return prefs(context).getBoolean("pref_protection_timeing", false);
    }

    // ---- drawer ----

    public static String getDrawerBgColorStyle(Context context) {
        return prefs(context).getString("pref_drawer_bg_color_style", "Light");
    }

    public static int getDrawerCustomBgColor(Context context) {
        // Opaque white until a custom colour is saved.
        return prefs(context).getInt("pref_drawer_custom_bg_color", 0xffffffff);
    }

    /** The colour of the drawer's background for its colour style. */
    public static int getDrawerBgColor(Context context) {
        // Only "Custom" reads the saved colour. "Dark" gives alpha 0xE6 (230 of 255, about 90%),
        // "Blur wallpaper" full transparency, and any other value, the default "Light" and unknown
        // strings included, gives 0xf2ffffff (alpha 242).
        String style = getDrawerBgColorStyle(context);
        if ("Custom".equals(style)) {
            return getDrawerCustomBgColor(context);
        } else if ("Dark".equals(style)) {
            return 0xe6202020;
        } else if ("Blur wallpaper".equals(style)) {
            return 0x00000000;
        }
        return 0xf2ffffff;
    }

    public static String getDrawerTransitionAnimation(Context context) {
        return prefs(context).getString("pref_drawer_transition_animation", "Zoom");
    }

    public static String getDrawerOrientation(Context context) {
        // The default is the horizontal string of the current resources, so an unset preference
        // reads as horizontal.
        return prefs(context).getString("pref_drawer_orientation",
                context.getString(com.welrovan.ios.iphone.R.string.pref_drawer_orientation_horizontal));
    }

    public static boolean getIsVerticalOrientation(Context context) {
        // Any stored value that differs from the current horizontal string counts as vertical.
        return !context.getString(com.welrovan.ios.iphone.R.string.pref_drawer_orientation_horizontal)
                .equals(getDrawerOrientation(context));
    }

    public static boolean getIsDrawerHideMenu(Context context) {
        return prefs(context).getBoolean("pref_drawer_hide_menu", false);
    }

    public static boolean getDrawerEnableQuickAZBar(Context context) {
        return prefs(context).getBoolean("pref_drawer_enable_quick_az_bar", true);
    }

    /** 0 by name, 1 newest install first, 2 oldest install first, 4 most used, 5 own order. */
    public static int getAppsSort(Context context) {
        return prefs(context).getInt("pref_apps_sort", 0);
    }

    public static void setAppsSort(Context context, int sort) {
        prefs(context).edit().putInt("pref_apps_sort", sort).apply();
    }

    public static int getAppLaunchCount(Context context, String component) {
        // One key per component; 0 for a component never launched.
        return prefs(context).getInt("pref_launch_count_" + component, 0);
    }

    public static void addAppLaunchCount(Context context, String component) {
        prefs(context).edit().putInt("pref_launch_count_" + component,
                getAppLaunchCount(context, component) + 1).apply();
    }

    /** The flattened components of the apps hidden from the drawer. */
    public static Set<String> getHiddenApps(Context context) {
        // A copy, because the set getStringSet returns must not be changed; callers may change
        // this one.
        return new HashSet<String>(prefs(context).getStringSet("pref_hidden_apps", new HashSet<String>()));
    }

    public static void setHiddenApps(Context context, Set<String> components) {
        // getHiddenApps returns a copy, so a set taken from it, changed and passed back here is
        // stored as a new value.
        prefs(context).edit().putStringSet("pref_hidden_apps", components).apply();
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
        // The default holds five tools joined by ";" with no trailing separator.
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
    public static boolean getNightModeDrawer(Context context) {
        return prefs(context).getBoolean("pref_night_mode_drawer", false);
    }

    public static boolean getCommonLockHiddenApp(Context context) {
        return prefs(context).getBoolean("pref_common_lock_hidden_app", false);
    }

    public static String getCommonChangeUnlockPattern(Context context) {
        return prefs(context).getString("pref_common_change_unlock_pattern", "");
    }
    /** True until the launcher has shown its first-run quick setting. */
    public static boolean getIsFirstRunQuickSetting(Context context) {
        return prefs(context).getBoolean("pref_first_run_quick_setting", true);
    }

    public static void setIsFirstRunQuickSetting(Context context, boolean firstRun) {
        // Written with commit, as the setters below are, so the flag is on disk before this
        // returns.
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

    /** The colour of the drawer's icon labels. */
    public static int getDrawerIconLabelColor(Context context) {
        return prefs(context).getInt("pref_drawer_icon_label_color", 0xFF333333);
    }

    /** Whether the drawer's labels may take two lines. */
    public static boolean getDrawerDisplayLabelAsTwoLines(Context context) {
        return prefs(context).getBoolean("pref_drawer_label_two_lines", false);
    }
    /** The edit-mode panel's style. */
    public static int getDesktopEditmodeStyle(Context context) {
        // 2 until a style is saved.
        return prefs(context).getInt("pref_desktop_editmode_style", 2);
    }

    /** The packages of the hidden apps, each followed by ";". */
    public static String getHideAppsPkg(Context context) {
        // The order follows the HashSet and is not fixed; two hidden components of one package
        // give that package twice.
        StringBuilder pkgs = new StringBuilder();
        for (String app : getHiddenApps(context)) {
            android.content.ComponentName cn = android.content.ComponentName.unflattenFromString(app);
            // A value that is not a flattened component is appended as stored.
            pkgs.append(cn != null ? cn.getPackageName() : app).append(';');
        }
        return pkgs.toString();
    }

    public static boolean getCommonEnablePrivateFolder(Context context) {
        return prefs(context).getBoolean("pref_common_enable_private_folder", false);
    }

    /** The flattened components of the private folder's apps, each followed by ";". */
    public static String getCommonPrivateFolderApps(Context context) {
        return prefs(context).getString("pref_common_private_folder_apps", "");
    }

    public static void setCommonPrivateFolderApps(Context context, String apps) {
        prefs(context).edit().putString("pref_common_private_folder_apps", apps).apply();
    }

    /** The ids of the game-boost folders. */
    public static long[] getFolderGameBoostKeyLong(Context context) {
        String ids = prefs(context).getString("pref_folder_game_boost_key", "");
        // An empty string means no folders; without this check split would give one empty part and
        // parseLong would throw.
        if (ids.isEmpty()) {
            return new long[0];
        }
        String[] parts = ids.split(";");
        long[] result = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // A part that is not a number throws NumberFormatException.
            result[i] = Long.parseLong(parts[i]);
        }
        return result;
    }

    /**
     * Ids are joined by ";" with no trailing separator: {3, 17} is stored as "3;17", and an empty
     * array as "", which reads back as an empty array.
     */
    public static void setFolderGameBoostKeyLong(Context context, long[] ids) {
        StringBuilder value = new StringBuilder();
        for (long id : ids) {
            value.append(value.length() > 0 ? ";" : "").append(id);
        }
        prefs(context).edit().putString("pref_folder_game_boost_key", value.toString()).apply();
    }

    /** The id of the "most used" folder, -1 for none. */
    public static long getMostUseFolderId(Context context) {
        // A getLong default, so the value must have been stored with putLong.
        return prefs(context).getLong("pref_most_use_folder_id", -1);
    }

    public static void setMostUseFolderId(Context context, long id) {
        prefs(context).edit().putLong("pref_most_use_folder_id", id).apply();
    }

    /** The colour wallpaper's colour, which its colour picker saves under this key. */
    public static int getDesktopKKColorWallpaper(Context context) {
        return prefs(context).getInt("pref_desktop_kk_color_wallpaper", 0xFF000000);
    }

    // ---- the launcher's command receiver ----

    public static void setDesktopKKColorWallpaper(Context context, int color) {
        prefs(context).edit().putInt("pref_desktop_kk_color_wallpaper", color).apply();
    }

    /** How a folder icon shows its apps: "line" or "clip". */
    public static String getFolderIconPreviewStyle(Context context) {
        return prefs(context).getString("pref_folder_icon_preview_style", "line");
    }

    public static void setFolderIconPreviewStyle(Context context, String style) {
        prefs(context).edit().putString("pref_folder_icon_preview_style", style).commit();
    }

    public static void setThemeFileName(Context context, String fileName) {
        prefs(context).edit().putString("pref_theme_file_name", fileName).commit();
    }

    public static String getThemeAppName(Context context) {
        return prefs(context).getString("pref_theme_app_name", null);
    }

    public static void setThemeAppName(Context context, String name) {
        prefs(context).edit().putString("pref_theme_app_name", name).commit();
    }

    public static String getDIYThemeName(Context context) {
        return prefs(context).getString("pref_diy_theme_name", null);
    }

    public static void setDIYThemeName(Context context, String name) {
        prefs(context).edit().putString("pref_diy_theme_name", name).commit();
    }

    /** The flattened components of the apps hidden in guest mode, each followed by ";". */
    public static String getCommonSetHiddenAppsForGuestMode(Context context) {
        return prefs(context).getString("pref_common_set_hidden_apps_for_guest_mode", "");
    }

    public static void setCommonSetHiddenAppsForGuestMode(Context context, String apps) {
        prefs(context).edit().putString("pref_common_set_hidden_apps_for_guest_mode", apps).apply();
    }

    public static boolean getCommonEnableGuestMode(Context context) {
        return prefs(context).getBoolean("pref_common_enable_guest_mode", false);
    }

    // ---- notification badges ----

    /** The badged apps' packages, "pkg;pkg;"; "" when none. */
    public static String getShowBadgeApps(Context context) {
        return prefs(context).getString("pref_show_badge_apps", "");
    }

    public static void setShowBadgeApps(Context context, String apps) {
        prefs(context).edit().putString("pref_show_badge_apps", apps).apply();
    }

    /** The dock's phone app as "pkg;class;": the app that dials, unless one was chosen; "" when none. */
    public static String getNotificationDockDefaultPhoneCom(Context context) {
        // The default is worked out before the lookup, so the package manager is queried even when
        // a value is stored.
        return prefs(context).getString("pref_notification_dock_default_phone_com",
                defaultAppCom(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"))));
    }

    /** The dock's SMS app as "pkg;class;": the app that sends SMS, unless one was chosen; "" when none. */
    public static String getNotificationDockDefaultMessageCom(Context context) {
        return prefs(context).getString("pref_notification_dock_default_message_com",
                defaultAppCom(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))));
    }

    /** The "pkg;class;" launcher activity of the app that handles {@code intent}, or "". */
    private static String defaultAppCom(Context context, Intent intent) {
        // Flag 0 resolves among all matching activities, not only default ones.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            return "";
        }
        // The handling app's launcher activity is stored, not the activity that handled the
        // intent, so the dock opens the app itself.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(info.activityInfo.packageName);
        ComponentName cn = launch == null ? null : launch.getComponent();
        // For example "pkg;pkg.Main;": package, then class, each followed by ";".
        return cn == null ? "" : cn.getPackageName() + ";" + cn.getClassName() + ";";
    }

    /** The "pkg;class;" app a counter ({@code key}, e.g. pref_more_unread_gmail_count_string) badges; "" when none. */
    public static String getNotificationAppsPkg(Context context, String key) {
        return prefs(context).getString(key, "");
    }


    /** The desktop ad's data (a JSON object) stored under {@code key}. */
    public static String getDesktopAdInfo(Context context, String key) {
        // One key per ad place: key "home" is stored under "pref_desktop_ad_info_home"; null when
        // nothing was saved.
        return prefs(context).getString("pref_desktop_ad_info_" + key, null);
    }

    public static void setDesktopAdInfo(Context context, String key, String json) {
        prefs(context).edit().putString("pref_desktop_ad_info_" + key, json).apply();
    }

    /** Whether the ad place {@code key} may show ads: not for prime users, else as the setting says (on). */
    public static boolean shouldShowAd(Context context, String key) {
        // The key itself is the preference name, read as true when unset; prime users never get
        // ads, whatever it holds.
        return !com.zentelin.iphone.launcher.util.AppUtil.isPrimeUser(context) && prefs(context).getBoolean(key, true);
    }

    /** Which button the user pressed to unlock a pro feature for free. */
    public static int getIsUserClickUkblockPrimeFreeForWhichBtn(Context context) {
        return prefs(context).getInt("pref_user_click_unblock_prime_free_btn", 0);
    }

    /** True until the first-run welcome has been shown. */
    public static boolean getIsFirstRunWelcome(Context context) {
        return prefs(context).getBoolean("pref_first_run_welcome", false);
    }

    /** The folder name, under the themes folder, of the downloaded theme in use. */
    public static String getThemeFileName(Context context) {
        return prefs(context).getString("pref_theme_file_name", "");
    }

    /** The number of cells of the dock of screen {@code screenId}; 4 until the dock changes. */
    public static int getDockIconNum(Context context, long screenId) {
        // One key per screen: screen 2 reads "pref_dock_icon_num_2".
        return prefs(context).getInt("pref_dock_icon_num_" + screenId, 4);
    }

    public static void setDockIconNum(Context context, long screenId, int num) {
        prefs(context).edit().putInt("pref_dock_icon_num_" + screenId, num).apply();
    }

    /** The folder preview style: 1 fan, 2 grid of 2, 3 grid of 2x3, 4 grid of 3, 5 line, else stack. */
    public static int getFolderPreviewStyle(Context context) {
        return prefs(context).getInt("pref_folder_preview_style", 0);
    }
    public static boolean getNotificationEnableMissedCall(Context context) {
        return prefs(context).getBoolean("pref_notification_enable_missed_call", false);
    }

    public static void setNotificationEnableMissedCall(Context context, boolean enable) {
        prefs(context).edit().putBoolean("pref_notification_enable_missed_call", enable).apply();
    }

    public static boolean getNotificationEnableUnreadSMS(Context context) {
        return prefs(context).getBoolean("pref_notification_enable_unread_sms", false);
    }

    public static void setNotificationEnableUnreadSMS(Context context, boolean enable) {
        prefs(context).edit().putBoolean("pref_notification_enable_unread_sms", enable).apply();
    }

    public static void setNotificationEnableUnreadGmail(Context context, boolean enable) {
        prefs(context).edit().putBoolean("pref_notification_enable_unread_gmail", enable).apply();
    }

    public static boolean isFirstEnableListenerService(Context context) {
        // True until set false, so the first enable can be told apart from later ones.
        return prefs(context).getBoolean("pref_first_enable_listener_service", true);
    }

    public static void setFirstEnableListenerService(Context context, boolean first) {
        prefs(context).edit().putBoolean("pref_first_enable_listener_service", first).apply();
    }

    /** Whether notifications are cloned onto the desktop. */
    public static boolean getDesktopShowNotification(Context context) {
        return prefs(context).getBoolean("pref_desktop_show_notification", false);
    }
}
