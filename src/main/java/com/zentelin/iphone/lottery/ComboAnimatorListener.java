package com.zentelin.iphone.lottery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** A cut-off pulse leaves the GO button at its normal size. */
final class ComboAnimatorListener extends AnimatorListenerAdapter {
    private final LotteryActivity activity;

    ComboAnimatorListener(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        activity.goButton.setScaleX(1);
        activity.goButton.setScaleY(1);
    }
}
