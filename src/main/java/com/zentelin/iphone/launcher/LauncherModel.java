/*
 * Loads three things on one shared background thread: the launchable apps, the stored desktop,
 * dock and folder rows, and the widget and shortcut providers. It keeps the results in static
 * lists and in mBgAllAppsList, then posts them to the main thread for the weakly held Callbacks.
 * Apps are loaded first because an empty database is filled by laying them out in free desktop
 * cells. As a package broadcast receiver, it turns each broadcast into an add, update or remove,
 * re-queries that package on the worker thread, edits the matching desktop rows and rebinds. The
 * static helpers write rows through the LauncherProvider and keep sBgWorkspaceItems in step with
 * those writes.
 */
package com.zentelin.iphone.launcher;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.search.SearchDatabase;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the launcher's data in memory: the installed apps and the items of the launcher database. It
 * loads them on its worker thread, hands them to the Launcher through {@link Callbacks} and follows
 * the package broadcasts.
 */
public class LauncherModel extends BroadcastReceiver {
    private static final String TAG = "Launcher.Model";

    /** The grid of a desktop page. */
    static final int CELL_COUNT_X = 4;
    /**
     * A page holds 4 × 5 = 20 cells. A running cell number n falls on page n / 20, at column (n %
     * 20) % 4 and row (n % 20) / 4.
     */
    static final int CELL_COUNT_Y = 5;

    /**
     * The thread is shared by all model instances. getWorkerLooper starts it on first use and
     * starts a new one if the old thread has died.
     */
    private static HandlerThread sWorkerThread;
    private static Handler sWorker;

    /** The items on the desktop and the dock, as last loaded. */
    public static final ArrayList<ItemInfo> sBgWorkspaceItems = new ArrayList<ItemInfo>();

    /** The drawer's folders by id. */
    public static final java.util.HashMap<Long, FolderInfo> sAppsFolders = new java.util.HashMap<Long, FolderInfo>();

    /** The installed widget providers by package, as last loaded. */
    public static final java.util.HashMap<String, List<android.appwidget.AppWidgetProviderInfo>> sWidgetCache =
            new java.util.HashMap<String, List<android.appwidget.AppWidgetProviderInfo>>();

    /**
     * Its data list is replaced whole, under a lock on this object, by loadAllApps and
     * onPackageChanged; it is not edited in place.
     */
    public final AllAppsList mBgAllAppsList = new AllAppsList();

    private final LauncherAppState mApp;
    final IconCache mIconCache;
    /**
     * Posts to the main thread, and every Callbacks call is routed through it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Held weakly so the model does not keep a Launcher alive. It stays null until initialize is
     * called, and until then no results are delivered.
     */
    private WeakReference<Callbacks> mCallbacks;

    /**
     * Each of these methods is called on the main thread, from a task posted by runOnCallbacks.
     */
    public interface Callbacks {
        void startBinding();
        void bindItems(ArrayList<ItemInfo> items);
        void finishBindingItems();
        void bindAppsUpdated(ArrayList<AppInfo> apps);
        void bindComponentsRemoved(ArrayList<String> packageNames, ArrayList<AppInfo> appInfos,
                boolean packageRemoved);
        void bindWidgetsModel(WidgetsModel model);
        void bindPackagesUpdated(ArrayList<Object> widgetsAndShortcuts);
        void bindAllApplications(ArrayList<AppInfo> apps);
    }

    LauncherModel(LauncherAppState app, IconCache iconCache) {
        mApp = app;
        mIconCache = iconCache;
    }

    /**
     * Replaces any earlier target, so only the most recent Launcher receives results.
     */
    void initialize(Callbacks callbacks) {
        mCallbacks = new WeakReference<Callbacks>(callbacks);
    }

    /** The looper of the model's worker thread, started on first use. */
    public static synchronized Looper getWorkerLooper() {
        if (sWorkerThread == null || !sWorkerThread.isAlive()) {
            sWorkerThread = new HandlerThread("launcher-loader");
            sWorkerThread.start();
            // sWorker is rebuilt along with the thread so that posted work reaches the live
            // looper.
            sWorker = new Handler(sWorkerThread.getLooper());
        }
        return sWorkerThread.getLooper();
    }

    static void runOnWorkerThread(Runnable r) {
        // Called only for its side effect of making sure sWorker exists before posting.
        getWorkerLooper();
        sWorker.post(r);
    }

    private void runOnCallbacks(final CallbackTask task) {
        mHandler.post(new Runnable() {
            public void run() {
                // The target is looked up when the task runs, not when it is posted. If the target
                // has been collected or was never set, the task is dropped silently.
                Callbacks callbacks = mCallbacks == null ? null : mCallbacks.get();
                if (callbacks != null) {
                    task.run(callbacks);
                }
            }
        });
    }

    private interface CallbackTask {
        void run(Callbacks callbacks);
    }

    /** Loads the apps and the desktop in the background, then binds them. */
    public void startLoader() {
        // Returns at once; the load waits behind any work already queued on the worker thread.
        runOnWorkerThread(new Runnable() {
            public void run() {
                loadAndBind();
            }
        });
    }

    private void loadAndBind() {
        Context context = mApp.getContext();
        // Apps are loaded first because loadWorkspace needs them to fill an empty desktop.
        final ArrayList<AppInfo> apps = loadAllApps(context);
        final ArrayList<ItemInfo> items = loadWorkspace(context, apps);
        final ArrayList<Object> widgets = getWidgetsAndShortcuts(context);
        // One posted task binds everything, so the desktop is bound and finished before the drawer
        // apps and the widget list arrive.
        runOnCallbacks(new CallbackTask() {
            public void run(Callbacks callbacks) {
                callbacks.startBinding();
                callbacks.bindItems(items);
                callbacks.finishBindingItems();
                callbacks.bindAllApplications(apps);
                callbacks.bindWidgetsModel(new WidgetsModel(widgets));
            }
        });
    }

    private static List<ResolveInfo> queryLauncherActivities(Context context, String packageName) {
        // A null package queries every package; a package name limits the result to that package's
        // launcher activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        main.setPackage(packageName);
        return context.getPackageManager().queryIntentActivities(main, 0);
    }

    private ArrayList<AppInfo> loadAllApps(Context context) {
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        for (ResolveInfo info : queryLauncherActivities(context, null)) {
            // Each launchable activity becomes an AppInfo, given the shared icon cache.
            apps.add(new AppInfo(info, mIconCache));
        }
        // The list is sorted before it is published, so readers of mBgAllAppsList see it in title
        // order.
        sortByTitle(apps);
        synchronized (mBgAllAppsList) {
            mBgAllAppsList.data = apps;
        }
        // The search database is handed the same sorted list.
        SearchDatabase.getInstance(context).updateApps(apps);
        return apps;
    }

    static void sortByTitle(ArrayList<AppInfo> apps) {
        // Titles are compared by the default locale's collation rules rather than by char codes. A
        // null title is compared as the text "null".
        final Collator collator = Collator.getInstance();
        Collections.sort(apps, new Comparator<AppInfo>() {
            public int compare(AppInfo a, AppInfo b) {
                return collator.compare(String.valueOf(a.title), String.valueOf(b.title));
            }
        });
    }

    /**
     * Reads the desktop items from the database. On a first start the database is empty: the
     * installed apps are then laid out on the desktop pages, in the drawer's order, and stored.
     */
    private ArrayList<ItemInfo> loadWorkspace(Context context, ArrayList<AppInfo> apps) {
        PackageManager pm = context.getPackageManager();
        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
        ArrayList<Long> stale = new ArrayList<Long>();
        // Stays true only when the table has no rows at all. A table holding only stale rows
        // counts as not empty, so the apps are not laid out again.
        boolean empty = true;
        Cursor c = LauncherAppState.getLauncherProvider().queryFavorites();
        try {
            while (c.moveToNext()) {
                empty = false;
                long id = c.getLong(c.getColumnIndexOrThrow(LauncherProvider._ID));
                int itemType = c.getInt(c.getColumnIndexOrThrow(LauncherProvider.ITEM_TYPE));
                // Widgets and folders need no intent, so they are read here and the loop moves on.
                // A row of any other type is skipped: it is neither loaded nor deleted.
                if (itemType != ItemInfo.ITEM_TYPE_APPLICATION && itemType != ItemInfo.ITEM_TYPE_SHORTCUT) {
                    if (itemType == ItemInfo.ITEM_TYPE_CUSTOM_APPWIDGET) {
                        items.add(loadCustomWidget(c, id, itemType));
                    } else if (itemType == ItemInfo.ITEM_TYPE_APPWIDGET) {
                        LauncherAppWidgetInfo widget = loadCustomWidget(c, id, itemType);
                        // A system widget whose id the AppWidgetManager no longer knows is left
                        // out, and its row is deleted after the read.
                        if (AppWidgetManager.getInstance(context).getAppWidgetInfo(widget.appWidgetId) == null) {
                            // The widget's provider went away while the launcher was not running.
                            stale.add(id);
                        } else {
                            items.add(widget);
                        }
                    } else if (itemType == ItemInfo.ITEM_TYPE_FOLDER || itemType == ItemInfo.ITEM_TYPE_PRIVATE_FOLDER) {
                        FolderInfo folder = new FolderInfo();
                        folder.itemType = itemType;
                        folder.title = c.getString(c.getColumnIndexOrThrow(LauncherProvider.TITLE));
                        // The folder starts with no contents; its shortcuts are attached after all
                        // rows are read.
                        loadPosition(c, id, folder);
                        items.add(folder);
                    }
                    continue;
                }
                Intent intent;
                try {
                    // A null intent column makes parseUri throw NullPointerException, so a row
                    // with no intent is treated as stale, like a malformed one.
                    intent = Intent.parseUri(c.getString(c.getColumnIndexOrThrow(LauncherProvider.INTENT)), 0);
                } catch (URISyntaxException | NullPointerException e) {
                    stale.add(id);
                    continue;
                }
                // Only application rows are checked against the package manager; shortcut rows are
                // kept even when nothing resolves their intent.
                if (itemType == ItemInfo.ITEM_TYPE_APPLICATION && pm.resolveActivity(intent, 0) == null) {
                    // The app went away while the launcher was not running.
                    stale.add(id);
                    continue;
                }
                ShortcutInfo info = new ShortcutInfo();
                loadPosition(c, id, info);
                info.itemType = itemType;
                info.intent = intent;
                info.title = c.getString(c.getColumnIndexOrThrow(LauncherProvider.TITLE));
                byte[] icon = c.getBlob(c.getColumnIndexOrThrow(LauncherProvider.ICON));
                // A stored icon blob is used first; without one, the icon cache is asked for the
                // title and icon.
                if (icon != null) {
                    info.setIcon(BitmapFactory.decodeByteArray(icon, 0, icon.length));
                } else {
                    mIconCache.getTitleAndIcon(info);
                }
                items.add(info);
            }
        } finally {
            c.close();
        }
        // Stale rows are collected during the read and deleted only after the cursor has been
        // closed.
        for (long id : stale) {
            LauncherAppState.getLauncherProvider().delete(id);
        }
        // The shortcuts stored in a folder go back into it.
        for (ItemInfo item : items) {
            // Every pair of items is compared. A shortcut whose container equals a folder's id
            // joins that folder's contents and also stays in items.
            for (ItemInfo folder : items) {
                if (item instanceof ShortcutInfo && folder instanceof FolderInfo && item.container == folder.id) {
                    ((FolderInfo) folder).contents.add((ShortcutInfo) item);
                }
            }
        }
        // The in-memory desktop is replaced before the first-start layout, because
        // addToFirstFreeCells checks free cells against it.
        synchronized (sBgWorkspaceItems) {
            sBgWorkspaceItems.clear();
            sBgWorkspaceItems.addAll(items);
        }
        // Only folders whose container is the drawer are indexed, so findFolderById does not find
        // desktop folders.
        sAppsFolders.clear();
        for (ItemInfo item : items) {
            if (item instanceof FolderInfo && item.container == ItemInfo.CONTAINER_APPSCUSTOMIZE) {
                sAppsFolders.put(item.id, (FolderInfo) item);
            }
        }
        if (empty) {
            // On a first start items is empty, so the returned list holds just the newly placed
            // shortcuts.
            items.addAll(addToFirstFreeCells(context, apps));
        }
        return items;
    }

    /** Reads the id, place and span of a row into {@code info}. */
    private static void loadPosition(Cursor c, long id, ItemInfo info) {
        info.id = id;
        info.container = c.getLong(c.getColumnIndexOrThrow(LauncherProvider.CONTAINER));
        info.screenId = c.getLong(c.getColumnIndexOrThrow(LauncherProvider.SCREEN));
        info.cellX = c.getInt(c.getColumnIndexOrThrow(LauncherProvider.CELLX));
        info.cellY = c.getInt(c.getColumnIndexOrThrow(LauncherProvider.CELLY));
        // Spans are read along with the cell, because isCellOccupied uses them to cover multi-cell
        // items.
        info.spanX = c.getInt(c.getColumnIndexOrThrow(LauncherProvider.SPANX));
        info.spanY = c.getInt(c.getColumnIndexOrThrow(LauncherProvider.SPANY));
    }

    /** A row of one of the launcher's own widgets or of a system widget. */
    private static LauncherAppWidgetInfo loadCustomWidget(Cursor c, long id, int itemType) {
        // The appWidgetId column serves both kinds of row: a built-in id such as 8081, or a system
        // widget id.
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(
                c.getInt(c.getColumnIndexOrThrow(LauncherProvider.APPWIDGET_ID)), itemType);
        loadPosition(c, id, info);
        return info;
    }

    /** Puts a shortcut for each app into the first free desktop cells, adding pages as needed. */
    private ArrayList<ItemInfo> addToFirstFreeCells(Context context, ArrayList<AppInfo> apps) {
        ArrayList<ItemInfo> added = new ArrayList<ItemInfo>();
        // The occupancy reads and the additions all happen under one lock on sBgWorkspaceItems.
        synchronized (sBgWorkspaceItems) {
            int cell = 0;
            for (AppInfo app : apps) {
                // The counter is not advanced after a placement. The next app starts from the same
                // cell and relies on the shortcut just added to sBgWorkspaceItems to move the
                // check past it. For example, with cells 0 to 22 taken, cell 23 gives page 1 and
                // index 3, which is column 3, row 0.
                while (isCellOccupied(cell / (CELL_COUNT_X * CELL_COUNT_Y), cell % (CELL_COUNT_X * CELL_COUNT_Y))) {
                    cell++;
                }
                int screen = cell / (CELL_COUNT_X * CELL_COUNT_Y);
                int index = cell % (CELL_COUNT_X * CELL_COUNT_Y);
                ShortcutInfo info = app.makeShortcut();
                // The row is written with a new id before the shortcut joins the in-memory list.
                addItemToDatabase(context, info, ItemInfo.CONTAINER_DESKTOP, screen,
                        index % CELL_COUNT_X, index / CELL_COUNT_X);
                sBgWorkspaceItems.add(info);
                added.add(info);
            }
        }
        return added;
    }

    /**
     * A cell is occupied when a desktop item on that page has a span rectangle covering it; a 2 ×
     * 2 item at (1, 1) covers x 1 to 2 and y 1 to 2. This method reads sBgWorkspaceItems without
     * locking, and its caller holds the lock.
     */
    private static boolean isCellOccupied(long screen, int index) {
        int x = index % CELL_COUNT_X;
        int y = index / CELL_COUNT_X;
        for (ItemInfo item : sBgWorkspaceItems) {
            if (item.container == ItemInfo.CONTAINER_DESKTOP && item.screenId == screen
                    && x >= item.cellX && x < item.cellX + item.spanX
                    && y >= item.cellY && y < item.cellY + item.spanY) {
                return true;
            }
        }
        return false;
    }

    /** The widget providers and the shortcut activities of the installed packages. */
    private static ArrayList<Object> getWidgetsAndShortcuts(Context context) {
        ArrayList<Object> widgetsAndShortcuts = new ArrayList<Object>();
        // The returned list mixes AppWidgetProviderInfo objects, which come first, with
        // ResolveInfo objects for shortcut activities.
        widgetsAndShortcuts.addAll(AppWidgetManager.getInstance(context).getInstalledProviders());
        synchronized (sWidgetCache) {
            sWidgetCache.clear();
            // The cache is rebuilt from a second provider query, grouped by package. Each entry is
            // a LauncherAppWidgetProviderInfo copy made through a Parcel.
            for (android.appwidget.AppWidgetProviderInfo info : AppWidgetManager.getInstance(context)
                    .getInstalledProviders()) {
                List<android.appwidget.AppWidgetProviderInfo> list = sWidgetCache.get(info.provider.getPackageName());
                if (list == null) {
                    list = new ArrayList<android.appwidget.AppWidgetProviderInfo>();
                    sWidgetCache.put(info.provider.getPackageName(), list);
                }
                list.add(LauncherAppWidgetProviderInfo.fromProviderInfo(info));
            }
        }
        widgetsAndShortcuts.addAll(context.getPackageManager()
                .queryIntentActivities(new Intent(Intent.ACTION_CREATE_SHORTCUT), 0));
        return widgetsAndShortcuts;
    }

    /** The desktop has the private folder. */
    static boolean isHavePrivateFolder() {
        synchronized (sBgWorkspaceItems) {
            for (ItemInfo item : sBgWorkspaceItems) {
                // Matches a private-folder item in any container.
                if (item.itemType == ItemInfo.ITEM_TYPE_PRIVATE_FOLDER) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The desktop has the "most used" folder. */
    static boolean isHaveMostUseFolder() {
        long id = SettingData.getMostUseFolderId(LauncherAppState.getInstance().getContext());
        synchronized (sBgWorkspaceItems) {
            for (ItemInfo item : sBgWorkspaceItems) {
                // Matches any folder whose id equals the stored id, in any container.
                if (item instanceof FolderInfo && item.id == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Adds a row for {@code item} at the given place, giving it a new id. */
    public static void addItemToDatabase(Context context, ItemInfo item, long container, long screenId,
            int cellX, int cellY) {
        item.container = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        // The id comes from the provider before the row is built. _ID is put after
        // onAddToDatabase, so the new id is the one written.
        item.id = LauncherAppState.getLauncherProvider().generateNewItemId();
        ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        values.put(LauncherProvider._ID, item.id);
        LauncherAppState.getLauncherProvider().insert(values);
    }

    /** Writes {@code item}'s title, icon and place again. */
    public static void updateItemInDatabase(Context context, ItemInfo item) {
        ContentValues values = new ContentValues();
        // Only the row whose id matches item.id changes; the in-memory lists are left as they are.
        item.onAddToDatabase(values);
        LauncherAppState.getLauncherProvider().update(values, item.id);
    }

    /** The drawer folder with {@code id}, or null. */
    public static FolderInfo findFolderById(long id) {
        // Finds only drawer folders indexed by the last loadWorkspace; any other id returns null.
        return sAppsFolders.get(id);
    }

    /**
     * Asks for the desktop ad icon again: its broadcast comes from the ad library with the ad (or
     * not at all); {@code event} names why, for the log.
     */
    public static void checkDesktopBatAdIcon(Context context, boolean force, String event) {
        Log.d(TAG, "desktop ad check " + event + (force ? " (forced)" : ""));
    }

    /** Moves {@code item} to the given place, adding its row if it has none yet. */
    public static void addOrMoveItemInDatabase(Context context, ItemInfo item, long container, long screenId,
            int cellX, int cellY) {
        // An item that has no row yet carries ItemInfo.NO_ID.
        if (item.id == ItemInfo.NO_ID) {
            addItemToDatabase(context, item, container, screenId, cellX, cellY);
        } else {
            moveItemInDatabase(context, item, container, screenId, cellX, cellY);
        }
    }

    public static void moveItemInDatabase(Context context, ItemInfo item, long container, long screenId,
            int cellX, int cellY) {
        item.container = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        ContentValues values = new ContentValues();
        // Only the place columns are written; spans and title stay as stored.
        values.put(LauncherProvider.CONTAINER, container);
        values.put(LauncherProvider.SCREEN, screenId);
        values.put(LauncherProvider.CELLX, cellX);
        values.put(LauncherProvider.CELLY, cellY);
        LauncherAppState.getLauncherProvider().update(values, item.id);
    }

    /** Deletes the folder's row and the rows of the apps in it. */
    static void deleteFolderContentsFromDatabase(Context context, FolderInfo info) {
        LauncherProvider provider = LauncherAppState.getLauncherProvider();
        provider.delete(info.id);
        // One statement deletes every row whose container is the folder's id, which is each stored
        // item inside the folder.
        provider.getWritableDatabase().delete(LauncherProvider.TABLE_FAVORITES, LauncherProvider.CONTAINER + "=?",
                new String[] {String.valueOf(info.id)});
        synchronized (sBgWorkspaceItems) {
            // The folder and the shortcuts in its contents list are removed from the in-memory
            // desktop by equals.
            sBgWorkspaceItems.remove(info);
            sBgWorkspaceItems.removeAll(info.contents);
        }
    }

    /** Writes {@code values} into the row of item {@code id}. */
    static void updateItemInDatabaseHelper(Context context, ContentValues values, long id) {
        LauncherAppState.getLauncherProvider().update(values, id);
    }

    /** The stored intent of item {@code id}, as a URI; null when it has none. */
    static String queryMyWidgetIconIntent(Context context, long id) {
        return queryColumn(LauncherProvider.INTENT, id);
    }

    /** The resource name ("package:type/name") of the stored icon of item {@code id}; null when none. */
    static String queryMyWidgetIcon(Context context, long id) {
        return queryColumn(LauncherProvider.ICON_RESOURCE, id);
    }

    private static String queryColumn(String column, long id) {
        Cursor c = LauncherAppState.getLauncherProvider().getReadableDatabase().query(LauncherProvider.TABLE_FAVORITES,
                new String[] {column}, LauncherProvider._ID + "=?", new String[] {String.valueOf(id)}, null, null, null);
        try {
            // Only the first matching row is read; when no row matches, the result is null.
            return c.moveToNext() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public static void deleteItemFromDatabase(Context context, ItemInfo item) {
        LauncherAppState.getLauncherProvider().delete(item.id);
        synchronized (sBgWorkspaceItems) {
            // The package-removal path calls this while already holding this lock; Java monitors
            // are reentrant, so that does not block.
            sBgWorkspaceItems.remove(item);
        }
    }

    // ---- package broadcasts ----

    static final int OP_ADD = 1;
    static final int OP_UPDATE = 2;
    static final int OP_REMOVE = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A package broadcast's data is a package: URI whose scheme-specific part is the package
        // name. A broadcast without one is ignored.
        String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        if (packageName == null || packageName.length() == 0) {
            return;
        }
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        int op;
        if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            op = OP_UPDATE;
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            if (replacing) {
                return; // an ADDED with EXTRA_REPLACING follows
            }
            op = OP_REMOVE;
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // An ADDED that replaces an installed version counts as an update. Only a fresh
            // install counts as an add and starts the new-install notice.
            op = replacing ? OP_UPDATE : OP_ADD;
            if (!replacing) {
                NewInstallNotifyService.startService(context, packageName);
            }
        } else {
            return;
        }
        final int operation = op;
        final String pkg = packageName;
        // The reload queries the package manager and writes the database, so it runs on the worker
        // thread, after any loader work already queued there.
        runOnWorkerThread(new Runnable() {
            public void run() {
                onPackageChanged(operation, pkg);
            }
        });
    }

    private void onPackageChanged(int op, String packageName) {
        Context context = mApp.getContext();
        final ArrayList<String> packages = new ArrayList<String>();
        packages.add(packageName);
        final ArrayList<AppInfo> changed = new ArrayList<AppInfo>();
        final ArrayList<ItemInfo> added = new ArrayList<ItemInfo>();
        synchronized (mBgAllAppsList) {
            // Edits go to a copy so the loop over the current list is not disturbed; the copy
            // replaces the list at the end.
            ArrayList<AppInfo> data = new ArrayList<AppInfo>(mBgAllAppsList.data);
            for (AppInfo app : mBgAllAppsList.data) {
                if (app.componentName.getPackageName().equals(packageName)) {
                    // The package's cached icons are dropped in every operation.
                    mIconCache.remove(app.componentName);
                    // For an add, the package's existing entries stay and changed receives only
                    // the newly queried apps. For a remove, the package's apps leave the list and
                    // make up changed. For an update, they leave the list and changed is cleared
                    // below, so it ends up holding only the re-queried apps.
                    if (op != OP_ADD) {
                        data.remove(app);
                        changed.add(app);
                    }
                }
            }
            if (op == OP_UPDATE) {
                changed.clear();
            }
            if (op != OP_REMOVE) {
                // After a removal the package is gone, so nothing is queried.
                for (ResolveInfo info : queryLauncherActivities(context, packageName)) {
                    AppInfo app = new AppInfo(info, mIconCache);
                    data.add(app);
                    changed.add(app);
                }
            }
            sortByTitle(data);
            mBgAllAppsList.data = data;
        }
        // The search database is handed the new list as well.
        SearchDatabase.getInstance(context).updateApps(mBgAllAppsList.data);
        final ArrayList<AppInfo> allApps = new ArrayList<AppInfo>(mBgAllAppsList.data);
        if (op == OP_ADD) {
            // Only a fresh install places shortcuts, one per new launcher activity, in the first
            // free desktop cells.
            added.addAll(addToFirstFreeCells(context, changed));
        } else if (op == OP_REMOVE) {
            synchronized (sBgWorkspaceItems) {
                // Walks a copy because deleteItemFromDatabase removes from the live list. Any item
                // whose intent names a component of the removed package loses its row, whatever
                // its container.
                for (ItemInfo item : new ArrayList<ItemInfo>(sBgWorkspaceItems)) {
                    Intent intent = item.getIntent();
                    if (intent != null && intent.getComponent() != null
                            && packageName.equals(intent.getComponent().getPackageName())) {
                        deleteItemFromDatabase(context, item);
                    }
                }
            }
        }
        // Providers are reread for every operation, since a package can add or drop widgets and
        // shortcut activities.
        final ArrayList<Object> widgets = getWidgetsAndShortcuts(context);
        final int operation = op;
        Log.d(TAG, "package " + packageName + " op " + op + ": " + changed.size() + " apps");
        runOnCallbacks(new CallbackTask() {
            public void run(Callbacks callbacks) {
                // The drawer takes the new app list first, so that a drawer folder emptied by a
                // removal fades out on the icon it shows.
                callbacks.bindAllApplications(allApps);
                // A removal passes the removed apps and true; an update passes the re-queried
                // apps; an add binds the new desktop shortcuts.
                if (operation == OP_REMOVE) {
                    callbacks.bindComponentsRemoved(packages, changed, true);
                } else if (operation == OP_UPDATE) {
                    callbacks.bindAppsUpdated(changed);
                } else {
                    callbacks.bindItems(added);
                }
                callbacks.bindPackagesUpdated(widgets);
            }
        });
    }
}
