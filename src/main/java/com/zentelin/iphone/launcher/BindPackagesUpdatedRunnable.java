package com.zentelin.iphone.launcher;

    final class BindPackagesUpdatedRunnable implements Runnable {
        final Launcher launcher;
        
        BindPackagesUpdatedRunnable(Launcher l) {
        	this.launcher = l;
        }

        @Override
        public final void run() {
            this.launcher.bindPackagesUpdated(this.launcher.mWidgetsAndShortcuts);
            this.launcher.mWidgetsAndShortcuts = null;
        }
    }
