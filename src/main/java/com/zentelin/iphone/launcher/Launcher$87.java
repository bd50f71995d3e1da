package com.zentelin.iphone.launcher;

    final class Launcher$87 implements Runnable {
        final Launcher launcher;
        
        Launcher$87(Launcher l) {
        	this.launcher = l;
        }

        @Override
        public final void run() {
            this.launcher.bindPackagesUpdated(this.launcher.mWidgetsAndShortcuts);
            Launcher.access$6702$1d469c55(this.launcher);
        }
    }
