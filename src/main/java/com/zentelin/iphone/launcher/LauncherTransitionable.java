package com.zentelin.iphone.launcher;

/** A view told of each step of the launcher's desktop / drawer transitions. */
interface LauncherTransitionable {
    /**
     * toWorkspace gives the direction of the transition: toward the desktop or toward the drawer.
     */
    void onLauncherTransitionPrepare(Launcher launcher, boolean animated, boolean toWorkspace);

    void onLauncherTransitionStart(Launcher launcher, boolean animated);

    void onLauncherTransitionStep(float t);

    void onLauncherTransitionEnd(Launcher launcher, boolean animated, boolean toWorkspace);
}
