package com.zentelin.iphone.sidebar;

import android.content.Context;
import android.content.SharedPreferences;

/** The sidebar's settings, read from the default SharedPreferences. */
public class SidebarConfig {
    static final String KEY_HANDLE_ENABLED = "sidebar_handle_enabled";

    private static SidebarConfig sInstance;

    /** Whether the sidebar's handle is shown at the screen's edge. */
    public boolean handleEnabled = true;

    public static SidebarConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SidebarConfig();
        }
        return sInstance;
    }

    public void loadPreferences(Context context, SharedPreferences prefs) {
        handleEnabled = prefs.getBoolean(KEY_HANDLE_ENABLED, true);
    }
}
