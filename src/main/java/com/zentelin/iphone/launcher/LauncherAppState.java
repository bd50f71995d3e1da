/*
 * Keeps one lazily built instance of the process-wide state: an icon cache, a database provider, a
 * model built on that cache, and a grid. setApplicationContext has to run before the first
 * getInstance, or the constructor throws. Building the state also registers the model to receive
 * package added, removed and changed broadcasts.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** What the launcher keeps for the whole process: the model, the icon cache and the database. */
public class LauncherAppState {
    /**
     * Holds the application context, so no activity is kept for the life of the process.
     */
    private static Context sContext;
    private static LauncherAppState INSTANCE;

    private final IconCache mIconCache;
    private final LauncherModel mModel;
    private final LauncherProvider mLauncherProvider;
    private final DynamicGrid mDynamicGrid;

    public static LauncherAppState getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LauncherAppState();
        }
        return INSTANCE;
    }

    /** Called once the application exists; the state is built for it on first use. */
    static void setApplicationContext(Context context) {
        sContext = context.getApplicationContext();
        // Dropping the instance makes the next getInstance build fresh state around the new
        // context.
        INSTANCE = null;
    }

    private LauncherAppState() {
        if (sContext == null) {
            throw new IllegalStateException("LauncherAppState inited before app context set");
        }
        mIconCache = new IconCache(sContext);
        mLauncherProvider = new LauncherProvider(sContext);
        // The model is created after the icon cache it shares with the rest of the state.
        mModel = new LauncherModel(this, mIconCache);
        mDynamicGrid = new DynamicGrid(sContext);

        // The model follows the installed packages.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: URI as their data, so without this scheme the filter
        // would match none of them.
        filter.addDataScheme("package");
        sContext.registerReceiver(mModel, filter);
    }

    public Context getContext() {
        return sContext;
    }

    /**
     * Hands the Launcher to the model as its Callbacks target and returns the model.
     */
    LauncherModel setLauncher(Launcher launcher) {
        mModel.initialize(launcher);
        return mModel;
    }

    public DynamicGrid getDynamicGrid() {
        return mDynamicGrid;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    /**
     * A static shortcut that also builds the state if it does not exist yet.
     */
    public static LauncherProvider getLauncherProvider() {
        return getInstance().mLauncherProvider;
    }
}
