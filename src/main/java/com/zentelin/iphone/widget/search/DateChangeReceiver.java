package com.zentelin.iphone.widget.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** On a date, time or zone change the date line is written again. */
final class DateChangeReceiver extends BroadcastReceiver {

    final SearchWidgetView widget;

    DateChangeReceiver(SearchWidgetView widget) {
        this.widget = widget;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The date line is rewritten by posting dateUpdater to the widget's handler, not inside
        // onReceive itself.
        widget.handler.post(widget.dateUpdater);
    }
}
