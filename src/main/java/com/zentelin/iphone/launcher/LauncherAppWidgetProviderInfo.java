package com.zentelin.iphone.launcher;

import android.appwidget.AppWidgetProviderInfo;

/** A system widget offered in the edit-mode panel. */
public class LauncherAppWidgetProviderInfo extends AppWidgetProviderInfo {
    LauncherAppWidgetProviderInfo(android.os.Parcel in) {
        super(in);
    }

    /** The same provider as this launcher's type. */
    static LauncherAppWidgetProviderInfo fromProviderInfo(AppWidgetProviderInfo info) {
        // A parcel round trip copies every field of info into the subclass.
        android.os.Parcel p = android.os.Parcel.obtain();
        info.writeToParcel(p, 0);
        // Rewinds so that the read starts at the first field written.
        p.setDataPosition(0);
        LauncherAppWidgetProviderInfo result = new LauncherAppWidgetProviderInfo(p);
        // The parcel goes back to its pool once the copy is read.
        p.recycle();
        return result;
    }
}
