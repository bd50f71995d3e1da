/*
 * Finishes a transition to the workspace once the animation ends: hides fromView, tells the
 * Launcher both views finished, runs an optional Runnable, then marks the workspace shown and
 * updates the drawer's page scroll.
 */
package com.zentelin.iphone.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class TransitionCompleteListener extends AnimatorListenerAdapter {
    final  Launcher owner;
    final View fromView;
    final Runnable onCompleteRunnable;
    final View toView;

    TransitionCompleteListener(Launcher launcher, View fromView, View toView, Runnable onCompleteRunnable) {
        owner = launcher;
        this.fromView = fromView;
        this.toView = toView;
        this.onCompleteRunnable = onCompleteRunnable;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        fromView.setVisibility(View.GONE);
        owner.dispatchOnLauncherTransitionEnd(fromView, true, true);
        owner.dispatchOnLauncherTransitionEnd(toView, true, true);
        // onCompleteRunnable may be null; it runs after both end notices and before
        // onWorkspaceShown.
        if (onCompleteRunnable != null)
            onCompleteRunnable.run();
        owner.onWorkspaceShown();
        owner.mAppsCustomizeContent.updateCurrentPageScroll();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
    }
}
