package com.zentelin.iphone.widget.search;

import android.view.View;

/** Hands a long press on the bar's inner views to the widget itself, so the launcher can move it. */
final class WidgetLongClickListener implements View.OnLongClickListener {

    final SearchWidgetView widget;

    WidgetLongClickListener(SearchWidgetView widget) {
        this.widget = widget;
    }

    public final boolean onLongClick(View v) {
        // The widget's result is returned, so the press counts as handled only if the widget
        // handled it.
        return widget.performLongClick();
    }
}
