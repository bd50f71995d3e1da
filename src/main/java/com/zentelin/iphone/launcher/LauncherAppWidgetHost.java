/*
 * Hosts system app widgets under one fixed host id and makes each widget view a
 * LauncherAppWidgetHostView.
 */
package com.zentelin.iphone.launcher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

/** The host of the system widgets the launcher shows. */
public class LauncherAppWidgetHost extends AppWidgetHost {
    /**
     * The widget service tells hosts apart by this id, so it has to stay constant for widgets
     * bound earlier to reach this host.
     */
    static final int APPWIDGET_HOST_ID = 1024;

    public LauncherAppWidgetHost(Context context) {
        super(context, APPWIDGET_HOST_ID);
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        return new LauncherAppWidgetHostView(context);
    }
}
