package com.zentelin.iphone.launcher;

import java.util.ArrayList;

    final class BindAppsUpdatedRunnable implements Runnable {
        final Launcher launcher;
        final ArrayList apps;
        
        BindAppsUpdatedRunnable(Launcher l, ArrayList apps) {
        	this.launcher = l;
        	this.apps = apps;
        }

        @Override
        public final void run() {
            this.launcher.bindAppsUpdated(this.apps);
        }
    }
