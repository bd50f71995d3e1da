/*
 * Ends the transition into all apps: when the animation ends it calls onAllAppsShown first, then
 * sends the end notice to fromView and toView with false as the third argument, where
 * TransitionCompleteListener passes true.
 */
package com.zentelin.iphone.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class TransitionEndListener extends AnimatorListenerAdapter {
    final  Launcher owner;
    final View fromView;
    final View toView;
    TransitionEndListener(Launcher launcher, View fromView, View toView) {
        owner = launcher;
        this.fromView = fromView;
        this.toView = toView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        owner.onAllAppsShown();
        owner.dispatchOnLauncherTransitionEnd(fromView, true, false);
        owner.dispatchOnLauncherTransitionEnd(toView, true, false);
    }
}
