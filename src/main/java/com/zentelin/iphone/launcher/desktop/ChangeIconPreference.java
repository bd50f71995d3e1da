package com.zentelin.iphone.launcher.desktop;

import android.content.Context;
import android.content.SharedPreferences;

/** The custom icons the user gave apps, one entry per component. */
public final class ChangeIconPreference {
    private static ChangeIconPreference sInstance;
    private final SharedPreferences mPrefs;

    private ChangeIconPreference(Context context) {
        // Keys are "package/class" and values are the stored icon strings.
        mPrefs = context.getSharedPreferences("change_icon", Context.MODE_PRIVATE);
    }

    public static synchronized ChangeIconPreference getInstance(Context context) {
        if (sInstance == null) {
            // Holds the application context, so one instance serves every caller.
            sInstance = new ChangeIconPreference(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The stored custom icon of the component, or null when it has none. */
    public String getValue(String packageName, String className) {
        // The key matches the stored form, e.g. "pkg/pkg.Main".
        return mPrefs.getString(packageName + "/" + className, null);
    }
}
