package com.zentelin.iphone.launcher;

    final class BindWidgetsModelRunnable implements Runnable {
        final Launcher launcher;
        
       BindWidgetsModelRunnable(Launcher l) {
    	   this.launcher = l;
        }

        @Override
        public final void run() {
            this.launcher.bindWidgetsModel(this.launcher.mWidgetsModel);
        }
    }
