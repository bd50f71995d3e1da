package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** The launcher's settings screen. */
public class LauncherSetting extends Activity {

    /**
     * Sends the home intent: with no default home app set, the system asks which one to use and
     * whether always.
     */
    public static void makeDefaultLauncherPre(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
