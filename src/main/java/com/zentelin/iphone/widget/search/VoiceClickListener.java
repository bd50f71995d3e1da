package com.zentelin.iphone.widget.search;

import android.view.View;

/** The mic of the bar starts voice search. */
final class VoiceClickListener implements View.OnClickListener {

    final SearchWidgetView widget;

    VoiceClickListener(SearchWidgetView widget) {
        this.widget = widget;
    }

    public final void onClick(View v) {
        // Starting voice search is left wholly to the widget.
        widget.startVoiceSearch();
    }
}
