package com.zentelin.iphone.widget.freestyle.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/** An app shown on a free-style widget. */
public class FreeStyleAppInfo {
    public final ComponentName componentName;
    CharSequence title;
    Drawable icon;

    public FreeStyleAppInfo(ComponentName componentName) {
        this.componentName = componentName;
    }

    /** Loads the label and icon once; false when the app is gone. */
    boolean load(Context context) {
        // A loaded icon means label and icon are cached; a failed lookup leaves both null, so it
        // is tried again next time.
        if (icon != null) {
            return true;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ActivityInfo info = pm.getActivityInfo(componentName, 0);
            title = info.loadLabel(pm);
            icon = info.loadIcon(pm);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    Intent getIntent() {
        // NEW_TASK lets the launch work from a context that is not an activity, and the app opens
        // in its own task.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(componentName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
