/*
 * Holds the launch intent and icon bitmap of an item shown on the desktop, in the dock or in a
 * folder. It is built empty as a shortcut, copied from an AppInfo, or made from a component whose
 * title and icon come from the IconCache. getIcon fills the icon lazily, and onAddToDatabase
 * writes the intent, plus the icon for non-application items.
 */
package com.zentelin.iphone.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

/** An app or shortcut icon on the desktop, the dock or in a folder. */
public class ShortcutInfo extends ItemInfo {
    public Intent intent;
    private Bitmap mIcon;

    public ShortcutInfo() {
        itemType = ITEM_TYPE_SHORTCUT;
    }

    public ShortcutInfo(AppInfo info) {
        super(info);
        // The intent is copied, so later changes to this item's intent leave the AppInfo's own
        // intent as it is.
        intent = new Intent(info.intent);
        mIcon = info.iconBitmap;
        itemType = ITEM_TYPE_APPLICATION;
    }

    /** A shortcut for the launcher activity {@code componentName}, titled and drawn from the cache. */
    public ShortcutInfo(ComponentName componentName, IconCache iconCache) {
        itemType = ITEM_TYPE_APPLICATION;
        intent = AppInfo.makeLaunchIntent(componentName);
        // Runs after the intent is set, since the cache is asked about this item.
        iconCache.getTitleAndIcon(this);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public String getPackageName() {
        if (intent == null) {
            return null;
        }
        // An explicit component's package takes precedence; otherwise the intent's package is
        // used, which may be null.
        return intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
    }

    public void setIcon(Bitmap icon) {
        mIcon = icon;
    }

    public Bitmap getIcon(IconCache iconCache) {
        if (mIcon == null) {
            // The cache is asked to fill this item in. mIcon is returned as it stands afterwards,
            // so it can still be null.
            iconCache.getTitleAndIcon(this);
        }
        return mIcon;
    }

    @Override
    void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        // The intent is stored as its URI form, or null when there is none.
        values.put(LauncherProvider.INTENT, intent == null ? null : intent.toUri(0));
        // Application icons are not stored. Only other item kinds that have a bitmap save it.
        if (itemType != ITEM_TYPE_APPLICATION && mIcon != null) {
            values.put(LauncherProvider.ICON, flattenBitmap(mIcon));
        }
    }
}
