package com.welrovan.theme.store.wallpaper;

import android.os.Environment;

import java.io.File;

/** The app's folders on the shared storage. */
public final class StorageUtils {
    /**
     * Fixed when the class loads; the "/Launcher" folder holds the theme config and the themes.
     */
    private static final String BASE_DIR = Environment.getExternalStorageDirectory().getPath() + "/Launcher";
    /** Downloaded and DIY themes, one folder per theme name. */
    public static String themeDir = BASE_DIR + "/theme/";

    public static String getBaseDir() {
        return BASE_DIR;
    }

    /**
     * True for a folder as well as a file at the path.
     */
    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }
}
