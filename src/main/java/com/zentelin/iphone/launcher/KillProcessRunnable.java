/*
 * Ends the current process when run, by passing its own pid to Process.killProcess.
 */
package com.zentelin.iphone.launcher;

import android.os.Process;

final class KillProcessRunnable implements Runnable {
    final Launcher launcher;

    KillProcessRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void run() {
        Process.killProcess(Process.myPid());
    }
}
