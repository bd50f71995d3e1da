package com.zentelin.iphone.lottery;

import android.content.DialogInterface;

/** When the result dialog closes, the idle tick starts again while spins are left. */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
    private final LotteryActivity activity;

    DialogDismissListener(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.handler.removeCallbacks(activity.timerTask);
        if (!activity.isSpinning && activity.spinsLeft != 0) {
            activity.handler.postDelayed(activity.timerTask, 1000);
        }
    }
}
