package com.zentelin.iphone.launcher;

import android.os.Process;

final class Launcher$109 implements Runnable {
    final Launcher launcher;

    Launcher$109(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void run() {
        // Kills the whole app process immediately; nothing after this runs.
        Process.killProcess(Process.myPid());
    }
}
