package com.zentelin.iphone.lottery;

import android.animation.AnimatorSet;

/** Starts a spin: the idle tick and pulse stop, and the GO press plays. */
final class SpinStarter implements Runnable {
    private final GoClickListener listener;
    private final AnimatorSet press;

    SpinStarter(GoClickListener listener, AnimatorSet press) {
        this.listener = listener;
        this.press = press;
    }

    @Override
    public void run() {
        LotteryActivity activity = listener.activity;
        activity.isSpinning = true;
        activity.handler.removeCallbacks(activity.timerTask);
        if (activity.comboAnimator != null) {
            activity.comboAnimator.cancel();
        }
        press.start();
    }
}
