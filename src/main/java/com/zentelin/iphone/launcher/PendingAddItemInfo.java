package com.zentelin.iphone.launcher;

import android.content.ComponentName;

/** An item offered for adding (a widget or shortcut tile) before it is placed. */
public class PendingAddItemInfo extends ItemInfo {
    public ComponentName componentName;
    /**
     * Each direction defaults to 1 cell until it is set.
     */
    public int minSpanX = 1;
    public int minSpanY = 1;
}
