/*
 * Runnable that captures the arguments of Launcher.bindComponentsRemoved: the package names, the
 * app infos and the packageRemoved flag. When run, it passes them unchanged, so the call can be
 * posted now and executed later.
 */
package com.zentelin.iphone.launcher;

import java.util.ArrayList;

    final class BindComponentsRemovedRunnable implements Runnable {
        final Launcher launcher;
        final ArrayList packageNames;
        final ArrayList appInfos;
        final boolean packageRemoved;

        BindComponentsRemovedRunnable(Launcher launcher, ArrayList packageNames, 
                ArrayList appInfos, boolean packageRemoved) {
             this.launcher = launcher;
             this.packageNames = packageNames;
             this.appInfos = appInfos;
             this.packageRemoved = packageRemoved;
        }

        @Override
        public final void run() {
            this.launcher.bindComponentsRemoved(this.packageNames, this.appInfos, this.packageRemoved);
        }
    }
