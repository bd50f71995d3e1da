package com.zentelin.iphone.launcher.diytheme.util;

import com.welrovan.theme.store.wallpaper.StorageUtils;

import java.io.File;

/** The DIY themes kept on storage, one folder per theme name in the theme folder. */
public final class DIYUtils {

    public static boolean checkLocalDIYThemeExists(String themeName) {
        return themeName != null && new File(StorageUtils.themeDir + themeName).isDirectory();
    }
}
