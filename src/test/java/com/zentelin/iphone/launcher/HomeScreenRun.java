/*
 * Runs the Start test through JUnitCore from a main method, so Robolectric hosts the launcher
 * without an IDE test runner. Failure traces go to standard error, and the exit code is 0 only on
 * success. Start installs one app per name and prints each desktop page's labels, numbered from 1.
 */
package com.zentelin.iphone.launcher;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Starts the Launcher in its host, Robolectric, with a few apps installed in the host's package
 * manager, and prints what the home screen shows.
 */
public class HomeScreenRun {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void start() {
            String[] apps = args();
            for (String app : apps) {
                LauncherTestSupport.installApp("com.example." + app.toLowerCase(), app);
            }
            Launcher launcher = LauncherTestSupport.startLauncher().get();
            ArrayList<ArrayList<String>> pages = LauncherTestSupport.desktopLabels(launcher);
            for (int i = 0; i < pages.size(); i++) {
                System.out.println("page " + (i + 1) + ": " + String.join(", ", pages.get(i)));
            }
        }

        private static String[] args() {
            // Names come from the apps system property, eight by default, split on commas without
            // trimming; each gets the package com.example. plus its lowercased name.
            String apps = System.getProperty("apps", "Camera,Clock,Maps,Mail,Music,Notes,Phone,Photos");
            return apps.split(",");
        }
    }
}
