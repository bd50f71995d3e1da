package com.zentelin.iphone.widget.freestyle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welrovan.ios.iphone.R;

/**
 * OK saves the settings and tells the launcher: a new widget is created, an existing one redrawn.
 * Cancel only closes the screen.
 */
final class ButtonClickListener implements View.OnClickListener {
    static final String ACTION_CREATE = "com.zentelin.iphone.kkwidget.ACTION_FREE_STYLE_WIDGET_CREATE";
    static final String ACTION_UPDATE = "com.zentelin.iphone.kkwidget.ACTION_FREE_STYLE_WIDGET_UPDATE";

    final FreeStyleSettingActivity activity;

    ButtonClickListener(FreeStyleSettingActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        if (v.getId() == R.id.ok) {
            // Settings are saved before the broadcast goes out.
            activity.saveSettings();
            // A widget just dropped on the desktop is announced as created; one opened again for
            // editing is only redrawn.
            Intent intent = new Intent(activity.isDropWidget ? ACTION_CREATE : ACTION_UPDATE);
            intent.putExtra("appWidgetId", activity.appWidgetId);
            activity.sendBroadcast(intent);
            // The style picker finishes itself on RESULT_OK; after cancel it stays open so another
            // style can be picked.
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
    }
}
