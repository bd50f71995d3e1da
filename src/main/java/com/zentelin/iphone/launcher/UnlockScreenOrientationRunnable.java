/*
 * Runnable that resets the launcher's requested orientation to SCREEN_ORIENTATION_UNSPECIFIED,
 * which lets the system choose the orientation again after any earlier fixed request.
 */
package com.zentelin.iphone.launcher;

import android.content.pm.ActivityInfo;

    final class UnlockScreenOrientationRunnable implements Runnable {
    	final Launcher launcher;
    	
    	UnlockScreenOrientationRunnable(Launcher launcher) {
    		this.launcher = launcher;
    	}

        @Override
        public final void run() {
            this.launcher.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
