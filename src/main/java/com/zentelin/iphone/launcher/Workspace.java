package com.zentelin.iphone.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;
import android.content.res.Configuration;
import android.view.View;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.launcher.widget.HotseatCellLayout;
import com.zentelin.iphone.launcher.widget.QuickAction;

import java.util.ArrayList;

/** The desktop: pages of {@link CellLayout}s; a page's index is its screen id. */
public class Workspace extends PagedView implements DropTarget, DragSource {
    enum State { NORMAL }

    Launcher mLauncher;
    DragController mDragController;
    /** The dock's cells; false while a removal shrinks it. */
    HotseatCellLayout mHotseatCellLayout;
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
        mIsLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    void setHotseat(Hotseat hotseat) {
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
        mCurrentPage = 0;
        mNextPage = -1;
        scrollTo(0, 0);
    }

    public long getScreenIdForPageIndex(int index) {
        return index >= 0 && index < getChildCount() ? index : -1;
    }

    public CellLayout getScreenWithId(long screenId) {
        return screenId >= 0 && screenId < getChildCount() ? (CellLayout) getChildAt((int) screenId) : null;
    }

    /** The desktop icon of the item with {@code id}, or null. */
    BubbleTextView getViewForId(long id) {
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
        while (getChildCount() <= screenId) {
            CellLayout page = new CellLayout(getContext());
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return (CellLayout) getChildAt((int) screenId);
    }

    /** Places {@code child} on a desktop page at the given cell and span. */
    public void addInScreen(View child, long container, long screenId, int x, int y, int spanX, int spanY) {
        if (container != ItemInfo.CONTAINER_DESKTOP || screenId < 0) {
            return;
        }
        CellLayout layout = ensureScreen(screenId);
        child.setOnLongClickListener(this::onItemLongClick);
        ItemInfo info = (ItemInfo) child.getTag();
        int childId = info == null ? View.NO_ID : (int) info.id;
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
        return new int[] {getWidth() * spanX / LauncherModel.CELL_COUNT_X,
                getHeight() * spanY / LauncherModel.CELL_COUNT_Y};
    }

    /** A drag from the edit-mode panel begins: the desktop shows the page it will land on. */
    void onDragStartedWithItem(View v) {
        setCurrentPage(getNextPage());
    }

    void onDragStartedWithItem(PendingAddItemInfo info, android.graphics.Bitmap b, boolean clipAlpha) {
        setCurrentPage(getNextPage());
    }

    /** Drags the item of {@code child} from {@code source}. */
    void beginDragShared(View child, DragSource source) {
        mLauncher.getDragController().startDrag(child, null, source, child.getTag(), DragController.DRAG_ACTION_COPY,
                null, 1f);
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        return d.dragSource == this || d.dragInfo instanceof AppInfo && ((AppInfo) d.dragInfo).intent != null;
    }

    /** A long press on a desktop or dock item drags it from here. */
    boolean onItemLongClick(View v) {
        if (!(v.getTag() instanceof ItemInfo) || mDragController.isDragging()) {
            return false;
        }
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
            if (v != null && mLauncher.getDragLayer().isPointOverView(v, d.x, d.y)) {
                showQuickAction(v, (ItemInfo) d.dragInfo, d);
            } else if (v != null) {
                moveItem(v, (ItemInfo) d.dragInfo, d.x, d.y);
            }
            return true;
        }
        CellLayout layout = ensureScreen(getCurrentPage());
        int[] cell = cellAt(layout, this, d.x, d.y);
        if (layout.getChildAt(cell[0], cell[1]) != null && !layout.getVacantCell(cell, 1)) {
            mLauncher.showOutOfSpaceMessage(false);
            return false;
        }
        mLauncher.completeAddApplication(((AppInfo) d.dragInfo).intent, ItemInfo.CONTAINER_DESKTOP,
                getCurrentPage(), cell[0], cell[1]);
        return true;
    }

    /** The cell of {@code layout} under the drag layer's point {@code x, y}; the grid fills {@code area}. */
    private int[] cellAt(CellLayout layout, View area, int x, int y) {
        int[] loc = new int[2];
        mLauncher.getDragLayer().getDescendantRectRelativeToSelf(area, loc);
        return new int[] {Math.max(0, Math.min((x - loc[0]) * layout.getCountX() / Math.max(1, area.getWidth()),
                layout.getCountX() - 1)), Math.max(0, Math.min((y - loc[1]) * layout.getCountY()
                / Math.max(1, area.getHeight()), layout.getCountY() - 1))};
    }

    /**
     * Moves the dragged item {@code v} to the cell under the drop, in the dock (apps and shortcuts only) when
     * the drop is over it, else on the page shown; it stays where it was when that area is taken or too small.
     */
    private void moveItem(View v, ItemInfo info, int x, int y) {
        boolean dock = mLauncher.getDragLayer().isPointOverView(mHotseatCellLayout, x, y);
        CellLayout layout = dock ? mHotseatCellLayout : getCurrentDropLayout();
        if (layout == null || dock && !(info instanceof ShortcutInfo)) {
            return;
        }
        int[] cell = cellAt(layout, dock ? layout : this, x, y);
        if (cell[0] + info.spanX > layout.getCountX() || cell[1] + info.spanY > layout.getCountY()) {
            return;
        }
        for (int i = 0; i < info.spanX * info.spanY; i++) {
            View other = layout.getChildAt(cell[0] + i % info.spanX, cell[1] + i / info.spanX);
            if (other != null && other != v) {
                return;
            }
        }
        getParentCellLayoutForView(v).removeView(v);
        layout.addViewToCellLayout(v, -1, v.getId(), new CellLayout.LayoutParams(cell[0], cell[1], info.spanX,
                info.spanY));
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
        mDragItemView = null;
    }

    /** The long-press menu of {@code info}, with the actions its kind offers. */
    void showQuickAction(View view, ItemInfo info, DragObject d) {
        QuickAction quickAction = new QuickAction(getContext());
        if (info instanceof ShortcutInfo) {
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
            if (appWidgetId == 8081) {
                quickAction.addActionItem(105, R.string.quick_action_edit);
            } else if (appWidgetId == 8091) {
                quickAction.addActionItem(108, R.string.quick_action_settings);
            } else if (appWidgetId == 8090) {
                quickAction.addActionItem(109, R.string.quick_action_settings);
            }
        }
        quickAction.setOnActionListener(new Workspace$27(this, info, view));
        mQuickAction = quickAction;
        quickAction.show(view, d);
    }

    /** The desktop page shown. */
    CellLayout getCurrentDropLayout() {
        return (CellLayout) getChildAt(getNextPage());
    }

    /** The dock loses its last cell; its items close up from the left (from the top in landscape). */
    void removeCellToHotseat() {
        mHotseatCellLayout.removeCell(mIsLandscape);
    }

    /** Stores the cells the dock's items have now. */
    void updateDockLocationsInDatabase(HotseatCellLayout layout) {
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
            if (!(tag instanceof ShortcutInfo) || !(view instanceof BubbleTextView)) {
                continue;
            }
            ShortcutInfo info = (ShortcutInfo) tag;
            ComponentName cn = info.intent == null ? null : info.intent.getComponent();
            for (AppInfo app : apps) {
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
        for (ShortcutInfo item : new ArrayList<ShortcutInfo>(info.contents)) {
            if (packageNames.contains(item.getPackageName())) {
                removed = info.contents.remove(item);
                LauncherModel.deleteItemFromDatabase(getContext(), item);
            }
        }
        return removed && info.contents.isEmpty() && info.itemType == ItemInfo.ITEM_TYPE_FOLDER;
    }

    /** Takes the icons of the given packages off the desktop and out of the drawer's folders. */
    void removeItemsByPackageName(ArrayList<String> packageNames) {
        for (View view : getAllItemViews()) {
            Object tag = view.getTag();
            if (tag instanceof FolderInfo && view instanceof FolderIcon
                    && removeFromFolder((FolderInfo) tag, packageNames)) {
                mLauncher.removeDesktopFolder((FolderIcon) view, (FolderInfo) tag);
            }
            if (tag instanceof ItemInfo && ((ItemInfo) tag).getIntent() != null) {
                ComponentName cn = ((ItemInfo) tag).getIntent().getComponent();
                if (cn != null && packageNames.contains(cn.getPackageName())) {
                    getParentCellLayoutForView(view).removeView(view);
                }
            }
        }
        for (FolderInfo folder : new ArrayList<FolderInfo>(mLauncher.mAppsCustomizeContent.mFolders)) {
            if (removeFromFolder(folder, packageNames)) {
                mLauncher.removeDrawerFolder(folder);
            }
        }
    }
}
