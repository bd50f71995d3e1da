/*
 * Test helpers that register fake launchable apps with Robolectric's package manager, start the
 * Launcher through a home intent, and drain the main and model-worker loopers so loading has
 * finished before assertions run. Tests call installApp before starting the launcher so its first
 * load sees the app, then read results back through desktopLabels or findIcon, which walk the
 * workspace views.
 */
package com.zentelin.iphone.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zentelin.iphone.launcher.setting.data.SettingData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;

/** Installs apps in the host's package manager and starts the Launcher as Android does. */
public final class LauncherTestSupport {
    private LauncherTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Registers one activity named after the package, so com.example.mail gives
     * com.example.mail.MainActivity; the label goes on both activity and application so the
     * launcher shows it whichever of the two it reads.
     */
    public static ComponentName installApp(String packageName, String label) {
        ShadowPackageManager pm = shadowOf(context().getPackageManager());
        ComponentName cn = new ComponentName(packageName, packageName + ".MainActivity");
        ActivityInfo info = pm.addActivityIfNotPresent(cn);
        info.nonLocalizedLabel = label;
        info.applicationInfo.nonLocalizedLabel = label;
        // A MAIN/LAUNCHER filter is what puts the activity in queries for launchable apps; without
        // it the launcher never sees the app.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(cn, filter);
        return cn;
    }

    /** Sends the package broadcast the system sends after an install, update or removal. */
    public static void sendPackageBroadcast(String action, String packageName) {
        // The package name travels in the data URI, as in package:com.example.mail, and idling
        // lets the receiver's work reach the model and come back to the views.
        context().sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        idle();
    }

    /** Starts a launcher whose first-run quick setting is done. */
    public static ActivityController<Launcher> startLauncher() {
        // Clearing the first-run flag before the activity is built keeps the launcher from
        // starting the quick-setting wizard.
        SettingData.setIsFirstRunQuickSetting(context(), false);
        return startLauncherFirstRun();
    }

    public static ActivityController<Launcher> startLauncherFirstRun() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, home).setup();
        idle();
        return controller;
    }

    /** Lets the model's worker thread and the main thread finish what they were given. */
    public static void idle() {
        // Work can bounce between the threads: the main thread posts a load to the worker, which
        // posts a bind back, which may post more. Three rounds let such chains finish, and the
        // final main pass runs whatever the last worker pass posted.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(LauncherModel.getWorkerLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The labels of the icons on each desktop page. */
    public static ArrayList<ArrayList<String>> desktopLabels(Launcher launcher) {
        ArrayList<ArrayList<String>> pages = new ArrayList<ArrayList<String>>();
        // One inner list per workspace child in page order, empty for an empty page; every page
        // must be a CellLayout and every child a TextView, or the cast throws.
        for (int i = 0; i < launcher.mWorkspace.getChildCount(); i++) {
            CellLayout page = (CellLayout) launcher.mWorkspace.getChildAt(i);
            ArrayList<String> labels = new ArrayList<String>();
            for (int j = 0; j < page.getChildCount(); j++) {
                View icon = page.getChildAt(j);
                labels.add(String.valueOf(((TextView) icon).getText()));
            }
            pages.add(labels);
        }
        return pages;
    }

    /**
     * Returns the first text view whose text matches the label exactly, or null when nothing
     * matches.
     */
    public static View findIcon(Launcher launcher, String label) {
        for (View view : launcher.mWorkspace.getAllItemViews()) {
            if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        return null;
    }
}
