/*
 * Handles a tap on the wheel's GO button. Unless a spin is already running, it checks the network
 * and the remaining spins, spends one spin, draws the prize slot and result type, and has
 * LotteryActivity.showSpinResult fill the result dialog. It then plays a short squash of the
 * button and hands that animation to SpinStarter.
 */
package com.zentelin.iphone.lottery;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.Toast;

import com.zentelin.iphone.analytics.EventTracker;
import com.zentelin.iphone.launcher.Utilities;
import com.welrovan.ios.iphone.R;

final class GoClickListener implements View.OnClickListener {
    final LotteryActivity activity;

    GoClickListener(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        EventTracker.logEvent(activity.getApplicationContext(), "jackpot_click_go");
        if (!activity.isSpinning) {
            if (!Utilities.isNetworkConnected(activity)) {
                Toast.makeText(activity, R.string.no_network_text, Toast.LENGTH_SHORT).show();
                return;
            }
            if (activity.spinsLeft == 0) {
                Toast.makeText(activity, activity.getResources()
                        .getString(R.string.no_spin_today), Toast.LENGTH_SHORT).show();
                return;
            }
            activity.showingWallpaper = false;
            activity.showingTheme = false;
            activity.isFreshSpin = true;
            activity.spinsLeft--;
            // commit writes synchronously, so the spent spin is already stored when the spin
            // starts, and onCreate reads it back on the next launch.
            activity.prefs.edit().putInt("spin_num", activity.spinsLeft).commit();
            activity.prizeIndex = (int) (4 * Math.random());
            // prime users never draw the ad result (type 1)
            if (!activity.isPrimeUser) {
                // Gives values 1 to 5; type 5 has no case in showSpinResult and falls to its "luck
                // next time" default.
                activity.spinType = (int) (1 + 5 * Math.random());
            } else {
                activity.spinType = (int) (2 + 4 * Math.random());
            }
            // Three full turns plus a quarter turn per slot: prizeIndex 2 gives 2*90 + 1080 = 1260
            // degrees.
            activity.targetRotation = activity.prizeIndex * 90 + activity.FULL_ROTATION_DEG;
            LotteryActivity.showSpinResult(activity);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(activity.goButton, View.SCALE_X, 1, 0.5f, 1),
                    ObjectAnimator.ofFloat(activity.goButton, View.SCALE_Y, 1, 1.5f, 1));
            set.setDuration(200);
            set.addListener(new SpinAnimatorListener(this));
            new SpinStarter(this, set).run();
        }
    }
}
