package com.zentelin.iphone.launcher;

import android.appwidget.AppWidgetProviderInfo;

/** A system widget offered in the edit-mode panel. */
public class LauncherAppWidgetProviderInfo extends AppWidgetProviderInfo {
}
