package com.welrovan.theme.store.model;

/** One wallpaper of the online wallpaper feed. */
public class WallpaperItem {
    public String name;
    public String wallpaperUrl;
    public String previewUrl;
    /** Where the preview is kept once fetched. */
    public String previewPath;
    public String description;
    public int stat;
    public boolean isFree;
    public String categoryName;
    /**
     * Tells whether categoryOrder holds a value; unset, categoryOrder is 0, the int default.
     */
    public boolean hasCategoryOrder;
    public int categoryOrder;
    public String categoryTitle;
}
