/*
 * Ends a spin when the wheel's rotation animation finishes. It clears isSpinning and asks the
 * activity to show the result dialog.
 */
package com.zentelin.iphone.lottery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** When the wheel stops, the prepared result is shown. */
final class RotationAnimatorListener extends AnimatorListenerAdapter {
    private final LotteryActivity activity;

    RotationAnimatorListener(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Because of this guard, an end callback that arrives after the spin already ended shows
        // no second dialog.
        if (activity.isSpinning) {
            activity.isSpinning = false;
            LotteryActivity.showResultDialog(activity);
        }
    }
}
