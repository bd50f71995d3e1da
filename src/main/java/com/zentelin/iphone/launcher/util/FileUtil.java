package com.zentelin.iphone.launcher.util;

import com.welrovan.theme.store.wallpaper.StorageUtils;

/** The launcher's folders on the shared storage, as the theme store keeps them. */
public final class FileUtil {
    /** The folder of the downloaded themes; a theme's folder name follows directly. */
    public static final String THEME_FILE_PATH = StorageUtils.themeDir;

    private FileUtil() {
    }

    /**
     * Asked anew on each call, unlike THEME_FILE_PATH, which is fixed when the class loads.
     */
    public static String getBasePath() {
        return StorageUtils.getBaseDir();
    }

    public static boolean isExistsFile(String path) {
        return StorageUtils.isFileExists(path);
    }
}
