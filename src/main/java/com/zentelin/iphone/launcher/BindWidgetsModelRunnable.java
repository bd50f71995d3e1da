/*
 * Runnable that passes launcher.mWidgetsModel to bindWidgetsModel. It reads the field when run,
 * not when built, so the model bound is the one current at that moment.
 */
package com.zentelin.iphone.launcher;

    final class BindWidgetsModelRunnable implements Runnable {
        final Launcher launcher;
        
       BindWidgetsModelRunnable(Launcher launcher) {
    	   this.launcher = launcher;
        }

        @Override
        public final void run() {
            this.launcher.bindWidgetsModel(this.launcher.mWidgetsModel);
        }
    }
