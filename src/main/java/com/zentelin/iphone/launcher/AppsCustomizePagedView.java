/*
 * Builds the app drawer's pages and handles taps in them. setApps or a drawer-setting change leads
 * into syncPages. syncPages filters and sorts the apps through shownItems, puts any ad suggestion
 * and the drawer folders ahead of them, and rebuilds the children in one of five layouts chosen by
 * the orientation setting. mShownItems is the shared list that the one-page layouts and
 * ItemsAdapter read, and mDirty defers a rebuild until the drawer is about to open. The nested
 * listeners open and close a full-screen ad card on the drag layer for the suggestion icon, and
 * report its clicks.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.charging.manager.ChargingManager;
import com.charging.model.MobiOfferService;
import com.charging.model.NativeAdManager;
import com.charging.util.ChargingUtils;
import com.cloudtech.ads.core.CTAdvanceNative;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.MultiAdsEventListener;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;
import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.ad.FacebookAdRecommendView;
import com.zentelin.iphone.ad.MobvistaAdManager;
import com.zentelin.iphone.ad.NativeAdHelper;
import com.zentelin.iphone.analytics.EventTracker;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.widget.RulerView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Set;

/**
 * The drawer's app pages: every installed app (less the hidden ones and those in drawer folders),
 * in the sort order set, laid out as the drawer orientation setting says: pages of 4 x 5 icons,
 * one scrolling grid, a grid with a fast-scroll thumb, or a list.
 */
public class AppsCustomizePagedView extends PagedView implements View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener, View.OnKeyListener, PagedViewIcon.PressedCallback,
        RulerView.OnRulerChangeListener {
    /** This launcher has the drawer of all apps. */
    static final boolean DISABLE_ALL_APPS = false;

    /**
     * There is only one content type, so getContentType always returns Applications.
     */
    public enum ContentType { Applications }

    /**
     * Colour of every page's ColorDrawable backdrop set in addPage; setPageBackgroundsVisible and
     * enterEditModeAnimation change only that drawable's alpha.
     */
    private static final int PAGE_BACKGROUND = 0x14000000;

    /**
     * Cast from the constructor's context, so this view can only be created with a Launcher as its
     * context.
     */
    Launcher mLauncher;
    /**
     * Set from the vertical-orientation setting on each syncPages; it picks the scrolling grid
     * over fixed pages when no other orientation string matched.
     */
    boolean mIsScrollVertical;
    /**
     * Becomes true the first time setApps delivers the model's list, and is not reset here.
     */
    boolean finishAllAppsBind;
    boolean mIsEditMode;
    /**
     * Drawer folders in the order syncFolders first met them; removeFolder is the only place one
     * leaves. Their contents are kept out of the app list in shownItems.
     */
    final ArrayList<FolderInfo> mFolders = new ArrayList<FolderInfo>();
    /**
     * Holds a copy of the list last given to setApps, so later adds or removes on the caller's
     * list do not reach the drawer.
     */
    private ArrayList<AppInfo> mApps = new ArrayList<AppInfo>();
    /**
     * What the pages show, replaced on every syncPages: an optional ad suggestion first, then the
     * folders, then the sorted visible apps. ItemsAdapter, the recycler grid, onRulerChanged and
     * scrollToItem all index by positions in this list.
     */
    private ArrayList<ItemInfo> mShownItems = new ArrayList<ItemInfo>();
    /**
     * Remembered so that pages built later by syncPages get the same backdrop state.
     */
    private boolean mPageBackgroundsVisible = true;
    /**
     * Set on any relevant settings change. syncPages clears it, so it stays true only while the
     * drawer was hidden; onLauncherTransitionPrepare and loadAssociatedPages then rebuild.
     */
    private boolean mDirty;

    /** Settings that change what the pages show; kept in a field, as the preferences hold it weakly. */
    private final SharedPreferences.OnSharedPreferenceChangeListener mSettingsListener = (prefs, key) -> {
        // Only these four keys change the items, their order or the layout; any other preference
        // change is ignored.
        if ("pref_apps_sort".equals(key) || "pref_hidden_apps".equals(key) || "pref_drawer_orientation".equals(key)
                || "pref_drawer_enable_quick_az_bar".equals(key)) {
            mDirty = true;
            // A hidden drawer is only marked dirty and is rebuilt when it next opens, instead of
            // rebuilding views nobody sees.
            if (mLauncher.isAllAppsVisible()) {
                syncPages();
            }
        }
    };

    public AppsCustomizePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = (Launcher) context;
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(mSettingsListener);
    }

    public ContentType getContentType() {
        return ContentType.Applications;
    }

    /** Takes the model's all-apps list. */
    public void setApps(ArrayList<AppInfo> apps) {
        mApps = new ArrayList<AppInfo>(apps);
        finishAllAppsBind = true;
        // Folders are gathered before the rebuild so that shownItems can drop the apps they hold.
        syncFolders();
        syncPages();
    }

    public void refreshAppsView() {
        syncFolders();
        syncPages();
    }

    /** After a folder's apps changed: the drawer shows the model's folders again. */
    public void refreshAfterChangeFolderItem(ArrayList<android.content.ComponentName> added,
            ArrayList<android.content.ComponentName> removed) {
        // The component lists go unused; the whole view is rebuilt from the model's folders
        // instead.
        refreshAppsView();
    }

    /** Takes in the drawer folders the model holds and this drawer does not show yet. */
    private void syncFolders() {
        // Folders are only added here. One deleted from the model stays until removeFolder takes
        // it out. contains uses FolderInfo's equals.
        for (FolderInfo folder : LauncherModel.sAppsFolders.values()) {
            if (!mFolders.contains(folder)) {
                mFolders.add(folder);
            }
        }
    }

    ArrayList<ItemInfo> getShownItems() {
        return mShownItems;
    }

    /** Rebuilds the pages from the apps, folders and the drawer settings. */
    void syncPages() {
        // Every rebuild passes through here, so clearing the flag here covers the settings
        // listener, the transition and page loading alike.
        mDirty = false;
        Context context = getContext();
        // May be null; the tab bar and ruler update at the end is then skipped.
        AppsCustomizeTabHost host = mLauncher.mAppsCustomizeTabHost;
        int sort = SettingData.getAppsSort(context);
        // Built before any page, since every one-page layout constructor below reads
        // getShownItems.
        mShownItems = shownItems(sort);
        String orientation = SettingData.getDrawerOrientation(context);
        mIsScrollVertical = SettingData.getIsVerticalOrientation(context);
        // All old pages go, whatever their layout; each branch then adds fresh pages.
        removeAllViews();
        // The orientation string is tested against these resource strings in order. A value
        // matching none falls to the vertical flag, then to fixed pages.
        if (orientation.equals(context.getString(R.string.pref_drawer_orientation_category))) {
            addPage(new AppsCustomizeCellLayoutVerticalCategory(mLauncher, this));
        } else if (orientation.equals(context.getString(R.string.pref_drawer_orientation_list))) {
            addPage(new AppsCustomizeCellLayoutList(context, this));
        } else if (orientation.equals(context.getString(R.string.pref_drawer_slide_orientation_N_vertical))) {
            addPage(new AppsCustomizeCellLayoutNVertical(context, this));
        } else if (mIsScrollVertical) {
            addPage(new AppsCustomizeCellLayoutVertical(context, this));
        } else {
            // Items per page: CELL_COUNT_X columns by CELL_COUNT_Y rows.
            int perPage = LauncherModel.CELL_COUNT_X * LauncherModel.CELL_COUNT_Y;
            for (int i = 0; i < mShownItems.size(); i++) {
                // A new page starts at item 0 and at every multiple of perPage; with no items, no
                // page is added at all.
                if (i % perPage == 0) {
                    addPage(new CellLayout(context));
                }
                // The last child is always the page most recently opened by the check above.
                CellLayout page = (CellLayout) getChildAt(getChildCount() - 1);
                // Example: with counts of 4 and 5, perPage is 20, and item 23 goes on the second
                // page at index 3, that is column 3 % 4 = 3, row 3 / 4 = 0.
                int index = i % perPage;
                // Index -1 appends the icon; each icon takes a single cell at its row-major
                // position.
                page.addViewToCellLayout(createIcon(mShownItems.get(i), page), -1, View.NO_ID,
                        new CellLayout.LayoutParams(index % LauncherModel.CELL_COUNT_X,
                                index / LauncherModel.CELL_COUNT_X, 1, 1));
            }
        }
        // addPage gives new pages a fresh backdrop, so the remembered visibility is applied again.
        setPageBackgroundsVisible(mPageBackgroundsVisible);
        // Reapplies the page index the view held before the rebuild, though the number of pages
        // may have changed.
        setCurrentPage(mCurrentPage);
        if (host != null) {
            // The tab host gets the sort and the A-Z bar setting before it redraws its tab bar and
            // ruler.
            host.mSortStyle = sort;
            host.mIsEnableAZ = SettingData.getDrawerEnableQuickAZBar(context);
            host.showTabBar();
            host.refreshShowRulerView();
        }
    }

    private void addPage(View page) {
        // Each page gets its own drawable, so alpha set on one page does not touch another.
        page.setBackground(new ColorDrawable(PAGE_BACKGROUND));
        addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The folders, then the apps in the sort order, less the hidden ones and those in a folder. */
    private ArrayList<ItemInfo> shownItems(int sort) {
        // Hidden apps are matched by flattened component name. The folders' components go into the
        // same set, so one pass filters out both.
        Set<String> hidden = SettingData.getHiddenApps(getContext());
        for (FolderInfo folder : mFolders) {
            for (ShortcutInfo item : folder.contents) {
                // A shortcut with no intent or component cannot be matched to an app and is
                // skipped.
                if (item.intent != null && item.intent.getComponent() != null) {
                    hidden.add(item.intent.getComponent().flattenToString());
                }
            }
        }
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        for (AppInfo app : mApps) {
            if (!hidden.contains(app.componentName.flattenToString())) {
                apps.add(app);
            }
        }
        // Only the apps are sorted; folders keep their own order and come before them.
        sortApps(getContext(), apps, sort);
        // The launcher is given the filtered, sorted apps without folders or the suggestion.
        mLauncher.mDrawerShowApps = apps;
        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
        // When an ad source has a suggestion it always comes first, so position 0 is then the ad
        // icon. The category layout leaves it out.
        SuggestAppInfo suggestion = loadSuggestApp();
        if (suggestion != null) {
            items.add(suggestion);
        }
        items.addAll(mFolders);
        items.addAll(apps);
        return items;
    }

    /** Sorts by name (0), newest install first (1), oldest first (2) or most launched first (4). */
    static void sortApps(final Context context, ArrayList<AppInfo> apps, final int sort) {
        // Collator.getInstance uses the default locale, so names sort by that language's rules
        // rather than by char code.
        final Collator collator = Collator.getInstance();
        final PackageManager pm = context.getPackageManager();
        Collections.sort(apps, new Comparator<AppInfo>() {
            public int compare(AppInfo a, AppInfo b) {
                int result = 0;
                // Example: install times 100 and 200 compare to -1. Sort 2 keeps this, putting the
                // older app first; sort 1 negates it to 1, putting the newer app first.
                if (sort == 1 || sort == 2) {
                    result = Long.compare(installTime(pm, a), installTime(pm, b));
                    result = sort == 1 ? -result : result;
                } else if (sort == 4) {
                    // b is compared with a, so the higher launch count sorts first.
                    result = Integer.compare(launchCount(context, b), launchCount(context, a));
                }
                // Ties, and every sort value other than 1, 2 and 4, fall back to name order; a
                // null title compares as the text "null".
                return result != 0 ? result : collator.compare(String.valueOf(a.title), String.valueOf(b.title));
            }
        });
    }

    private static long installTime(PackageManager pm, AppInfo app) {
        // 0 means not looked up yet, and a found time is cached on the AppInfo. A package that is
        // not found returns 0, sorts as the oldest, and is looked up again on the next comparison.
        if (app.firstInstallTime == 0) {
            try {
                app.firstInstallTime = pm.getPackageInfo(app.componentName.getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }
        }
        return app.firstInstallTime;
    }

    private static int launchCount(Context context, AppInfo app) {
        // Keyed by flattened component name, the same key onClick increments.
        return SettingData.getAppLaunchCount(context, app.componentName.flattenToString());
    }

    /** An icon for an app or a drawer folder. */
    View createIcon(ItemInfo item, ViewGroup parent) {
        // Inflated without attaching; the caller adds the view to its cell or page.
        PagedViewIcon icon = (PagedViewIcon) LayoutInflater.from(getContext())
                .inflate(R.layout.apps_customize_application, parent, false);
        // The suggestion gets the ad click bindings. Apps and folders get this view as their click
        // listener, and onClick tells them apart by tag.
        if (item instanceof SuggestAppInfo) {
            bindRecentAdIcon(icon, (SuggestAppInfo) item);
        } else if (item instanceof AppInfo) {
            icon.applyFromApplicationInfo((AppInfo) item, null);
            // The badge count is looked up each time an icon is created.
            icon.setBadgeCount(mLauncher.getBadgeCount(((AppInfo) item).componentName));
            icon.setOnClickListener(this);
        } else {
            // Folders, and any item that is neither a suggestion nor an app, show only their
            // title. They are tagged so onClick can open them.
            icon.setText(item.title);
            icon.setTag(item);
            icon.setOnClickListener(this);
        }
        return icon;
    }

    /**
     * The recent row's suggestion, from the first ad source that has an ad (Facebook, the own
     * offers, CloudTech, DU, Mobvista); null when none has.
     */
    SuggestAppInfo loadSuggestApp() {
        Context context = getContext();
        SuggestAppInfo info = new SuggestAppInfo();
        // The offer is fetched up front but used only when no NativeAd is available.
        MobiOfferService.Offer offer = MobiOfferService.getOffer(context);
        // Sources are asked in turn, and the first non-null answer is stored in its own field.
        // Only that source's field or offer data is set on the returned info; bindRecentAdIcon
        // tests them in the same order.
        if ((info.mNativeAdWeak = NativeAdHelper.getInstance(context).getNativeAd()) != null) {
            info.title = info.mNativeAdWeak.getTitle();
        } else if (offer != null) {
            info.title = offer.title;
            info.infoType = offer.type;
            info.campId = offer.campId;
            info.mPkgName = offer.packageName;
            info.mMarketUrl = offer.marketUrl;
            info.mOfferSource = offer.source;
        } else if ((info.mYeahNative = NativeAdManager.getInstance(context).getAd()) != null) {
            info.title = info.mYeahNative.getTitle();
        } else if ((info.mDuNativeAd = NativeAdHelper.getInstance(context).getDuNativeAd()) != null) {
            info.title = info.mDuNativeAd.getTitle();
        } else if ((info.mCampaign = MobvistaAdManager.getInstance(context).getCampaign()) != null) {
            info.title = info.mCampaign.getAppName();
        } else {
            // With no source answering, shownItems puts nothing ahead of the folders.
            return null;
        }
        return info;
    }

    /** Binds the recent row's suggestion icon: a tap opens its ad's card or its offer. */
    void bindRecentAdIcon(PagedViewIcon icon, SuggestAppInfo info) {
        info.setIconView(icon);
        icon.applyFromApplicationInfo(info, this);
        // Checks follow loadSuggestApp's order; an offer is recognised by its market URL. If no
        // check matches, the icon gets no click listener.
        if (info.mNativeAdWeak != null) {
            icon.setOnClickListener(new FacebookAdCardOpener(info.mNativeAdWeak));
            // A new listener is installed on the shared NativeAdHelper each time a NativeAd
            // suggestion is bound.
            NativeAdHelper.getInstance(getContext()).setAdLoadedListener(new FacebookAdSdkClickReporter());
        } else if (info.mMarketUrl != null) {
            icon.setOnClickListener(new OfferClickListener(info));
        } else if (info.mYeahNative != null) {
            icon.setOnClickListener(new CloudTechAdCardOpener(info.mYeahNative));
        } else if (info.mDuNativeAd != null) {
            icon.setOnClickListener(new DuAdCardOpener(info.mDuNativeAd));
        } else if (info.mCampaign != null) {
            icon.setOnClickListener(new MobvistaAdCardOpener(info.mCampaign));
        }
    }

    /** Whether the touch is within {@code v} on the screen. */
    static boolean isInside(View v, MotionEvent event) {
        // Both the view's position and the touch use screen coordinates, so the test holds
        // whatever the view's parent is.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Left and top edges count as inside, right and bottom edges as outside: for a view at x
        // 100 that is 50 wide, raw x 149 is in and 150 is out.
        return event.getRawX() >= location[0] && event.getRawX() < location[0] + v.getWidth()
                && event.getRawY() >= location[1] && event.getRawY() < location[1] + v.getHeight();
    }

    /** Back closes the recent ad's card over the drawer. */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on key release and only for a view placed directly on the drag layer, where
        // the ad cards go; anything else returns false and is left to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && v.getParent() == mLauncher.getDragLayer()) {
            mLauncher.getDragLayer().removeView(v);
            return true;
        }
        return false;
    }

    /** Dragging out of the drawer is edit mode's; a long press does nothing here. */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are not consumed, so views using this listener handle them as usual.
        return false;
    }

    @Override
    public void iconPressed(PagedViewIcon icon) {
    }

    /** Items for the one-page layouts. */
    class ItemsAdapter extends BaseAdapter {
        /**
         * Reads whatever mShownItems holds at the time of the call.
         */
        public int getCount() {
            return mShownItems.size();
        }

        public Object getItem(int position) {
            return mShownItems.get(position);
        }

        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; every call inflates a new icon.
            return createIcon(mShownItems.get(position), parent);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag decides: an AppInfo launches, a FolderInfo opens, and any other tag does
        // nothing.
        Object tag = v.getTag();
        if (tag instanceof AppInfo) {
            AppInfo app = (AppInfo) tag;
            // The count goes up before the launch, so most-launched order (sort 4) reflects it at
            // the next rebuild.
            SettingData.addAppLaunchCount(getContext(), app.componentName.flattenToString());
            mLauncher.startActivitySafely(v, app.intent, app);
        } else if (tag instanceof FolderInfo) {
            mLauncher.openFolder((FolderInfo) tag);
        }
    }

    /** Brings the first app (or folder) whose name starts with {@code letter} into view. */
    @Override
    public void onRulerChanged(String letter) {
        // The category layout scrolls by its own section rows, because its rows are headers and
        // groups rather than single items.
        if (getChildAt(0) instanceof AppsCustomizeCellLayoutVerticalCategory) {
            ((AppsCustomizeCellLayoutVerticalCategory) getChildAt(0)).scrollToSection(letter);
            return;
        }
        for (int i = 0; i < mShownItems.size(); i++) {
            // Unlike categoryOf, titles are not trimmed here, so a leading space makes an item
            // count as "#". The ad suggestion is searched too.
            String title = String.valueOf(mShownItems.get(i).title).toUpperCase(Locale.getDefault());
            char first = title.isEmpty() ? '#' : title.charAt(0);
            // For "#", any item whose first char is not a letter matches. For any other letter the
            // upper-cased first char must equal it, so "B" matches "browser".
            boolean match = "#".equals(letter) ? !Character.isLetter(first) : letter.charAt(0) == first;
            if (match) {
                // The first match wins; later items with the same letter are not reached.
                scrollToItem(i);
                return;
            }
        }
    }

    private void scrollToItem(int index) {
        View page = getChildAt(0);
        // The kind of the first page decides how to scroll; only the fixed-page layout has more
        // than one child.
        if (page instanceof AppsCustomizeCellLayoutVertical) {
            ((AppsCustomizeCellLayoutVertical) page).getAppsCustomizeVerticalContainer().setSelection(index);
        } else if (page instanceof AppsCustomizeCellLayoutList) {
            ((AppsCustomizeCellLayoutList) page).getAppsListView().setSelection(index);
        } else if (page instanceof AppsCustomizeCellLayoutNVertical) {
            ((AppsCustomizeCellLayoutNVertical) page).getAppsCustomizeVerticalContainer().scrollToPosition(index);
        } else {
            // Example: with 20 items a page, item 45 is on page 45 / 20 = 2, the third page.
            snapToPage(index / (LauncherModel.CELL_COUNT_X * LauncherModel.CELL_COUNT_Y), 0, true);
        }
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    public int getPageContentWidth() {
        // Width inside the left and right padding.
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    public void setPageBackgroundsVisible(boolean visible) {
        mPageBackgroundsVisible = visible;
        for (int i = 0; i < getChildCount(); i++) {
            // Full alpha shows the backdrop in its set colour and zero hides it; every page has a
            // drawable, since addPage sets one.
            getChildAt(i).getBackground().setAlpha(visible ? 255 : 0);
        }
    }

    public void fadeInPageContent() {
        View page = getPageAt(getCurrentPage());
        if (page != null) {
            // Only the current page fades in; the others keep whatever alpha they have.
            page.animate().alpha(1f);
        }
    }

    /** Brings the pages up to date with the settings before the drawer opens. */
    public void onLauncherTransitionPrepare(Launcher l, boolean animated, boolean toWorkspace) {
        // Rebuilds only when opening the drawer, and only if a setting changed while it was
        // closed.
        if (!toWorkspace && mDirty) {
            syncPages();
        }
    }

    /** The pages need nothing more once a transition ends. */
    public void onLauncherTransitionEnd(Launcher l, boolean animated, boolean toWorkspace) {
    }

    public void loadAssociatedPages(int page) {
        loadAssociatedPages(page, false);
    }

    public void loadAssociatedPages(int page, boolean immediateAndOnly) {
        // Serves as a last chance to rebuild after a deferred settings change; the page number is
        // not used.
        if (mDirty) {
            syncPages();
        }
    }

    public void reset() {
        // Only the page index returns to the first; items and layout stay as they are.
        setCurrentPage(0);
    }

    /** The first-run hint over the drawer is not part of this build. */
    public void showAllAppsCling() {
    }

    public void updateCurrentPageScroll() {
        // Puts the current page's left edge at the left: page 2 in a 1080-pixel-wide view scrolls
        // to x 2160.
        scrollTo(getCurrentPage() * getWidth(), 0);
    }

    /** Shrinks the pages and shows their backgrounds for edit mode. */
    public void enterEditModeAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            // Backdrops show here whatever setPageBackgroundsVisible last set.
            // mPageBackgroundsVisible is left unchanged, so the next syncPages restores the stored
            // state.
            getChildAt(i).getBackground().setAlpha(255);
            // Pages shrink to 90% over 200 ms; this method does not scale them back.
            getChildAt(i).animate().scaleX(0.9f).scaleY(0.9f).setDuration(200);
        }
    }

    public void appsModeChange() {
        mIsEditMode = !mIsEditMode;
    }

    /** Takes a drawer folder away; its apps show on their own again. */
    public void removeFolder(FolderInfo info) {
        // Removing the folder from both this view and the model's map keeps a later syncFolders
        // from adding it back, so its apps return to the list at the rebuild.
        mFolders.remove(info);
        LauncherModel.sAppsFolders.remove(info.id);
        // A folder that was never saved has no database row to delete.
        if (info.id != ItemInfo.NO_ID) {
            LauncherModel.deleteItemFromDatabase(getContext(), info);
        }
        syncPages();
    }

    View getViewForItem(ItemInfo info) {
        ArrayList<View> views = new ArrayList<View>();
        // Candidates are views whose text matches the title. The tag is then compared by identity,
        // so only the view bound to this very object is returned; otherwise null.
        findViewsWithText(views, String.valueOf(info.title), FIND_VIEWS_WITH_TEXT);
        for (View v : views) {
            if (v.getTag() == info) {
                return v;
            }
        }
        return null;
    }

    /**
     * Click handler for a recent-apps ad of type NativeAd. It shows a recommend view with rounded 40dp
     * corners and a visible close button.
     */
    final class FacebookAdCardOpener
        implements View.OnClickListener
    {
        /**
         * The ad shown on the card this click opens.
         */
        final NativeAd mAd;

        FacebookAdCardOpener(NativeAd ad)
        {
            mAd = ad;
        }

        @Override
        public final void onClick(View v)
        {
            EventTracker.logEvent(mLauncher, "newad_recent_click_icon_para", "fb");
            EventTracker.logEvent(mLauncher, "ad_recent_show_big_pic", "fb");
            MobiOfferService.reportClick(mLauncher, "", "recent", "", "fb");
            // Inflated with no parent; the layout params below make it fill the drag layer once it
            // is added.
            FacebookAdRecommendView recommendView = (FacebookAdRecommendView)LayoutInflater.from(mLauncher).inflate(R.layout.facebook_ad_recommend, null);
            LinearLayout container = (LinearLayout)recommendView.findViewById(R.id.fb_recommend_container);
            recommendView.setLayoutParams(new PagedView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The card sits on top of the drag layer until a close path removes it again.
            mLauncher.getDragLayer().addView(recommendView);
            recommendView.setAd(mAd);
            // 40 dp converted to pixels with the screen's display metrics.
            recommendView.setCornerRadius(Utilities.pxFromDp(40.0F, getResources().getDisplayMetrics()));
            View closeButton = recommendView.findViewById(R.id.close);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new CloseButtonListener(recommendView));
            recommendView.setAdListener(new AdClickReporter());
            recommendView.show();
            recommendView.setOnTouchListener(new OutsideTouchCloser(container, recommendView));
            // Back on the card goes to onKey, which takes the card off the drag layer.
            recommendView.setOnKeyListener(AppsCustomizePagedView.this);
        }

        /** The close button of the recent ad's card: takes the card off the drag layer. */
        final class CloseButtonListener implements View.OnClickListener {
            final FacebookAdRecommendView mRecommendView;

            CloseButtonListener(FacebookAdRecommendView recommendView) {
                mRecommendView = recommendView;
            }

            @Override
            public final void onClick(View v) {
                mLauncher.getDragLayer().removeView(mRecommendView);
            }
        }

        /** The Facebook ad on the recent ad's card was clicked: logs and reports it. */
        final class AdClickReporter implements FacebookAdRecommendView.AdListener {
            @Override
            public final void onAdClicked() {
                EventTracker.logEvent(mLauncher, "ad_recent_click_para", "fb");
                MobiOfferService.reportClick(mLauncher, "", "recent", "", "fb", "fb_click");
            }
        }

        /** A touch outside the recent ad's card takes the card off the drag layer. */
        final class OutsideTouchCloser implements View.OnTouchListener {
            final LinearLayout mContainer;
            final FacebookAdRecommendView mRecommendView;

            OutsideTouchCloser(LinearLayout container, FacebookAdRecommendView recommendView) {
                mContainer = container;
                mRecommendView = recommendView;
            }

            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // Only a finished touch outside the card's container closes it.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && !AppsCustomizePagedView.isInside(mContainer, event)) {
                    mLauncher.getDragLayer().removeView(mRecommendView);
                }
                // Every touch is consumed, so none reaches the drawer beneath the card.
                return true;
            }
        }
    }

    /**
     * Set as NativeAdHelper's ad-loaded listener in bindRecentAdIcon; each time that callback
     * fires, it logs and reports a recent-row click.
     */
    final class FacebookAdSdkClickReporter
        implements NativeAdHelper.AdLoadedListener
    {
        @Override
        public final void onAdLoaded()
        {
            EventTracker.logEvent(mLauncher, "ad_recent_click_para", "fb");
            EventTracker.logEvent(mLauncher, "fbad_drawer_recent_action_para", "click");
            MobiOfferService.reportClick(mLauncher, "", "recent", "", "fb", "fb_sdk_click");
        }
    }

    /**
     * Click on an offer suggestion: no card is shown, and the offer opens straight away.
     */
    final class OfferClickListener
        implements View.OnClickListener
    {
        final SuggestAppInfo mInfo;

        OfferClickListener(SuggestAppInfo info)
        {
            mInfo = info;
        }

        @Override
        public final void onClick(View v)
        {
            EventTracker.logEvent(mLauncher, "newad_recent_click_icon_para", "our");
            EventTracker.logEvent(mLauncher, "ad_recent_click_para", "our");
            // The offer's type picks how its URL is built and opened. Types 104 and 107 go through
            // ChargingUtils.openOffer, each with its own URL builder; any other type opens a
            // direct URL and reports the click here.
            if (mInfo.infoType == 104)
            {
                String url = MobiOfferService.buildOfferUrl(mLauncher, mInfo.mMarketUrl, "ypidxir");
                ChargingUtils.openOffer(mLauncher, url, mInfo.campId, mInfo.mOfferSource, MobiOfferService.getChannel(mLauncher), mInfo.mPkgName, "recent");
            }
            else if (mInfo.infoType == 107)
            {
                String url = MobiOfferService.buildOfferUrlAlt(mLauncher, mInfo.mMarketUrl, "pidxir");
                ChargingUtils.openOffer(mLauncher, url, mInfo.campId, mInfo.mOfferSource, MobiOfferService.getChannel(mLauncher), mInfo.mPkgName, "recent");
            }
            else
            {
                String url = MobiOfferService.buildDirectUrl(mLauncher, mInfo.mMarketUrl, "mpidxir");
                MobiOfferService.openUrl(mLauncher, url);
                MobiOfferService.reportClick(mLauncher, mInfo.campId, "recent", mInfo.mPkgName, mInfo.mOfferSource, "manual_direct_url");
            }
            // Every branch ends with the action recorded against the offer's package.
            ChargingManager.getInstance(mLauncher).recordAction(mInfo.mPkgName, 12);
        }
    }

    /**
     * Opens the CTAdvanceNative suggestion's card. It logs the tap, binds the ad into a card and
     * adds the ad view to the drag layer; a touch outside the card removes it.
     */
    final class CloudTechAdCardOpener
        implements View.OnClickListener
    {
        final CTAdvanceNative mAd;
        private static AdClickReporter sAdClickListener;

        CloudTechAdCardOpener(CTAdvanceNative ad)
        {
            mAd = ad;
        }

        @Override
        public final void onClick(View v)
        {
            EventTracker.logEvent(mLauncher, "newad_recent_click_icon_para", "yeah");
            EventTracker.logEvent(mLauncher, "ad_recent_show_big_pic", "yeah");
            // This card is a different view class from the other openers' and uses its own layout.
            com.charging.views.FacebookAdRecommendView recommendView = (com.charging.views.FacebookAdRecommendView)LayoutInflater.from(mLauncher).inflate(R.layout.charging_facebook_ad_recommend, null);
            LinearLayout container = (LinearLayout)recommendView.findViewById(R.id.fb_recommend_container);
            recommendView.setLayoutParams(new PagedView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The ad is bound to the card first; then the ad view itself, not the card, is added
            // to the drag layer.
            recommendView.setAd(mAd, "recent");
            mLauncher.getDragLayer().addView(mAd);
            mAd.setId(R.id.fb_recommend_parent);
            // 5 dp corners here, against 40 dp on the NativeAd card.
            recommendView.setCornerRadius(Utilities.pxFromDp(5.0F, getResources().getDisplayMetrics()));
            recommendView.refresh();
            // The touch listener sits on the card, but it removes mAd, the view that was added to
            // the drag layer.
            recommendView.setOnTouchListener(new OutsideTouchCloser(container));
            // The listener is added once, so each ad-view click is reported once however often the card
            // is opened.
            if (sAdClickListener == null) {
                sAdClickListener = new AdClickReporter();
                NativeAdManager.getInstance(mLauncher).addListener(sAdClickListener);
            }
        }

        /** A touch outside the recent ad's card takes the native ad (which holds the card) off the drag layer. */
        final class OutsideTouchCloser implements View.OnTouchListener {
            final LinearLayout mContainer;

            OutsideTouchCloser(LinearLayout container) {
                mContainer = container;
            }

            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && !AppsCustomizePagedView.isInside(mContainer, event)) {
                    mLauncher.getDragLayer().removeView(mAd);
                }
                return true;
            }
        }

        final class AdClickReporter
            extends MultiAdsEventListener
        {
            @Override
            public final void onAdviewClicked(CTNative ad)
            {
                // The base class's handling runs before the event is logged and reported.
                super.onAdviewClicked(ad);
                EventTracker.logEvent(mLauncher, "ad_recent_click_para", "yeah");
                MobiOfferService.reportClick(mLauncher, "", "recent", "", "yeah_sdk", "yeah_sdk_click");
            }
        }
    }

    /**
     * Opens the DuNativeAd suggestion in the shared card layout. The steps match the NativeAd
     * card, except that the container is registered with the ad and no corner radius is set.
     */
    final class DuAdCardOpener
        implements View.OnClickListener
    {
        final DuNativeAd mAd;

        DuAdCardOpener(DuNativeAd ad)
        {
            mAd = ad;
        }

        @Override
        public final void onClick(View v)
        {
            EventTracker.logEvent(mLauncher, "newad_recent_click_icon_para", "du");
            MobiOfferService.reportClick(mLauncher, "", "recent", "", "du");
            FacebookAdRecommendView recommendView = (FacebookAdRecommendView)LayoutInflater.from(mLauncher).inflate(R.layout.facebook_ad_recommend, null);
            LinearLayout container = (LinearLayout)recommendView.findViewById(R.id.fb_recommend_container);
            recommendView.setLayoutParams(new PagedView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mLauncher.getDragLayer().addView(recommendView);
            recommendView.setAd(mAd);
            recommendView.setAdListener(new AdClickReporter(recommendView));
            recommendView.show();
            // The card's container is registered with the ad.
            mAd.registerViewForInteraction(container);
            recommendView.setOnTouchListener(new OutsideTouchCloser(container, recommendView));
            recommendView.setOnKeyListener(AppsCustomizePagedView.this);
        }

        /** The ad on the recent ad's card was clicked: logs and reports it, and closes the card. */
        final class AdClickReporter implements FacebookAdRecommendView.AdListener {
            final FacebookAdRecommendView mRecommendView;

            AdClickReporter(FacebookAdRecommendView recommendView) {
                mRecommendView = recommendView;
            }

            @Override
            public final void onAdClicked() {
                EventTracker.logEvent(mLauncher, "ad_recent_click_para", "du");
                MobiOfferService.reportClick(mLauncher, "", "recent", "", "du", "du_sdk_click");
                // Unlike the NativeAd card, this card closes itself once its ad is clicked.
                mLauncher.getDragLayer().removeView(mRecommendView);
            }
        }

        /** A touch outside the recent ad's card takes the card off the drag layer. */
        final class OutsideTouchCloser implements View.OnTouchListener {
            final LinearLayout mContainer;
            final FacebookAdRecommendView mRecommendView;

            OutsideTouchCloser(LinearLayout container, FacebookAdRecommendView recommendView) {
                mContainer = container;
                mRecommendView = recommendView;
            }

            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        && !AppsCustomizePagedView.isInside(mContainer, event)) {
                    mLauncher.getDragLayer().removeView(mRecommendView);
                }
                return true;
            }
        }
    }

    /**
     * Opens the Campaign suggestion's card, but only when MobvistaAdManager has a native handler.
     */
    final class MobvistaAdCardOpener
        implements View.OnClickListener
    {
        final Campaign mAd;

        MobvistaAdCardOpener(Campaign ad)
        {
            mAd = ad;
        }

        @Override
        public final void onClick(View v)
        {
            // Without a native handler nothing happens: no card and no events.
            MvNativeHandler handler = MobvistaAdManager.getInstance(mLauncher).getNativeHandler();
            if (handler != null)
            {
                EventTracker.logEvent(mLauncher, "newad_recent_click_icon_para", "mobvista");
                MobiOfferService.reportClick(mLauncher, "", "recent", "", "mobvista");
                FacebookAdRecommendView recommendView = (FacebookAdRecommendView)LayoutInflater.from(mLauncher).inflate(R.layout.facebook_ad_recommend, null);
                LinearLayout container = (LinearLayout)recommendView.findViewById(R.id.fb_recommend_container);
                // MATCH_PARENT on both axes makes the view cover the whole drag layer.
                recommendView.setLayoutParams(new PagedView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                mLauncher.getDragLayer().addView(recommendView);
                recommendView.setAd(mAd);
                recommendView.setAdListener(new AdClickReporter(recommendView));
                recommendView.show();
                // The handler, not the campaign, registers the container for this campaign.
                handler.registerView(container, mAd);
                recommendView.setOnTouchListener(new OutsideTouchCloser(container, recommendView));
                recommendView.setOnKeyListener(AppsCustomizePagedView.this);
            }
        }

        /** The ad on the recent ad's card was clicked: logs and reports it, and closes the card. */
        final class AdClickReporter implements FacebookAdRecommendView.AdListener {
            final FacebookAdRecommendView mRecommendView;

            AdClickReporter(FacebookAdRecommendView recommendView) {
                mRecommendView = recommendView;
            }

            @Override
            public final void onAdClicked() {
                EventTracker.logEvent(mLauncher, "ad_recent_click_para", "mobvista");
                MobiOfferService.reportClick(mLauncher, "", "recent", "", "mobvista", "mobvista_sdk_click");
                mLauncher.getDragLayer().removeView(mRecommendView);
            }
        }

        /** A touch outside the recent ad's card takes the card off the drag layer. */
        final class OutsideTouchCloser implements View.OnTouchListener {
            final LinearLayout mContainer;
            final FacebookAdRecommendView mRecommendView;

            OutsideTouchCloser(LinearLayout container, FacebookAdRecommendView recommendView) {
                mContainer = container;
                mRecommendView = recommendView;
            }

            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // Same rule as the other cards: only an ACTION_UP outside the container closes the
                // card.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && !AppsCustomizePagedView.isInside(mContainer, event)) {
                    mLauncher.getDragLayer().removeView(mRecommendView);
                }
                // Consumed in every case, so the drawer below never sees touches on the card.
                return true;
            }
        }
    }
}
