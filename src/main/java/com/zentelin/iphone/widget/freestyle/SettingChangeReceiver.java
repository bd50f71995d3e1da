package com.zentelin.iphone.widget.freestyle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentelin.iphone.widget.freestyle.util.FreeStyleAppInfo;
import com.zentelin.iphone.widget.freestyle.util.WidgetPrefs;

import java.util.ArrayList;

/** When the widget's apps were changed elsewhere, the preview takes them again. */
final class SettingChangeReceiver extends BroadcastReceiver {
    final FreeStyleSettingActivity activity;

    SettingChangeReceiver(FreeStyleSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Before a style is chosen there is no preview to refresh.
        if (activity.shapeStyle == null) {
            return;
        }
        // false reads the saved list, not the one being edited.
        ArrayList<FreeStyleAppInfo> apps = WidgetPrefs.getApps(activity, activity.appWidgetId, false);
        activity.apps = apps == null ? new ArrayList<FreeStyleAppInfo>() : apps;
        activity.shapeStyle.setApps(activity.apps);
        // The shown apps are picked again, since the app count and which apps are installed decide
        // what appears.
        activity.shapeView.updateLayout();
        activity.shapeView.invalidate();
    }
}
