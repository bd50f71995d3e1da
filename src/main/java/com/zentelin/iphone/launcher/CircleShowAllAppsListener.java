/*
 * Animator callback that finishes the circular-reveal transition from the workspace to all apps.
 * When the animation ends it reports transition end for both views and sets the tab container
 * background alpha. It then picks the reveal view's visibility and the page backgrounds from the
 * drawer background setting, drops view layers, hides the search bar when one exists, and finally
 * calls onAllAppsShown.
 */
package com.zentelin.iphone.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.reveal.widget.RevealBackgroundView;

    final class CircleShowAllAppsListener extends AnimatorListenerAdapter {
        final Launcher launcher;
        final View fromView;
        final AppsCustomizeTabHost toView;
        final Drawable tabContainerBg;
        final RevealBackgroundView revealView;
        final View page;
        final View mContent;
        final AppsCustomizePagedView pagedViewContent;

        CircleShowAllAppsListener(Launcher launcher, View fromView, AppsCustomizeTabHost toView, 
                Drawable tabContainerBg, RevealBackgroundView revealView, View page, View content,
                AppsCustomizePagedView pagedViewContent) {
            this.launcher = launcher;
            this.fromView = fromView;
            this.toView = toView;
            this.tabContainerBg = tabContainerBg;
            this.revealView = revealView;
            this.page = page;
            this.mContent = content;
            this.pagedViewContent = pagedViewContent;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            this.launcher.dispatchOnLauncherTransitionEnd(this.fromView, true, false);
            this.launcher.dispatchOnLauncherTransitionEnd(this.toView, true, false);
            if (this.tabContainerBg != null) {
            	if (TextUtils.equals("com.welrovan.gsl", "com.welrovan.ios.iphone")){
            		tabContainerBg.setAlpha(0);
            	} else {
            		tabContainerBg.setAlpha(255);
            	}
            }
            String bgStyle = SettingData.getDrawerBgColorStyle(launcher);
            // Blur counts as on only when the setting string equals "Blur wallpaper" exactly; any
            // other style is treated as no blur.
            boolean hasBlur = bgStyle.equals("Blur wallpaper");
            // The reveal view's visibility changes only in circle mode; otherwise it keeps its
            // current visibility, though its layer is still dropped below.
            if (Launcher.isCircle) {
                if (hasBlur) {
                    this.revealView.setVisibility(View.VISIBLE);
                } else {
                    this.revealView.setVisibility(View.INVISIBLE);
                }
            }
            this.revealView.setLayerType(View.LAYER_TYPE_NONE, null);   

            if (this.page != null) {
                this.page.setLayerType(View.LAYER_TYPE_NONE, null);
            }
            if (this.mContent != null) {
                this.mContent.setLayerType(View.LAYER_TYPE_NONE, null);
            }
            if (this.mContent != null) {
                this.mContent.setLayerType(View.LAYER_TYPE_NONE, null);
            }
            // With blur the page backgrounds are hidden, and without blur they are shown, the
            // reverse of the reveal view's visibility in circle mode.
            if (hasBlur) {
                this.pagedViewContent.setPageBackgroundsVisible(false);
            } else {
                this.pagedViewContent.setPageBackgroundsVisible(true);
            }

            if (launcher.mSearchDropTargetBar != null) {
                this.launcher.mSearchDropTargetBar.hideSearchBar();
            }
            // Called last, after layers are released and the search bar is hidden.
            this.launcher.onAllAppsShown();		
        }
    }
