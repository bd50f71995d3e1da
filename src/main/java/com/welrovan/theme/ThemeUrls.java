package com.welrovan.theme;

/**
 * Where the theme and wallpaper server is. Its address is a setting, the system property
 * "theme.server", which by default points at this machine.
 */
public final class ThemeUrls {
    public static String baseUrl = System.getProperty("theme.server", "http://localhost:8080/");

    /** A path relative to the server becomes a full URL; a full URL is kept as it is. */
    public static String resolveUrl(String path) {
        // null and empty paths come back unchanged; anything with a scheme is taken as a full URL
        // already.
        if (path == null || path.isEmpty() || path.contains("://")) {
            return path;
        }
        return baseUrl + (path.startsWith("/") ? path.substring(1) : path);
    }
}
