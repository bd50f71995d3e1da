package com.zentelin.iphone.launcher;

import java.util.ArrayList;

    final class Launcher$85 implements Runnable {
        final Launcher launcher;
        final ArrayList packageNames;
        final ArrayList appInfos;
        final boolean packageRemoved;

        Launcher$85(Launcher l, ArrayList packageNames, 
                ArrayList appInfos, boolean packageRemoved) {
             this.launcher = l;
             this.packageNames = packageNames;
             this.appInfos = appInfos;
             this.packageRemoved = packageRemoved;
        }

        @Override
        public final void run() {
            this.launcher.bindComponentsRemoved(this.packageNames, this.appInfos, this.packageRemoved);
        }
    }
