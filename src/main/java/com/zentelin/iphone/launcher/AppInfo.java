/*
 * An app entry holding its explicit launch intent, icon and component. It is built from a
 * ResolveInfo, with title and icon set by the icon cache, copied into another list, or turned into
 * a shortcut.
 */
package com.zentelin.iphone.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

/** An installed app with a launcher activity, as the drawer lists it. */
public class AppInfo extends ItemInfo {
    public Intent intent;
    public Bitmap iconBitmap;
    public ComponentName componentName;
    public long firstInstallTime;

    /** Tool tiles of the edit-mode panel (256 folder ... 261 toolbox); 0 for apps. */
    public int specialTag;

    /**
     * The empty constructor marks the item as a shortcut and leaves every other field for the
     * caller to set.
     */
    public AppInfo() {
        itemType = ITEM_TYPE_SHORTCUT;
    }

    public AppInfo(ResolveInfo info, IconCache iconCache) {
        ActivityInfo activity = info.activityInfo;
        componentName = new ComponentName(activity.applicationInfo.packageName, activity.name);
        // NO_ID means the app is not placed in any container yet.
        container = NO_ID;
        itemType = ITEM_TYPE_APPLICATION;
        intent = makeLaunchIntent(componentName);
        // The icon cache receives this item and the ResolveInfo, after componentName and intent
        // are set.
        iconCache.getTitleAndIcon(this, info);
    }

    public AppInfo(AppInfo info) {
        super(info);
        // The intent is copied into a new Intent, so editing the copy's intent leaves the original
        // alone; the bitmap and component are shared.
        intent = new Intent(info.intent);
        iconBitmap = info.iconBitmap;
        componentName = info.componentName;
        firstInstallTime = info.firstInstallTime;
    }

    static Intent makeLaunchIntent(ComponentName componentName) {
        // NEW_TASK with RESET_TASK_IF_NEEDED opens the app in its own task and, if that task
        // exists, brings it forward reset as a launcher does.
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public ShortcutInfo makeShortcut() {
        return new ShortcutInfo(this);
    }
}
