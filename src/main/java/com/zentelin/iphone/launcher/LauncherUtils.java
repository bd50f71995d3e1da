package com.zentelin.iphone.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zentelin.iphone.analytics.EventTracker;

public final class LauncherUtils {
    private LauncherUtils() {
    }

    public static void sendGAOnGiftBox(Context context) {
        EventTracker.logEvent(context, "GiftBox", "click");
    }

    /** Starts {@code intent}; false when no activity takes it or it may not be started. */
    public static boolean safeStartActivity(Context context, Intent intent) {
        try {
            // A context that is not an Activity needs NEW_TASK or startActivity throws. The flag
            // is added to the caller's own intent.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w("LauncherUtils", "cannot start " + intent, e);
            return false;
        }
    }

    /** Deletes {@code info} from the model and the database: a folder with its apps, a widget with its id. */
    public static void removeItem(Launcher launcher, DropTarget.DragObject d, ItemInfo info) {
        // A folder takes the early return: only deleteFolderContentsFromDatabase runs for it.
        if (info instanceof FolderInfo) {
            LauncherModel.deleteFolderContentsFromDatabase(launcher, (FolderInfo) info);
            return;
        }
        // Only items of type APPWIDGET give their id back to the widget host before the row is
        // deleted.
        if (info instanceof LauncherAppWidgetInfo && info.itemType == ItemInfo.ITEM_TYPE_APPWIDGET) {
            launcher.getAppWidgetHost().deleteAppWidgetId(((LauncherAppWidgetInfo) info).appWidgetId);
        }
        LauncherModel.deleteItemFromDatabase(launcher, info);
    }
}
