package com.zentelin.iphone.launcher;

import android.content.pm.ActivityInfo;

    final class Launcher$88 implements Runnable {
    	final Launcher launcher;
    	
    	Launcher$88(Launcher l) {
    		this.launcher = l;
    	}

        @Override
        public final void run() {
            this.launcher.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
