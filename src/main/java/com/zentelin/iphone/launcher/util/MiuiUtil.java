package com.zentelin.iphone.launcher.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.lang.reflect.Method;

/** What Xiaomi's MIUI system says about itself and about the app's floating windows. */
public class MiuiUtil {
    /** AppOpsManager.OP_SYSTEM_ALERT_WINDOW, the op MIUI grants floating windows under. */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /** The MIUI version from "ro.miui.ui.version.name" ("V8" is 8), or -1 off MIUI. */
    public static int getMiuiVersion() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String name = (String) get.invoke(null, "ro.miui.ui.version.name");
            // An empty name, or one with no number after its first letter, throws in substring or
            // parseInt. That gives -1, as does any reflection failure.
            return Integer.parseInt(name.substring(1));
        } catch (Exception e) {
            return -1;
        }
    }

    /** Whether the app's floating-window op is allowed. */
    public static boolean checkFloatWindowPermission(Context context) {
        // AppOpsManager does not exist before KitKat, so there the op counts as allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            // Called by reflection, as the form taking an int op is not public. Any failure counts
            // as not allowed.
            return (Integer) checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Process.myUid(),
                    context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }
}
