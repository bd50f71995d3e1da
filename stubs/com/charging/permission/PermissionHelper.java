// Stand-in for the charging library's permission helper: asks the platform whether the app may
// draw over other apps.
package com.charging.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class PermissionHelper {

    public static boolean hasOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
