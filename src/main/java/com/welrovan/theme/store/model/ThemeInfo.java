package com.welrovan.theme.store.model;

import java.util.ArrayList;
import java.util.List;

/** One theme in the theme store's lists. */
public class ThemeInfo {
    /** Display name; for downloaded and DIY themes also the name of the theme's folder. */
    public String name;
    /** Theme id: an app package, a built-in id, "native", "com.welrovan.theme." + name, or the DIY id. */
    public String packageName;
    /**
     * DelayedApplyRunnable sets it on the applied theme after clearing it on all others.
     */
    public boolean current;
    public int index;
    /** The folder holding downloaded themes. */
    public String dir;
    public int id;
    public int likeCount;
    public List<String> previews = new ArrayList<>();
    public String preview;
    public List<String> categories = new ArrayList<>();
    public String category;
    public String zipUrl;
    /** A theme kept as files (downloaded or DIY) rather than an app or a built-in theme. */
    public boolean local;
    /**
     * The folder time of a downloaded theme; ThemeOrderComparator sorts by it, newest first.
     */
    public long lastModified;
    /** The config's new/hot tag of a store theme. */
    public int newHotTag;
    /** A theme of the config's newer kind (an app with its own package). */
    public boolean newStyle;
}
