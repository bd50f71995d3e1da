package com.zentelin.iphone.widget.search;

import android.view.View;

/** The mic of the no-background variant starts voice search. */
final class NoBgVoiceClickListener implements View.OnClickListener {

    final SearchWidgetView widget;

    NoBgVoiceClickListener(SearchWidgetView widget) {
        this.widget = widget;
    }

    public final void onClick(View v) {
        // This behaves exactly as VoiceClickListener does: both only call startVoiceSearch.
        widget.startVoiceSearch();
    }
}
