/*
 * Animator callback for the zoom transition to all apps. When the animation starts it records the
 * time and places the apps host untranslated, visible and at the front of its parent's drawing
 * order. When the animation ends it reports transition end for both views with the animated flag,
 * hides the search bar if one exists, and calls onAllAppsShown.
 */
package com.zentelin.iphone.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

    final class ZoomShowAllAppsListener extends AnimatorListenerAdapter {
        final Launcher launcher;
        final AppsCustomizeTabHost toView;
        final View fromView;
        final boolean animated;
        /**
         * Wall-clock milliseconds captured in onAnimationStart.
         */
        long startTime;
        
        ZoomShowAllAppsListener(Launcher launcher, AppsCustomizeTabHost toView, View fromView, boolean animated) {
            this.launcher = launcher;
            this.toView = toView;
            this.fromView = fromView;
            this.animated = animated;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            this.launcher.dispatchOnLauncherTransitionEnd(this.fromView, animated, false);
            this.launcher.dispatchOnLauncherTransitionEnd(this.toView, animated, false);
            if (launcher.mSearchDropTargetBar != null) {
                launcher.mSearchDropTargetBar.hideSearchBar();
            }
            this.launcher.onAllAppsShown();
            new StringBuilder("show allapps anim cost ").append(System.currentTimeMillis() - startTime);
            
        }

        @Override
        public final void onAnimationStart(Animator animation) {
        	startTime = System.currentTimeMillis();
			// Translation is cleared before the view is shown, so it appears at its laid-out
			// position.
			toView.setTranslationX(0.0f);
			toView.setTranslationY(0.0f);
			toView.setVisibility(View.VISIBLE);
			// bringToFront moves the view to the end of its parent's child order, so it draws
			// above its siblings.
			toView.bringToFront();
        }

    }
