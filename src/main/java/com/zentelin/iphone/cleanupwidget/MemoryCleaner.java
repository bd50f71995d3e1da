package com.zentelin.iphone.cleanupwidget;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/** Frees memory held by background apps and reads the device's memory figures. */
public class MemoryCleaner {

    /** Ends the background processes of other apps, as the system allows for them. */
    public static void cleanMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses may return null; then nothing is done.
        if (processes == null) {
            return;
        }
        String self = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Importance numbers grow as a process matters less, so visible and foreground
            // processes are skipped.
            if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                    || process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                // The app's own package is skipped so the cleaner does not end itself.
                if (!self.equals(pkg)) {
                    // Needs the KILL_BACKGROUND_PROCESSES permission; the system ends only what it
                    // allows.
                    am.killBackgroundProcesses(pkg);
                }
            }
        }
    }

    /** The device's total memory in bytes, from /proc/meminfo; 0 when it can't be read. */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // The line reads like "MemTotal:  3882260 kB"; stripping non-digits leaves the
                    // kB figure, times 1024 gives bytes.
                    return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
                }
            }
        } catch (IOException | NumberFormatException e) {
            // Not readable: no figure.
        }
        return 0;
    }

    /** The memory the system has available, in bytes. */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }
}
