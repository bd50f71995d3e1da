package com.welrovan.theme.store.config;

import android.content.res.Resources;

/** The screen density the wallpaper store sizes its thumbnails by. */
public final class DensityConfig {
    /**
     * Read once when the class loads; later display changes do not update it.
     */
    public static float density = Resources.getSystem().getDisplayMetrics().density;
}
