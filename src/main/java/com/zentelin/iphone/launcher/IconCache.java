package com.zentelin.iphone.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/** Labels and launcher-sized icons of the installed activities, loaded once and kept by component. */
public class IconCache {

    private static class CacheEntry {
        Bitmap icon;
        CharSequence title;
    }

    private final Context mContext;
    private final PackageManager mPackageManager;
    /**
     * Keyed by component and guarded by this object's lock.
     */
    private final HashMap<ComponentName, CacheEntry> mCache = new HashMap<ComponentName, CacheEntry>();
    private Bitmap mDefaultIcon;

    public IconCache(Context context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
    }

    /** The full-size icon of {@code info}, or the default one. */
    public Drawable getFullResIcon(ActivityInfo info) {
        Drawable icon = info.loadIcon(mContext.getPackageManager());
        return icon != null ? icon : new BitmapDrawable(mContext.getResources(), getDefaultIcon());
    }

    /** The icon of the resource {@code iconId} of {@code resources}, or the default one. */
    public Drawable getFullResIcon(android.content.res.Resources resources, int iconId) {
        Drawable icon = null;
        try {
            // A resource id of 0 is never valid, so it goes straight to the default icon.
            icon = iconId == 0 ? null : resources.getDrawable(iconId);
        } catch (android.content.res.Resources.NotFoundException e) {
            // Falls back to the default icon.
        }
        return icon != null ? icon : new BitmapDrawable(mContext.getResources(), getDefaultIcon());
    }

    /** The icon a theme gave {@code componentName}; the cache holds no theme icons, so none. */
    public Bitmap getThemeIconFromIconCache(ComponentName componentName) {
        return null;
    }

    /**
     * Built on first use and then shared by every caller.
     */
    public synchronized Bitmap getDefaultIcon() {
        if (mDefaultIcon == null) {
            mDefaultIcon = Utilities.createIconBitmap(mPackageManager.getDefaultActivityIcon(), mContext);
        }
        return mDefaultIcon;
    }

    /** Drops the entry of one component, so that its label and icon are loaded again. */
    public synchronized void remove(ComponentName componentName) {
        mCache.remove(componentName);
    }

    /** Drops every entry, e.g. when the locale changed and the labels are stale. */
    public synchronized void flush() {
        mCache.clear();
    }

    /**
     * A cached entry wins, so a changed label or icon only shows after remove or flush.
     */
    public synchronized void getTitleAndIcon(AppInfo application, ResolveInfo info) {
        CacheEntry entry = cacheLocked(application.componentName, info);
        application.title = entry.title;
        application.iconBitmap = entry.icon;
    }

    /** Fills in the title and icon of a shortcut to a launcher activity. */
    public synchronized void getTitleAndIcon(ShortcutInfo shortcut) {
        ComponentName component = shortcut.intent == null ? null : shortcut.intent.getComponent();
        // A shortcut whose intent names no component, or no activity that resolves, gets the
        // default icon and keeps its title.
        ResolveInfo info = component == null ? null : mPackageManager.resolveActivity(shortcut.intent, 0);
        if (info == null) {
            shortcut.setIcon(getDefaultIcon());
            return;
        }
        CacheEntry entry = cacheLocked(component, info);
        // Application items always take the cached label; other shortcuts keep their own title
        // unless they have none.
        if (shortcut.itemType == ItemInfo.ITEM_TYPE_APPLICATION || shortcut.title == null) {
            shortcut.title = entry.title;
        }
        shortcut.setIcon(entry.icon);
    }

    /**
     * Must be called with this object's lock held; every caller is synchronized.
     */
    private CacheEntry cacheLocked(ComponentName componentName, ResolveInfo info) {
        CacheEntry entry = mCache.get(componentName);
        if (entry == null) {
            entry = new CacheEntry();
            entry.title = info.loadLabel(mPackageManager);
            // An activity with no label falls back to its class name.
            if (entry.title == null) {
                entry.title = info.activityInfo.name;
            }
            Drawable icon = info.loadIcon(mPackageManager);
            // Each icon is made into a launcher icon bitmap once, when the entry is first cached.
            entry.icon = icon == null ? getDefaultIcon() : Utilities.createIconBitmap(icon, mContext);
            mCache.put(componentName, entry);
        }
        return entry;
    }

    /** The icon drawn for an item titled {@code title}; this build has no icon-pack layers to put below or upon it. */
    public Drawable attachBelowUponBitmapDrawable(Drawable icon, String title) {
        return icon;
    }
}
