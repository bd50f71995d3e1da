/*
 * Ends a vertical move of the launcher view: clears the moving flag, sets top margin to moveY and
 * bottom margin to its negative so the view is shifted by moveY, then clears its animation.
 */
package com.zentelin.iphone.launcher;

import android.widget.FrameLayout;

final class LauncherLayoutRunnable implements Runnable {
    final  Launcher owner;
    LauncherLayoutRunnable(Launcher launcher) {
        owner = launcher;
    }

    @Override
    public final void run() {
        owner.mLauncherViewMoving = false;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) owner.mLauncherView.getLayoutParams();
        layoutParams.topMargin = owner.moveY;
        layoutParams.bottomMargin = -owner.moveY;
        owner.mLauncherView.setLayoutParams(layoutParams);
        owner.mLauncherView.clearAnimation();
    }
}
