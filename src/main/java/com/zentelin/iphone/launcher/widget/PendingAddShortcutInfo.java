/*
 * Wraps the activity of a system shortcut so the shortcut can be handled as a pending item to add.
 */
package com.zentelin.iphone.launcher.widget;

import android.content.pm.ActivityInfo;

import com.zentelin.iphone.launcher.PendingAddItemInfo;

/** A system shortcut offered for adding. */
public class PendingAddShortcutInfo extends PendingAddItemInfo {
    public ActivityInfo activityInfo;

    public PendingAddShortcutInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }
}
