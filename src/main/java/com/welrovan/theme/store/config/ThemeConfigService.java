package com.welrovan.theme.store.config;

import com.welrovan.theme.store.wallpaper.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The theme store's config (a JSON object whose "themes" array lists the store's themes), as last
 * downloaded from the theme server into its local file.
 */
public final class ThemeConfigService {

    public static String getConfigPath() {
        // The file theme_cfg in the app's base folder on shared storage.
        return StorageUtils.getBaseDir() + "/theme_cfg";
    }

    /** The saved config, or null if none was downloaded yet. */
    public static String getThemeConfig() throws IOException {
        File file = new File(getConfigPath());
        if (!file.exists()) {
            return null;
        }
        // The array is sized by the file length read once here.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream input = new FileInputStream(file)) {
            int read = 0;
            // read may return fewer bytes than asked, so it loops until the array is full or the
            // stream ends.
            while (read < bytes.length) {
                int n = input.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        // The config is decoded as UTF-8.
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
