package com.zentelin.iphone.launcher;

import android.content.ContentValues;

/** A widget on the desktop; for the launcher's own widgets {@link #appWidgetId} names which one (8081 search, ...). */
public class LauncherAppWidgetInfo extends ItemInfo {
    public int appWidgetId;
    /**
     * Least spans in cells: 1 by 1 unless set larger.
     */
    public int minSpanX = 1;
    public int minSpanY = 1;

    public LauncherAppWidgetInfo(int appWidgetId, int itemType) {
        this.appWidgetId = appWidgetId;
        this.itemType = itemType;
    }

    @Override
    void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        // Only the widget id is added to the columns ItemInfo writes.
        values.put(LauncherProvider.APPWIDGET_ID, appWidgetId);
    }
}
