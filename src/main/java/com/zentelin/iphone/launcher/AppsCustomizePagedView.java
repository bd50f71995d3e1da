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

import com.charging.model.MobiOfferService;
import com.charging.model.NativeAdManager;
import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.ad.MobvistaAdManager;
import com.zentelin.iphone.ad.NativeAdHelper;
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

    public enum ContentType { Applications }

    private static final int PAGE_BACKGROUND = 0x14000000;

    Launcher mLauncher;
    boolean mIsScrollVertical;
    boolean finishAllAppsBind;
    boolean mIsEditMode;
    final ArrayList<FolderInfo> mFolders = new ArrayList<FolderInfo>();
    private ArrayList<AppInfo> mApps = new ArrayList<AppInfo>();
    private ArrayList<ItemInfo> mShownItems = new ArrayList<ItemInfo>();
    private boolean mPageBackgroundsVisible = true;
    private boolean mDirty;

    /** Settings that change what the pages show; kept in a field, as the preferences hold it weakly. */
    private final SharedPreferences.OnSharedPreferenceChangeListener mSettingsListener = (prefs, key) -> {
        if ("pref_apps_sort".equals(key) || "pref_hidden_apps".equals(key) || "pref_drawer_orientation".equals(key)
                || "pref_drawer_enable_quick_az_bar".equals(key)) {
            mDirty = true;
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
        refreshAppsView();
    }

    /** Takes in the drawer folders the model holds and this drawer does not show yet. */
    private void syncFolders() {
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
        mDirty = false;
        Context context = getContext();
        AppsCustomizeTabHost host = mLauncher.mAppsCustomizeTabHost;
        int sort = SettingData.getAppsSort(context);
        mShownItems = shownItems(sort);
        String orientation = SettingData.getDrawerOrientation(context);
        mIsScrollVertical = SettingData.getIsVerticalOrientation(context);
        removeAllViews();
        if (orientation.equals(context.getString(R.string.pref_drawer_orientation_category))) {
            addPage(new AppsCustomizeCellLayoutVerticalCategory(mLauncher, this));
        } else if (orientation.equals(context.getString(R.string.pref_drawer_orientation_list))) {
            addPage(new AppsCustomizeCellLayoutList(context, this));
        } else if (orientation.equals(context.getString(R.string.pref_drawer_slide_orientation_N_vertical))) {
            addPage(new AppsCustomizeCellLayoutNVertical(context, this));
        } else if (mIsScrollVertical) {
            addPage(new AppsCustomizeCellLayoutVertical(context, this));
        } else {
            int perPage = LauncherModel.CELL_COUNT_X * LauncherModel.CELL_COUNT_Y;
            for (int i = 0; i < mShownItems.size(); i++) {
                if (i % perPage == 0) {
                    addPage(new CellLayout(context));
                }
                CellLayout page = (CellLayout) getChildAt(getChildCount() - 1);
                int index = i % perPage;
                page.addViewToCellLayout(createIcon(mShownItems.get(i), page), -1, View.NO_ID,
                        new CellLayout.LayoutParams(index % LauncherModel.CELL_COUNT_X,
                                index / LauncherModel.CELL_COUNT_X, 1, 1));
            }
        }
        setPageBackgroundsVisible(mPageBackgroundsVisible);
        setCurrentPage(mCurrentPage);
        if (host != null) {
            host.mSortStyle = sort;
            host.mIsEnableAZ = SettingData.getDrawerEnableQuickAZBar(context);
            host.showTabBar();
            host.refreshShowRulerView();
        }
    }

    private void addPage(View page) {
        page.setBackground(new ColorDrawable(PAGE_BACKGROUND));
        addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The folders, then the apps in the sort order, less the hidden ones and those in a folder. */
    private ArrayList<ItemInfo> shownItems(int sort) {
        Set<String> hidden = SettingData.getHiddenApps(getContext());
        for (FolderInfo folder : mFolders) {
            for (ShortcutInfo item : folder.contents) {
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
        sortApps(getContext(), apps, sort);
        mLauncher.mDrawerShowApps = apps;
        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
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
        final Collator collator = Collator.getInstance();
        final PackageManager pm = context.getPackageManager();
        Collections.sort(apps, new Comparator<AppInfo>() {
            public int compare(AppInfo a, AppInfo b) {
                int result = 0;
                if (sort == 1 || sort == 2) {
                    result = Long.compare(installTime(pm, a), installTime(pm, b));
                    result = sort == 1 ? -result : result;
                } else if (sort == 4) {
                    result = Integer.compare(launchCount(context, b), launchCount(context, a));
                }
                return result != 0 ? result : collator.compare(String.valueOf(a.title), String.valueOf(b.title));
            }
        });
    }

    private static long installTime(PackageManager pm, AppInfo app) {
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
        return SettingData.getAppLaunchCount(context, app.componentName.flattenToString());
    }

    /** An icon for an app or a drawer folder. */
    View createIcon(ItemInfo item, ViewGroup parent) {
        PagedViewIcon icon = (PagedViewIcon) LayoutInflater.from(getContext())
                .inflate(R.layout.apps_customize_application, parent, false);
        if (item instanceof SuggestAppInfo) {
            bindRecentAdIcon(icon, (SuggestAppInfo) item);
        } else if (item instanceof AppInfo) {
            icon.applyFromApplicationInfo((AppInfo) item, null);
            icon.setBadgeCount(mLauncher.getBadgeCount(((AppInfo) item).componentName));
            icon.setOnClickListener(this);
        } else {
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
        MobiOfferService.Offer offer = MobiOfferService.getOffer(context);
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
            return null;
        }
        return info;
    }

    /** Binds the recent row's suggestion icon: a tap opens its ad's card or its offer. */
    void bindRecentAdIcon(PagedViewIcon icon, SuggestAppInfo info) {
        info.setIconView(icon);
        icon.applyFromApplicationInfo(info, this);
        if (info.mNativeAdWeak != null) {
            icon.setOnClickListener(new AppsCustomizePagedView$4(this, info.mNativeAdWeak));
            NativeAdHelper.getInstance(getContext()).setAdLoadedListener(new AppsCustomizePagedView$5(this));
        } else if (info.mMarketUrl != null) {
            icon.setOnClickListener(new AppsCustomizePagedView$7(this, info));
        } else if (info.mYeahNative != null) {
            icon.setOnClickListener(new AppsCustomizePagedView$8(this, info.mYeahNative));
        } else if (info.mDuNativeAd != null) {
            icon.setOnClickListener(new AppsCustomizePagedView$9(this, info.mDuNativeAd));
        } else if (info.mCampaign != null) {
            icon.setOnClickListener(new AppsCustomizePagedView$10(this, info.mCampaign));
        }
    }

    /** Whether the touch is within {@code v} on the screen. */
    static boolean isInside(View v, MotionEvent event) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return event.getRawX() >= location[0] && event.getRawX() < location[0] + v.getWidth()
                && event.getRawY() >= location[1] && event.getRawY() < location[1] + v.getHeight();
    }

    /** Back closes the recent ad's card over the drawer. */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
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
        return false;
    }

    @Override
    public void iconPressed(PagedViewIcon icon) {
    }

    /** Items for the one-page layouts. */
    class ItemsAdapter extends BaseAdapter {
        public int getCount() {
            return mShownItems.size();
        }

        public Object getItem(int position) {
            return mShownItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return createIcon(mShownItems.get(position), parent);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof AppInfo) {
            AppInfo app = (AppInfo) tag;
            SettingData.addAppLaunchCount(getContext(), app.componentName.flattenToString());
            mLauncher.startActivitySafely(v, app.intent, app);
        } else if (tag instanceof FolderInfo) {
            mLauncher.openFolder((FolderInfo) tag);
        }
    }

    /** Brings the first app (or folder) whose name starts with {@code letter} into view. */
    @Override
    public void onRulerChanged(String letter) {
        if (getChildAt(0) instanceof AppsCustomizeCellLayoutVerticalCategory) {
            ((AppsCustomizeCellLayoutVerticalCategory) getChildAt(0)).scrollToSection(letter);
            return;
        }
        for (int i = 0; i < mShownItems.size(); i++) {
            String title = String.valueOf(mShownItems.get(i).title).toUpperCase(Locale.getDefault());
            char first = title.isEmpty() ? '#' : title.charAt(0);
            boolean match = "#".equals(letter) ? !Character.isLetter(first) : letter.charAt(0) == first;
            if (match) {
                scrollToItem(i);
                return;
            }
        }
    }

    private void scrollToItem(int index) {
        View page = getChildAt(0);
        if (page instanceof AppsCustomizeCellLayoutVertical) {
            ((AppsCustomizeCellLayoutVertical) page).getAppsCustomizeVerticalContainer().setSelection(index);
        } else if (page instanceof AppsCustomizeCellLayoutList) {
            ((AppsCustomizeCellLayoutList) page).getAppsListView().setSelection(index);
        } else if (page instanceof AppsCustomizeCellLayoutNVertical) {
            ((AppsCustomizeCellLayoutNVertical) page).getAppsCustomizeVerticalContainer().scrollToPosition(index);
        } else {
            snapToPage(index / (LauncherModel.CELL_COUNT_X * LauncherModel.CELL_COUNT_Y), 0, true);
        }
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    public int getPageContentWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    public void setPageBackgroundsVisible(boolean visible) {
        mPageBackgroundsVisible = visible;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getBackground().setAlpha(visible ? 255 : 0);
        }
    }

    public void fadeInPageContent() {
        View page = getPageAt(getCurrentPage());
        if (page != null) {
            page.animate().alpha(1f);
        }
    }

    /** Brings the pages up to date with the settings before the drawer opens. */
    public void onLauncherTransitionPrepare(Launcher l, boolean animated, boolean toWorkspace) {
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
        if (mDirty) {
            syncPages();
        }
    }

    public void reset() {
        setCurrentPage(0);
    }

    /** The first-run hint over the drawer is not part of this build. */
    public void showAllAppsCling() {
    }

    public void updateCurrentPageScroll() {
        scrollTo(getCurrentPage() * getWidth(), 0);
    }

    /** Shrinks the pages and shows their backgrounds for edit mode. */
    public void enterEditModeAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getBackground().setAlpha(255);
            getChildAt(i).animate().scaleX(0.9f).scaleY(0.9f).setDuration(200);
        }
    }

    public void appsModeChange() {
        mIsEditMode = !mIsEditMode;
    }

    /** Takes a drawer folder away; its apps show on their own again. */
    public void removeFolder(FolderInfo info) {
        mFolders.remove(info);
        LauncherModel.sAppsFolders.remove(info.id);
        if (info.id != ItemInfo.NO_ID) {
            LauncherModel.deleteItemFromDatabase(getContext(), info);
        }
        syncPages();
    }

    View getViewForItem(ItemInfo info) {
        ArrayList<View> views = new ArrayList<View>();
        findViewsWithText(views, String.valueOf(info.title), FIND_VIEWS_WITH_TEXT);
        for (View v : views) {
            if (v.getTag() == info) {
                return v;
            }
        }
        return null;
    }
}
