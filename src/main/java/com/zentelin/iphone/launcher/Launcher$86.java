package com.zentelin.iphone.launcher;

    final class Launcher$86 implements Runnable {
        final Launcher launcher;
        
       Launcher$86(Launcher l) {
    	   this.launcher = l;
        }

        @Override
        public final void run() {
            this.launcher.bindWidgetsModel(this.launcher.mWidgetsModel);
        }
    }
