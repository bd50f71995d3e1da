package com.zentelin.iphone.launcher.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.zentelin.iphone.launcher.setting.data.SettingData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The apps by how often the drawer started them, from the launch counts it keeps. */
public class DrawerSortByFavoriteManager {
    private static DrawerSortByFavoriteManager sInstance;
    private final Context mContext;

    private DrawerSortByFavoriteManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DrawerSortByFavoriteManager getInstance(Context context) {
        // Replaced when the caller's application context differs, so counts are always read
        // through the current one.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new DrawerSortByFavoriteManager(context);
        }
        return sInstance;
    }

    /** The flattened components of the apps started at least once, most started first. */
    public List<String> getSortFavoriteList() {
        // Only activities that appear in the launcher.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        final ArrayList<String> list = new ArrayList<String>();
        for (ResolveInfo info : mContext.getPackageManager().queryIntentActivities(main, 0)) {
            String cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name).flattenToString();
            // Apps never started are left out, and a component resolved twice is listed once.
            if (SettingData.getAppLaunchCount(mContext, cn) > 0 && !list.contains(cn)) {
                list.add(cn);
            }
        }
        // Most started first: b is compared against a. With counts 5 and 2 the 5 comes first.
        // Collections.sort is stable, so ties keep the query order. Counts are read again on every
        // comparison.
        Collections.sort(list, (a, b) -> Integer.compare(SettingData.getAppLaunchCount(mContext, b),
                SettingData.getAppLaunchCount(mContext, a)));
        return list;
    }

    /** Writes the waiting launch counts; SettingData stores each count as it changes, so none waits. */
    public void updataDBImmediately() {
    }
}
