package com.zentelin.iphone.launcher;

    final class Launcher$89 implements Runnable {
        final Launcher launcher;
        final Cling cling;
        final String flag;
        final Runnable postAnimationCb;

        Launcher$89(Launcher l, Cling cling, String flag, Runnable postAnimationCb) {
        	this.launcher = l;
        	this.cling = cling;
        	this.flag = flag;
        	this.postAnimationCb = postAnimationCb;
        }

        @Override
        public final void run() {
            this.cling.cleanup();
            new Launcher$89$1(this, "dismissClingThread").start();
            // postAnimationCb may run before the background preference write has finished.
            if (this.postAnimationCb != null) {
                this.postAnimationCb.run();
            }
        }
    }
