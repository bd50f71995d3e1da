/*
 * Backs the launcher's edit-mode panel, a paged view that shows one of four content sets at a time
 * (tool entries, widgets, apps or wallpapers) and turns taps and drags on their tiles into
 * workspace additions. onMeasure sizes the view once both apps and widgets are present; then page
 * counts are computed, syncPages builds empty pages for the current type, and syncPageItems fills
 * each page on demand. Widget previews are rendered on background tasks kept in mRunningTasks,
 * ranked by distance from the current page, and applied on the main thread. Widgets that need a
 * setup screen are parked in mPendingAddKKWidgetInfo until the broadcast receiver registered in
 * setup() places them, so setup() must run before any other use.
 */
package com.zentelin.iphone.launcher;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.colorpicker.ColorPickerPreference;
import com.zentelin.iphone.ad.FeatureGate;
import com.zentelin.iphone.analytics.EventTracker;
import com.zentelin.iphone.launcher.data.DrawerSortByFavoriteManager;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.util.AppUtil;
import com.zentelin.iphone.launcher.util.GestureActionUtil;
import com.zentelin.iphone.launcher.util.Slog;
import com.zentelin.iphone.launcher.widget.PendingAddShortcutInfo;
import com.zentelin.iphone.launcher.widget.PendingAddWidgetInfo;
import com.zentelin.iphone.wallpaper.TransparentWpaperService;
import com.zentelin.iphone.wallpaper.WallpaperProvider;
import com.zentelin.iphone.widget.clock.ClockSettingActivity;
import com.zentelin.iphone.widget.freestyle.FreeStyleSelectStyleActivity;
import com.zentelin.iphone.widget.rahmen.RahmenWidgetActions;
import com.zentelin.iphone.widget.rahmen.SelectRahmenActivity;
import com.zentelin.iphone.widget.search.SearchWidgetView;
import com.welrovan.ios.iphone.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as drag source for the drag controller, click, key and long-press handler for every tile,
 * and short-press listener that prepares widget binding before a drag starts. Pages are stored in
 * reverse child order (see indexToPage), so any page-number lookup must go through getPageAt
 * rather than getChildAt.
 */
public class EditModePagedView extends PagedViewWithDraggableItems implements View.OnClickListener, View.OnKeyListener,
        DragSource, PagedViewIcon.PressedCallback, PagedViewWidget.ShortPressListener {
    /**
     * Preference keys that record whether the intro dialog for the matching folder has been
     * dismissed with its button; onClick reads them before it allows that folder to be created.
     */
    private final String KEY_EVER_INTRO_SUPER_FOLDER = "KEY_EVER_INTRO_SUPER_FOLDER";
    private final String KEY_EVER_INTRO_GAMEBOOST_FOLDER = "KEY_EVER_INTRO_GAMEBOOST_FOLDER";

    /**
     * Values for mContentType; syncPages, syncPageItems and getCurrentPageDescription branch on
     * them, and the first two throw or fall through to the wallpaper case for any other value.
     */
    public static final class ContentType {
        public static final int WALLPAPER = 4;
        public static final int TOOL = 1;
        public static final int WIDGET = 2;
        public static final int APP = 3;

        protected ContentType() {
        }
    }

    /**
     * Host activity set by setup(); almost every method reads it, so calling setup() before layout
     * or any click is a precondition.
     */
    Launcher mLauncher;
    private DragController mDragController;
    /**
     * Widget preview bitmaps keyed by appWidgetId, so entries with the same id share one preview
     * across pages and reloads; it is synchronized because loadWidgetPreviewsInBackground reads
     * and writes it from thread-pool threads.
     */
    Map<Integer, Bitmap> mBitmapCache = Collections.synchronizedMap(new HashMap<Integer, Bitmap>());
    WidgetPreviewLoader mWidgetPreviewLoader;
    protected IconCache mIconCache;
    private final PackageManager mPackageManager;
    private final LayoutInflater mLayoutInflater;
    private Canvas mCanvas;
    /**
     * Preview-loading tasks still in progress; tasks are added in prepareLoadWidgetPreviewsTask
     * and removed by their completion callback, by pruning, or by cancelAllTasks, and their pages
     * feed the priority calculations.
     */
    ArrayList<AppsCustomizeAsyncTask> mRunningTasks;
    /**
     * While true, finished preview loads are queued in mDeferredSyncWidgetPageItems instead of
     * being applied to their pages.
     */
    boolean mInTransition;
    /**
     * The one icon currently shown as pressed; iconPressed resets the previous one so at most one
     * icon keeps the pressed look.
     */
    private PagedViewIcon mPressedIcon;

    /**
     * Tool entries are fixed AppInfo tiles built in the constructor and told apart in onClick only
     * by specialTag; mApps is replaced in place by setApps.
     */
    ArrayList<AppInfo> mTools;
    ArrayList<AppInfo> mApps;
    ArrayList<Object> mWidgets;
    ArrayList<Object> mWallpapers;

    /**
     * Number of pages each content set needs, recomputed by updatePageCounts from the list sizes
     * and per-page cell counts; syncPages creates exactly this many pages for the current type.
     */
    private int mNumAppsPages;
    private int mNumWidgetPages;
    private int mNumToolsPages;
    private int mNumWallpaperPages;

    /**
     * Space inside this view's padding, set in onMeasure; page measuring and tile sizing in the
     * sync methods divide it among grid cells.
     */
    private int mContentWidth;
    private int mContentHeight;

    /**
     * Content set currently shown; setContentType changes it and resets to page 0 when the type
     * differs.
     */
    int mContentType = ContentType.TOOL;

    // Save and Restore
    private int mSaveInstanceStateItemIndex = -1;

    /**
     * Widget pages are a 2 by 2 grid, so four widget tiles fit on each page; the gaps come from
     * the device profile edge margin.
     */
    private int mWidgetCountX, mWidgetCountY;
    private int mWidgetWidthGap, mWidgetHeightGap;
    PagedViewCellLayout mWidgetSpacingLayout;

    /**
     * Wallpaper pages are 3 by 1, so three wallpaper tiles fit on each page; the same gap value is
     * used horizontally and vertically.
     */
    private int mWallpaperCountX, mWallpaperCountY;
    private int mWallpaperWidthGap;

    /**
     * Runnables posted by onShortPress; cleanupWidgetPreloading removes them again if the short
     * press ends without a drop.
     */
    private Runnable mInflateWidgetRunnable = null;
    private Runnable mBindWidgetRunnable = null;
    /**
     * One receiver serves all widget setup actions registered in setup(). It places the entry
     * stored in mPendingAddKKWidgetInfo when the action is that widget's own, then forgets it.
     */
    private BroadcastReceiver selectWidget = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A widget setup screen has finished, place the pending widget on the workspace
            String action = intent.getAction();
            // Maps the broadcast action to the widget id it completes: the frame create action
            // gives 8087, any action ending in FREE_STYLE_WIDGET_CREATE gives 8091, the search
            // widget action gives 8081, and an intent carrying extra_is_drop_widget gives 8090;
            // anything else becomes 0 and matches no pending widget.
            int kind = RahmenWidgetActions.ACTION_CREATE.equals(action) ? 8087
                    : action.endsWith("FREE_STYLE_WIDGET_CREATE") ? 8091 : action.equals("action_create_search_widget_view")
                    ? 8081 : intent.hasExtra("extra_is_drop_widget") ? 8090 : 0;
            // Ignores results for a widget other than the one the user last tapped, so a stray
            // broadcast cannot place the wrong widget type.
            if (mPendingAddKKWidgetInfo == null || mPendingAddKKWidgetInfo.info.appWidgetId != kind) {
                return;
            }
            PendingAddKKWidgetInfo pending = mPendingAddKKWidgetInfo;
            // The pending entry is cleared before placement so that a second matching broadcast
            // finds nothing and the widget is added only once.
            mPendingAddKKWidgetInfo = null;
            createCustomWidget(pending.info, pending, null);
        }
    };

    /**
     * Builds the fixed tool and widget catalogues and the wallpaper list up front; page counts
     * stay unset until onMeasure or setApps calls updatePageCounts.
     */
    public EditModePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
        mPackageManager = context.getPackageManager();
        mIconCache = LauncherAppState.getInstance().getIconCache();
        mCanvas = new Canvas();
        mRunningTasks = new ArrayList<AppsCustomizeAsyncTask>();

        mTools = new ArrayList<AppInfo>();
        mApps = new ArrayList<AppInfo>();

        // The six tool tiles are added in a fixed order, and onClick tells them apart only by
        // specialTag (256 to 261); none are added when the all-apps drawer is disabled.
        if (!AppsCustomizePagedView.DISABLE_ALL_APPS) {

            AppInfo folder = new AppInfo();
            folder.title = getResources().getString(R.string.pref_folder_title);
            folder.iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_mode_folder_preview);
            folder.specialTag = 256;
            mTools.add(folder);

            AppInfo toolBox = new AppInfo();
            toolBox.title = getResources().getString(R.string.tool_box_widget_title);
            toolBox.iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_mode_tool_box_preview);
            toolBox.specialTag = 261;
            mTools.add(toolBox);

            AppInfo mostUsedFolder = new AppInfo();
            mostUsedFolder.title = getResources().getString(R.string.editmode_mostuse_folder_title);
            mostUsedFolder.iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_mode_most_use_folder_preview);
            mostUsedFolder.specialTag = 259;
            mTools.add(mostUsedFolder);

            AppInfo gameBoostFolder = new AppInfo();
            gameBoostFolder.title = getResources().getString(R.string.editmode_gameboost_folder_title);
            gameBoostFolder.iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_mode_game_boost_folder_preview);
            gameBoostFolder.specialTag = 260;
            mTools.add(gameBoostFolder);

            AppInfo superFolder = new AppInfo();
            superFolder.title = getResources().getString(R.string.editmode_super_folder_title);
            superFolder.iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_mode_super_folder_preview);
            superFolder.specialTag = 257;
            mTools.add(superFolder);

            AppInfo privateFolder = new AppInfo();
            privateFolder.title = getResources().getString(R.string.editmode_private_folder_title);
            privateFolder.iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_mode_private_folder_preview);
            privateFolder.specialTag = 258;
            mTools.add(privateFolder);
        }

        // Widget list is the host-provided widget entries followed by six built-in widgets, each
        // with its default and minimum span; the ids set here are the ones onClick and
        // createCustomWidget switch on.
        mWidgets = new ArrayList<Object>(LauncherKKWidgetHost.getKKWidgetInfo());
        LauncherAppWidgetInfo frameInfo = new LauncherAppWidgetInfo(8087, ItemInfo.ITEM_TYPE_CUSTOM_APPWIDGET);
        frameInfo.spanX = 4;
        frameInfo.spanY = 3;
        frameInfo.minSpanX = LauncherKKWidgetHost.MINSPAN_WIDGET.x;
        frameInfo.minSpanY = LauncherKKWidgetHost.MINSPAN_WIDGET.y;
        mWidgets.add(frameInfo);
        LauncherAppWidgetInfo switchInfo = new LauncherAppWidgetInfo(8089, ItemInfo.ITEM_TYPE_CUSTOM_APPWIDGET);
        switchInfo.spanX = 4;
        switchInfo.spanY = 1;
        switchInfo.minSpanX = LauncherKKWidgetHost.MINSPAN_SWITCH_WIDGET.x;
        switchInfo.minSpanY = LauncherKKWidgetHost.MINSPAN_SWITCH_WIDGET.y;
        mWidgets.add(switchInfo);
        LauncherAppWidgetInfo freeStyleInfo = new LauncherAppWidgetInfo(8091, ItemInfo.ITEM_TYPE_CUSTOM_APPWIDGET);
        freeStyleInfo.spanX = 4;
        freeStyleInfo.spanY = 4;
        freeStyleInfo.minSpanX = LauncherKKWidgetHost.MINSPAN_WIDGET.x;
        freeStyleInfo.minSpanY = LauncherKKWidgetHost.MINSPAN_WIDGET.y;
        mWidgets.add(freeStyleInfo);
        LauncherAppWidgetInfo clockInfo = new LauncherAppWidgetInfo(8090, ItemInfo.ITEM_TYPE_CUSTOM_APPWIDGET);
        clockInfo.spanX = 2;
        clockInfo.spanY = 2;
        clockInfo.minSpanX = LauncherKKWidgetHost.MINSPAN_WIDGET.x;
        clockInfo.minSpanY = LauncherKKWidgetHost.MINSPAN_WIDGET.y;
        mWidgets.add(clockInfo);

        LauncherAppWidgetInfo boostInfo = new LauncherAppWidgetInfo(8092, ItemInfo.ITEM_TYPE_CUSTOM_APPWIDGET);
        boostInfo.spanX = 1;
        boostInfo.spanY = 1;
        boostInfo.minSpanX = LauncherKKWidgetHost.MINSPAN_WIDGET.x;
        boostInfo.minSpanY = LauncherKKWidgetHost.MINSPAN_WIDGET.y;
        mWidgets.add(boostInfo);

        LauncherAppWidgetInfo digitalClockInfo = new LauncherAppWidgetInfo(8093, ItemInfo.ITEM_TYPE_CUSTOM_APPWIDGET);
        digitalClockInfo.spanX = 4;
        digitalClockInfo.spanY = 1;
        digitalClockInfo.minSpanX = LauncherKKWidgetHost.MINSPAN_DIGITAL_CLOCK_WIDGET.x;
        digitalClockInfo.minSpanY = LauncherKKWidgetHost.MINSPAN_DIGITAL_CLOCK_WIDGET.y;
        mWidgets.add(digitalClockInfo);

        // Each insert goes to index 0, so after the three calls the list starts with -1000, -1001,
        // -1002 in that order; those three entries become non-draggable tiles in syncPageItems and
        // open pickers in onClick.
        mWidgets.add(0, LauncherKKWidgetHost.getFakeAction(-1002));
        mWidgets.add(0, LauncherKKWidgetHost.getFakeAction(-1001));
        mWidgets.add(0, LauncherKKWidgetHost.getFakeAction(-1000));

        // Wallpaper choices are copied once at construction; changes to the provider afterwards
        // are not seen by this view.
        mWallpapers = new ArrayList<Object>(WallpaperProvider.getWallpapers());
        mWallpaperWidthGap = 5;
        mWallpaperCountX = 3;
        mWallpaperCountY = 1;

        // Widget gaps use the device profile edge margin, so on a profile with a 16 px margin the
        // tiles sit 16 px apart in both directions.
        mWidgetWidthGap = mWidgetHeightGap = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile().edgeMarginPx;
        mWidgetCountX = 2;
        mWidgetCountY = 2;
        mWidgetSpacingLayout = new PagedViewCellLayout(getContext());

        // Adjacent pages are drawn without the fade-in effect.
        mFadeInAdjacentScreens = false;

        // Edit-mode styles 2, 3 and 4 open on tool tiles, or on widgets when the drawer is
        // disabled, because then the tool list is empty; other styles keep the TOOL default set in
        // the field.
        int style = SettingData.getDesktopEditmodeStyle(context);
        if (style == 2 || style == 4 || style == 3) {
            mContentType = ContentType.TOOL;
            if (AppsCustomizePagedView.DISABLE_ALL_APPS) {
                mContentType = ContentType.WIDGET;
            }
        } else {
            Launcher.isGalaxySTheme();
        }

        // Makes the panel visible to accessibility services on API 16 and later, but only when no
        // explicit setting was given in layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    /**
     * Informational dialog with a single acknowledge button; it has no listener, so tapping the
     * button only dismisses it.
     */
    public static void showPFolderUnRemoveNotifyDialog(Context context) {
        new MaterialDialog(context).setTitle(R.string.notice)
                .setMessage(R.string.private_folder_unremove_dialog_msg)
                .setPositiveButton(R.string.got_it, null).show();
    }

    /**
     * Removes the single receiver registered for all four filters in setup(); any exception (for
     * example when setup() never ran) is ignored so teardown cannot crash.
     */
    public final void destroy() {
        try {
            mLauncher.unregisterReceiver(selectWidget);
        } catch (Exception e) {
        }
    }

    /**
     * Page numbers run opposite to child order: with 3 children, page 0 is child 2 and page 2 is
     * child 0.
     */
    @Override
    protected final int indexToPage(int index) {
        return getChildCount() - index - 1;
    }

    /**
     * Keeps pages top-aligned instead of centering them vertically.
     */
    @Override
    protected final void init() {
        super.init();
        mCenterPagesVertically = false;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        super.onChildViewAdded(parent, child);
    }

    /**
     * Each apps or tools page is a fresh cell layout owned by this view, sized later by setupPage.
     */
    private AppsCustomizeCellLayout getAppsCustomizeCellLayout() {
        AppsCustomizeCellLayout cl = new AppsCustomizeCellLayout(mLauncher, this, null);

        return cl;
    }

    @Override
    protected final void screenScrolled(int screenCenter) {

    }

    /**
     * Overscroll is delegated to the accelerated overscroll effect of the paged base class.
     */
    @Override
    protected final void overScroll(float amount) {
        acceleratedOverScroll(amount);
    }

    /**
     * Each count is a ceiling division; for example, with 11 widget entries and 2 by 2 cells,
     * ceil(11 / 4.0) gives 3 pages, and 6 tools on a 4 by 3 grid give 1 page.
     */
    private void updatePageCounts() {
        mNumWidgetPages = (int) Math
                .ceil(mWidgets.size() / (float) (mWidgetCountX * mWidgetCountY));
        mNumToolsPages = (int) Math.ceil(mTools.size() / (float) (mCellCountX * mCellCountY));
        mNumAppsPages = (int) Math.ceil(mApps.size() / (float) (mCellCountX * mCellCountY));
        mNumWallpaperPages = (int) Math.ceil(mWallpapers.size()
                / (float) (mWallpaperCountX * mWallpaperCountY));
    }

    /**
     * Before the first measure only a layout is requested, since onMeasure performs the first full
     * sync; afterwards running preview loads are cancelled and pages rebuilt from the new counts.
     */
    private void updatePageCountsAndInvalidateData() {
        updatePageCounts();

        if (!isDataReady()) {
            requestLayout();
        } else {
            cancelAllTasks();
            invalidatePageData();
        }
    }

    /**
     * Uses the page being snapped to if there is one; for page index 1 of 3 widget pages the
     * format receives 2 and 3. A value of mContentType outside the four known types throws.
     */
    @Override
    protected final String getCurrentPageDescription() {
        int page =
                (mNextPage != INVALID_PAGE) ? mNextPage : mCurrentPage;
        int stringId = R.string.apps_customize_apps_scroll_format;
        int count = 0;

        if (mContentType == ContentType.TOOL) {
            count = mNumToolsPages;
        } else if (mContentType == ContentType.APP) {
            count = mNumAppsPages;
        } else if (mContentType == ContentType.WIDGET) {
            count = mNumWidgetPages;
            stringId = R.string.apps_customize_widgets_scroll_format;
        } else if (mContentType == ContentType.WALLPAPER) {
            count = mNumWallpaperPages;
            stringId = R.string.wallpapers_tab_label;
        } else {
            throw new RuntimeException("Invalid ContentType");
        }

        return String.format(getContext().getString(stringId), (page + 1), count);
    }

    /**
     * Keeps a window of about five pages around the given page; with 10 pages and page 4 the lower
     * bound is max(min(2, 5), 0) = 2, and at page 0 it clamps to 0.
     */
    @Override
    protected final int getAssociatedLowerPageBound(int page) {
        final int count = getChildCount();
        return Math.max(Math.min(page - 2, count - Math.min(count, 5)), 0);
    }

    /**
     * Upper end of the same window; with 10 pages and page 4 it is min(max(6, 4), 9) = 6, and at
     * page 0 it is min(max(2, 4), 9) = 4, so five pages are still covered.
     */
    @Override
    protected final int getAssociatedUpperPageBound(int page) {
        final int count = getChildCount();
        return Math.min(Math.max(page + 2, Math.min(count, 5) - 1), count - 1);
    }

    /**
     * When snapping, caching covers every page between the current and target; during a free drag
     * it covers one page either side.
     */
    @Override
    protected final void onPageBeginMoving() {
        super.onPageBeginMoving();

        if (!isHardwareAccelerated()) {
            updateChildrenLayersEnabled(true);
        } else {
            if (mNextPage != INVALID_PAGE) {
                // we're snapping to a particular screen
                enableChildrenCache(mCurrentPage, mNextPage);
            } else {
                // this is when user is actively dragging a particular screen, they might
                // swipe it either left or right (but we won't advance by more than one screen)
                enableChildrenCache(mCurrentPage - 1, mCurrentPage + 1);
            }
        }
    }

    /**
     * Hardware-accelerated views drop their layers when motion stops; otherwise the child drawing
     * caches enabled in onPageBeginMoving are turned off to free memory.
     */
    @Override
    protected final void onPageEndMoving() {
        super.onPageEndMoving();

        if (isHardwareAccelerated()) {
            updateChildrenLayersEnabled(false);
        } else {
            // clear the cached drawables when the pages stop moving
            int childCount = getChildCount();
            for (int j = 0; j < childCount; j++) {
                View v = getChildAt(j);
                if (v instanceof CellLayout) {
                    CellLayout cl = (CellLayout) v;
                    cl.setChildrenDrawnWithCacheEnabled(false);
                    if (!isHardwareAccelerated()) {
                        cl.setChildrenDrawingCacheEnabled(false);
                    }
                } else if (v instanceof PagedViewGridLayout) {
                    PagedViewGridLayout vl = (PagedViewGridLayout) v;
                    vl.setChildrenDrawnWithCacheEnabled(false);
                    if (!isHardwareAccelerated()) {
                        vl.setChildrenDrawingCacheEnabled(false);
                    }
                }
            }
        }

        // Makes the next frame draw every child, including pages outside the visible range.
        mForceDrawAllChildrenNextFrame = true;

        // Once the user has scrolled, a saved item position no longer decides which page onMeasure
        // opens on.
        mSaveInstanceStateItemIndex = -1;
    }

    /**
     * Switching to a different type restarts at page 0 because the old page number may not exist
     * in the new set; reselecting the same type keeps the page.
     */
    public final void setContentType(int type) {
        final int oldPage = getCurrentPage();
        final int newPage = (mContentType != type) ? 0 : oldPage;
        mContentType = type;

        // Invalidate and sync view
        invalidatePageData(newPage, false);
    }

    /**
     * Translates a page number into a child through indexToPage; every page lookup in this class
     * relies on it.
     */
    @Override
    public final View getPageAt(int index) {
        return getChildAt(indexToPage(index));
    }

    public final int getPageContentWidth() {
        return mContentWidth;
    }

    /**
     * Clears the pressed state of the previous icon before remembering the new one.
     */
    @Override
    public final void iconPressed(PagedViewIcon icon) {
        if (mPressedIcon != null) {
            mPressedIcon.resetDrawableState();
        }
        mPressedIcon = icon;
    }

    /**
     * Must be called before the view is measured or clicked, since onMeasure, the sync methods and
     * onClick all use mLauncher; destroy() undoes the registrations.
     */
    public final void setup(Launcher launcher, DragController dragController) {
        mLauncher = launcher;
        mDragController = dragController;

        // The same receiver is registered for four filters; the single unregisterReceiver in
        // destroy removes all of them.
        mLauncher.registerReceiver(selectWidget,
                new IntentFilter(RahmenWidgetActions.ACTION_CREATE));
        mLauncher.registerReceiver(selectWidget, new IntentFilter(
                "com.zentelin.iphone.kkwidget.ACTION_FREE_STYLE_WIDGET_CREATE"));
        mLauncher.registerReceiver(selectWidget, new IntentFilter("action_clock_view_update"));
        mLauncher.registerReceiver(selectWidget, new IntentFilter("action_create_search_widget_view"));
    }

    /**
     * Pages at zero load distance get thread priority 1 and every other page gets 19; these are
     * Linux nice values, so a higher number means less CPU time.
     */
    final int getThreadPriorityForPage(int pageIndex) {
        int priorityDiff = getWidgetPageLoadPriority(pageIndex);

        if (priorityDiff <= 0) {
            return 1;
        } else if (priorityDiff <= 1) {
            return 19;
        } else {
            return 19;
        }
    }

    /**
     * Example: current page 2 and running tasks on pages 1 and 4 give lowestPage = 1; for page 5
     * the distance is 3, so the result is 3 - min(3, 1) = 2, which prepareLoadWidgetPreviewsTask
     * turns into a 400 ms delay.
     */
    final int getWidgetPageLoadPriority(int page) {
        int curPage = mCurrentPage;
        if (mNextPage >= 0) {
            curPage = mNextPage;
        }
        int lowestPage = Integer.MAX_VALUE;
        for (AppsCustomizeAsyncTask task : mRunningTasks) {
            lowestPage = Math.min(lowestPage, Math.abs(task.page - curPage));
        }
        // This is the page's distance from the current or target page, minus the distance of the
        // nearest running task, floored at 0. When no tasks are running, lowestPage stays
        // Integer.MAX_VALUE and the result is 0.
        return Math.abs(page - curPage) - Math.min(Math.abs(page - curPage), lowestPage);
    }

    /**
     * After a snap, tasks for pages in the direction of travel get a priority from their new
     * distance, while tasks behind the motion drop to the lowest priority 19.
     */
    @Override
    protected final void snapToPage(int whichPage, int delta, int duration) {
        super.snapToPage(whichPage, delta, duration);

        if (mRunningTasks != null) {
            for (AppsCustomizeAsyncTask task : mRunningTasks) {
                int taskPage = task.page;
                if ((mNextPage > mCurrentPage && taskPage >= mCurrentPage)
                        || (mNextPage < mCurrentPage && taskPage <= mCurrentPage)) {
                    // changed
                    task.threadPriority = getThreadPriorityForPage(taskPage);
                } else {
                    // unchanged
                    task.threadPriority = 19;
                }
            }
        }
    }

    /**
     * Removes every task while iterating, so mRunningTasks is empty afterwards and later priority
     * calculations see no running tasks.
     */
    private void cancelAllTasks() {
        // Clean up all the async tasks
        Iterator<AppsCustomizeAsyncTask> iter = mRunningTasks.iterator();
        while (iter.hasNext()) {
            AppsCustomizeAsyncTask task = (AppsCustomizeAsyncTask) iter.next();
            // cancel(false) does not interrupt the thread; the background loop stops at its next
            // isCancelled check, and marking the page dirty makes it reload when next shown.
            task.cancel(false);
            iter.remove();

            // Update the page mDirtyPageContent when we cancel the load associated with the task
            mDirtyPageContent.set(task.page, true);

            View v = getPageAt(task.page);
            if (v instanceof PagedViewGridLayout) {
                ((PagedViewGridLayout) v).removeAllViewsOnPage();
            }
        }
        // Queued page results and preview requests belong to the cancelled loads, so they are
        // dropped as well.
        mDeferredSyncWidgetPageItems.clear();
        mDeferredPrepareLoadWidgetPreviewsTasks.clear();
    }

    /**
     * Empties every page and marks grid pages dirty so they are refilled when shown again;
     * cell-layout pages are emptied without being marked dirty.
     */
    public final void clearAllWidgetPages() {
        cancelAllTasks();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getPageAt(i);
            if (v instanceof PagedViewGridLayout) {
                ((PagedViewGridLayout) v).removeAllViewsOnPage();
                mDirtyPageContent.set(i, true);
            } else if (v instanceof AppsCustomizeCellLayout) {
                ((AppsCustomizeCellLayout) v).removeAllViewsOnPage();
            }
        }
    }

    /**
     * Results that finished during a transition, and preview requests waiting to start;
     * cancelAllTasks clears both.
     */
    ArrayList<AsyncTaskPageData> mDeferredSyncWidgetPageItems = new ArrayList<AsyncTaskPageData>();
    ArrayList<Runnable> mDeferredPrepareLoadWidgetPreviewsTasks = new ArrayList<Runnable>();

    // For Widget drop
    int mWidgetCleanupState = -1;
    /**
     * Widget id allocated for a preloading widget; -1 means none, and cleanupWidgetPreloading
     * deletes it from the widget host only when it is not -1.
     */
    int mWidgetLoadingId = -1;
    /**
     * Provider widget prepared by onShortPress; beginDragging refuses to drag a provider widget
     * while this is null.
     */
    PendingAddWidgetInfo mCreateWidgetInfo = null;
    /**
     * Widget tapped whose setup screen is still open; the broadcast receiver places it and clears
     * it.
     */
    PendingAddKKWidgetInfo mPendingAddKKWidgetInfo;
    /**
     * True from the start of a widget drag until the drop completes; while true, cleanUpShortPress
     * leaves the preloaded widget alone.
     */
    private boolean mDraggingWidget = false;
    private Rect mTmpRect = new Rect();

    /**
     * Only tasks whose pages are still within the window around the current page survive; the new
     * task is started on the shared thread pool and added to mRunningTasks so later priority
     * updates can reach it.
     */
    private void prepareLoadWidgetPreviewsTask(int page, ArrayList<Object> widgets, int cellWidth, int cellHeight) {
        // Prune all tasks that are no longer needed
        Iterator<AppsCustomizeAsyncTask> iter = mRunningTasks.iterator();
        while (iter.hasNext()) {
            AppsCustomizeAsyncTask task = iter.next();
            int taskPage = task.page;
            // Tasks for pages that have scrolled out of the five-page window are cancelled, the
            // others get a fresh priority.
            if (taskPage < getAssociatedLowerPageBound(mCurrentPage)
                    || taskPage > getAssociatedUpperPageBound(mCurrentPage)) {
                task.cancel(false);
                iter.remove();
            } else {
                task.threadPriority = getThreadPriorityForPage(taskPage);
            }
        }

        // Pages further away from the current one start loading later
        final int sleepMs = Math.max(0, getWidgetPageLoadPriority(page) * 200);

        // The first callback runs on the pool thread (delay, then render previews); the second
        // runs once loading has finished, dropping the task from mRunningTasks and handing the
        // results to onSyncWidgetPageItems.
        AsyncTaskPageData pageData = new AsyncTaskPageData(page, widgets, cellWidth, cellHeight,
                new AsyncTaskCallback() {
                    @Override
                    public void run(AppsCustomizeAsyncTask task, AsyncTaskPageData data) {
                        try {
                            Thread.sleep(sleepMs);
                        } catch (InterruptedException e) {
                            // Loading goes on without the delay
                        }
                        loadWidgetPreviewsInBackground(task, data);
                    }
                }, new AsyncTaskCallback() {
                    @Override
                    public void run(AppsCustomizeAsyncTask task, AsyncTaskPageData data) {
                        mRunningTasks.remove(task);
                        onSyncWidgetPageItems(data);
                    }
                }, mWidgetPreviewLoader);

        // The priority is set before execution so the background loop can apply it to its thread
        // on the first item.
        AppsCustomizeAsyncTask t = new AppsCustomizeAsyncTask(page, AsyncTaskPageData.Type.LoadWidgetPreviewData);
        t.threadPriority = getThreadPriorityForPage(page);
        t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageData);
        mRunningTasks.add(t);
    }

    /**
     * Renders a preview for each item in order, so generatedImages index i matches items index i;
     * every item must be a LauncherAppWidgetInfo or the cast fails.
     */
    private void loadWidgetPreviewsInBackground(AppsCustomizeAsyncTask task, AsyncTaskPageData data) {
        if (task != null) {
            Process.setThreadPriority(task.threadPriority);
        }

        ArrayList<Object> items = data.items;
        ArrayList<Bitmap> images = data.generatedImages;
        int count = items.size();
        for (int i = 0; i < count; ++i) {
            if (task != null) {
                // Cancellation ends the loop early, leaving fewer images than items; the thread
                // priority is reapplied per item so updates made by snapToPage take effect
                // mid-page.
                if (task.isCancelled()) {
                    return;
                }
                Process.setThreadPriority(task.threadPriority);
            }
            LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) items.get(i);
            // A cached bitmap is reused; otherwise the preview resource is rendered at the width
            // of a 4-span widget and stored under the widget id.
            Bitmap preview = mBitmapCache.get(info.appWidgetId);
            if (preview == null) {
                WidgetPreviewLoader loader = mWidgetPreviewLoader;
                PackageManager packageManager = mLauncher.getPackageManager();
                String packageName = mLauncher.getPackageName();
                int previewImage = LauncherKKWidgetHost.getPreviewImage(info);
                int maxWidth = loader.maxWidthForWidgetPreview(4);
                loader.maxHeightForWidgetPreview();
                preview = WidgetPreviewLoader.generateWidgetPreview(packageManager, packageName,
                        previewImage, maxWidth, null, new int[] { 4, 4 });
                mBitmapCache.put(info.appWidgetId, preview);
            }
            images.add(preview);
        }
    }

    /**
     * Applies loaded previews to the page's tiles on the main thread; data.cleanup in finally runs
     * whether or not the page still exists or is a grid page.
     */
    private void onSyncWidgetPageItems(AsyncTaskPageData data) {
        // Results that arrive during a transition are queued instead of applied.
        if (mInTransition) {
            mDeferredSyncWidgetPageItems.add(data);
            return;
        }
        try {
            View v = getPageAt(data.page);
            if (v instanceof PagedViewGridLayout) {
                PagedViewGridLayout layout = (PagedViewGridLayout) v;
                int count = data.items.size();
                Resources res = mLauncher.getResources();
                for (int i = 0; i < count; ++i) {
                    // Child i is the tile syncPageItems inflated for item i, because tiles are
                    // added in the same order as the item list; a missing child is skipped.
                    PagedViewWidget widget = (PagedViewWidget) layout.getChildAt(i);
                    if (widget != null) {
                        Bitmap preview = data.generatedImages.get(i);
                        widget.applyPreview(new FastBitmapDrawable(preview));
                        widget.setWidgetNameColor(res.getColor(android.R.color.white));
                    }
                }

                enableHwLayersOnVisiblePages();

                // Update all thread priorities
                for (AppsCustomizeAsyncTask task : mRunningTasks) {
                    task.threadPriority = getThreadPriorityForPage(task.page);
                }
            }
        } finally {
            // Cleanup runs even when the page has been removed or replaced with another type.
            data.cleanup(false);
        }
    }

    /**
     * Fills one page of the 4 by 3 cell grid from a slice of the given list, wiring each icon to
     * this view's click, long-click and key handlers.
     */
    private void syncAppsPageItems(int page, ArrayList<AppInfo> array) {
        // ensure that we have the right number of items on the pages
        final boolean isRtl = isLayoutRtl();
        int numCells = mCellCountX * mCellCountY;
        int startIndex = page * numCells;
        // With 12 cells per page and 30 entries, page 2 covers indexes 24 to 29; a page past the
        // end gets an empty range and stays empty.
        int endIndex = Math.min(startIndex + numCells, array.size());

        // sync layout page
        if (page > 0) {
            startIndex = page * numCells;
            endIndex = Math.min(startIndex + numCells, array.size());
        }
        AppsCustomizeCellLayout layout = (AppsCustomizeCellLayout) getPageAt(page);
        // The page is cleared first so repeated syncs do not stack duplicate icons.
        layout.removeAllViewsOnPage();

        Resources res = mLauncher.getResources();
        PagedViewIcon icon;
        for (int i = startIndex; i < endIndex; ++i) {
            AppInfo info = null;

            try {
                info = (AppInfo) array.get(i);
            } catch (Exception e) {
            }

            if (info != null) {
                icon = (PagedViewIcon) mLayoutInflater.inflate(
                        R.layout.apps_customize_application, layout, false);

                icon.applyFromApplicationInfo(info, this);
                icon.setOnClickListener(this);
                icon.setOnLongClickListener(this);
                icon.setOnKeyListener(this);
                icon.setTextColor(res.getColor(android.R.color.white));
                int iconIndex = (i - startIndex);

                // Cells fill row by row; index 5 on a 4-column grid lands at column 1, row 1, or
                // at column 2 when the layout is right-to-left.
                int x = iconIndex % mCellCountX;
                int y = (iconIndex / mCellCountX);
                if (isRtl) {
                    x = mCellCountX - x - 1;
                }
                CellLayout.LayoutParams lp = new CellLayout.LayoutParams(x, y, 1, 1);

                // The list index is passed as the view id.
                layout.addViewToCellLayout(icon, -1, i, lp, false);
            }
        }

        enableHwLayersOnVisiblePages();
    }

    /**
     * Fills one wallpaper page with up to three preview tiles sized to split the content width
     * evenly; a tap on a tile reaches onClick through its WallpaperItem tag.
     */
    private void syncWallpaperPageItems(int page) {
        int numCells = mWallpaperCountX * mWallpaperCountY;
        ArrayList<Object> items = new ArrayList<Object>();

        // With 1000 px of content, no padding, 3 columns and a 5 px gap, each tile is (1000 - 10)
        // / 3 = 330 px wide; with one row the height term has no gap.
        int widgetWidth = (mContentWidth - mPageLayoutPaddingLeft - mPageLayoutPaddingRight - ((mWallpaperCountX - 1) * mWallpaperWidthGap)) / mWallpaperCountX;
        int widgetHeight = (mContentHeight - mPageLayoutPaddingTop - mPageLayoutPaddingBottom - ((mWallpaperCountY - 1) * mWallpaperWidthGap)) / mWallpaperCountY;

        // Collect the wallpapers shown on this page
        int offset = page * numCells;
        // Page p takes wallpaper indexes 3p up to 3p + 2, cut short at the end of the list.
        for (int i = offset; i < Math.min(offset + numCells, mWallpapers.size()); ++i) {
            items.add(mWallpapers.get(i));
        }
        PagedViewGridLayout grid = (PagedViewGridLayout) getPageAt(page);
        grid.setColumnCount(grid.getCellCountX());
        Resources res = mLauncher.getResources();
        for (int j = 0; j < items.size(); ++j) {
            Object rawInfo = items.get(j);
            PagedViewWidget widget = (PagedViewWidget) mLayoutInflater.inflate(
                    R.layout.editmode_wallpaper, grid, false);
            // Tiles for objects of another type are still added and clickable but get no preview,
            // title or tag.
            if (rawInfo instanceof WallpaperProvider.WallpaperItem) {
                WallpaperProvider.WallpaperItem item = (WallpaperProvider.WallpaperItem) rawInfo;

                widget.applyPreview(new FastBitmapDrawable(BitmapFactory.decodeResource(
                        getResources(), item.previewResId)));

                TextView nameText = (TextView) widget.findViewById(R.id.widget_name);
                if (nameText != null) {
                    nameText.setText(item.title);
                }
                widget.setWidgetNameColor(res.getColor(android.R.color.white));
                widget.setTag(item);
            }

            widget.setOnClickListener(this);
            widget.setOnKeyListener(this);

            int iconIndex = (j);
            int x = iconIndex % mWallpaperCountX;
            int y = (iconIndex / mWallpaperCountX);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                    GridLayout.spec(y, GridLayout.TOP), GridLayout.spec(x, GridLayout.TOP));
            lp.width = widgetWidth;
            lp.height = widgetHeight;
            lp.setGravity(Gravity.TOP | Gravity.START);

            // Only tiles after the first column or row get a gap, so the outer edges stay flush
            // with the page padding.
            if (x > 0) {
                lp.leftMargin = mWallpaperWidthGap;
            }
            if (y > 0) {
                lp.topMargin = mWallpaperWidthGap;
            }
            grid.addView(widget, lp);
        }
    }

    /**
     * Fills one page for the current content type; for widgets it first adds tiles with their
     * metadata as tags and then loads previews in the background after the page lays out.
     * Afterwards the page indicator is hidden when it shows fewer than two entries.
     */
    @Override
    public final void syncPageItems(final int page, final boolean immediate) {
        if (mContentType == ContentType.TOOL) {
            syncAppsPageItems(page, mTools);
        } else if (mContentType == ContentType.WIDGET) {
            // ensure that we have the right number of items on the pages
            int numCells = mWidgetCountX * mWidgetCountY;
            final ArrayList<Object> items = new ArrayList<Object>();

            // Width splits the content among the two columns minus one gap; height also subtracts
            // 1.5 times the page padding, so with 800 px of content, 20 px padding, zero page
            // padding and a 16 px gap each tile is (770 - 16) / 2 = 377 px tall.
            int widgetWidth = (mContentWidth - mPageLayoutPaddingLeft - mPageLayoutPaddingRight - ((mWidgetCountX - 1) * mWidgetWidthGap)) / mWidgetCountX;
            int padding = getResources().getDimensionPixelSize(R.dimen.edit_mode_widget_padding);
            int widgetHeight = ((int) (mContentHeight - padding * 1.5f) - mPageLayoutPaddingTop - mPageLayoutPaddingBottom - ((mWidgetCountY - 1) * mWidgetHeightGap)) / mWidgetCountY;

            // Prepare the set of widgets to load previews for in the background
            int offset = page * numCells;
            // Page p covers widget indexes 4p to 4p + 3; the list is kept final because the layout
            // callback below passes it to the preview loader.
            for (int i = offset; i < Math.min(offset + numCells, mWidgets.size()); ++i) {
                items.add(mWidgets.get(i));
            }

            // Prepopulate the pages with the other widget info, and fill in the previews later
            View pageView = getPageAt(page);
            if (pageView instanceof PagedViewGridLayout) {
                final PagedViewGridLayout layout = (PagedViewGridLayout) pageView;

                layout.setColumnCount(layout.getCellCountX());
                for (int j = 0; j < items.size(); ++j) {
                    Object rawInfo = items.get(j);
                    PagedViewWidget widget = (PagedViewWidget) mLayoutInflater.inflate(
                            R.layout.editmode_customize_widget, layout, false);
                    // Get the widget sizes
                    int[] widgetSpans, minSpans;

                    ((ImageView) widget.findViewById(R.id.widget_preview)).setBackgroundResource(
                            R.drawable.screenpanel_for_widget_custom);
                    boolean isWidgetDrag = true;
                    // Provider widgets get their spans from the launcher and a short-press
                    // listener so binding can start before a drag.
                    if (rawInfo instanceof AppWidgetProviderInfo) {
                        AppWidgetProviderInfo info = (AppWidgetProviderInfo) rawInfo;
                        PendingAddWidgetInfo createItemInfo = new PendingAddWidgetInfo(mLauncher,
                                (LauncherAppWidgetProviderInfo) rawInfo);
                        widgetSpans = Launcher.getSpanForWidget(mLauncher, info);
                        createItemInfo.spanX = widgetSpans[0];
                        createItemInfo.spanY = widgetSpans[1];
                        minSpans = Launcher.getMinSpanForWidget(mLauncher, info);
                        createItemInfo.minSpanX = minSpans[0];
                        createItemInfo.minSpanY = minSpans[1];

                        widget.applyFromAppWidgetProviderInfo(info, widgetSpans, mWidgetPreviewLoader);
                        widget.setTag(createItemInfo);
                        widget.mShortPressListener = this;
                    } else if (rawInfo instanceof ResolveInfo) {
                        ResolveInfo info = (ResolveInfo) rawInfo;
                        PendingAddItemInfo createItemInfo = new PendingAddShortcutInfo(
                                info.activityInfo);
                        createItemInfo.itemType = ItemInfo.ITEM_TYPE_SHORTCUT;
                        createItemInfo.componentName = new ComponentName(
                                info.activityInfo.packageName, info.activityInfo.name);
                        widget.applyFromResolveInfo(mPackageManager, info, mWidgetPreviewLoader);
                        widget.setTag(createItemInfo);
                    } else if (rawInfo instanceof LauncherAppWidgetInfo) {
                        // Built-in widgets copy their default and minimum spans into the pending
                        // item, which completeAddSpace and createCustomWidget read later.
                        LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) rawInfo;
                        PendingAddKKWidgetInfo createItemInfo = new PendingAddKKWidgetInfo(info);
                        createItemInfo.itemType = ItemInfo.ITEM_TYPE_CUSTOM_APPWIDGET;

                        createItemInfo.spanX = info.spanX;
                        createItemInfo.spanY = info.spanY;
                        createItemInfo.minSpanX = info.minSpanX;
                        createItemInfo.minSpanY = info.minSpanY;
                        widget.applyFromLauncherAppWidgetInfo(info, mWidgetPreviewLoader);
                        widget.setTag(createItemInfo);
                        // The system widget, system action and shortcut entries are not draggable
                        if (info.appWidgetId == -1000
                                || info.appWidgetId == -1001
                                || info.appWidgetId == -1002) {
                            isWidgetDrag = false;
                        } else {
                            widget.mShortPressListener = this;
                        }
                    }
                    widget.setOnClickListener(this);
                    // Only draggable tiles get long-click and touch handlers; the three picker
                    // tiles respond to taps only.
                    if (isWidgetDrag) {
                        widget.setOnLongClickListener(this);
                        widget.setOnTouchListener(this);
                    }
                    widget.setOnKeyListener(this);

                    int x = (j + 1) % mWidgetCountX;
                    int y = j / mWidgetCountX;
                    GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                            GridLayout.spec(y, GridLayout.TOP), GridLayout.spec(x, GridLayout.TOP));

                    lp.width = widgetWidth;
                    lp.height = widgetHeight;
                    lp.setGravity(Gravity.CENTER);

                    // Tiles in column 0 get a left margin of 1.1 times the gap (17 px for a 16 px
                    // gap, after truncation) and the others a right margin equal to the gap; rows
                    // after the first are pushed down by the vertical gap.
                    if (x > 0) {
                        lp.rightMargin = (int) mWidgetWidthGap;
                    } else {
                        lp.leftMargin = (int) (mWidgetWidthGap * 1.1f);
                    }
                    if (y > 0) {
                        lp.topMargin = mWidgetHeightGap;
                    }
                    layout.addView(widget, lp);
                }
                final int cellWidth = widgetWidth;
                final int cellHeight = widgetHeight;
                // Previews load only after the page has laid out, using the tile size computed
                // above as the target cell size.
                layout.setOnLayoutListener(new Runnable() {
                    public void run() {
                        // Load the widget previews
                        prepareLoadWidgetPreviewsTask(page, items, cellWidth, cellHeight);
                    }
                });
            }
        } else if (mContentType == ContentType.APP) {
            syncAppsPageItems(page, mApps);
        } else {
            syncWallpaperPageItems(page);
        }

        // Hides the indicator when it has fewer than two entries, so a single page shows none.
        if (getPageIndicator() != null) {
            if (getPageIndicator().getChildCount() < 2) {
                getPageIndicator().setVisibility(View.GONE);
            } else {
                getPageIndicator().setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Padding is the edge margin horizontally and twice it vertically, such as 16, 32, 16, 32 px
     * for a 16 px margin.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        DeviceProfile dp = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        setPadding(dp.edgeMarginPx, dp.edgeMarginPx * 2, dp.edgeMarginPx, dp.edgeMarginPx * 2);
    }

    /**
     * Items cannot be flung from this panel to delete them, so the fling-completion callback below
     * has nothing to do.
     */
    @Override
    public final boolean supportsFlingToDelete() {
        return false;
    }

    @Override
    public final void onFlingToDeleteCompleted() {
    }

    /**
     * Key navigation across tiles follows the app-customize focus rules.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return FocusHelper.handleAppsCustomizeKeyEvent(v, keyCode, event);
    }

    /**
     * A null list is ignored; otherwise the contents are replaced in place, so the apps list
     * object stays the same, and pages are recounted and rebuilt.
     */
    public final void setApps(ArrayList<AppInfo> list) {
        if (list == null) {
            return;
        }
        if (mApps != null) {
            mApps.clear();
            mApps.addAll(list);
        } else {
            mApps = new ArrayList<AppInfo>(list);
        }
        updatePageCountsAndInvalidateData();
    }

    /**
     * Icon taps either run the tool action selected by specialTag or add the app to the centered
     * workspace page; widget tiles open a picker, a setup screen or place the widget; wallpaper
     * tiles open the matching wallpaper chooser.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof PagedViewIcon) {
            AppInfo info = (AppInfo) v.getTag();
            // Shortcut-type entries are dispatched by specialTag; other icons are added to the
            // workspace directly.
            if (info.itemType == ItemInfo.ITEM_TYPE_SHORTCUT) {
                // Opens the app chooser with request code 35 and an empty preselection, passing
                // the hidden-app setting.
                if (info.specialTag == 256) {
                    ArrayList<ComponentName> filteredApps = new ArrayList<ComponentName>();
                    String drawerHideAppsString = SettingData.getHideAppsPkg(mLauncher);
                    ChoseAppsActivity.startActivityForComponentNameResult(mLauncher, filteredApps,
                            drawerHideAppsString, mLauncher.getString(R.string.select_drawer_folder_apps_title),
                            35);
                    EventTracker.track(mLauncher, "EditModePageView", "Apps_Folder");
                } else if (info.specialTag == 257) {
                    // The intro dialog is shown on the first tap only; that tap ends there, and
                    // the folder can be created on a later tap once the intro has been
                    // acknowledged.
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mLauncher);
                    boolean introSeen = prefs.getBoolean(KEY_EVER_INTRO_SUPER_FOLDER, false);
                    // The dialog cannot be cancelled by back or an outside touch, so the
                    // preference is set only when the acknowledge button is pressed.
                    if (!introSeen) {
                        final MaterialDialog dialog = new MaterialDialog(mLauncher);
                        dialog.setTitle(R.string.editmode_super_folder_title)
                                .setMessage(R.string.super_folder_intro_text)
                                .setNegativeButton(R.string.got_it, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        prefs.edit().putBoolean(KEY_EVER_INTRO_SUPER_FOLDER, true).commit();
                                        dialog.dismiss();
                                    }
                                });

                        dialog.show();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancel(false);
                        introSeen = false;
                    } else {
                        introSeen = true;
                    }

                    // After the intro, creation goes ahead if the feature is unlocked, or if
                    // showPremiumDialog returns false; the chooser is started with request code
                    // 36.
                    if (introSeen
                            && (FeatureGate.isUnlocked(mLauncher, "pref_super_folder") || !AppUtil.showPremiumDialog(mLauncher, "pref_super_folder"))) {
                        LauncherSetting.GAOnPrimeFeatureEnable("EditModePagedView", "AddSuperFolder", mLauncher);
                        ArrayList<ComponentName> filteredApps = new ArrayList<ComponentName>();
                        String drawerHideAppsString = SettingData.getHideAppsPkg(mLauncher);
                        ChoseAppsActivity.startActivityForComponentNameResult(mLauncher, filteredApps,
                                drawerHideAppsString, mLauncher.getString(R.string.select_drawer_folder_apps_title),
                                36);
                    }
                    EventTracker.track(mLauncher, "EditModePageView", "Apps_Superfolder");
                } else if (info.specialTag == 258) {
                    // Three outcomes: the private folder option is off, a private folder already
                    // exists, or the chooser opens with the saved private apps preselected and
                    // request code 69.
                    if (!SettingData.getCommonEnablePrivateFolder(mLauncher)) {
                        MaterialDialog dialog = new MaterialDialog(mLauncher);
                        dialog.setTitle(R.string.notice)
                                .setMessage(R.string.private_folder_enable_dialog_msg)
                                .setPositiveButton(R.string.ok, null);
                        dialog.show();
                    } else if (LauncherModel.isHavePrivateFolder()) {
                        MaterialDialog dialog = new MaterialDialog(mLauncher);
                        dialog.setTitle(R.string.notice).setMessage(R.string.private_folder_ishave_dialog_msg)
                                .setPositiveButton(R.string.got_it, null);
                        dialog.show();
                    } else {
                        String privateApps = SettingData.getCommonPrivateFolderApps(mLauncher);
                        ArrayList<ComponentName> listPrivate = AppUtil.getComponentNameList(privateApps);
                        ChoseAppsActivity.startActivityForComponentNameResult(mLauncher, listPrivate, null,
                                mLauncher.getString(R.string.pref_common_select_application_title),
                                69);
                    }
                    EventTracker.track(mLauncher, "EditModePageView", "Apps_PrivateFolder");
                } else if (info.specialTag == 259) {
                    // Only one most-used folder may exist; a second tap shows a notice and returns
                    // before the event is tracked.
                    if (LauncherModel.isHaveMostUseFolder()) {
                        MaterialDialog dialog = new MaterialDialog(mLauncher);
                        dialog.setTitle(R.string.notice)
                                .setMessage(R.string.mostuse_folder_ishave_dialog_msg)
                                .setPositiveButton(R.string.got_it, null);
                        dialog.show();
                        return;
                    }

                    // add to most use folder
                    List<String> fav = DrawerSortByFavoriteManager.getInstance(mLauncher).getSortFavoriteList();
                    Workspace mWorkspace = mLauncher.mWorkspace;
                    // A result of -1 from the nearest-page lookup falls back to the page being
                    // scrolled to.
                    final int currentScreen = mWorkspace.getPageNearestToCenterOfScreen();
                    final CellLayout currentLayout = (CellLayout) mWorkspace.getChildAt(currentScreen == -1 ? mWorkspace
                            .getNextPage() : currentScreen);
                    long screenId = mWorkspace.getIdForScreen(currentLayout);
                    if (screenId >= 0) {
                        int[] touchXY = new int[] { 0, 0 };
                        // Looks for one free cell on that page; a full page shows the out-of-space
                        // message instead.
                        boolean validPos = currentLayout.getVacantCell(touchXY, 1);
                        if (validPos) {
                            final int cellX = touchXY[0];
                            final int cellY = touchXY[1];
                            FolderIcon icon = mLauncher.addMostUseFolder(currentLayout, screenId, cellX, cellY);
                            String hideApps = SettingData.getHideAppsPkg(mLauncher);
                            String privateFolder = SettingData.getCommonPrivateFolderApps(mLauncher);
                            // Walks the favourite list from the end, skipping empty strings, so
                            // the last listed app is added first.
                            for (int index = fav.size() - 1; index >= 0; index--) {
                                if (!fav.get(index).isEmpty()) {
                                    ComponentName cn = ComponentName.unflattenFromString(fav.get(index));
                                    ShortcutInfo si = new ShortcutInfo(cn, mIconCache);
                                    // Both settings are semicolon-terminated lists: an app whose
                                    // package is in the hidden list, such as "a.b" in "x.y;a.b;",
                                    // or whose flattened component is in the private list, is left
                                    // out.
                                    if (!hideApps.contains(cn.getPackageName() + ";")
                                            && !privateFolder.contains(cn.flattenToString() + ";")) {
                                        icon.addItem(si);
                                    }
                                }
                            }
                            // Without usage history, fill the folder with the hotseat apps
                            if (icon.getFolderInfo().contents.size() == 0) {
                                // Falls back to hotseat shortcuts that have an intent component
                                // and are not the all-apps button.
                                for (int i = 0; i < LauncherModel.sBgWorkspaceItems.size(); i++) {
                                    ItemInfo itemInfo = LauncherModel.sBgWorkspaceItems.get(i);
                                    if (itemInfo instanceof ShortcutInfo
                                            && itemInfo.container == ItemInfo.CONTAINER_HOTSEAT
                                            && !mLauncher.isAllAppsShortcutRank((ShortcutInfo) itemInfo)
                                            && itemInfo.getIntent() != null
                                            && itemInfo.getIntent().getComponent() != null) {
                                        ShortcutInfo si = new ShortcutInfo(itemInfo.getIntent().getComponent(),
                                                mIconCache);
                                        icon.addItem(si);
                                    }
                                }
                            }
                        } else {
                            mLauncher.showOutOfSpaceMessage(false);
                        }
                    }
                } else if (info.specialTag == 260) {
                    // Same first-tap intro handling as the super folder, using its own preference
                    // key.
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mLauncher);
                    boolean introSeen = prefs.getBoolean(KEY_EVER_INTRO_GAMEBOOST_FOLDER, false);
                    if (!introSeen) {
                        final MaterialDialog dialog = new MaterialDialog(mLauncher);
                        dialog.setTitle(R.string.notice).setMessage(R.string.editmode_gameboost_folder_msg)
                                .setNegativeButton(R.string.got_it, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        prefs.edit().putBoolean(KEY_EVER_INTRO_GAMEBOOST_FOLDER, true).commit();
                                        dialog.dismiss();
                                    }
                                });

                        dialog.show();
                        dialog.setCancel(false);
                        dialog.setCanceledOnTouchOutside(false);
                        introSeen = false;
                    } else {
                        introSeen = true;
                    }

                    if (introSeen) {
                        // A non-empty stored key array means a game folder already exists, so a
                        // notice is shown instead of a second folder.
                        if (SettingData.getFolderGameBoostKeyLong(mLauncher).length > 0) {
                            MaterialDialog dialog = new MaterialDialog(mLauncher);
                            dialog.setTitle(R.string.notice).setMessage(R.string.game_folder_exist)
                                    .setPositiveButton(R.string.got_it, null);
                            dialog.show();
                        } else {
                            // The progress dialog cannot be cancelled and is dismissed only after
                            // the folder has been added.
                            final ProgressDialog dialog = new ProgressDialog(mLauncher,
                                    R.style.HoloLightAlertDialog);
                            dialog.setMessage(getResources().getString(R.string.please_wait));
                            dialog.show();
                            dialog.setCancelable(false);
                            // The background step does nothing; addGameBoostFolder runs in
                            // onPostExecute on the main thread, later than this click, after the
                            // progress dialog has been shown.
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void result) {
                                    mLauncher.addGameBoostFolder();
                                    dialog.dismiss();
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                        }
                    }
                    EventTracker.track(mLauncher, "EditModePageView", "Apps_GameBoostFolder");
                } else if (info.specialTag == 261) {
                    // Builds thirteen toolbox shortcuts, each with an icon, a title and an intent
                    // made from this package name and an action name, and adds them in this order
                    // as one folder.
                    Resources res = mLauncher.getResources();
                    ArrayList<ShortcutInfo> list = new ArrayList<ShortcutInfo>();
                    ShortcutInfo shortcut = new ShortcutInfo();
                    Drawable drawable = res.getDrawable(R.drawable.ic_battery_icon);
                    shortcut.setIcon(Utilities.createIconBitmap(drawable, mLauncher));
                    shortcut.title = res.getString(R.string.battery);
                    shortcut.intent = AppUtil
                            .getIntentURI(mLauncher.getPackageName(), "battery");
                    list.add(shortcut);
                    shortcut = new ShortcutInfo();
                    shortcut.setIcon(Utilities.createIconBitmap(res.getDrawable(R.drawable.ic_hide_app), mLauncher));
                    shortcut.title = res.getString(R.string.menu_hide_app);
                    shortcut.intent = AppUtil.getIntentURI(mLauncher.getPackageName(), "hide_app");
                    list.add(shortcut);
                    shortcut = new ShortcutInfo();
                    shortcut.setIcon(Utilities.createIconBitmap(res.getDrawable(R.drawable.ic_tool_box_app_manage),
                            mLauncher));
                    shortcut.title = res.getString(R.string.menu_appsmanager);
                    shortcut.intent = AppUtil.getIntentURI(mLauncher.getPackageName(), "apps_manager");
                    list.add(shortcut);

                    shortcut = new ShortcutInfo();
                    shortcut.setIcon(Utilities.createIconBitmap(
                            res.getDrawable(R.drawable.ic_tool_box_data_usage), mLauncher));
                    shortcut.title = res.getString(R.string.switch_apnswitch);
                    shortcut.intent = AppUtil.getIntentURI(mLauncher.getPackageName(), "usage_data");
                    list.add(shortcut);

                    shortcut = new ShortcutInfo();
                    shortcut.setIcon(Utilities.createIconBitmap(res.getDrawable(R.drawable.tnine_search), mLauncher));
                    shortcut.title = res.getString(R.string.t9_search);
                    shortcut.intent = AppUtil.getIntentURI(mLauncher.getPackageName(), "t9_search");
                    list.add(shortcut);

                    shortcut = new ShortcutInfo();
                    shortcut.setIcon(Utilities.createIconBitmap(res.getDrawable(R.drawable.ic_edit_mode), mLauncher));
                    shortcut.title = res.getString(R.string.shortcut_edit_mode);
                    shortcut.intent = AppUtil.getIntentURI(mLauncher.getPackageName(), "launcher_edit_mode");
                    list.add(shortcut);

                    shortcut = new ShortcutInfo();
                    shortcut.setIcon(Utilities.createIconBitmap(res.getDrawable(R.drawable.ic_gestures), mLauncher));
                    shortcut.title = res.getString(R.string.setting_guesture_and_buttons);
                    shortcut.intent = AppUtil.getIntentURI(mLauncher.getPackageName(), "gestures");
                    list.add(shortcut);

                    shortcut = new ShortcutInfo();
                    shortcut.setIcon(Utilities.createIconBitmap(res.getDrawable(R.drawable.ic_switch), mLauncher));
                    shortcut.title = res.getString(R.string.launcher_switch);
                    shortcut.intent = AppUtil.getIntentURI(mLauncher.getPackageName(), "setting_switch");
                    list.add(shortcut);

                    shortcut = new ShortcutInfo();
                    shortcut.setIcon(Utilities.createIconBitmap(res.getDrawable(R.drawable.desktop_unlock), mLauncher));
                    shortcut.title = res.getString(R.string.setting_desktop_lock);
                    shortcut.intent = AppUtil
                            .getIntentURI(mLauncher.getPackageName(), "desktop_lock_switch");
                    list.add(shortcut);

                    shortcut = new ShortcutInfo();
                    shortcut.setIcon(Utilities.createIconBitmap(res.getDrawable(R.drawable.ic_feedback), mLauncher));
                    shortcut.title = res.getString(R.string.feedback);
                    shortcut.intent = AppUtil.getIntentURI(mLauncher.getPackageName(), "feedback");
                    list.add(shortcut);

                    shortcut = new ShortcutInfo();
                    shortcut.setIcon(Utilities.createIconBitmap(res.getDrawable(R.drawable.ic_eye_protection),
                            mLauncher));
                    shortcut.title = res.getString(R.string.eye_protection_mode);
                    shortcut.intent = AppUtil.getIntentURI(mLauncher.getPackageName(),
                            "desktop_eye_protection");
                    list.add(shortcut);

                    shortcut = new ShortcutInfo();
                    shortcut.setIcon(Utilities.createIconBitmap(
                            res.getDrawable(R.drawable.ic_tool_box_quick_setting), mLauncher));
                    shortcut.title = res.getString(R.string.setting_quick_setting);
                    shortcut.intent = AppUtil.getIntentURI(mLauncher.getPackageName(), "quick_setting");
                    list.add(shortcut);

                    shortcut = new ShortcutInfo();
                    shortcut.setIcon(Utilities.createIconBitmap(res.getDrawable(R.drawable.ic_auto_folder), mLauncher));
                    shortcut.title = res.getString(R.string.classify_app);
                    shortcut.intent = AppUtil.getIntentURI(mLauncher.getPackageName(), "classify_folder");
                    list.add(shortcut);

                    mLauncher.addToolboxFolder(list);
                }

            } else {
                // Regular app icons are placed in the first vacant cell of the centered workspace
                // page, or trigger the out-of-space message.
                Intent intent = info.intent;
                Workspace workspace = mLauncher.mWorkspace;
                int screen = workspace.getPageNearestToCenterOfScreen();
                final CellLayout cellLayout = (CellLayout) workspace.getChildAt(screen == -1 ? workspace.getNextPage()
                        : screen);
                long screenId = workspace.getIdForScreen(cellLayout);
                if (screenId >= 0) {
                    int[] touchXY = new int[] { 0, 0 };
                    boolean validPos = cellLayout.getVacantCell(touchXY, 1);
                    if (validPos) {
                        final int cellX = touchXY[0];
                        final int cellY = touchXY[1];
                        mLauncher.completeAddApplication(intent, ItemInfo.CONTAINER_DESKTOP,
                                screenId, cellX, cellY);
                    } else {
                        mLauncher.showOutOfSpaceMessage(false);
                    }
                }
            }
        } else if (v instanceof PagedViewWidget) {
            // Any exception while handling a widget or wallpaper tap is swallowed, so a failing
            // action leaves the panel as it was; the press animation still plays.
            Object tag = v.getTag();
            if (tag instanceof PendingAddKKWidgetInfo) {
                try {
                    PendingAddKKWidgetInfo pending = (PendingAddKKWidgetInfo) tag;
                    LauncherAppWidgetInfo appInfo = pending.info;
                    // The three picker entries open the system widget picker, the action picker or
                    // the launcher's own action list, and never place a widget here.
                    if (appInfo.appWidgetId == -1000) {
                        mLauncher.pickWidgetInLowSdk();
                        EventTracker.track(mLauncher, "EditModePageView", "Widget_SystemWidget");
                    } else if (appInfo.appWidgetId == -1001) {
                        mLauncher.pickActionInLowSdk();
                        EventTracker.track(mLauncher, "EditModePageView", "Widget_SystemAction");
                    } else if (appInfo.appWidgetId == -1002) {
                        GestureActionUtil.showKKAction(mLauncher, mLauncher.mWorkspace);
                        EventTracker.track(mLauncher, "EditModePageView", "Widget_KKShortcut");
                    } else if (appInfo.appWidgetId == 8087) {
                        // The frame widget is parked as pending and its setup screen opens only if
                        // the current page has room; the broadcast receiver then places it with id
                        // 8087.
                        mPendingAddKKWidgetInfo = (PendingAddKKWidgetInfo) tag;
                        boolean findSpace = completeAddSpace(mPendingAddKKWidgetInfo.spanX,
                                mPendingAddKKWidgetInfo.spanY, mPendingAddKKWidgetInfo.spanX,
                                mPendingAddKKWidgetInfo.spanY);
                        if (findSpace) {
                            int appWidgetId = (int) LauncherAppState.getLauncherProvider()
                                    .getNextNewItemId();
                            SelectRahmenActivity.start(mLauncher, appWidgetId, false);
                        }
                    } else if (appInfo.appWidgetId == 8089) {
                        // The switch widget needs no setup, so it is placed immediately; the event
                        // is tracked only if placement succeeded.
                        boolean result = createCustomWidget(((PendingAddKKWidgetInfo) tag).info, tag, null);
                        if (result) {
                            EventTracker.track(mLauncher, "EditModePageView", "Widget_KKSwitchWidget");
                        }
                    } else if (appInfo.appWidgetId == 8091) {
                        mPendingAddKKWidgetInfo = (PendingAddKKWidgetInfo) tag;
                        boolean findSpace = completeAddSpace(mPendingAddKKWidgetInfo.spanX,
                                mPendingAddKKWidgetInfo.spanY, mPendingAddKKWidgetInfo.spanX,
                                mPendingAddKKWidgetInfo.spanY);
                        if (findSpace) {
                            int appWidgetId = (int) LauncherAppState.getLauncherProvider()
                                    .getNextNewItemId();
                            FreeStyleSelectStyleActivity.start(mLauncher, appWidgetId, false);
                        }
                    } else if (appInfo.appWidgetId == 8090) {
                        // The analog clock setup screen is opened with request value 101;
                        // placement happens when the broadcast carrying extra_is_drop_widget
                        // arrives.
                        mPendingAddKKWidgetInfo = (PendingAddKKWidgetInfo) tag;
                        boolean findSpace = completeAddSpace(mPendingAddKKWidgetInfo.spanX,
                                mPendingAddKKWidgetInfo.spanY, mPendingAddKKWidgetInfo.spanX,
                                mPendingAddKKWidgetInfo.spanY);
                        if (findSpace) {
                            ClockSettingActivity.start(mLauncher, 101, false);
                        }
                    } else if (appInfo.appWidgetId == 8092) {
                        // After a successful placement, a broadcast is sent for this widget type.
                        boolean result = createCustomWidget(((PendingAddKKWidgetInfo) tag).info, tag, null);
                        if (result) {
                            mLauncher.sendBroadcast(new Intent("com.zentelin.iphone.launcher.ACTION_KK_BOOST_CLEAR_UPDATA"));
                            EventTracker.track(mLauncher, "EditModePageView", "Widget_KKBoost");
                        }
                    } else if (appInfo.appWidgetId == 8081) {
                        // This class sends the search widget action itself, and the receiver
                        // registered in setup() picks it up and places the pending widget.
                        mPendingAddKKWidgetInfo = (PendingAddKKWidgetInfo) tag;
                        boolean findSpace = completeAddSpace(mPendingAddKKWidgetInfo.spanX,
                                mPendingAddKKWidgetInfo.spanY, mPendingAddKKWidgetInfo.spanX,
                                mPendingAddKKWidgetInfo.spanY);
                        if (findSpace) {
                            Intent intent = new Intent("action_create_search_widget_view");
                            int appWidgetId = (int) LauncherAppState.getLauncherProvider()
                                    .getNextNewItemId();
                            intent.putExtra("appWidgetId", appWidgetId);
                            intent.putExtra(SearchWidgetView.DROP_WIDGET_EXTRA, false);
                            mLauncher.sendBroadcast(intent);
                        }
                    } else {
                        // Any other built-in widget is placed straight away without a setup step.
                        createCustomWidget(appInfo, tag, null);
                    }
                } catch (Exception e) {
                }

            } else if (tag instanceof WallpaperProvider.WallpaperItem) {
                // Each wallpaper type opens its own chooser; types outside the switch do nothing.
                try {
                    WallpaperProvider.WallpaperItem info = (WallpaperProvider.WallpaperItem) tag;
                    switch (info.type) {
                        case WallpaperProvider.TYPE_SYSTEM_GALLERY: {
                            mLauncher.startWallpaper();
                            EventTracker.track(mLauncher, "EditModePageView", "Wallpaper_SystemGird");

                        }

                            break;
                        case WallpaperProvider.TYPE_SYSTEM_LIST: {

                            Intent pickWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
                            mLauncher.startActivity(Intent.createChooser(pickWallpaper,
                                    mLauncher.getString(R.string.select_wallpaper)));

                            EventTracker.track(mLauncher, "EditModePageView", "Wallpaper_SystemList");

                        }

                            break;
                        case WallpaperProvider.TYPE_COLOR: {
                            // The color picker opens with the saved wallpaper color, alpha slider
                            // and hex entry, and each chosen color is applied to the workspace
                            // wallpaper.
                            ColorPickerPreference cp = new ColorPickerPreference(mLauncher);
                            cp.setKey("pref_desktop_kk_color_wallpaper");
                            cp.setAlphaSliderEnabled(true);
                            cp.setHexValueEnabled(true);
                            cp.setColor(SettingData.getDesktopKKColorWallpaper(mLauncher));
                            cp.showDialog();

                            // The listener is attached after showDialog but before the user can
                            // pick, and returning true accepts every change.
                            cp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                                @Override
                                public boolean onPreferenceChange(Preference preference, Object newValue) {
                                    if (newValue instanceof Integer) {
                                        int color = (Integer) newValue;
                                        mLauncher.getLauncherWallpapers().setColorTextureWallpaper(color);
                                    }

                                    return true;
                                }
                            });
                            EventTracker.track(mLauncher, "EditModePageView", "Wallpaper_KKColor");
                            break;
                        }
                        case WallpaperProvider.TYPE_TRANSPARENT_LIVE: {
                            AppUtil.startLiveWallpaper(mLauncher, TransparentWpaperService.class);
                            EventTracker.track(mLauncher, "EditModePageView", "Wallpaper_TransLive");
                        }
                            break;
                    }

                } catch (Exception e) {
                }
            }
            // Plays for every widget or wallpaper tile tap, whatever the action did.
            pressViewAnimation(v);
        }
    }

    /**
     * Checks only the centered workspace page; returns false when that page has no id or cell
     * layout, and shows the out-of-space message when no block of spanX by spanY cells is free.
     */
    private boolean completeAddSpace(int minSpanX, int minSpanY, int spanX, int spanY) {
        // Try finding open space on Launcher screen
        final int[] xy = new int[] { minSpanX, minSpanY };

        Workspace mWorkspace = mLauncher.mWorkspace;

        int pageNearestToCenterOfScreen = mWorkspace.getPageNearestToCenterOfScreen();
        CellLayout layout = (CellLayout) mWorkspace.getChildAt(pageNearestToCenterOfScreen == -1 ? mWorkspace.getNextPage()
                : pageNearestToCenterOfScreen);

        long screenId = mWorkspace.getIdForScreen(layout);
        if (screenId < 0) {
            return false;
        }
        final CellLayout cellLayout = mLauncher.getCellLayout(ItemInfo.CONTAINER_DESKTOP, screenId);

        if (cellLayout == null) {
            return false;
        }

        // Callers pass the same values for min and full spans, so the search is for the full span;
        // xy only seeds the search array.
        boolean hasVacancy = cellLayout.findCellForSpan(xy, spanX, spanY);
        if (!hasVacancy) {
            mLauncher.showOutOfSpaceMessage(mLauncher.isHotseatLayout(cellLayout));
            return false;
        }
        return true;
    }

    /**
     * Places a built-in widget on the centered page and tracks an event for known ids; for
     * example, id 8089 is tracked as Widget_KKSwitch even if the add returns false, and the add
     * result is returned.
     */
    final boolean createCustomWidget(LauncherAppWidgetInfo info, Object tag, int[] cellXY) {
        int[] spanXY = new int[] { info.spanX, info.spanY };
        Workspace mWorkspace = mLauncher.mWorkspace;
        int pageNearestToCenterOfScreen = mWorkspace.getPageNearestToCenterOfScreen();
        long screenId = mWorkspace.getIdForScreen((CellLayout) mWorkspace.getChildAt(pageNearestToCenterOfScreen == -1
                ? mWorkspace.getNextPage() : pageNearestToCenterOfScreen));
        if (screenId < 0) {
            return false;
        }
        // Without a target cell, -1, -1 is passed on to the launcher's add call.
        int[] targetCell = cellXY == null ? new int[] { -1, -1 } : cellXY;
        boolean added = mLauncher.addKKWidgetFromDrop((PendingAddKKWidgetInfo) tag, ItemInfo.CONTAINER_DESKTOP, screenId,
                targetCell, spanXY);
        String widgetName = null;
        switch (info.appWidgetId) {
            case 8080:
                widgetName = "KKCleaner";
                break;
            case 8081:
                widgetName = "KKSearch";
                break;
            case 8083:
                widgetName = "KKWeather";
                break;
            case 8087:
                widgetName = "KKFrame";
                break;
            case 8089:
                widgetName = "KKSwitch";
                break;
            case 8090:
                widgetName = "KKAnalogClock";
                break;
            case 8091:
                widgetName = "KKFreeStyle";
                break;
            case 8092:
                widgetName = "KKBoost";
                break;
            case 8093:
                widgetName = "KKDigitalClock";
                break;
            default:
                break;
        }
        if (widgetName != null) {
            EventTracker.track(mLauncher, "EditModePageView", "Widget_" + widgetName);
        }
        return added;
    }

    /**
     * Moves the preview down by the drag offset in 125 ms and back in 100 ms, played in sequence
     * with accelerating motion.
     */
    private void pressViewAnimation(View v) {
        float itemDragOffset = getResources().getDimensionPixelSize(R.dimen.dragViewOffsetY);
        ImageView pressedItemView = (ImageView) v.findViewById(R.id.widget_preview);
        AnimatorSet pressedItemAnimation = LauncherAnimUtils.createAnimatorSet();
        ValueAnimator pressViewAnim = LauncherAnimUtils.ofFloat(pressedItemView, "translationY", itemDragOffset);
        pressViewAnim.setDuration(125);
        ValueAnimator noPressViewAnim = LauncherAnimUtils.ofFloat(pressedItemView, "translationY", 0f);
        noPressViewAnim.setDuration(100);
        pressedItemAnimation.play(pressViewAnim).before(noPressViewAnim);
        pressedItemAnimation.setInterpolator(new AccelerateInterpolator());
        pressedItemAnimation.start();
    }

    /**
     * Icons go through the workspace's shared drag path; widget tiles get a drag bitmap from their
     * preview, and a false return cancels the drag.
     */
    @Override
    protected final boolean beginDragging(View v) {
        if (!super.beginDragging(v)) {
            return false;
        }

        if (v instanceof PagedViewIcon) {
            mLauncher.mWorkspace.onDragStartedWithItem(v);
            mLauncher.mWorkspace.beginDragShared(v, this);
        } else if (v instanceof PagedViewWidget) {
            mDraggingWidget = true;
            // Compose the drag image
            Bitmap dragBitmap = null;
            float scale = 1f;
            ImageView image = (ImageView) v.findViewById(R.id.widget_preview);
            PendingAddItemInfo createItemInfo = (PendingAddItemInfo) v.getTag();

            int previewWidth;
            int previewHeight;

            Point dragOffset = null;

            // A tile whose preview has not loaded yet cannot be dragged, because the drag image is
            // taken from it.
            if (image.getDrawable() == null) {
                // Widget preview not loaded, we abort the drag
                mDraggingWidget = false;
                return false;
            }
            // Provider widgets need the info prepared by onShortPress; without it the drag is
            // refused.
            if (createItemInfo instanceof PendingAddWidgetInfo) {
                if (this.mCreateWidgetInfo == null) {
                    mDraggingWidget = false;
                    return false;
                }
                PendingAddWidgetInfo createWidgetInfo = this.mCreateWidgetInfo;
                createItemInfo = createWidgetInfo;
                int spanX = createItemInfo.spanX;
                int spanY = createItemInfo.spanY;

                int[] size = mLauncher.mWorkspace.estimateItemSize(spanX, spanY, true);
                FastBitmapDrawable previewDrawable = (FastBitmapDrawable) image.getDrawable();
                // The preview is enlarged by 1.25 and capped at the estimated workspace size: a
                // 200 px wide preview with room for 300 px becomes 250 px.
                float scaleWidgetToPreviewSize = 1.25f;
                previewWidth = Math.min(
                        (int) (scaleWidgetToPreviewSize * previewDrawable.getIntrinsicWidth()), size[0]);
                previewHeight = Math.min(
                        (int) (scaleWidgetToPreviewSize * previewDrawable.getIntrinsicHeight()),
                        size[1]);
                int[] previewSizeBeforeScale = new int[1];
                Slog.logdebug("apply_widget", "apply_widget_00");
                dragBitmap = mWidgetPreviewLoader.generateWidgetPreview(createWidgetInfo.info, previewWidth,
                        null, previewSizeBeforeScale);
                int maxWidth = mWidgetPreviewLoader.maxWidthForWidgetPreview(spanX);
                // Apply the scale to the dragOffset
                int scaledPreviewWidth = previewSizeBeforeScale[0];
                previewWidth = Math.min(scaledPreviewWidth, maxWidth);
                scale = previewWidth / (float) dragBitmap.getWidth();
                // If the drag image is narrower than the tile preview, it is offset by half the
                // difference, e.g. 300 px against 240 px gives a 30 px shift, keeping it centered
                // under the finger.
                if (previewWidth < previewDrawable.getIntrinsicWidth()) {
                    int diff = previewDrawable.getIntrinsicWidth() - previewWidth;
                    dragOffset = new Point(diff / 2, 0);
                }
            } else if (createItemInfo instanceof PendingAddKKWidgetInfo) {
                // The size is computed but the drag is then refused, so built-in widgets can only
                // be added by tapping.
                PendingAddKKWidgetInfo kkWidgetInfo = (PendingAddKKWidgetInfo) v.getTag();
                createItemInfo = kkWidgetInfo;
                int spanX = createItemInfo.spanX;
                int spanY = createItemInfo.spanY;

                int[] size = mLauncher.mWorkspace.estimateItemSize(spanX, spanY, true);
                FastBitmapDrawable previewDrawable = (FastBitmapDrawable) image.getDrawable();
                float scaleWidgetToPreviewSize = 1.25f;
                previewWidth = Math.min(
                        (int) (scaleWidgetToPreviewSize * previewDrawable.getIntrinsicWidth()), size[0]);
                previewHeight = Math.min(
                        (int) (scaleWidgetToPreviewSize * previewDrawable.getIntrinsicHeight()),
                        size[1]);
                Slog.logdebug("apply_widget", "apply_widget_00");
                // Built-in widgets are not dragged
                mDraggingWidget = false;
                return false;
            } else {
                // Shortcuts are dragged as their full-resolution icon drawn into a fresh bitmap.
                PendingAddShortcutInfo shortcutInfo = (PendingAddShortcutInfo) v.getTag();
                Drawable icon = mIconCache.getFullResIcon(shortcutInfo.activityInfo);
                previewWidth = icon.getIntrinsicWidth();
                previewHeight = icon.getIntrinsicHeight();
                dragBitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
                mCanvas.setBitmap(dragBitmap);
                mCanvas.save();
                WidgetPreviewLoader.renderDrawableToBitmap(icon, dragBitmap, 0, 0, previewWidth,
                        previewHeight);
                mCanvas.restore();
                mCanvas.setBitmap(null);
                // Create the shortcut info
                createItemInfo.spanX = createItemInfo.spanY = 1;
            }

            // Only provider widgets without a preview image are dropped unpacked; all other items
            // use packing.
            final boolean pack = !(createItemInfo instanceof PendingAddWidgetInfo)
                    || ((PendingAddWidgetInfo) createItemInfo).previewImage != 0;
            // The workspace receives its own copy for its outline; both bitmaps are recycled once
            // startDrag has returned.
            Bitmap previewCopy = Bitmap.createScaledBitmap(dragBitmap, dragBitmap.getWidth(),
                    dragBitmap.getHeight(), false);
            // Screen rotation is held while dragging and released in onDropCompleted on failure.
            mLauncher.lockScreenOrientation(false);
            mLauncher.mWorkspace.onDragStartedWithItem(createItemInfo, previewCopy, pack);
            mDragController.startDrag(image, dragBitmap, this, createItemInfo, DragController.DRAG_ACTION_COPY,
                    dragOffset, scale);
            previewCopy.recycle();
            dragBitmap.recycle();
        }

        return true;
    }

    /**
     * On failure, spring-loaded mode is left unless the item was flung onto the workspace or
     * delete target, and a space check explains a failed drop on the workspace; on success only
     * the preload state is reset.
     */
    @Override
    public final void onDropCompleted(View target, DropTarget.DragObject d, boolean success, boolean fling) {
        if (!success) {
            boolean showOutOfSpaceMessage = false;
            if (!fling || (target != mLauncher.mWorkspace && !(target instanceof DeleteDropTarget))) {
                mLauncher.exitSpringLoadedDragMode();
            }
            mLauncher.unlockScreenOrientation(false, false);
            if (!fling) {
                // The spans of the dragged item are recalculated before testing whether any block
                // of that size is free on the current screen.
                if (target instanceof Workspace) {
                    int currentScreen = mLauncher.getCurrentWorkspaceScreen();
                    Workspace workspace = (Workspace) target;
                    CellLayout layout = (CellLayout) workspace.getChildAt(currentScreen);
                    ItemInfo itemInfo = (ItemInfo) d.dragInfo;
                    if (layout != null) {
                        CellLayout.calculateSpans(itemInfo);
                        showOutOfSpaceMessage = !layout.findCellForSpan(null, itemInfo.spanX, itemInfo.spanY);
                    }
                }

                if (showOutOfSpaceMessage) {
                    mLauncher.showOutOfSpaceMessage(false);
                }
                d.deferDragViewCleanupPostAnimation = false;
            }

            // A failed drop passes the fling flag, so a failed fling skips deleting the preloaded
            // widget while a failed normal drop removes it.
            cleanupWidgetPreloading(fling);
            mDraggingWidget = false;
        } else {
            // A dropped widget keeps what it was bound with; only the preload state is reset.
            cleanupWidgetPreloading(true);
            mDraggingWidget = false;
        }
    }

    /**
     * When the widget was not dropped, undoes preloading according to mWidgetCleanupState: 0
     * removes the posted runnables, 1 deletes the allocated widget id, 2 also removes the bound
     * view from the drag layer. All preload fields are reset in every case.
     */
    private void cleanupWidgetPreloading(boolean widgetWasDropped) {
        if (!widgetWasDropped) {
            // If full drop success, do not clean up because several infos
            // would be deleted.
            PendingAddWidgetInfo createInfo = mCreateWidgetInfo;
            mCreateWidgetInfo = null;
            if (mWidgetCleanupState == 0) {
                removeCallbacks(mBindWidgetRunnable);
                removeCallbacks(mInflateWidgetRunnable);
            } else if (mWidgetCleanupState == 1) {
                if (mWidgetLoadingId != -1) {
                    mLauncher.getAppWidgetHost().deleteAppWidgetId(mWidgetLoadingId);
                }
                removeCallbacks(mInflateWidgetRunnable);
            } else if (mWidgetCleanupState == 2) {
                if (mWidgetLoadingId != -1) {
                    mLauncher.getAppWidgetHost().deleteAppWidgetId(mWidgetLoadingId);
                }
                AppWidgetHostView widgetView = createInfo.boundWidget;
                mLauncher.getDragLayer().removeView(widgetView);
            }
        }
        // Reset in all cases so the next short press starts from a clean state.
        mWidgetCleanupState = -1;
        mWidgetLoadingId = -1;
        mCreateWidgetInfo = null;
        PagedViewWidget.resetShortPressTarget();

    }

    /**
     * A short press that ends without starting a drag discards its preload; during a drag the
     * state is kept for the drop.
     */
    @Override
    public final void cleanUpShortPress() {
        if (!mDraggingWidget) {
            cleanupWidgetPreloading(false);
        }
    }

    /**
     * Prepares a provider widget for dragging by storing it in mCreateWidgetInfo and computing
     * size options; any leftover preload from an earlier press is discarded first.
     */
    @Override
    public final void onShortPress(View v) {
        if (mCreateWidgetInfo != null) {
            // Just in case the cleanup process wasn't properly executed. This
            // shouldn't happen.
            cleanupWidgetPreloading(false);
        }
        PendingAddItemInfo createItemInfo = (PendingAddItemInfo) v.getTag();
        if (createItemInfo instanceof PendingAddWidgetInfo) {
            mCreateWidgetInfo = (PendingAddWidgetInfo) createItemInfo;
            PendingAddWidgetInfo createWidgetInfo = mCreateWidgetInfo;
            AppWidgetProviderInfo info = createWidgetInfo.info;
            Bundle options = null;
            // On API 17 and later, the size range for the spans is reduced by the widget's default
            // padding in dp; with density 2 and 16 px of horizontal padding, 8 dp is taken off
            // both widths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                AppWidgetResizeFrame.getWidgetSizeRanges(mLauncher, createWidgetInfo.spanX,
                        createWidgetInfo.spanY, mTmpRect);
                Rect padding = AppWidgetHostView.getDefaultPaddingForWidget(mLauncher,
                        createWidgetInfo.componentName, null);
                float density = getResources().getDisplayMetrics().density;
                int xPaddingDips = (int) ((padding.left + padding.right) / density);
                int yPaddingDips = (int) ((padding.top + padding.bottom) / density);

                options = new Bundle();
                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, mTmpRect.left
                        - xPaddingDips);
                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, mTmpRect.top
                        - yPaddingDips);
                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, mTmpRect.right
                        - xPaddingDips);
                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, mTmpRect.bottom
                        - yPaddingDips);
            }
            // Widgets with a configuration activity only keep the options, because no preview can
            // be shown until configuration finishes.
            if (info.configure != null) {
                // Obviously we have to wait for the configuration activity
                // to be completed before we can preview the widget,
                // so don't do anything.
                createWidgetInfo.bindOptions = options;
            } else {
                // State 0 marks posted runnables that cleanup must remove if the press ends early.
                mWidgetCleanupState = 0;
                mBindWidgetRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetCleanupState = -1;
                    }
                };
                post(mBindWidgetRunnable);

                mInflateWidgetRunnable = new Runnable() {
                    public void run() {
                        mInflateWidgetRunnable = null;
                    }
                };
                post(mInflateWidgetRunnable);
            }
        }
    }

    /**
     * Rebuilds every page for the current type from the stored page counts, with animations off;
     * pages start empty and are filled later by syncPageItems.
     */
    @Override
    public final void syncPages() {
        disablePagedViewAnimations();
        removeAllViews();
        cancelAllTasks();

        Context context = getContext();

        if (mContentType == ContentType.TOOL) {
            for (int j = 0; j < mNumToolsPages; ++j) {
                AppsCustomizeCellLayout cl = getAppsCustomizeCellLayout();
                setupPage(cl);
                addView(cl, new PagedView.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
            }
        } else if (mContentType == ContentType.APP) {
            for (int j = 0; j < mNumAppsPages; ++j) {
                AppsCustomizeCellLayout cl = getAppsCustomizeCellLayout();
                setupPage(cl);
                addView(cl, new PagedView.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
            }
        } else if (mContentType == ContentType.WIDGET) {
            for (int j = 0; j < mNumWidgetPages; ++j) {
                PagedViewGridLayout layout = new PagedViewGridLayout(context, mWidgetCountX,
                        mWidgetCountY);
                // Widget pages get the widget padding on top and half of it at the bottom,
                // matching the 1.5 times padding subtracted from tile height in syncPageItems.
                int pageContentH = getResources().getDimensionPixelSize(R.dimen.edit_mode_widget_padding);
                layout.setPadding(0, pageContentH, 0 ,pageContentH/2);
                setupLayoutPage(layout);
                addView(layout, new PagedView.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
            }
        } else if (mContentType == ContentType.WALLPAPER) {
            for (int j = 0; j < mNumWallpaperPages; ++j) {
                PagedViewGridLayout layout = new PagedViewGridLayout(context, mWallpaperCountX,
                        mWallpaperCountY);
                setupLayoutPage(layout);
                addView(layout, new PagedView.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
            }
        } else {
            throw new RuntimeException("Invalid ContentType");
        }

        enablePagedViewAnimations();
    }

    /**
     * Children are hidden during the forced measure and shown again afterwards.
     */
    private void setupPage(AppsCustomizeCellLayout layout) {
        layout.setGridSize(mCellCountX, mCellCountY);
        // Note: We force a measure here to get around the fact that when we do layout
        // calculations, we don't actually attempt to measure the pages yet.
        setVisibilityOnChildren(layout, View.GONE);
        int cellWidthSpec = MeasureSpec.makeMeasureSpec(mContentWidth, MeasureSpec.AT_MOST);
        int cellHeightSpec = MeasureSpec.makeMeasureSpec(mContentHeight, MeasureSpec.AT_MOST);
        layout.setMinimumWidth(mContentWidth);
        layout.measure(cellWidthSpec, cellHeightSpec);
        setVisibilityOnChildren(layout, View.VISIBLE);
    }

    /**
     * Sets the same visibility on every direct child.
     */
    private static void setVisibilityOnChildren(ViewGroup layout, int visibility) {
        int childCount = layout.getChildCount();
        for (int j = 0; j < childCount; ++j) {
            layout.getChildAt(j).setVisibility(visibility);
        }
    }

    /**
     * Grid pages get the same forced measure without hiding children.
     */
    private void setupLayoutPage(View layout) {
        // Note: We force a measure here to get around the fact that when we do layout
        // calculations, we don't actually attempt to measure the pages yet.
        int cellWidthSpec = MeasureSpec.makeMeasureSpec(mContentWidth, MeasureSpec.AT_MOST);
        int cellHeightSpec = MeasureSpec.makeMeasureSpec(mContentHeight, MeasureSpec.AT_MOST);
        layout.setMinimumWidth(mContentWidth);
        layout.measure(cellWidthSpec, cellHeightSpec);
    }

    /**
     * The first full layout is deferred until both apps and widgets are present; after that it
     * runs once, marking data ready, fixing the grid to 4 by 3 (3 by 2 for wallpaper), sizing
     * content and syncing pages.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Once data is ready, or while apps or widgets are still empty, measuring falls back to
        // the base class.
        if (isDataReady() || mApps.isEmpty() || (mWidgets.isEmpty())) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Marked ready first so the rest of this setup runs only once.
        setDataIsReady();

        setMeasuredDimension(widthSize, heightSize);

        // Calculate the variables for the widget preview layout
        if (mWidgetPreviewLoader == null) {
            mWidgetPreviewLoader = new WidgetPreviewLoader(mLauncher, LauncherAppState.getInstance().getIconCache());
        }

        mWidgetSpacingLayout.setPadding(mPageLayoutPaddingLeft, mPageLayoutPaddingTop,
                mPageLayoutPaddingRight, mPageLayoutPaddingBottom);

        mCellCountX = 4;
        mCellCountY = 3;
        if (mContentType == ContentType.WALLPAPER) {
            mCellCountX = 3;
            mCellCountY = 2;
        }

        // Update the page counts, we do this after we measure the size of the pages since the count
        // of pages depend on the number of cells per page
        updatePageCounts();

        // Force a measurement update on the CellLayouts before we sync the view infos
        mContentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        mContentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int cellWidthSpec = MeasureSpec.makeMeasureSpec(mContentWidth, MeasureSpec.AT_MOST);
        int cellHeightSpec = MeasureSpec.makeMeasureSpec(mContentHeight, MeasureSpec.AT_MOST);
        mWidgetSpacingLayout.measure(cellWidthSpec, cellHeightSpec);

        int page = 0;

        // A saved index below the app count maps to an app page at 12 items per page (index 20
        // gives page 1); a larger index maps to a widget page, so with 30 apps index 37 gives (37
        // - 30) / 4 = page 1.
        if (mSaveInstanceStateItemIndex < 0) {
            page = 0;
        } else if (mSaveInstanceStateItemIndex < mApps.size()) {
            page = mSaveInstanceStateItemIndex / (mCellCountX * mCellCountY);
        } else {
            int numCells = mWidgetCountX * mWidgetCountY;
            page = (mSaveInstanceStateItemIndex - mApps.size()) / numCells;
        }

        page = Math.max(0, page);

        invalidatePageData(page, false);

        // Before API 16 every page gets a hardware layer at setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            int n = getChildCount();
            for (int j = 0; j < n; ++j) {
                View layout = getPageAt(j);
                layout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Accepts the bounds in either order and clamps them to existing children; from 3 to 1 with 2
     * children covers children 1 only. It indexes children directly, not through getPageAt.
     */
    private void enableChildrenCache(int fromPage, int toPage) {
        if (fromPage > toPage) {
            final int t = fromPage;
            fromPage = toPage;
            toPage = t;
        }

        final int childCount = getChildCount();

        fromPage = Math.max(fromPage, 0);
        toPage = Math.min(toPage, childCount - 1);

        for (int i = fromPage; i <= toPage; i++) {
            final CellLayout layout;
            final PagedViewGridLayout layout2;
            View v = getChildAt(i);

            if (v instanceof CellLayout) {
                layout = (CellLayout) v;
                layout.setChildrenDrawnWithCacheEnabled(true);
                layout.setChildrenDrawingCacheEnabled(true);
            } else if (v instanceof PagedViewGridLayout) {
                layout2 = (PagedViewGridLayout) v;
                layout2.setChildrenDrawnWithCacheEnabled(true);
                layout2.setChildrenDrawingCacheEnabled(true);
            }
        }
    }

    /**
     * Layers are turned on for visible pages while moving or when forced; when idle, API 16 and
     * later drop them while older versions keep a hardware layer on every page.
     */
    private void updateChildrenLayersEnabled(boolean force) {
        boolean enableChildrenLayers = force || isPageMoving();

        if (enableChildrenLayers) {
            enableHwLayersOnVisiblePages();
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                final View view = getChildAt(i);
                if (view instanceof CellLayout) {
                    final CellLayout cl = (CellLayout) view;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        cl.enableHardwareLayer(false);
                    } else {
                        cl.enableHardwareLayer(true);
                    }
                } else if (view instanceof PagedViewGridLayout) {
                    final PagedViewGridLayout pgl = (PagedViewGridLayout) view;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        pgl.setLayerType(View.LAYER_TYPE_NONE, null);
                    } else {
                        pgl.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                }
            }
        }

    }

    /**
     * Keeps hardware layers only on visible pages, plus one neighbour that is always kept, so at
     * least two pages are cached on API 16 and later.
     */
    final void enableHwLayersOnVisiblePages() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final int childCount = getChildCount();
            getVisiblePages(mTempVisiblePagesRange);
            int leftScreen = mTempVisiblePagesRange[0];
            int rightScreen = mTempVisiblePagesRange[1];
            // Page that keeps a layer even when it is not drawn
            int forceDrawScreen = -1;
            // With one visible page, the next page is added (or the previous one at the last page)
            // and always keeps its layer even if not drawn.
            if (leftScreen == rightScreen) {
                // make sure we're caching at least two pages always
                if (rightScreen < childCount - 1) {
                    rightScreen++;
                    forceDrawScreen = rightScreen;
                } else if (leftScreen > 0) {
                    leftScreen--;
                    forceDrawScreen = leftScreen;
                }
            } else {
                forceDrawScreen = leftScreen + 1;
            }
            // Layers are removed from pages outside the range first, before new layers are created
            // in the second pass.
            for (int i = 0; i < childCount; i++) {
                View layout = getPageAt(i);
                if (!(leftScreen <= i && i <= rightScreen
                        && (i == forceDrawScreen || shouldDrawChild(layout)))) {
                    // invisible layers are disabled
                    layout.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            }
            // Only pages that lack a hardware layer are changed, so repeated calls do not recreate
            // existing layers.
            for (int i = 0; i < childCount; i++) {
                View view = getPageAt(i);
                if (leftScreen <= i && i <= rightScreen
                        && (i == forceDrawScreen || shouldDrawChild(view))
                        && view.getLayerType() != View.LAYER_TYPE_HARDWARE) {
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }
        }
    }

    /**
     * Stops background preview loading so tasks do not keep working for a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        cancelAllTasks();
    }

    /**
     * The indicator is set to the normal style each time it is attached.
     */
    @Override
    protected final void setPageIndicator(boolean fadeIn) {
        super.setPageIndicator(fadeIn);
        PageIndicator indicator = getPageIndicator();
        if (indicator != null)
            indicator.setIndicatorType(PageIndicator.TYPE_NORMAL);
    }
    
}
