package com.zentelin.iphone.launcher;

    final class Launcher$87 implements Runnable {
        final Launcher launcher;
        
        Launcher$87(Launcher l) {
        	this.launcher = l;
        }

        @Override
        public final void run() {
            this.launcher.bindPackagesUpdated(this.launcher.mWidgetsAndShortcuts);
            this.launcher.mWidgetsAndShortcuts = null;
        }
    }
