/*
 * A named thread that hands the launcher and a locale configuration to
 * Launcher.writeConfiguration, so the write runs away from the caller's thread once start is
 * called.
 */
package com.zentelin.iphone.launcher;

final class LocaleConfigurationWriteThread extends Thread {
    final Launcher launcher;
    final Launcher.LocaleConfiguration localeConfiguration;

    LocaleConfigurationWriteThread(Launcher launcher, String threadName, Launcher.LocaleConfiguration localeConfiguration) {
        super(threadName);
        this.launcher = launcher;
        this.localeConfiguration = localeConfiguration;
    }

    public final void run() {
        Launcher.writeConfiguration(this.launcher, localeConfiguration);
    }
}
