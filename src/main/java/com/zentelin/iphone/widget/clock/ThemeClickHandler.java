package com.zentelin.iphone.widget.clock;

import android.os.Handler;

/** The picker's handler, on which a grid click is run a moment later. */
final class ThemeClickHandler extends Handler {
    /**
     * The picker whose grid clicks this handler runs.
     */
    final ClockSettingActivity activity;

    ThemeClickHandler(ClockSettingActivity activity) {
        this.activity = activity;
    }
}
