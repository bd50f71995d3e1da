/*
 * Turns a widget provider into a pending widget item. The constructor sets the item type to app
 * widget and takes the provider's info, component and preview image id from it.
 */
package com.zentelin.iphone.launcher.widget;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Bundle;

import com.zentelin.iphone.launcher.ItemInfo;
import com.zentelin.iphone.launcher.LauncherAppWidgetProviderInfo;
import com.zentelin.iphone.launcher.PendingAddItemInfo;

/** A system widget offered for adding, before it is bound and placed. */
public class PendingAddWidgetInfo extends PendingAddItemInfo {
    public AppWidgetProviderInfo info;
    public int previewImage;
    /**
     * The constructor does not set this or bindOptions, so both start null.
     */
    public AppWidgetHostView boundWidget;
    public Bundle bindOptions;

    public PendingAddWidgetInfo(Context context, LauncherAppWidgetProviderInfo providerInfo) {
        itemType = ItemInfo.ITEM_TYPE_APPWIDGET;
        info = providerInfo;
        componentName = providerInfo.provider;
        previewImage = providerInfo.previewImage;
    }
}
