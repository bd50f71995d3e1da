package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.launcher.setting.data.SettingData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/** The home screen. */
public class Launcher extends Activity implements View.OnClickListener, LauncherModel.Callbacks {
    static final String TAG = "Launcher";

    private static final String LOCALE_CONFIGURATION_FILE = "launcher.preferences";
    private static final int RESTORE_SCREEN_ORIENTATION_DELAY = 500;

    static LocaleConfiguration sLocaleConfiguration = null;

    Workspace mWorkspace;
    DragLayer mDragLayer;
    LauncherModel mModel;
    IconCache mIconCache;
    final Handler mHandler = new Handler();

    private boolean mPaused = true;
    private final ArrayList<Runnable> mBindOnResumeCallbacks = new ArrayList<Runnable>();

    WidgetsModel mWidgetsModel;
    ArrayList<Object> mWidgetsAndShortcuts;
    private final Runnable mBindWidgetModelRunnable = new Launcher$86(this);
    private final Runnable mBindPackagesUpdatedRunnable = new Launcher$87(this);

    /** The locale, mcc and mnc the labels were last loaded for. */
    static class LocaleConfiguration {
        String locale;
        int mcc = -1;
        int mnc = -1;

        LocaleConfiguration(byte unused) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherAppState app = LauncherAppState.getInstance();
        mModel = app.setLauncher(this);
        mIconCache = app.getIconCache();

        checkForLocaleChange();
        setContentView(R.layout.launcher);
        setupViews();

        mModel.startLoader();
        mHandler.post(new Launcher$97(this));

        // On the first run the quick setting asks for the first choices.
        if (SettingData.getIsFirstRunQuickSetting(this)) {
            SettingData.setIsFirstRunQuickSetting(this, false);
            startActivity(new Intent(this, QuickSettingActivity.class));
        }
    }

    private void setupViews() {
        mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
        mWorkspace = (Workspace) mDragLayer.findViewById(R.id.workspace);
        mWorkspace.setup(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
        // Run the model callbacks that came while the launcher was paused.
        ArrayList<Runnable> callbacks = new ArrayList<Runnable>(mBindOnResumeCallbacks);
        mBindOnResumeCallbacks.clear();
        for (Runnable r : callbacks) {
            r.run();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
    }

    /**
     * While the launcher is paused, keeps {@code run} to be run on resume and returns true; a
     * runnable equal to it that waits already is dropped first when {@code deletePreviousRunnables}.
     */
    private boolean waitUntilResume(Runnable run, boolean deletePreviousRunnables) {
        if (mPaused) {
            if (deletePreviousRunnables) {
                while (mBindOnResumeCallbacks.remove(run)) {
                }
            }
            mBindOnResumeCallbacks.add(run);
            return true;
        }
        return false;
    }

    private boolean waitUntilResume(Runnable run) {
        return waitUntilResume(run, false);
    }

    // ---- locale ----

    void checkForLocaleChange() {
        if (sLocaleConfiguration == null) {
            // Read the saved configuration in the background; onPostExecute comes back here.
            new Launcher$9(this).execute();
            return;
        }
        Configuration configuration = getResources().getConfiguration();
        String locale = configuration.locale.toString();
        LocaleConfiguration localeConfiguration = sLocaleConfiguration;
        boolean localeChanged = !locale.equals(localeConfiguration.locale)
                || configuration.mcc != localeConfiguration.mcc || configuration.mnc != localeConfiguration.mnc;
        if (localeChanged) {
            localeConfiguration.locale = locale;
            localeConfiguration.mcc = configuration.mcc;
            localeConfiguration.mnc = configuration.mnc;
            // The cached labels are in the old language: load them again.
            mIconCache.flush();
            new Launcher$10(this, "WriteLocaleConfiguration", localeConfiguration).start();
        }
    }

    private static void readConfiguration(Context context, LocaleConfiguration configuration) {
        try (DataInputStream in = new DataInputStream(context.openFileInput(LOCALE_CONFIGURATION_FILE))) {
            configuration.locale = in.readUTF();
            configuration.mcc = in.readInt();
            configuration.mnc = in.readInt();
        } catch (FileNotFoundException e) {
            // Nothing saved yet.
        } catch (IOException e) {
            Log.w(TAG, "reading " + LOCALE_CONFIGURATION_FILE, e);
        }
    }

    private static void writeConfiguration(Context context, LocaleConfiguration configuration) {
        try (DataOutputStream out = new DataOutputStream(
                context.openFileOutput(LOCALE_CONFIGURATION_FILE, MODE_PRIVATE))) {
            out.writeUTF(configuration.locale);
            out.writeInt(configuration.mcc);
            out.writeInt(configuration.mnc);
            out.flush();
        } catch (IOException e) {
            context.getFileStreamPath(LOCALE_CONFIGURATION_FILE).delete();
        }
    }

    static void access$2400(Launcher launcher, LocaleConfiguration configuration) {
        readConfiguration(launcher, configuration);
    }

    static void access$2700(Launcher launcher, LocaleConfiguration configuration) {
        writeConfiguration(launcher, configuration);
    }

    // ---- screen orientation ----

    public void lockScreenOrientation() {
        setRequestedOrientation(getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void unlockScreenOrientation(boolean immediate) {
        if (immediate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            mHandler.postDelayed(new Launcher$88(this), RESTORE_SCREEN_ORIENTATION_DELAY);
        }
    }

    // ---- icons ----

    View createShortcut(ShortcutInfo info) {
        BubbleTextView favorite = (BubbleTextView) getLayoutInflater().inflate(R.layout.application,
                (CellLayout) mWorkspace.getChildAt(mWorkspace.getCurrentPage()), false);
        favorite.applyFromShortcutInfo(info, mIconCache);
        // The desktop icon size chosen in the quick setting, in percent.
        int size = Utilities.getIconSize(this) * SettingData.getDesktopIconScale(this) / 100;
        Drawable icon = favorite.getCompoundDrawables()[1];
        icon.setBounds(0, 0, size, size);
        favorite.setCompoundDrawables(null, icon, null, null);
        favorite.setOnClickListener(this);
        return favorite;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            startActivitySafely(v, ((ShortcutInfo) tag).intent, tag);
        }
    }

    boolean startActivitySafely(View v, Intent intent, Object tag) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to launch. tag=" + tag + " intent=" + intent, e);
            return false;
        }
    }

    // ---- LauncherModel.Callbacks ----

    public void startBinding() {
        mWorkspace.removeAllWorkspaceScreens();
    }

    public void bindItems(ArrayList<ItemInfo> items) {
        for (ItemInfo item : items) {
            if (item.container == ItemInfo.CONTAINER_DESKTOP && item instanceof ShortcutInfo) {
                mWorkspace.ensureScreen(item.screenId);
                View shortcut = createShortcut((ShortcutInfo) item);
                mWorkspace.addInScreen(shortcut, item.container, item.screenId, item.cellX, item.cellY,
                        item.spanX, item.spanY);
            }
        }
    }

    public void finishBindingItems() {
        mWorkspace.ensureScreen(0);
        mWorkspace.setCurrentPage(mWorkspace.getCurrentPage());
    }

    public void bindAppsUpdated(ArrayList<AppInfo> apps) {
        if (waitUntilResume(new Launcher$84(this, apps))) {
            return;
        }
        mWorkspace.updateShortcuts(apps);
    }

    public void bindComponentsRemoved(ArrayList<String> packageNames, ArrayList<AppInfo> appInfos,
            boolean packageRemoved) {
        if (waitUntilResume(new Launcher$85(this, packageNames, appInfos, packageRemoved))) {
            return;
        }
        mWorkspace.removeItemsByPackageName(packageNames);
    }

    public void bindWidgetsModel(WidgetsModel model) {
        mWidgetsModel = model;
        waitUntilResume(mBindWidgetModelRunnable, true);
    }

    public void bindPackagesUpdated(ArrayList<Object> widgetsAndShortcuts) {
        if (waitUntilResume(mBindPackagesUpdatedRunnable, true)) {
            mWidgetsAndShortcuts = widgetsAndShortcuts;
        }
    }

    static void access$6702$1d469c55(Launcher launcher) {
        launcher.mWidgetsAndShortcuts = null;
    }
}
