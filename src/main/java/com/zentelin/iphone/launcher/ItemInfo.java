package com.zentelin.iphone.launcher;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** An item on the desktop, the dock, in a folder or in the drawer. */
public class ItemInfo {
    /**
     * Marks an item that has no database id.
     */
    public static final int NO_ID = -1;

    /** Containers: the desktop pages, the dock and the drawer. */
    public static final long CONTAINER_DESKTOP = -100;
    public static final long CONTAINER_HOTSEAT = -101;
    public static final long CONTAINER_APPSCUSTOMIZE = -200;

    /** Item types: an application, a shortcut, a folder and the widgets. */
    public static final int ITEM_TYPE_APPLICATION = 0;
    public static final int ITEM_TYPE_SHORTCUT = 1;
    public static final int ITEM_TYPE_FOLDER = 2;
    /** The private folder, whose apps the settings keep. */
    public static final int ITEM_TYPE_PRIVATE_FOLDER = -4;
    public static final int ITEM_TYPE_APPWIDGET = 4;
    /** One of the launcher's own widgets; its row's appWidgetId names which one. */
    public static final int ITEM_TYPE_CUSTOM_APPWIDGET = 5;

    public long id = NO_ID;
    public int itemType;
    public long container = NO_ID;
    public long screenId = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public CharSequence title;

    public ItemInfo() {
    }

    /**
     * Copies only the fields of this class; no subclass fields are copied.
     */
    ItemInfo(ItemInfo info) {
        id = info.id;
        itemType = info.itemType;
        container = info.container;
        screenId = info.screenId;
        cellX = info.cellX;
        cellY = info.cellY;
        spanX = info.spanX;
        spanY = info.spanY;
        title = info.title;
    }

    public Intent getIntent() {
        return null;
    }

    /** Writes the fields of this item into the values of its database row. */
    void onAddToDatabase(ContentValues values) {
        values.put(LauncherProvider.ITEM_TYPE, itemType);
        values.put(LauncherProvider.CONTAINER, container);
        values.put(LauncherProvider.SCREEN, screenId);
        values.put(LauncherProvider.CELLX, cellX);
        values.put(LauncherProvider.CELLY, cellY);
        values.put(LauncherProvider.SPANX, spanX);
        values.put(LauncherProvider.SPANY, spanY);
        // A null title is stored as SQL NULL, not as the text "null".
        values.put(LauncherProvider.TITLE, title == null ? null : title.toString());
    }

    static byte[] flattenBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect; Launcher writes these bytes into
        // the ICON column.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(id=" + id + " type=" + itemType + " container=" + container
                + " screen=" + screenId + " cell(" + cellX + "," + cellY + ") span(" + spanX + "," + spanY
                + ") title=" + title + ")";
    }
}
