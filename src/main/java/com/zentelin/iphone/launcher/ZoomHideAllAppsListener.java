/*
 * Animator callback that finishes the zoom transition from all apps back to the workspace. It
 * hides the source view, reports transition end for both views with the animated flag, runs the
 * optional completion callback, notifies the workspace only when the target state is NORMAL, and
 * refreshes the apps page scroll. Unlike the circle variant, it resets no layers, page transforms
 * or page backgrounds.
 */
package com.zentelin.iphone.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

    final class ZoomHideAllAppsListener extends AnimatorListenerAdapter {
        final Launcher launcher;
        final View fromView;
        final boolean animated;
        final View toView;
        final Runnable onCompleteRunnable;
        final Workspace.State toState;

        ZoomHideAllAppsListener(Launcher launcher, View fromView, boolean animated, final View toView,
                Runnable onCompleteRunnable, Workspace.State toState) {
            this.launcher = launcher;
            this.fromView = fromView;
            this.animated = animated;
            this.toView = toView;
            this.onCompleteRunnable = onCompleteRunnable;
            this.toState = toState;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            this.fromView.setVisibility(View.GONE);
            launcher.dispatchOnLauncherTransitionEnd(this.fromView, this.animated, true);
            launcher.dispatchOnLauncherTransitionEnd(this.toView, this.animated, true);
            // The completion callback runs after both transition-end dispatches and before
            // onWorkspaceShown and the scroll refresh.
            if (this.onCompleteRunnable != null) {
                this.onCompleteRunnable.run();
            }
            if (this.toState == Workspace.State.NORMAL) {
                this.launcher.onWorkspaceShown();
            }
            this.launcher.mAppsCustomizeContent.updateCurrentPageScroll();
        }
    };
