/*
 * Runnable that hands launcher.mWidgetsAndShortcuts to bindPackagesUpdated and then clears that
 * field.
 */
package com.zentelin.iphone.launcher;

    final class BindPackagesUpdatedRunnable implements Runnable {
        final Launcher launcher;
        
        BindPackagesUpdatedRunnable(Launcher launcher) {
        	this.launcher = launcher;
        }

        @Override
        public final void run() {
            this.launcher.bindPackagesUpdated(this.launcher.mWidgetsAndShortcuts);
            // The field is cleared only after the call has read it, so running this a second time
            // passes null.
            this.launcher.mWidgetsAndShortcuts = null;
        }
    }
