/*
 * Runnable that dismisses a Cling. It calls cleanup on the calling thread, then starts a
 * DismissClingThread that records the dismissal flag, and finally runs the optional post-animation
 * callback.
 */
package com.zentelin.iphone.launcher;

    final class DismissClingRunnable implements Runnable {
        final Launcher launcher;
        final Cling cling;
        final String flag;
        final Runnable postAnimationCb;

        DismissClingRunnable(Launcher launcher, Cling cling, String flag, Runnable postAnimationCb) {
        	this.launcher = launcher;
        	this.cling = cling;
        	this.flag = flag;
        	this.postAnimationCb = postAnimationCb;
        }

        @Override
        public final void run() {
            this.cling.cleanup();
            // The callback below runs right after the thread starts and does not wait for the
            // preference write to finish.
            new DismissClingThread(this, "dismissClingThread").start();
            if (this.postAnimationCb != null) {
                this.postAnimationCb.run();
            }
        }
    }
