/*
 * Animator listener for a rotating view: on end or cancel it sets the view's layer type back to
 * none on API levels above 16. On cancel it also resets the rotation to 0, so an interrupted spin
 * leaves the view upright. animCount starts at 0.
 */
package com.zentelin.iphone.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;

final class RotateViewListener extends AnimatorListenerAdapter {
    int animCount;
    final Launcher launcher;
    final View view;

    RotateViewListener(Launcher launcher, View view) {
        super();
        this.launcher = launcher;
        this.animCount = 0;
        this.view = view;
    }

    public final void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        if (Build.VERSION.SDK_INT > 16) {
            this.view.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        // A normal end keeps whatever rotation the animation reached; only a cancel resets it.
        this.view.setRotation(0.0F);
    }

    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (Build.VERSION.SDK_INT > 16) {
            this.view.setLayerType(View.LAYER_TYPE_NONE, null);
        }

    }

    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
    }
}
