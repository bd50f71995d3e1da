/*
 * Chains the GO button's press animation to the wheel spin. When the press ends, the activity's
 * rotation animator restarts from 0 to targetRotation over three seconds.
 */
package com.zentelin.iphone.lottery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** After the GO press the wheel turns to the drawn angle. */
final class SpinAnimatorListener extends AnimatorListenerAdapter {
    private final GoClickListener listener;

    SpinAnimatorListener(GoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        LotteryActivity activity = listener.activity;
        // Without a rotation animator there is no spin to run, so the chain stops here.
        if (activity.rotationAnimator == null) {
            return;
        }
        activity.rotationAnimator.setFloatValues(0, activity.targetRotation);
        // 3000 ms for the whole turn.
        activity.rotationAnimator.setDuration(3000);
        activity.rotationAnimator.start();
    }
}
