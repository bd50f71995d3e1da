package com.zentelin.iphone.launcher;

/** One of the launcher's own widgets offered for adding, with its span. */
public class PendingAddKKWidgetInfo extends PendingAddItemInfo {
    public LauncherAppWidgetInfo info;

    public PendingAddKKWidgetInfo(LauncherAppWidgetInfo info) {
        this.info = info;
        // Type and span are copied once, so later changes to info do not reach these fields.
        itemType = info.itemType;
        spanX = info.spanX;
        spanY = info.spanY;
    }
}
