package com.zentelin.iphone.lottery;

/** The idle tick: pulses the GO button about once a second while spins are left. */
final class SpinTickTask implements Runnable {
    private final LotteryActivity activity;

    SpinTickTask(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isSpinning || activity.spinsLeft == 0) {
            return;
        }
        if (activity.comboAnimator != null) {
            activity.comboAnimator.start();
        }
        activity.handler.removeCallbacks(this);
        activity.handler.postDelayed(this, 1000);
    }
}
