package com.zentelin.iphone.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.Context;

/** The view of a system widget on the desktop. */
public class LauncherAppWidgetHostView extends AppWidgetHostView {
    /**
     * Built by LauncherAppWidgetHost.onCreateView for each system widget.
     */
    public LauncherAppWidgetHostView(Context context) {
        super(context);
    }
}
