/*
 * Closes the activity's result dialog when its view is clicked, doing nothing else itself.
 */
package com.zentelin.iphone.lottery;

import android.view.View;

/** The result dialog's dismiss button. */
final class DismissClickListener implements View.OnClickListener {
    private final LotteryActivity activity;

    DismissClickListener(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resultDialog.dismiss();
    }
}
