/*
 * Stores the application as a static context when the process starts and passes it to
 * LauncherAppState before any launcher state is built.
 */
package com.zentelin.iphone.launcher;

import android.app.Application;
import android.content.Context;

public class LauncherApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        LauncherAppState.setApplicationContext(this);
    }

    public static Context getContext() {
        return sContext;
    }
}
