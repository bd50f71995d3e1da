package com.zentelin.iphone.cleanupwidget;

import java.util.Locale;

/** Writes a byte count the way the cleaner shows it. */
public class MemoryFormatter {

    public static String formatSize(long size) {
        if (size >= 1L << 30) {
            // Locale.US keeps the decimal point a dot; 1.5 GiB shows as "1.5 GB".
            return String.format(Locale.US, "%.1f GB", size / (float) (1L << 30));
        } else if (size >= 1L << 20) {
            // Truncates: 1.9 MiB shows "1 MB", and under 1 KiB shows "0 KB".
            return (size >> 20) + " MB";
        }
        return (size >> 10) + " KB";
    }
}
