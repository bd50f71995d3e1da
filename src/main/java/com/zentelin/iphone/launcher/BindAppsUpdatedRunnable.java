/*
 * Runnable that holds an app list from construction and later passes it to
 * Launcher.bindAppsUpdated on whichever thread runs it.
 */
package com.zentelin.iphone.launcher;

import java.util.ArrayList;

    final class BindAppsUpdatedRunnable implements Runnable {
        final Launcher launcher;
        final ArrayList apps;
        
        BindAppsUpdatedRunnable(Launcher launcher, ArrayList apps) {
        	this.launcher = launcher;
        	this.apps = apps;
        }

        @Override
        public final void run() {
            this.launcher.bindAppsUpdated(this.apps);
        }
    }
