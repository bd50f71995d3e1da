/*
 * Test helpers for the theme store. Some build fixtures: storage folders and files on disk, theme
 * apps in the shadow package manager, and JPEGs of a given size. Others start the store with the
 * main looper drained and read state back through the grid's ThemeAdapter and the latest dialog.
 * tapTheme finds its position through names, so taps follow the adapter's order. marked inflates
 * each cell again rather than reading what is on screen.
 */
package com.welrovan.theme.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.welrovan.ios.iphone.R;
import com.welrovan.theme.store.wallpaper.StorageUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Theme apps, theme files and the theme store screen for the theme store's tests. */
final class ThemeStoreTestSupport {
    private ThemeStoreTestSupport() {
    }

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Empties the app's storage folder, which outlives a test. */
    static void resetStorage() {
        // Deletes the whole base folder, then recreates themeDir along with any parents it needs.
        delete(new File(StorageUtils.getBaseDir()));
        new File(StorageUtils.themeDir).mkdirs();
    }

    static void delete(File file) {
        // listFiles returns null for a plain file or a folder it cannot read, which ends the
        // recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children are deleted first because a non-empty folder cannot be deleted.
        file.delete();
    }

    /** Installs an app offering its theme to launchers by the given intent action. */
    static void installThemeApp(String packageName, String label, String action) {
        // Each theme app gets one activity, named after its package plus ".Theme".
        ComponentName cn = new ComponentName(packageName, packageName + ".Theme");
        // For a repeat install of the same package the activity already exists, so the second call
        // only adds another intent filter to it.
        ActivityInfo info = shadowOf(context().getPackageManager()).addActivityIfNotPresent(cn);
        // The label set here is the name the store is expected to show.
        info.nonLocalizedLabel = label;
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(cn, new IntentFilter(action));
    }

    /** A downloaded theme's folder, dated {@code time}. */
    static File themeFolder(String name, long time) {
        File dir = new File(StorageUtils.themeDir + name);
        dir.mkdirs();
        // The folder's date is set so tests control the order of downloaded themes.
        dir.setLastModified(time);
        return dir;
    }

    static void writeFile(String path, String content) throws IOException {
        // Creates any missing parent folders before writing.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes("UTF-8"));
        }
    }

    static void writeJpeg(File file, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap is enough; only the JPEG's width and height matter to the tests.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    static ThemeStoreActivity startStore() {
        ThemeStoreActivity activity = Robolectric.buildActivity(ThemeStoreActivity.class).setup().get();
        // Drains work posted during creation so the grid is filled before the test reads it.
        idle();
        return activity;
    }

    static GridView grid(ThemeStoreActivity activity) {
        return (GridView) activity.findViewById(R.id.grid_view);
    }

    static List<String> names(ThemeStoreActivity activity) {
        ThemeAdapter adapter = (ThemeAdapter) grid(activity).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).name);
        }
        return names;
    }

    /** The names the grid draws with the current mark. */
    static List<String> marked(ThemeStoreActivity activity) {
        ThemeAdapter adapter = (ThemeAdapter) grid(activity).getAdapter();
        List<String> marked = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing no convert view inflates a fresh cell, whose mark view shows the adapter's
            // current state.
            View cell = adapter.getView(i, null, grid(activity));
            if (cell.findViewById(R.id.theme_current).getVisibility() == View.VISIBLE) {
                marked.add(adapter.getItem(i).name);
            }
        }
        return marked;
    }

    /** Taps the theme called {@code name} and returns the action list of the dialog it opens. */
    static ListView tapTheme(ThemeStoreActivity activity, String name) {
        GridView grid = grid(activity);
        // The index is -1 when no theme has that name.
        int position = names(activity).indexOf(name);
        // The click goes through the grid's item listener; the position also serves as the id.
        grid.performItemClick(null, position, position);
        // The action list is the first ListView found in the dialog that opened last.
        return findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static void chooseAction(ListView actions, int row) {
        actions.performItemClick(null, row, row);
        // Runs the work the chosen action posted.
        idle();
    }

    /**
     * Depth-first search that returns the first ListView found, or null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    static void idle() {
        // Runs the tasks that are due now, without moving the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until {@code done} holds, letting background tasks finish. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s of real time. The method returns without error if
        // the condition never holds, leaving the test's asserts to fail.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }
}
