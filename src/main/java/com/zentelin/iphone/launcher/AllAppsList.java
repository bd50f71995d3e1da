package com.zentelin.iphone.launcher;

import java.util.ArrayList;

/** The launchable apps the model found, sorted by title. */
public class AllAppsList {
    /**
     * Never null; starts empty.
     */
    public ArrayList<AppInfo> data = new ArrayList<AppInfo>();
}
