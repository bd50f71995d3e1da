/*
 * Runnable that hides the notification bar in a way that depends on the platform. On API 16 (Jelly
 * Bean) and later it calls launcher.hideNotificationBar. On older versions it sets full screen
 * through GestureActionUtil and, when isShowStatusBarClone is set, shows the status bar clone.
 */
package com.zentelin.iphone.launcher;

import android.os.Build;

import com.zentelin.iphone.launcher.util.GestureActionUtil;

final class HideNotificationBarRunnable implements Runnable {
	final Launcher launcher;
	
	HideNotificationBarRunnable(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                launcher.hideNotificationBar();
        } else {
            GestureActionUtil.setFullScreen(launcher, true);
            // Without braces, only the next line is governed by this condition.
            if (launcher.isShowStatusBarClone)
            	launcher.setStatusBarCloneVisibility(true);
        }
	}
}
