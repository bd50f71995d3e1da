package com.zentelin.iphone.widget.freestyle.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The settings of each free-style widget, kept per widget id. */
public class WidgetPrefs {
    /**
     * Matches the "is_drop_widget" extra put by the starting screens.
     */
    public static final String EXTRA_IS_DROP_WIDGET = "is_drop_widget";

    /** Style types: the ring and the heart. */
    public static final int STYLE_RING = 101;
    public static final int STYLE_HEART = 102;

    private static SharedPreferences prefs(Context context) {
        // One file for all widgets; each key ends with the widget id, so widget 7's style is under
        // "style_7".
        return context.getSharedPreferences("free_style_widget", Context.MODE_PRIVATE);
    }

    public static int getWidgetStyle(Context context, int id) {
        // -1 when no style is saved yet.
        return prefs(context).getInt("style_" + id, -1);
    }

    public static void saveWidgetStyle(Context context, int id, int style) {
        prefs(context).edit().putInt("style_" + id, style).apply();
    }

    /**
     * The widget's apps ({@code temp}: the list being edited rather than the saved one). With none
     * saved, the installed apps in label order.
     */
    public static ArrayList<FreeStyleAppInfo> getApps(Context context, int id, boolean temp) {
        // The temp list is kept apart, so the saved one holds until OK.
        String saved = prefs(context).getString((temp ? "apps_temp_" : "apps_") + id, null);
        ArrayList<FreeStyleAppInfo> apps = new ArrayList<FreeStyleAppInfo>();
        // Only a missing key falls back to all launcher activities; a saved empty string gives no
        // apps.
        if (saved == null) {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> infos = pm.queryIntentActivities(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
            Collections.sort(infos, new ResolveInfo.DisplayNameComparator(pm));
            for (ResolveInfo info : infos) {
                apps.add(new FreeStyleAppInfo(
                        new ComponentName(info.activityInfo.packageName, info.activityInfo.name)));
            }
            return apps;
        }
        // Entries that no longer parse as component names are dropped.
        for (String name : TextUtils.split(saved, ";")) {
            ComponentName cn = ComponentName.unflattenFromString(name);
            if (cn != null) {
                apps.add(new FreeStyleAppInfo(cn));
            }
        }
        return apps;
    }

    public static void saveApps(Context context, int id, ArrayList<FreeStyleAppInfo> apps, boolean temp) {
        ArrayList<String> names = new ArrayList<String>();
        for (FreeStyleAppInfo app : apps) {
            // Stored as flattened component names joined by ';', e.g. "a/.B;c/.D".
            names.add(app.componentName.flattenToString());
        }
        prefs(context).edit().putString((temp ? "apps_temp_" : "apps_") + id, TextUtils.join(";", names)).apply();
    }

    public static int getAppCount(Context context, int id) {
        // -1 when no count is saved.
        return prefs(context).getInt("count_" + id, -1);
    }

    public static void saveAppCount(Context context, int id, int count) {
        prefs(context).edit().putInt("count_" + id, count).apply();
    }

    /** The size in percent, 30 to 100. */
    public static int getWidgetSize(Context context, int id) {
        // Full size when nothing is saved.
        return prefs(context).getInt("size_" + id, 100);
    }

    public static void saveWidgetSize(Context context, int id, int percent) {
        prefs(context).edit().putInt("size_" + id, percent).apply();
    }

    /** The span in desktop cells, 2 to 4. */
    public static int getColumnCount(Context context, int id) {
        // Four cells when nothing is saved.
        return prefs(context).getInt("column_" + id, 4);
    }

    public static void saveColumnCount(Context context, int id, int columns) {
        prefs(context).edit().putInt("column_" + id, columns).apply();
    }

    public static int getRowCount(Context context, int id) {
        // Four rows when nothing is saved.
        return prefs(context).getInt("row_" + id, 4);
    }

    public static void saveRowCount(Context context, int id, int rows) {
        prefs(context).edit().putInt("row_" + id, rows).apply();
    }

    public static boolean isShowAppName(Context context, int id) {
        // Names are shown unless turned off.
        return prefs(context).getBoolean("show_name_" + id, true);
    }

    public static void saveShowAppName(Context context, int id, boolean show) {
        prefs(context).edit().putBoolean("show_name_" + id, show).apply();
    }
}
