/*
 * Holds the desktop pages as child CellLayouts, where a page's index doubles as its screen id, and
 * keeps the dock's HotseatCellLayout to act as both drag source and drop target. A long press on
 * an item starts a copy drag with this view as its source. Dropping the item back over its own
 * view opens a QuickAction menu; dropping it elsewhere moves it on the page shown or into the
 * dock. Apps dragged in from another source become new desktop shortcuts through the Launcher. The
 * menu's ItemActionListener carries out removal, info, uninstall, edit, share, resize, gestures
 * and widget settings. setup and setHotseat must run before drags or menu actions.
 */
package com.zentelin.iphone.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.ad.FeatureGate;
import com.zentelin.iphone.ad.billing.PremiumChecker;
import com.zentelin.iphone.analytics.EventTracker;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.util.AppUtil;
import com.zentelin.iphone.launcher.widget.HotseatCellLayout;
import com.zentelin.iphone.launcher.widget.QuickAction;
import com.zentelin.iphone.widget.clock.ClockSettingActivity;
import com.zentelin.iphone.widget.freestyle.FreeStyleSettingActivity;

import java.util.ArrayList;

/** The desktop: pages of {@link CellLayout}s; a page's index is its screen id. */
public class Workspace extends PagedView implements DropTarget, DragSource {
    enum State { NORMAL }

    Launcher mLauncher;
    DragController mDragController;
    /** The dock's cells. */
    HotseatCellLayout mHotseatCellLayout;
    /** False while a removal shrinks the dock. */
    boolean mReduceInfo = true;
    boolean mIsLandscape;
    /** The long-press menu shown, if any. */
    QuickAction mQuickAction;
    private View mDragItemView;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setup(Launcher launcher) {
        mLauncher = launcher;
        mDragController = launcher.getDragController();
        // Read once during setup. It decides whether a shrinking dock counts rows or columns.
        mIsLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    void setHotseat(Hotseat hotseat) {
        // Keeps the hotseat layout current at the time of the call.
        mHotseatCellLayout = hotseat.getCurLayout();
    }

    /** This desktop has no overview mode. */
    boolean isInOverviewMode() {
        return false;
    }

    /** Draws the desktop again, e.g. after a colour setting changed. */
    void invalidateCacheBitmap() {
        invalidate();
    }

    void removeAllWorkspaceScreens() {
        removeAllViews();
        // The indices and scroll are reset along with the views. Screen ids are page positions, so
        // stale indices would point past the new pages.
        mCurrentPage = 0;
        mNextPage = -1;
        scrollTo(0, 0);
    }

    public long getScreenIdForPageIndex(int index) {
        // A valid index maps to itself: with 3 pages, index 2 gives 2 and index 3 gives -1.
        return index >= 0 && index < getChildCount() ? index : -1;
    }

    public CellLayout getScreenWithId(long screenId) {
        // Null for an id out of range, including -1.
        return screenId >= 0 && screenId < getChildCount() ? (CellLayout) getChildAt((int) screenId) : null;
    }

    /** The desktop icon of the item with {@code id}, or null. */
    BubbleTextView getViewForId(long id) {
        // A linear search of every page's children by the tagged item's id. Dock items are not
        // searched.
        for (int i = 0; i < getChildCount(); i++) {
            CellLayout page = (CellLayout) getChildAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                View child = page.getChildAt(j);
                if (child instanceof BubbleTextView && child.getTag() instanceof ItemInfo
                        && ((ItemInfo) child.getTag()).id == id) {
                    return (BubbleTextView) child;
                }
            }
        }
        return null;
    }

    /** Adds empty pages until the page of {@code screenId} exists. */
    CellLayout ensureScreen(long screenId) {
        // Grows the page list one page at a time, because ids are positions and may have no gaps.
        // With one page, screenId 3 adds three pages, at indices 1 to 3.
        while (getChildCount() <= screenId) {
            CellLayout page = new CellLayout(getContext());
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return (CellLayout) getChildAt((int) screenId);
    }

    /** Places {@code child} on a desktop page at the given cell and span. */
    public void addInScreen(View child, long container, long screenId, int x, int y, int spanX, int spanY) {
        // Only desktop placements are handled. Dock or folder containers and negative screen ids
        // return without adding.
        if (container != ItemInfo.CONTAINER_DESKTOP || screenId < 0) {
            return;
        }
        CellLayout layout = ensureScreen(screenId);
        // Every placed item gets this workspace's long-press handler, which starts the drag in
        // onItemLongClick.
        child.setOnLongClickListener(this::onItemLongClick);
        ItemInfo info = (ItemInfo) child.getTag();
        // The item id, cast to int, becomes the view id. A view without a tag gets NO_ID.
        int childId = info == null ? View.NO_ID : (int) info.id;
        // A refused placement is only logged; the child stays unplaced and the method returns
        // normally.
        if (!layout.addViewToCellLayout(child, -1, childId, new CellLayout.LayoutParams(x, y, spanX, spanY))) {
            android.util.Log.w("Launcher.Workspace", "Failed to add to item at (" + x + "," + y + ") to CellLayout");
        }
    }

    /** The page shown, or -1 while there is none. */
    int getPageNearestToCenterOfScreen() {
        return getChildCount() == 0 ? -1 : getNextPage();
    }

    long getIdForScreen(CellLayout layout) {
        return indexOfChild(layout);
    }

    /** The size in px of an item of {@code spanX} x {@code spanY} cells. */
    int[] estimateItemSize(int spanX, int spanY, boolean springLoaded) {
        // Splits the workspace's own size evenly among the grid cells and multiplies before
        // dividing. With a 1080 px width, 4 columns and spanX 2, for example, the width is 540 px.
        return new int[] {getWidth() * spanX / LauncherModel.CELL_COUNT_X,
                getHeight() * spanY / LauncherModel.CELL_COUNT_Y};
    }

    /** A drag from the edit-mode panel begins: the desktop shows the page it will land on. */
    void onDragStartedWithItem(View v) {
        // Both overloads settle the desktop on getNextPage's page before the drag goes on.
        setCurrentPage(getNextPage());
    }

    void onDragStartedWithItem(PendingAddItemInfo info, android.graphics.Bitmap dragBitmap, boolean clipAlpha) {
        setCurrentPage(getNextPage());
    }

    /** Drags the item of {@code child} from {@code source}. */
    void beginDragShared(View child, DragSource source) {
        // A copy drag at scale 1, whose drag info is the view's tag. onDrop later casts that tag
        // back to ItemInfo.
        mLauncher.getDragController().startDrag(child, null, source, child.getTag(), DragController.DRAG_ACTION_COPY,
                null, 1f);
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        // Accepts its own items back, and from any other source only an AppInfo with an intent,
        // because onDrop reads that intent. && binds tighter than ||, so the app check applies
        // only to other sources.
        return d.dragSource == this || d.dragInfo instanceof AppInfo && ((AppInfo) d.dragInfo).intent != null;
    }

    /** A long press on a desktop or dock item drags it from here. */
    boolean onItemLongClick(View v) {
        // A press while a drag is running is declined, so a second drag cannot start over the
        // first.
        if (!(v.getTag() instanceof ItemInfo) || mDragController.isDragging()) {
            return false;
        }
        // Remembered so onDrop can tell whether the drop landed back on this same view.
        // onDropCompleted clears it.
        mDragItemView = v;
        beginDragShared(v, this);
        return true;
    }

    /**
     * An app dropped on the desktop: a shortcut at the cell under the drop, else the first free one. An
     * item of the desktop or dock dropped back on its own cell opens its long-press menu; elsewhere it moves.
     */
    @Override
    public boolean onDrop(DragObject d) {
        if (d.dragSource == this) {
            View v = mDragItemView;
            // Releasing the item over its own view counts as a press and hold, so the menu opens
            // instead of a move.
            if (v != null && mLauncher.getDragLayer().isPointOverView(v, d.x, d.y)) {
                showQuickAction(v, (ItemInfo) d.dragInfo, d);
            } else if (v != null) {
                moveItem(v, (ItemInfo) d.dragInfo, d.x, d.y);
            }
            return true;
        }
        // New apps go to the page shown, which is created when missing.
        CellLayout layout = ensureScreen(getCurrentPage());
        // The whole workspace's bounds serve as the grid area for mapping the drop point to a
        // cell.
        int[] cell = cellAt(layout, this, d.x, d.y);
        // When the cell under the drop is taken, getVacantCell is asked with the same array, and
        // its values are then used for the add. If it reports no room, the out-of-space message
        // ends the drop without adding.
        if (layout.getChildAt(cell[0], cell[1]) != null && !layout.getVacantCell(cell, 1)) {
            mLauncher.showOutOfSpaceMessage(false);
            return false;
        }
        // The Launcher builds and stores the shortcut from the app's intent at the chosen cell of
        // the page shown.
        mLauncher.completeAddApplication(((AppInfo) d.dragInfo).intent, ItemInfo.CONTAINER_DESKTOP,
                getCurrentPage(), cell[0], cell[1]);
        return true;
    }

    /** The cell of {@code layout} under the drag layer's point {@code x, y}; the grid fills {@code area}. */
    private int[] cellAt(CellLayout layout, View area, int x, int y) {
        int[] loc = new int[2];
        // loc is filled by the drag layer with the area's position, which is subtracted from the
        // drop point to get an offset inside the area.
        mLauncher.getDragLayer().getDescendantRectRelativeToSelf(area, loc);
        // Scales the offset by cell count over area size and clamps it into range. An x offset of
        // 600 in a 1080 px area with 4 columns gives 600 * 4 / 1080 = 2. Points before or past the
        // area clamp to the first or last cell, and Math.max(1, ...) guards an area of zero size.
        return new int[] {Math.max(0, Math.min((x - loc[0]) * layout.getCountX() / Math.max(1, area.getWidth()),
                layout.getCountX() - 1)), Math.max(0, Math.min((y - loc[1]) * layout.getCountY()
                / Math.max(1, area.getHeight()), layout.getCountY() - 1))};
    }

    /**
     * Moves the dragged item {@code v} to the cell under the drop, in the dock (apps and shortcuts only) when
     * the drop is over it, else on the page shown; it stays where it was when that area is taken or too small.
     */
    private void moveItem(View v, ItemInfo info, int x, int y) {
        // Checked first, so a point over the dock targets the dock.
        boolean dock = mLauncher.getDragLayer().isPointOverView(mHotseatCellLayout, x, y);
        CellLayout layout = dock ? mHotseatCellLayout : getCurrentDropLayout();
        // Folders and widgets may not enter the dock; only ShortcutInfo items move there.
        if (layout == null || dock && !(info instanceof ShortcutInfo)) {
            return;
        }
        // Dock cells are measured against the dock's own bounds; page cells are measured against
        // the whole workspace.
        int[] cell = cellAt(layout, dock ? layout : this, x, y);
        // The whole span must fit from the target cell. A 2-wide item dropped on the last column
        // of a 4-column grid stays where it was.
        if (cell[0] + info.spanX > layout.getCountX() || cell[1] + info.spanY > layout.getCountY()) {
            return;
        }
        // Walks every cell of the span row by row, with i % spanX as the column offset and i /
        // spanX as the row. A 2 x 2 span checks (0,0), (1,0), (0,1) and (1,1). Cells held by the
        // item itself are allowed, so a move that overlaps its own old cells still works.
        for (int i = 0; i < info.spanX * info.spanY; i++) {
            View other = layout.getChildAt(cell[0] + i % info.spanX, cell[1] + i / info.spanX);
            if (other != null && other != v) {
                return;
            }
        }
        // Removed before being re-added, because a view can have only one parent.
        getParentCellLayoutForView(v).removeView(v);
        layout.addViewToCellLayout(v, -1, v.getId(), new CellLayout.LayoutParams(cell[0], cell[1], info.spanX,
                info.spanY));
        // The database gets the dock container with the dock's screen id, or the desktop container
        // with the page's index as its screen id.
        LauncherModel.moveItemInDatabase(getContext(), info, dock ? ItemInfo.CONTAINER_HOTSEAT
                : ItemInfo.CONTAINER_DESKTOP, dock ? mHotseatCellLayout.mHotseatScreenId : getIdForScreen(layout),
                cell[0], cell[1]);
    }

    public boolean supportsFlingToDelete() {
        return false;
    }

    public void onFlingToDeleteCompleted() {
    }

    public void onDropCompleted(View target, DragObject d, boolean success, boolean isFlingToDelete) {
        // Clears the remembered view so a later drop from here is not compared with an old one.
        mDragItemView = null;
    }

    /** The long-press menu of {@code info}, with the actions its kind offers. */
    void showQuickAction(View view, ItemInfo info, DragObject d) {
        // Action ids shared with ItemActionListener: 101 info, 102 remove, 103 uninstall, 104
        // resize, 105 edit, 106 share, 107 gestures, and 108 and 109 settings for two widget
        // kinds. Items appear in the order they are added.
        QuickAction quickAction = new QuickAction(getContext());
        if (info instanceof ShortcutInfo) {
            // Info, uninstall and share are offered only for application items, which have a
            // package to act on.
            boolean app = info.itemType == ItemInfo.ITEM_TYPE_APPLICATION;
            if (app) {
                quickAction.addActionItem(101, R.string.quick_action_info);
            }
            quickAction.addActionItem(102, R.string.quick_action_remove);
            if (app) {
                quickAction.addActionItem(103, R.string.quick_action_uninstall);
            }
            quickAction.addActionItem(105, R.string.quick_action_edit);
            if (app) {
                quickAction.addActionItem(106, R.string.quick_action_share);
            }
            quickAction.addActionItem(107, R.string.quick_action_gestures);
        } else if (info instanceof FolderInfo) {
            quickAction.addActionItem(102, R.string.quick_action_remove);
            quickAction.addActionItem(105, R.string.quick_action_edit);
            quickAction.addActionItem(107, R.string.quick_action_gestures);
        } else if (info instanceof LauncherAppWidgetInfo) {
            int appWidgetId = ((LauncherAppWidgetInfo) info).appWidgetId;
            quickAction.addActionItem(102, R.string.quick_action_remove);
            quickAction.addActionItem(104, R.string.quick_action_resize);
            // The extra action a widget gets depends on its fixed id; any other widget offers only
            // remove and resize.
            if (appWidgetId == 8081) {
                quickAction.addActionItem(105, R.string.quick_action_edit);
            } else if (appWidgetId == 8091) {
                quickAction.addActionItem(108, R.string.quick_action_settings);
            } else if (appWidgetId == 8090) {
                quickAction.addActionItem(109, R.string.quick_action_settings);
            }
        }
        // The listener holds this item's info and view, so a menu choice acts on the item that was
        // pressed.
        quickAction.setOnActionListener(new ItemActionListener(this, info, view));
        mQuickAction = quickAction;
        quickAction.show(view, d);
    }

    /** The desktop page shown. */
    CellLayout getCurrentDropLayout() {
        // Uses getNextPage as the index; getChildAt gives null when that index is out of range.
        return (CellLayout) getChildAt(getNextPage());
    }

    /** The dock loses its last cell; its items close up from the left (from the top in landscape). */
    void removeCellToHotseat() {
        // mIsLandscape picks the direction the remaining items close up in.
        mHotseatCellLayout.removeCell(mIsLandscape);
    }

    /** Stores the cells the dock's items have now. */
    void updateDockLocationsInDatabase(HotseatCellLayout layout) {
        // Rewrites every dock child's current cell, which is needed after removeCell shifts the
        // remaining items. Children without an ItemInfo tag are skipped.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            if (child.getTag() instanceof ItemInfo) {
                LauncherModel.moveItemInDatabase(getContext(), (ItemInfo) child.getTag(),
                        ItemInfo.CONTAINER_HOTSEAT, layout.mHotseatScreenId, lp.cellX, lp.cellY);
            }
        }
    }

    public CellLayout getParentCellLayoutForView(View v) {
        // The dock is searched before the pages. Null when no layout holds the view.
        if (mHotseatCellLayout != null && mHotseatCellLayout.indexOfChild(v) > -1) {
            return mHotseatCellLayout;
        }
        for (int i = 0; i < getChildCount(); i++) {
            CellLayout layout = (CellLayout) getChildAt(i);
            if (layout.indexOfChild(v) > -1) {
                return layout;
            }
        }
        return null;
    }

    /** Every icon view on the desktop pages and in the dock. */
    ArrayList<View> getAllItemViews() {
        // Pages first, then the dock. A folder counts as one view; its contents are not listed.
        ArrayList<View> views = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            CellLayout layout = (CellLayout) getChildAt(i);
            for (int j = 0; j < layout.getChildCount(); j++) {
                views.add(layout.getChildAt(j));
            }
        }
        for (int j = 0; mHotseatCellLayout != null && j < mHotseatCellLayout.getChildCount(); j++) {
            views.add(mHotseatCellLayout.getChildAt(j));
        }
        return views;
    }

    /** Gives the icons of the updated apps their new title and icon. */
    void updateShortcuts(ArrayList<AppInfo> apps) {
        for (View view : getAllItemViews()) {
            Object tag = view.getTag();
            // Only BubbleTextView icons tagged with a ShortcutInfo are refreshed.
            if (!(tag instanceof ShortcutInfo) || !(view instanceof BubbleTextView)) {
                continue;
            }
            ShortcutInfo info = (ShortcutInfo) tag;
            ComponentName cn = info.intent == null ? null : info.intent.getComponent();
            for (AppInfo app : apps) {
                // Matches by component, for application items only; shortcuts to the same
                // component stay as they are. info is updated in place, so the view's tag changes
                // with it.
                if (info.itemType == ItemInfo.ITEM_TYPE_APPLICATION && app.componentName.equals(cn)) {
                    info.title = app.title;
                    info.setIcon(app.iconBitmap);
                    ((BubbleTextView) view).applyFromShortcutInfo(info, mLauncher.mIconCache);
                }
            }
        }
    }

    /** Takes the apps of the given packages out of the folder; tells whether that left it empty. */
    private boolean removeFromFolder(FolderInfo info, ArrayList<String> packageNames) {
        boolean removed = false;
        // Iterates over a copy, so removing from contents does not disturb the loop.
        for (ShortcutInfo item : new ArrayList<ShortcutInfo>(info.contents)) {
            if (packageNames.contains(item.getPackageName())) {
                // removed keeps only the result of the last removal. The method returns true only
                // when something was removed, the folder is now empty and it is a normal folder,
                // so a private folder never counts as emptied.
                removed = info.contents.remove(item);
                // Each matching item is deleted from the database, whether or not the removal from
                // contents found it.
                LauncherModel.deleteItemFromDatabase(getContext(), item);
            }
        }
        return removed && info.contents.isEmpty() && info.itemType == ItemInfo.ITEM_TYPE_FOLDER;
    }

    /** Takes the icons of the given packages off the desktop and out of the drawer's folders. */
    void removeItemsByPackageName(ArrayList<String> packageNames) {
        // getAllItemViews returns a new list, so views can be removed from their layouts while
        // this loop runs.
        for (View view : getAllItemViews()) {
            Object tag = view.getTag();
            if (tag instanceof FolderInfo && view instanceof FolderIcon
                    && removeFromFolder((FolderInfo) tag, packageNames)) {
                // An emptied desktop or dock folder is handed to the Launcher for removal.
                mLauncher.removeDesktopFolder((FolderIcon) view, (FolderInfo) tag);
            }
            if (tag instanceof ItemInfo && ((ItemInfo) tag).getIntent() != null) {
                ComponentName cn = ((ItemInfo) tag).getIntent().getComponent();
                if (cn != null && packageNames.contains(cn.getPackageName())) {
                    // Direct icons of those packages are taken off whichever page or the dock
                    // holds them.
                    getParentCellLayoutForView(view).removeView(view);
                }
            }
        }
        // The drawer's folder list is copied, so folders removed in the loop do not disturb it.
        for (FolderInfo folder : new ArrayList<FolderInfo>(mLauncher.mAppsCustomizeContent.mFolders)) {
            if (removeFromFolder(folder, packageNames)) {
                mLauncher.removeDrawerFolder(folder);
            }
        }
    }

    /**
     * Carries out one QuickAction choice for the item the menu was opened on. Actions that need a
     * package use the name resolved at the start of onActionClick.
     */
    static final class ItemActionListener implements QuickAction.onActionListener {
        final Workspace workspace;
        final ItemInfo info;
        final View view;

        ItemActionListener(Workspace workspace, ItemInfo info, View view) {
            this.workspace = workspace;
            this.info = info;
            this.view = view;
        }

        // A private folder that still holds apps cannot be removed; a notice is shown instead.
        private boolean refusePrivateFolderRemoval(ItemInfo info) {
            boolean refused = false;
            if ((info instanceof FolderInfo) && info.itemType == ItemInfo.ITEM_TYPE_PRIVATE_FOLDER) {
                ArrayList<ComponentName> array = AppUtil.getComponentNameList(SettingData.getCommonPrivateFolderApps(workspace.mLauncher));
                // i stays 1 unless the list holds at least one non-null component. Then i becomes
                // 0 and removal is refused, so an empty or all-null list lets the folder go.
                int i = 1;
                if (!array.isEmpty()) {
                    int j = 0;
                    while (true) {
                        if (j >= array.size()) {
                            break;
                        }
                        if (array.get(j) != null) {
                            i = 0;
                            break;
                        }
                        j++;
                    }
                }
                if (i == 0) {
                    EditModePagedView.showPFolderUnRemoveNotifyDialog(workspace.mLauncher);
                    refused = true;
                }
            }
            return refused;
        }

        @Override
        public final void onActionClick(int actionId, View v, Object data) {
            // data is cast to the drag of the press; the remove and widget-settings cases read it.
            DropTarget.DragObject dragObject = (DropTarget.DragObject) data;
            String packageName = null;
            // Package name is resolved for app, shortcut and pending items only; any exception leaves
            // packageName null, which makes the info, uninstall and share actions do nothing.
            try {
                if (info instanceof AppInfo) {
                    packageName = ((AppInfo) info).componentName.getPackageName();
                } else if (info instanceof ShortcutInfo) {
                    packageName = ((ShortcutInfo)info).getPackageName();
                } else if (info instanceof PendingAddItemInfo) {
                    packageName = ((PendingAddItemInfo) info).componentName.getPackageName();
                }
            } catch (Exception e) {
            }
            switch (actionId) {
                case 101:
                    if (packageName != null) {
                        Launcher launcher = workspace.mLauncher;
                        Intent intent = new Intent();
                        // From Gingerbread on, the standard app-details settings screen opens.
                        // Older releases open the settings app's details activity with the package
                        // as extras.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", packageName, null));
                        } else {
                            intent.setAction("android.intent.action.VIEW");
                            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.InstalledAppDetails"));
                            intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
                            intent.putExtra("pkg", packageName);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LauncherUtils.safeStartActivity(launcher, intent);
                        // Only desktop and dock items are logged.
                        if (info.container == ItemInfo.CONTAINER_DESKTOP) {
                            EventTracker.logEvent(workspace.mLauncher, "LongClickMenu", "AppInfo_Desktop");
                        } else if (info.container == ItemInfo.CONTAINER_HOTSEAT) {
                            EventTracker.logEvent(workspace.mLauncher, "LongClickMenu", "AppInfo_Dock");
                        }
                    }
                    break;
                case 102:
                    // Applications that isAllAppsShortcutRank selects go through the confirmation
                    // dialog. Every other item is removed directly unless
                    // refusePrivateFolderRemoval stops it.
                    if (!(info instanceof ShortcutInfo) || !workspace.mLauncher.isAllAppsShortcutRank((ShortcutInfo) info)) {
                        if (!refusePrivateFolderRemoval(info)) {
                            CellLayout sourceLayout = workspace.getParentCellLayoutForView(v);
                            if (sourceLayout != null) {
                                sourceLayout.removeView(v);
                            }
                            // A view that is itself a DropTarget is also unregistered, so later
                            // drags no longer find it.
                            if (v instanceof DropTarget) {
                                workspace.mDragController.removeDropTarget((DropTarget) v);
                            }
                            if (sourceLayout instanceof HotseatCellLayout) {
                                // mReduceInfo is false only while the dock shrinks and its
                                // positions are stored; it is set back to true afterwards.
                                workspace.mReduceInfo = false;
                                workspace.removeCellToHotseat();
                                long screenID = workspace.mLauncher.getHotseat().getCurLayout().mHotseatScreenId;
                                Context context = workspace.getContext();
                                // actionId is reused to hold the dock's new cell count: rows in
                                // landscape, columns otherwise.
                                if (workspace.mIsLandscape) {
                                    actionId = workspace.mHotseatCellLayout.getCountY();
                                } else {
                                    actionId = workspace.mHotseatCellLayout.getCountX();
                                }
                                // The new count is saved under the dock's screen id, so the
                                // smaller dock is kept.
                                SettingData.setDockIconNum(context, screenID, actionId);
                                workspace.updateDockLocationsInDatabase((HotseatCellLayout) sourceLayout);
                                workspace.mReduceInfo = true;
                            }
                            LauncherUtils.removeItem(workspace.mLauncher, dragObject, info);
                            // Folders are logged as folders whichever container holds them.
                            if (info.itemType == ItemInfo.ITEM_TYPE_FOLDER || info.itemType == ItemInfo.ITEM_TYPE_PRIVATE_FOLDER) {
                                EventTracker.logEvent(workspace.mLauncher, "LongClickMenu", "Remove_Folder");
                            } else if (info.container == ItemInfo.CONTAINER_DESKTOP) {
                                EventTracker.logEvent(workspace.mLauncher, "LongClickMenu", "Remove_Desktop");
                            } else if (info.container == ItemInfo.CONTAINER_HOTSEAT) {
                                EventTracker.logEvent(workspace.mLauncher, "LongClickMenu", "Remove_Dock");
                            }
                        }
                    } else {
                        // Final copies let the dialog's listener use this view and drag after
                        // onActionClick has returned.
                        final View finalView = v;
                        final DropTarget.DragObject finalData = dragObject;
                        final MaterialDialog materialDialog = new MaterialDialog(workspace.mLauncher);
                        materialDialog.setTitle(R.string.quick_action_delete_allapp_notice_title);
                        TextView textView = new TextView(workspace.mLauncher);
                        textView.setText(workspace.getResources().getString(R.string.quick_action_delete_allapp_notice_message));
                        textView.setTextSize(18.0f);
                        textView.setPadding(20, 10, 10, 20);
                        textView.setTextColor(Color.BLACK);
                        materialDialog.setContentView(textView);
                        materialDialog.setPositiveButton(R.string.quick_action_delete_allapp_notice_remove, new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                // Unlike the direct path, confirmed removal here does not unregister
                                // drop targets; the dock shrinks and is stored as on the direct path.
                                CellLayout parent = workspace.getParentCellLayoutForView(finalView);
                                if (parent != null) {
                                    parent.removeView(finalView);
                                }
                                if (parent instanceof HotseatCellLayout) {
                                    workspace.mReduceInfo = false;
                                    workspace.removeCellToHotseat();
                                    SettingData.setDockIconNum(workspace.getContext(), workspace.mLauncher.getHotseat().getCurLayout().mHotseatScreenId,
                                            workspace.mIsLandscape ? workspace.mHotseatCellLayout.getCountY() : workspace.mHotseatCellLayout.getCountX());
                                    workspace.updateDockLocationsInDatabase((HotseatCellLayout) parent);
                                    workspace.mReduceInfo = true;
                                }
                                LauncherUtils.removeItem(workspace.mLauncher, finalData, info);
                                materialDialog.dismiss();
                            }
                        });
                        materialDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                materialDialog.dismiss();
                            }
                        }).show();
                    }
                    break;
                case 103:
                    if (packageName != null) {
                        Launcher launcher = workspace.mLauncher;
                        // Starts the system uninstall screen for the package through a package:
                        // URI.
                        Uri uri = Uri.parse("package:" + packageName);
                        LauncherUtils.safeStartActivity(launcher, new Intent("android.intent.action.DELETE", uri));
                        if (info.container == ItemInfo.CONTAINER_HOTSEAT) {
                            EventTracker.logEvent(workspace.mLauncher, "LongClickMenu", "Uninstall_Dock");
                        } else if (info.container == ItemInfo.CONTAINER_DESKTOP) {
                            EventTracker.logEvent(workspace.mLauncher, "LongClickMenu", "Uninstall_Desktop");
                        }
                    }
                    break;
                case 104:
                    // Both widget host kinds get a resize frame on the page shown. The event is
                    // logged even when v is neither.
                    if (v instanceof LauncherAppWidgetHostView) {
                        CellLayout layout = workspace.getCurrentDropLayout();
                        workspace.mLauncher.getDragLayer().addResizeFrame((LauncherAppWidgetHostView) v, layout);
                    } else if (v instanceof LauncherKKWidgetHostView) {
                        CellLayout layout = workspace.getCurrentDropLayout();
                        workspace.mLauncher.getDragLayer().addResizeFrame((LauncherKKWidgetHostView) v, layout);
                    }
                    EventTracker.logEvent(workspace.mLauncher, "LongClickMenu", "Resize_Widget");
                    break;
                case 105:
                    boolean isApplyAll;
                    // Folders edit their icon in a dialog. Other items go to the edit screen, or
                    // for the search widget to its style screen.
                    if (info.itemType == ItemInfo.ITEM_TYPE_FOLDER || info.itemType == ItemInfo.ITEM_TYPE_PRIVATE_FOLDER) {
                        FolderInfo folderInfo = (FolderInfo) info;
                        Bitmap iconBitmap = null;
                        // The icon source, in order of preference: a custom icon, then for
                        // isMakefolder folders a preview-style background, then the FolderIcon's
                        // preview background, and for private folders the preview_background
                        // image.
                        if (folderInfo.customIcon) {
                            iconBitmap = folderInfo.bitmapIcon;
                        } else if (info.itemType == ItemInfo.ITEM_TYPE_FOLDER) {
                            if (folderInfo.isMakefolder) {
                                Drawable diyBg;
                                // Preview styles 1 to 5 each pick a background; any other value
                                // uses the stack background.
                                switch (SettingData.getFolderPreviewStyle(workspace.mLauncher)) {
                                    case 1:
                                        diyBg = workspace.mLauncher.getResources().getDrawable(R.drawable.ic_folder_preview_fan);
                                        break;
                                    case 2:
                                        diyBg = workspace.mLauncher.getResources().getDrawable(R.drawable.ic_folder_preview_grid2);
                                        break;
                                    case 3:
                                        diyBg = workspace.mLauncher.getResources().getDrawable(R.drawable.ic_folder_preview_grid2x3);
                                        break;
                                    case 4:
                                        diyBg = workspace.mLauncher.getResources().getDrawable(R.drawable.ic_folder_preview_grid3);
                                        break;
                                    case 5:
                                        diyBg = workspace.mLauncher.getResources().getDrawable(R.drawable.ic_folder_preview_line);
                                        break;
                                    default:
                                        diyBg = workspace.mLauncher.getResources().getDrawable(R.drawable.ic_folder_preview_stack);
                                        break;
                                }

                                Bitmap diyBgBitmap = null;

                                if (diyBg != null) {
                                    diyBgBitmap = ((BitmapDrawable) diyBg).getBitmap();
                                }
                                Drawable previewIconBitmap = ((ImageView) view.findViewById(R.id.preview_background)).getDrawable();
                                if (previewIconBitmap != null) {
                                    // Draw the preview style over a copy of the current folder background
                                    Bitmap bgBitmap = ((BitmapDrawable) previewIconBitmap).getBitmap();
                                    // The composite takes the current background's size and
                                    // config. The style bitmap is drawn over it from the top-left,
                                    // unscaled.
                                    Bitmap composite = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(), bgBitmap.getConfig());
                                    Canvas canvas = new Canvas(composite);
                                    canvas.drawBitmap(bgBitmap, new Matrix(), null);
                                    canvas.drawBitmap(diyBgBitmap, 0.0f, 0.0f, null);
                                    iconBitmap = composite;
                                } else {
                                    // Without a current background, the style bitmap is used on
                                    // its own.
                                    iconBitmap = diyBgBitmap;
                                }
                            } else if ((view instanceof FolderIcon)) {
                                Drawable folderIcon = ((FolderIcon) view).getFolderPreviewBackgroundDrawable(workspace.mLauncher);
                                if (folderIcon != null) {
                                    iconBitmap = ((FastBitmapDrawable) folderIcon).getBitmap();
                                }
                            }
                        } else if (info.itemType == ItemInfo.ITEM_TYPE_PRIVATE_FOLDER) {
                            Drawable background = ((ImageView) view.findViewById(R.id.preview_background)).getDrawable();
                            if (background != null) {
                                iconBitmap = ((BitmapDrawable) background).getBitmap();
                            }
                        }
                        // A recycled bitmap cannot be drawn, so the dialog opens only with a live
                        // one.
                        if (iconBitmap != null && !iconBitmap.isRecycled()) {
                            workspace.mLauncher.createEditItemInfo(view, Launcher.State.WORKSPACE).showEditIconDialog(info, iconBitmap);
                            EventTracker.logEvent(workspace.mLauncher, "LongClickMenu", "Edit_Folder");
                        }
                    } else {
                        // isApplyAll is false in the drawer state and for shortcuts whose intent
                        // has no component; otherwise it is true.
                        isApplyAll = true;
                        if (workspace.mLauncher.mState == Launcher.State.APPS_CUSTOMIZE) {
                            isApplyAll = false;
                        } else if ((info instanceof ShortcutInfo) && info.getIntent().getComponent() == null) {
                            isApplyAll = false;
                        }
                        // Only shortcuts with a title open the edit screen. The icon comes from
                        // the shared IconCache, along with the intent's component, which can be
                        // null.
                        if ((info instanceof ShortcutInfo) && info.title != null) {
                            ShortcutInfo shortcutInfo = (ShortcutInfo) info;
                            EditInfoActivity.startActivity(workspace.mLauncher, info.id, info.title.toString(), shortcutInfo.getIcon(LauncherAppState.getInstance().getIconCache()), shortcutInfo.intent.getComponent(), isApplyAll);
                        }
                        // 8081 is the search bar widget
                        if ((info instanceof LauncherAppWidgetInfo) && ((LauncherAppWidgetInfo) info).appWidgetId == 8081) {
                            Intent intent = new Intent(workspace.mLauncher, SearchStyleActivity.class);
                            workspace.mLauncher.startActivity(intent);
                        }
                        // The edit is logged by container even when no screen opened.
                        if (info.container == ItemInfo.CONTAINER_DESKTOP) {
                            EventTracker.logEvent(workspace.mLauncher, "LongClickMenu", "Edit_Desktop");
                        } else if (info.container == ItemInfo.CONTAINER_HOTSEAT) {
                            EventTracker.logEvent(workspace.mLauncher, "LongClickMenu", "Edit_Dock");
                        }
                    }
                    break;
                case 106:
                    if (packageName != null) {
                        // The title and the package name fill the share_app_content text, in that
                        // order.
                        Object textToShare = null;
                        if (info instanceof AppInfo) {
                            textToShare = ((AppInfo) info).title;
                        } else if (info instanceof ShortcutInfo) {
                            textToShare = ((ShortcutInfo) info).title;
                        }
                        Context context = workspace.mLauncher;
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("text/plain");
                        intent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.share_app_title));
                        intent.putExtra("android.intent.extra.TEXT", String.format(context.getString(R.string.share_app_content), textToShare, packageName));
                        // The chooser lets the user pick the app to share through.
                        LauncherUtils.safeStartActivity(context, Intent.createChooser(intent, context.getString(R.string.share_app_via)));
                        if (info.container == ItemInfo.CONTAINER_DESKTOP) {
                            EventTracker.logEvent(workspace.mLauncher, "LongClickMenu", "Share_Desktop");
                        } else if (info.container == ItemInfo.CONTAINER_HOTSEAT) {
                            EventTracker.logEvent(workspace.mLauncher, "LongClickMenu", "Share_Dock");
                        }
                    }
                    break;
                case 107:
                    // Gesture setup opens when the feature flag is on or when checkPremium returns
                    // false; the event is logged even when the dialog is not shown.
                    if (FeatureGate.isFeatureUnlocked(workspace.mLauncher, "desktop_item_gesture")
                            || !PremiumChecker.checkPremium(workspace.mLauncher, workspace.mLauncher.mBillingManager)) {
                        LauncherSetting.GAOnPrimeFeatureEnable("Launcher.Workspace", "Gestures", workspace.mLauncher);
                        workspace.mLauncher.dockGesturesInfo = new DockGesturesInfo(workspace.mLauncher, info);
                        workspace.mLauncher.dockGesturesInfo.showDockGesturesDialog();
                    }
                    if (info.itemType == 2 || info.itemType == -4) {
                        EventTracker.logEvent(workspace.mLauncher, "LongClickMenu", "Gestures_Folder");
                    } else if (info.container == -101) {
                        EventTracker.logEvent(workspace.mLauncher, "LongClickMenu", "Gestures_Dock");
                    } else if (info.container == -100) {
                        EventTracker.logEvent(workspace.mLauncher, "LongClickMenu", "Gestures_Desktop");
                    }
                    break;
                case 108:
                    // 8091 is the free style widget
                    LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) dragObject.dragInfo;
                    if (launcherAppWidgetInfo != null && launcherAppWidgetInfo.appWidgetId == 8091) {
                        FreeStyleSettingActivity.startSetting(workspace.mLauncher, (int) launcherAppWidgetInfo.id);
                    }
                    break;
                case 109:
                    // 8090 is the clock widget
                    LauncherAppWidgetInfo dragInfo = (LauncherAppWidgetInfo) dragObject.dragInfo;
                    if (dragInfo != null && dragInfo.appWidgetId == 8090) {
                        // Unlike the free style case, no widget id is passed.
                        ClockSettingActivity.start(workspace.mLauncher, 102, false);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
