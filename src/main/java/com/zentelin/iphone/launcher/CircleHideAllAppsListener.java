/*
 * Animator callback that finishes the circular-reveal transition from all apps back to the
 * workspace. When the animation ends it shows the reveal view at full alpha, hides the source
 * view, reports transition end for both views and runs the optional completion callback. It then
 * releases view layers and restores the paged apps view, so its pages are visible, unshifted and
 * settled on their target page. The workspace is notified only when the target state is NORMAL,
 * and the current page scroll is refreshed last.
 */
package com.zentelin.iphone.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.reveal.widget.RevealBackgroundView;

    final class CircleHideAllAppsListener extends AnimatorListenerAdapter {
        final Launcher launcher;
        final RevealBackgroundView revealView;
        final View fromView;
        final View toView;
        final Runnable onCompleteRunnable;
        final View page;
        final View mContent;
        final AppsCustomizePagedView pagedViewContent;
        final Workspace.State toState;

        CircleHideAllAppsListener(Launcher launcher, RevealBackgroundView revealView, View fromView, View toView, Runnable onCompleteRunnable, View page, View mContent, AppsCustomizePagedView pagedViewContent, Workspace.State toState) {
        	this.launcher = launcher;
        	this.revealView = revealView;
        	this.fromView = fromView;
        	this.toView = toView;
        	this.onCompleteRunnable = onCompleteRunnable;
        	this.page = page;
        	this.mContent = mContent;
        	this.pagedViewContent = pagedViewContent;
        	this.toState = toState;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
        	 this.revealView.setVisibility(View.VISIBLE);
             this.revealView.setAlpha(1f);
             this.fromView.setVisibility(View.GONE);
             // Both hide listeners pass true as the third argument here, and both show listeners
             // pass false.
             launcher.dispatchOnLauncherTransitionEnd(this.fromView, true, true);
             launcher.dispatchOnLauncherTransitionEnd(this.toView, true, true);
             // The completion callback runs before layers are released and before the paged view
             // is restored.
             if (this.onCompleteRunnable != null) {
             	this.onCompleteRunnable.run();
             }
             // LAYER_TYPE_NONE drops any layer the view held and frees its memory; page and
             // mContent may be null, so they are checked first.
             this.revealView.setLayerType(View.LAYER_TYPE_NONE, null);   

             if (this.page != null) {
                 this.page.setLayerType(View.LAYER_TYPE_NONE, null);
             }
             if (this.mContent != null) {
                 this.mContent.setLayerType(View.LAYER_TYPE_NONE, null);
             }
             this.pagedViewContent.setPageBackgroundsVisible(true);
             int childCount = this.pagedViewContent.getChildCount();
             for (int i = 0; i < childCount; i++) {
                 View child = this.pagedViewContent.getChildAt(i);
                 child.setVisibility(View.VISIBLE);
             }
             if (this.page != null) {
                 this.page.setTranslationX(0.0f);
                 this.page.setTranslationY(0.0f);
                 this.page.setAlpha(1f);
             }
             // Snapping to getNextPage makes the page that a scroll in progress was heading to the
             // current page.
             this.pagedViewContent.setCurrentPage(this.pagedViewContent.getNextPage());
             // onWorkspaceShown is called only when returning to the NORMAL workspace state.
             if (this.toState == Workspace.State.NORMAL) {
                 this.launcher.onWorkspaceShown();
             }
             this.launcher.mAppsCustomizeContent.updateCurrentPageScroll();
    }
    }
