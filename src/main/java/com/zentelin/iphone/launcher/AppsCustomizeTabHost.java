/*
 * Hosts the app drawer. After inflation it wires the search bar, voice search, gift box and
 * overflow drop-down menu, and it paints the drawer background either as a solid colour drawable
 * or as a blurred crop of the wallpaper. Menu choices are routed to activities, dialogs and edit
 * mode. The transition callbacks, expected in the order prepare, start, end, set mInTransition and
 * mTransitioningToWorkspace; touch interception, the deferred reset() and the measure-time
 * runnable all read those two flags. Most drawer work is delegated to the AppsCustomizePagedView
 * pane, and the hosting Context is cast to Launcher and Activity throughout, so it must be both.
 */
package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.preference.Preference;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zentelin.iphone.analytics.EventTracker;
import com.zentelin.iphone.ad.BannerAdContainerView;
import com.zentelin.iphone.ad.billing.PremiumChecker;
import com.zentelin.iphone.ad.FeatureGate;
import com.zentelin.iphone.blurfilter.BlurHelper;
import com.zentelin.iphone.launcher.allapps.AllAppsRecyclerView;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;
import com.zentelin.iphone.launcher.locker.UnlockPatternActivity;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.setting.pref.DrawerSortingPrefActivity;
import com.zentelin.iphone.launcher.setting.sub.MaterialListPreference;
import com.zentelin.iphone.launcher.util.AppUtil;
import com.zentelin.iphone.launcher.util.UsageStaUtil;
import com.zentelin.iphone.launcher.widget.RulerView;
import com.zentelin.iphone.launcher.widget.SimpleDropDownAdapter;
import com.zentelin.iphone.launcher.widget.SimpleDropDownAdapter.DropDownItem;
import com.zentelin.iphone.launcher.widget.SimpleSpinner;
import com.zentelin.iphone.ripple.layout.RippleView;
import com.welrovan.ios.iphone.R;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener only for the edit-mode dismiss button, and OnDropDownListener
 * for the menu items built in onFinishInflate.
 */
public class AppsCustomizeTabHost extends FrameLayout implements
        LauncherTransitionable, Insettable, View.OnClickListener, SimpleSpinner.OnDropDownListener {
    /**
     * Holds the last insets given to setInsets, copied in with Rect.set rather than kept as a
     * reference.
     */
    public final Rect mInsets = new Rect();
    public LinearLayout mContent;
    public RulerView mRulerView;
    public View mStatusBarBg;
    public ViewGroup mTabsContainer;
    Context mContext;
    /**
     * The solid colour drawable behind the drawer. It is null until setBackgroundAlpha builds it,
     * and it stays null on the blurred-wallpaper path, so setRevealDrawableColor does nothing in
     * that mode; the colour menu clears it to force a rebuild.
     */
    ColorDrawable mAppsCustomizeBgDrawable;
    View mAppsCustomizeBg;
    FrameLayout mAnimationBuffer;
    AppsCustomizePagedView mAppsCustomizePane;
    View mDismissButtonView;
    SimpleSpinner mMenuButton;
    /**
     * Both are read once in onFinishInflate. refreshShowRulerView shows the A–Z ruler only when
     * mSortStyle is 0 and mIsEnableAZ is true.
     */
    protected boolean mIsEnableAZ;
    protected int mSortStyle;
    /**
     * Looked up only in setInsets, so the nav bar checks in onLauncherTransitionPrepare do nothing
     * until the first setInsets call.
     */
    protected View mNavBar;
    private ImageView mEditBackIcon;
    private TextView mEditContent;
    private ViewGroup mGiftBoxContainer;
    private ImageView mGiftBox;
    private final LayoutInflater mLayoutInflater;
    private boolean mIsHideMenu;
    private boolean isShowDismissButton = false;
    /**
     * Set to true in onLauncherTransitionPrepare and cleared in onLauncherTransitionEnd, or
     * earlier by the relayout runnable when entering the drawer. While it is true, reset() only
     * raises mResetAfterTransition, and the next onLauncherTransitionPrepare performs the reset.
     */
    private boolean mInTransition;
    private boolean mResetAfterTransition;
    private boolean mTransitioningToWorkspace;
    private Runnable mRelayoutAndMakeVisible;
    /**
     * Created only for users who are not prime, and it starts GONE; for prime users it stays null,
     * and getBannerContainerView returns null.
     */
    private BannerAdContainerView mBannerContainerView;

    public AppsCustomizeTabHost(Context context) {
        this(context, null);
    }

    public AppsCustomizeTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept for the many casts to Launcher and Activity below, so this view must be inflated
        // with the launcher activity as its context.
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        /**
         * Runnable to invoke when the current page is laid out. Used to
         * ensure fade-in animation when we enter AllApps.
         */
        mRelayoutAndMakeVisible = new Runnable() {
            // Runs from onMeasure once page content has a width. On the way into the drawer it
            // clears mInTransition; on the way back the transition's end clears it, so touches are
            // intercepted and reset() deferred until then.
            public void run() {
                setVisibility(View.VISIBLE);
                ((Launcher) mContext).mAppsCustomizeContent.fadeInPageContent();
                if (!mTransitioningToWorkspace) {
                    mInTransition = false;
                }
            }
        };
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The search container is looked up inside tabs_container. If the layout has none, all
        // search bar styling and its click handling are skipped.
        RippleView searchRippleView = (RippleView) findViewById(R.id.tabs_container)
                .findViewById(R.id.apps_drawer_search_container);
        if (searchRippleView != null) {
            if ("com.welrovan.gsl".equals("com.welrovan.ios.iphone")) {
                ((FrameLayout) findViewById(R.id.search_tab_container))
                        .setPadding(
                                0,
                                getResources().getDimensionPixelOffset(
                                        R.dimen.drawer_search_margin_top), 0,
                                0);
                ((FrameLayout) findViewById(R.id.tabcontain)).setPadding(0,
                        getResources()
                                .getDimensionPixelOffset(
                                        R.dimen.drawer_app_margin_top),
                        0, 0);
                // Picks the light selector unless the drawer background is light (the "Light"
                // style, or "Custom" with pure white) and the transition animation is not
                // "Circle". For example, a "Custom" style with a white colour and a non-Circle
                // animation gets the dark selector.
                String style = SettingData.getDrawerBgColorStyle(mContext);
                searchRippleView
                        .setBackgroundResource((!("Light".equals(style)
                                || ("Custom".equals(style) && SettingData
                                        .getDrawerCustomBgColor(getContext()) == Color.WHITE)) || TextUtils
                                    .equals("Circle",
                                            SettingData
                                                    .getDrawerTransitionAnimation(mContext))) ? R.drawable.drawer_searchbar_light_bg_selector
                                : R.drawable.drawer_searchbar_dark_bg_selector);
            } else if (Launcher.DRAWER_NIGHT_MODE) {
                // In drawer night mode the search icon and hint text are tinted with the dark menu
                // colour; the icon uses MULTIPLY, so its own shading is kept.
                ImageView img = (ImageView) searchRippleView
                        .findViewById(R.id.search_button_apps_custom);
                if (img != null) {
                    img.setColorFilter(
                            getResources().getColor(
                                    R.color.drawer_menu_color_dark),
                            PorterDuff.Mode.MULTIPLY);
                }
                TextView tv = (TextView) searchRippleView
                        .findViewById(R.id.Search_app_web);
                if (tv != null) {
                    tv.setTextColor(getResources().getColor(
                            R.color.drawer_menu_color_dark));
                }
            }
            // The search screen opens when the ripple completes, not on touch down, so the ripple
            // feedback plays before the activity starts.
            searchRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete() {
                    mContext.startActivity((new Intent(mContext,
                            SearchAllAppsActivity.class)));
                }
            });

        }
        // Loaded before anything calls showTabBar, which hides the tab bar whenever this flag is
        // set.
        setmIsHideMenu(SettingData.getIsDrawerHideMenu(getContext()));
        Resources res = getResources();
        SimpleSpinner menuButton = (SimpleSpinner) findViewById(R.id.menu_button);

        // The numeric ids are what onDropDownItemClick switches on: 303 hide apps, 308 sort
        // dialog, 305 sort-style screen, 302 new folder, 306 background colour, 304 drawer
        // settings, 307 edit mode. The items are shown in the order they are added here.
        ArrayList<DropDownItem> items = new ArrayList<DropDownItem>();
        items.add(new DropDownItem(303, res
                .getString(R.string.menu_hide_app), R.drawable.menu_hide_app));
        items.add(new DropDownItem(308,
                res.getString(R.string.menu_apps_sort),
                R.drawable.menu_apps_sort_style));
        items.add(new DropDownItem(305, res
                .getString(R.string.menu_apps_sort_style),
                R.drawable.menu_apps_sort_style));
        items.add(new DropDownItem(302, res
                .getString(R.string.menu_create_folder),
                R.drawable.menu_create_folder));
        items.add(new DropDownItem(306, res
                .getString(R.string.menu_drawer_color),
                R.drawable.menu_drawer_color));
        items.add(new DropDownItem(304,
                res.getString(R.string.menu_drawersetting),
                R.drawable.menu_drawersetting));
        items.add(new DropDownItem(307, res
                .getString(R.string.apps_menu_edit),
                R.drawable.menu_draweredit));
        menuButton.checkItems(items);
        menuButton.setSpinnerAdapter(new SimpleDropDownAdapter(mContext, items));
        menuButton.setOnDropDownListener(this);
        // The spinner's parent must be a RippleView, because the cast below fails otherwise. The
        // parent's ripple completion, not a tap on the spinner, opens or closes the drop-down,
        // marks the feature used and logs the click.
        mMenuButton = menuButton;
        ((RippleView) mMenuButton.getParent())
                .setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

                    @Override
                    public void onComplete() {
                        FeatureGate.getInstance().markFeatureUsed("drawer_menu");
                        EventTracker.logSimpleEvent(mContext, "new_click_drawer_threedrop_menu");
                        mMenuButton.toggleDropDownList(mMenuButton);
                    }
                });
        // In night mode, tint the menu icon
        if (Launcher.DRAWER_NIGHT_MODE) {
            // MULTIPLY keeps the icon's shape and darkens it with the night colour.
            menuButton.setColorFilter(
                    getResources().getColor(R.color.drawer_menu_color_dark),
                    PorterDuff.Mode.MULTIPLY);
        }

        // voice search
        RippleView voiceSearch = (RippleView) findViewById(R.id.tabs_container)
                .findViewById(R.id.apps_drawer_voice_container);
        // The voice button is forced visible. Any exception while starting recognition becomes a
        // short toast, so a device without a recogniser does not crash the launcher.
        if (voiceSearch != null) {
            voiceSearch.setVisibility(View.VISIBLE);
            voiceSearch.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

                @Override
                public void onComplete() {
                    try {
                        VoiceSearchHelper.startVoiceRecognitionActivity(
                                (Launcher) mContext,
                                mContext.getString(R.string.app_name),
                                VoiceSearchHelper.DRAWER_VOICE_SEARCH);
                    } catch (Exception e) {
                        Toast.makeText(mContext, R.string.no_voice_search_tip,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        mTabsContainer = (ViewGroup) findViewById(R.id.tabs_container);
        mDismissButtonView = findViewById(R.id.dismiss_edit_button);
        // The dismiss button is the only view routed to this class's onClick; the click leaves
        // edit mode through hideDismissView.
        mDismissButtonView.setOnClickListener(this);
        mEditBackIcon = (ImageView) findViewById(R.id.edit_back_icon);
        mEditContent = (TextView) findViewById(R.id.edit_content);
        mAppsCustomizePane = (AppsCustomizePagedView) findViewById(R.id.apps_customize_pane_content);
        mAnimationBuffer = (FrameLayout) findViewById(R.id.animation_buffer);
        mContent = (LinearLayout) findViewById(R.id.apps_customize_content);
        // Every later step and most methods dereference the pane, so inflation fails at once with
        // NotFoundException when the layout lacks it.
        if (mAppsCustomizePane == null) {
            throw new Resources.NotFoundException();
        }
        // The background view must be found before setBackgroundAlpha, which does nothing while it
        // is null. On the blur path that method also calls into the pane, which is why the pane
        // lookup comes first.
        if (mAppsCustomizeBg == null) {
            mAppsCustomizeBg = findViewById(R.id.apps_customize_bg);
        }
        setBackgroundAlpha();
        mRulerView = (RulerView) findViewById(R.id.ruler_view);
        mIsEnableAZ = SettingData.getDrawerEnableQuickAZBar(getContext());
        // The pane receives ruler letter changes, and the padding and margins are chosen by circle
        // mode in setRulerViewLayout.
        mRulerView.setOnRulerChangeListener(mAppsCustomizePane);
        setRulerViewLayout();
        mStatusBarBg = findViewById(R.id.status_bar_bg);

        mSortStyle = SettingData.getAppsSort(getContext());
        // gift box icon
        mGiftBoxContainer = (ViewGroup) findViewById(R.id.gift_box_container);
        if (mGiftBoxContainer != null) {
            // The gift box container is sized to the tab bar height, wraps its width, and gets a
            // fixed left margin. The branch below sets either bottom gravity with a key-dependent
            // bottom margin, or top gravity with a top margin.
            LayoutParams iconGiftLp = (LayoutParams) mGiftBoxContainer
                    .getLayoutParams();
            iconGiftLp.height = mContext
                    .getResources()
                    .getDimensionPixelOffset(
                            R.dimen.apps_customize_tab_bar_height);
            iconGiftLp.width = LayoutParams.WRAP_CONTENT;
            iconGiftLp.leftMargin = mContent.getResources()
                .getDimensionPixelOffset(R.dimen.gift_box_left_margin);
            if ("com.welrovan.gsl".equals("com.welrovan.ios.iphone")) {
                iconGiftLp.gravity = Gravity.BOTTOM;
                boolean hasPermanentMenuKey = ViewConfiguration.get(mContext)
                        .hasPermanentMenuKey();
                boolean deviceHasBackKey = KeyCharacterMap
                        .deviceHasKey(KeyEvent.KEYCODE_BACK);
                boolean deviceHasHomeKey = KeyCharacterMap
                        .deviceHasKey(KeyEvent.KEYCODE_HOME);
                boolean isPortrait = false;
                // isPortrait becomes true when the device reports a permanent menu key or a
                // hardware back or home key, and then the bottom margin is zero.
                if (hasPermanentMenuKey || deviceHasBackKey
                        || deviceHasHomeKey) {
                    isPortrait = true;
                }
                if (isPortrait) {
                    iconGiftLp.bottomMargin = 0;
                } else {
                    iconGiftLp.bottomMargin = mContext
                            .getResources()
                            .getDimensionPixelOffset(
                                    R.dimen.gift_box_top_margin);
                }
            } else {
                iconGiftLp.gravity = Gravity.TOP;
                iconGiftLp.topMargin = mContext
                        .getResources()
                        .getDimensionPixelOffset(R.dimen.gift_box_top_margin);
            }

            mGiftBoxContainer.setLayoutParams(iconGiftLp);
            mGiftBox = (ImageView) mGiftBoxContainer
                    .findViewById(R.id.iv_gift_box);
            // Tapping the gift box logs an analytics hit and asks PremiumChecker to offer an
            // upgrade, using the launcher's billing manager.
            mGiftBox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    LauncherUtils.sendGAOnGiftBox(getContext());
                    PremiumChecker.showUpgradeIfNeeded((Activity) getContext(),
                            ((Launcher) getContext()).mBillingManager);
                }
            });
        }
        // The banner view exists only for users who are not prime. It stays hidden here, and this
        // class never attaches it.
        if (!AppUtil.isPrimeUser(getContext())) {
            mBannerContainerView = new BannerAdContainerView(getContext());
            mBannerContainerView.setVisibility(View.GONE);
            mBannerContainerView.setAlpha(1.0f);
        }

    }

    /*
     * We need to handle touch events to prevent them from falling through to
     * the workspace below.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While animating back to the workspace, every touch is taken from the drawer's children
        // so nothing inside reacts mid-animation.
        if (mInTransition && mTransitioningToWorkspace) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During the exit transition touches get default handling. Otherwise any touch above the
        // pane's bottom edge is consumed so it cannot reach the workspace. With a pane bottom of
        // 1800 px, a touch at y = 1200 returns true, while one at y = 1850 goes to super.
        if (mInTransition && mTransitioningToWorkspace) {
            return super.onTouchEvent(event);
        }

        if (event.getY() < mAppsCustomizePane.getBottom()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public int getDescendantFocusability() {
        // A drawer that is not visible keeps focus away from its children, so key navigation
        // cannot land on hidden icons.
        if (getVisibility() != View.VISIBLE) {
            return FOCUS_BLOCK_DESCENDANTS;
        }

        return super.getDescendantFocusability();
    }

    /**
     * Children that come before this view in the parent's child list are drawn beneath it when the
     * default drawing order is used. The loop stops on reaching this view, and children that are
     * GONE are skipped so they stay GONE. A custom drawing order makes index order meaningless,
     * hence the exception.
     */
    private void setVisibilityOfSiblingsWithLowerZOrder(int visibility) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            int childCount = parent.getChildCount();
            if (!isChildrenDrawingOrderEnabled()) {
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    if (child == this) {
                        return;
                    } else if (child.getVisibility() != GONE) {
                        child.setVisibility(visibility);
                    }
                }
            } else {
                throw new RuntimeException(
                        "Failed; can't get z-order of views");
            }
        }
    }

    @Override
    public final void onLauncherTransitionPrepare(Launcher l, boolean animated,
            boolean toWorkspace) {
        // The pane is told first, then the flags are set that touch handling and reset() consult
        // for the rest of the transition.
        mAppsCustomizePane
                .onLauncherTransitionPrepare(l, animated, toWorkspace);
        mInTransition = true;
        mTransitioningToWorkspace = toWorkspace;
        if (toWorkspace) {
            // Going to the workspace, make sure the siblings of this view (the
            // workspace
            // and hotseat) are visible
            setVisibilityOfSiblingsWithLowerZOrder(VISIBLE);
            // On the way out the nav bar background is hidden at once, unless the drawer uses the
            // pull-up mode.
            if (mNavBar != null && !Launcher.ALL_APPS_PULL_UP) {
                mNavBar.setVisibility(View.INVISIBLE);
            }
        } else {
            // Going to All Apps, make sure we are visible
            mContent.setVisibility(VISIBLE);

            // Pages around the current one are loaded before the drawer animates in, and the nav
            // bar background shows for vertical scrolling or pull-up mode.
            mAppsCustomizePane.loadAssociatedPages(
                    mAppsCustomizePane.getCurrentPage(), true);
            if (mNavBar != null
                    && (mAppsCustomizePane.mIsScrollVertical || Launcher.ALL_APPS_PULL_UP)) {
                mNavBar.setVisibility(View.VISIBLE);
            }
        }

        // A reset requested during the previous transition is applied here, at the start of the
        // next one, and the flag is then cleared.
        if (mResetAfterTransition) {
            mAppsCustomizePane.reset();
            mResetAfterTransition = false;
        }
    }

    @Override
    public final void onLauncherTransitionStart(Launcher l, boolean animated) {
        // A hardware layer is used only for animated, hardware-accelerated transitions, and
        // pull-up mode leaves the layer type unchanged. buildLayer can throw, for example when the
        // view is not attached, and any failure is ignored so the transition still runs.
        if (animated) {
            if (isHardwareAccelerated()) {
                if (!Launcher.ALL_APPS_PULL_UP)
                    setLayerType(LAYER_TYPE_HARDWARE, null);
                try {
                    buildLayer();
                } catch (Exception e) {
                }
            }
        }
        l.dismissWorkspaceCling(null);
    }

    @Override
    public final void onLauncherTransitionStep(float t) {
    }

    @Override
    public final void onLauncherTransitionEnd(Launcher l, boolean animated,
            boolean toWorkspace) {
        // Clearing mInTransition here ends touch interception and lets reset() act immediately
        // again.
        mAppsCustomizePane.onLauncherTransitionEnd(l, animated, toWorkspace);
        mInTransition = false;
        // Undoes the hardware layer from onLauncherTransitionStart; the same animated flag is
        // expected for both calls.
        if (animated) {
            setLayerType(LAYER_TYPE_NONE, null);
        }
        // Once fully in the drawer, the cling is shown, pages near the current one are loaded, and
        // everything beneath it is hidden because it is covered.
        if (!toWorkspace) {
            mAppsCustomizePane.showAllAppsCling();
            mAppsCustomizePane.loadAssociatedPages(
                    mAppsCustomizePane.getCurrentPage());
            setVisibilityOfSiblingsWithLowerZOrder(INVISIBLE);
            // every time goto all apps to check.
            try {
                // Runs on every entry into the drawer, and any exception is swallowed so a failed
                // check cannot break the transition.
                UsageStaUtil.checkDrawerScreenShot(mContext, l.getDragLayer());
            } catch (Exception e) {
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // We measure the dimensions of the AppsCustomize pane based on
        // the size of the
        // tab host. However, the size of the tab host can vary as the
        // size of the
        // tab content inside the tab host changes.
        //
        // To prevent this, we fix the size of the tab container and fix the
        // size of the content to the container; instead of the other way
        // around, so that
        // we don't encounter any infinite growth conditions.
        boolean remeasureTabWidth = (mTabsContainer.getLayoutParams().width <= 0);
        // remeasureTabWidth is true when the tabs container's width is MATCH_PARENT (-1),
        // WRAP_CONTENT (-2) or 0. Then, once the pane reports a positive page width, the runnable
        // makes the drawer visible and fades in the content, and a second pass measures again.
        // With a fixed width such as 600 px, neither the runnable nor the second pass happens
        // here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (remeasureTabWidth) {
            int contentWidth = mAppsCustomizePane.getPageContentWidth();
            if (contentWidth > 0) {
                mRelayoutAndMakeVisible.run();
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * During a transition the reset is only recorded; onLauncherTransitionPrepare performs it on
     * the next transition.
     */
    public final void reset() {
        if (mInTransition) {
            // Defer to after the transition to reset
            mResetAfterTransition = true;
        } else {
            mAppsCustomizePane.reset();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Any visibility other than VISIBLE closes the open drop-down, so it does not reappear
        // over a hidden drawer.
        if (visibility != VISIBLE) {
            if (mMenuButton != null) {
                mMenuButton.closeDropDownList();
            }
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Only acts while the drawer is visible. The content stays hidden while the hidden-apps screen
     * reports itself open, matching startHideAppsShowActivity. The two loadAssociatedPages calls,
     * with and without the extra flag, are both made on each return.
     */
    public final void onWindowVisible() {
        if (this.getVisibility() == View.VISIBLE) {
            if (HideAppsShowActivity.isHideAppsShow) {
                setContentVisibility(View.INVISIBLE);
            } else {
                setContentVisibility(View.VISIBLE);
            }
            mAppsCustomizePane.loadAssociatedPages(
                    mAppsCustomizePane.getCurrentPage(), true);
            mAppsCustomizePane.loadAssociatedPages(
                    mAppsCustomizePane.getCurrentPage());
        }
    }

    /**
     * Only refreshes the background, and does nothing once the colour drawable exists unless
     * something has cleared it first.
     */
    final void setContentTypeImmediate() {
        setBackgroundAlpha();
    }

    /**
     * Builds the color drawable once for color styles; the colour menu drops it first so a new
     * style is applied. The blur path never sets that drawable, so blur is recomputed on each
     * call. Night mode turns the blur style off.
     */
    final void setBackgroundAlpha() {
        // Runs only when the background view exists and no colour drawable has been built; the
        // blur path never builds one, so this guard passes on every call in blur mode.
        if (mAppsCustomizeBg != null && mAppsCustomizeBgDrawable == null) {
            String bkColorStyle = SettingData
                    .getDrawerBgColorStyle(mContext);
            boolean nightMode = SettingData.getNightModeEnable(getContext());
            if (TextUtils.equals("Blur wallpaper",
                    bkColorStyle) && !nightMode) {
                WallpaperManager wallpaperManager = WallpaperManager
                        .getInstance(mContext);

                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getMetrics(metrics);

                // With xLoc and yLoc both 0, the crop is the top-left corner and is clamped to the
                // smaller of screen and wallpaper size. For example, on a 1080×1920 screen with a
                // 2160×1920 wallpaper the crop is 1080×1920; with a 720×1280 wallpaper it is
                // 720×1280.
                Bitmap srcbmp = ((BitmapDrawable) wallpaperManager
                        .getDrawable()).getBitmap();
                if (srcbmp != null) {
                    int xLoc = 0;
                    int yLoc = 0;
                    int widthBmp = xLoc + metrics.widthPixels <= srcbmp
                            .getWidth() ? metrics.widthPixels : srcbmp
                            .getWidth() + xLoc;
                    int heightBmp = metrics.heightPixels <= srcbmp.getHeight() ? metrics.heightPixels
                            : srcbmp.getHeight();
                    // make sure bitmap is not recycled yet
                    if (!srcbmp.isRecycled()) {
                        Bitmap desBmp = Bitmap.createBitmap(srcbmp, xLoc, yLoc,
                                widthBmp, heightBmp);
                        BlurHelper.applyBlur(desBmp, mAppsCustomizeBg);
                    }
                }
                // Page backgrounds are turned off so the blurred wallpaper behind the pages shows
                // through.
                mAppsCustomizePane.setPageBackgroundsVisible(false);
            } else {
                // The white default is always replaced. The night colour is used only when both
                // the night drawer setting and global night mode are on; otherwise the user's
                // drawer colour is used.
                int drawerBgColor = 0xffffffff;
                if (SettingData.getNightModeDrawer(mContext) && nightMode) {
                    drawerBgColor = ContextCompat.getColor(mContext,
                            R.color.setting_item_color);
                } else {
                    drawerBgColor = SettingData.getDrawerBgColor(mContext);
                }
                mAppsCustomizeBgDrawable = new ColorDrawable(drawerBgColor);

                mAppsCustomizeBg.setBackgroundDrawable(mAppsCustomizeBgDrawable);

                // In circle mode the tab bar gets its own drawable of the same colour, and the
                // shared drawable starts fully transparent.
                if (Launcher.isCircle && mTabsContainer != null) {
                    if (!"com.welrovan.gsl".equals("com.welrovan.ios.iphone")) {
                        mTabsContainer
                                .setBackgroundDrawable(new ColorDrawable(
                                        drawerBgColor));
                    }
                }
                if (Launcher.isCircle) {
                    mAppsCustomizeBgDrawable.setAlpha(0);
                }
            }
        }
    }

    private void setRulerViewVisibility(int visibility) {
        if (mRulerView != null) {
            mRulerView.setVisibility(visibility);
        }
    }

    public final void showTabBar() {
        // The tab bar appears only after the pane has finished binding apps and while the menu is
        // not hidden by the setting; otherwise it is GONE and takes no space.
        if (mAppsCustomizePane.finishAllAppsBind && !mIsHideMenu) {
            mTabsContainer.setVisibility(View.VISIBLE);
        } else {
            mTabsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The layout params are edited in place without setLayoutParams, so the change is picked up by
     * the next layout pass; onFinishInflate calls this before the first layout. In circle mode the
     * ruler sits 6 dp from the top, 7 dp from the right, and the page-indicator offset plus 9 dp
     * from the bottom; otherwise it relies on padding alone.
     */
    final void setRulerViewLayout() {
        if (mRulerView != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            if (Launcher.isCircle) {
                mRulerView.setPadding(0, 0, DynamicGrid.pxFromDp(5f, dm), 0);
                MarginLayoutParams mp = (MarginLayoutParams) mRulerView
                        .getLayoutParams();
                mp.setMargins(
                        0,
                        DynamicGrid.pxFromDp(6f, dm),
                        DynamicGrid.pxFromDp(7f, dm),
                        getResources()
                                .getDimensionPixelOffset(
                                        R.dimen.apps_customize_page_indicator_offset)
                                + DynamicGrid.pxFromDp(9f, dm));
            } else {
                mRulerView.setPadding(0, DynamicGrid.pxFromDp(7f, dm),
                        DynamicGrid.pxFromDp(5f, dm),
                        DynamicGrid.pxFromDp(8f, dm));
                MarginLayoutParams mp = (MarginLayoutParams) mRulerView
                        .getLayoutParams();
                mp.setMargins(0, 0, 0, 0);
            }
        }
    }

    final void refreshShowRulerView() {
        // The ruler is wanted only for sort style 0 with the A–Z bar enabled, and, when a pane
        // exists, only after it has finished binding.
        boolean shouldShowRulerView = mSortStyle == 0 && mIsEnableAZ;
        shouldShowRulerView = shouldShowRulerView
                && (mAppsCustomizePane == null || mAppsCustomizePane.finishAllAppsBind);
        if (mAppsCustomizePane != null && mRulerView != null) {
            String orientation = SettingData.getDrawerOrientation(mContext);
            // In the vertical "N" orientation the ruler stays enabled but is made fully
            // transparent; in other orientations it is opaque. Visibility is then set separately
            // below.
            if (TextUtils.equals(orientation,
                    mContext.getResources().getString(
                            R.string.pref_drawer_slide_orientation_N_vertical))) {
                mRulerView.setFocusable(true);
                mRulerView.setEnabled(true);
                mRulerView.setAlpha(0.0f);
            } else {
                mRulerView.setFocusable(true);
                mRulerView.setEnabled(true);
                mRulerView.setAlpha(1.0f);
            }
        } else {
            mRulerView.setAlpha(1.0f);
        }
        if (shouldShowRulerView) {
            setRulerViewVisibility(View.VISIBLE);
        } else {
            setRulerViewVisibility(View.GONE);
        }
    }

    @Override
    public final void setInsets(Rect insets) {
        // The content's margins follow the insets on every side; mContent must use this
        // FrameLayout's LayoutParams for the cast.
        mInsets.set(insets);

        // we inset the content off the top/bottom by the surface inset amount
        final LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
        lp.topMargin = insets.top;
        lp.bottomMargin = insets.bottom;
        lp.leftMargin = insets.left;
        lp.rightMargin = insets.right;
        mContent.setLayoutParams(lp);
        // In circle mode without blur, the background view receives the same LayoutParams object
        // as the content. The two views then share it, so the bottom-margin change further down
        // affects both.
        if (Launcher.isCircle
                && !SettingData.getDrawerBgColorStyle(mContext).equals(
                        "Blur wallpaper")) {
            mAppsCustomizeBg.setLayoutParams(lp);
        }

        // judge whether there is permanent hardware key
        ViewConfiguration config = ViewConfiguration.get(mContext
                .getApplicationContext());
        boolean hasPermanentMenuKey = config.hasPermanentMenuKey();
        String brand = android.os.Build.BRAND;
        mNavBar = findViewById(R.id.nav_bar_bg);

        // determine if navigation bar move to right
        boolean isBarMoveToRight = false;
        LauncherAppState app = LauncherAppState.getInstance();
        if (app != null) {
            DeviceProfile grid = app.getDynamicGrid()
                    .getDeviceProfile();
            isBarMoveToRight = grid.isVerticalBarLayout();
        }
        // The nav and status bar backgrounds are sized only when there is no permanent menu key,
        // the device brand is not the one excluded by name, and the nav bar is not moved to the
        // side.
        if (!hasPermanentMenuKey && !"Meizu".equals(brand) && !isBarMoveToRight) {
            if (SettingData.getIsVerticalOrientation(mContext)) {
                // In vertical orientation the bottom margin drops back to 0 so the content runs
                // under the nav bar. For insets with top 63 px and bottom 126 px, the content's
                // bottom margin ends at 0, the nav bar background is 126 px tall, and the status
                // bar background is 63 px tall.
                lp.bottomMargin -= insets.bottom;
                mContent.setLayoutParams(lp);
            }
            if (mNavBar != null) {
                LayoutParams mNavlp = (LayoutParams) mNavBar
                        .getLayoutParams();
                mNavlp.height = insets.bottom;
                mNavBar.setLayoutParams(mNavlp);
                mNavBar.setVisibility(VISIBLE);
            }

            if (mStatusBarBg != null) {
                LayoutParams mStatusBarBgLp = (LayoutParams) mStatusBarBg
                        .getLayoutParams();
                mStatusBarBgLp.height = insets.top;
                mStatusBarBg.setLayoutParams(mStatusBarBgLp);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the dismiss button is registered with this listener, and a tap on it leaves edit
        // mode.
        if (v == mDismissButtonView) {
            hideDismissView();
        }
    }

    /**
     * Reverses what menu item 307 does. Before API 16 the swap is instant; from API 16 on, the
     * dismiss button fades out over 175 ms and becomes INVISIBLE at the end, while the tab bar
     * slides in from 18 dp to the left and fades back to full alpha over 100 ms.
     */
    public final void hideDismissView() {
        // hide edit mode
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int translate = Utilities.pxFromDp(18f, dm);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mTabsContainer.setAlpha(1.0f);
            mTabsContainer.setVisibility(View.VISIBLE);
            mDismissButtonView.setVisibility(View.INVISIBLE);
        } else {
            mDismissButtonView.animate().alpha(0.0f).translationX(0).setDuration(175)
                    .withLayer().withEndAction(new Runnable() {
                @Override
                public void run() {
                    mDismissButtonView.setVisibility(View.INVISIBLE);
                }
            });
            mTabsContainer.setVisibility(View.VISIBLE);
            mTabsContainer.setTranslationX(-translate);
            mTabsContainer.animate().alpha(1.0f).translationX(0).setDuration(100)
                    .withLayer();
        }

        AppsCustomizePagedView app = ((Launcher) mContext)
                .mAppsCustomizeContent;
        // Every CellLayout page loses its background tint and scales back to 1.0 over 200 ms,
        // undoing the edit-mode look.
        int pages = app.getChildCount();
        for (int i = 0; i < pages; i++) {
            if (app.getChildAt(i) instanceof CellLayout) {
                CellLayout cell = (CellLayout) app.getChildAt(i);
                cell.setBackgroundAlpha(0f);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    cell.animate().scaleX(1.0f).setDuration(200).scaleY(1.0f);
                } else {
                    cell.animate().scaleX(1.0f).setDuration(200).withLayer().scaleY(1.0f);
                }
                cell.animate().start();
            }
        }
        isShowDismissButton = false;
        // appsModeChange is called only while the pane is still in edit mode, so a second
        // dismissal does not flip it back on.
        if (((Launcher) mContext).mAppsCustomizeContent.mIsEditMode) {
            ((Launcher) mContext).mAppsCustomizeContent.appsModeChange();
        }
    }

    final boolean isTransitioning() {
        return mInTransition;
    }

    /**
     * The event is logged only when the menu is about to open, not when the same call closes it.
     */
    public final void toggleMenu() {
        if (mMenuButton != null) {
            if (!mMenuButton.isShowing()) {
                EventTracker.logEvent(getContext(), "Drawer",
                        "ClickMenuToOpenDrawerMenu");
            }
            mMenuButton.toggleDropDownList(mMenuButton);
        }
    }

    public final void startHideAppsShowActivity() {
        // The content is hidden before the hidden-apps screen starts; onWindowVisible later shows
        // it again based on that screen's static flag.
        setContentVisibility(View.INVISIBLE);
        HideAppsShowActivity.startActivity((Launcher) mContext, 1001);
    }

    @Override
    public final void onDropDownItemClick(DropDownItem item) {
        switch (item.id) {
        case 303:
            // When hidden apps are locked and a non-empty unlock pattern is saved, the unlock
            // screen opens instead of the hidden-apps screen. With no pattern, the lock setting
            // alone does not block entry.
            if (SettingData.getCommonLockHiddenApp(mContext)) {
                String pattern = SettingData.getCommonChangeUnlockPattern(mContext);
                if (!TextUtils.isEmpty(pattern)) {
                    UnlockPatternActivity.startUnlockActivity(mContext,
                            1101, null, null);
                } else {
                    startHideAppsShowActivity();
                }
            } else {
                startHideAppsShowActivity();
            }
            try {
                EventTracker.logEvent(getContext(), "DrawerMenu", "hideApp");
            } catch (Exception e) {
            }
            break;
        case 302:
            // Folder creation goes ahead when the feature is unlocked, or when showUpgradeIfNeeded
            // returns false. That call is made only for a locked feature, because of short-circuit
            // evaluation.
            if (mContext instanceof Launcher) {
                if (FeatureGate.isFeatureUnlocked(mContext, "pref_drawer_folders")
                        || !PremiumChecker.showUpgradeIfNeeded((Activity) mContext,
                        ((Launcher) mContext).mBillingManager)) {
                    String orientation = SettingData.getDrawerOrientation(mContext);
                    // The list orientation only shows a tip toast. Other orientations open the app
                    // chooser with an empty preselected list and the folder title.
                    if (TextUtils.equals(orientation, mContext.getResources().getString(
                            R.string.pref_drawer_orientation_list))) {
                        Toast.makeText(mContext, R.string.tip_drawer_list_newfolder_tips,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        LauncherSetting.GAOnPrimeFeatureEnable("AppsCustomizeTabHost",
                                "Add Folder", mContext);
                        ArrayList<ComponentName> allApps = new ArrayList<ComponentName>();
                        ChoseAppsActivity.startActivityForComponentNameResult(
                                (Launcher) mContext, allApps, mContext
                                        .getString(R.string.select_drawer_folder_apps_title));
                    }
                }
            }
            try {
                EventTracker.logEvent(getContext(), "DrawerMenu", "newFolder");
            } catch (Exception e) {

            }
            break;
        case 305:
            DrawerSortingPrefActivity.startDrawerSortingPreActivity(mContext);
            try {
                EventTracker.logEvent(getContext(), "DrawerMenu", "sort");
            } catch (Exception e) {
            }
            break;
        case 308:
            MaterialDialog dialog = new MaterialDialog(mContext);
            String title = mContent.getResources().getString(R.string.menu_apps_sort);
            dialog.setTitle(title);
            View layout = LayoutInflater.from(mContext).inflate(
                    R.layout.drawer_sort, null, false);
            RadioGroup radioGroup = (RadioGroup) layout
                    .findViewById(R.id.drawer_sort);
            Button cancel = (Button) layout.findViewById(R.id.sort_cancel);

            dialog.setContentView(layout);
            // A failure to show the dialog is ignored, and the rest of the setup still runs on the
            // unshown dialog.
            try {
                dialog.show();
            } catch (Exception e1) {

            }
            // Pre-selects the radio button for the stored style; any other value, such as 3,
            // leaves nothing checked.
            switch (mSortStyle) {
            case 0:
                radioGroup.check(R.id.sort_style_char);
                break;
            case 1:
                radioGroup.check(R.id.sort_style_install_lastest);
                break;
            case 2:
                radioGroup.check(R.id.sort_style_install_earliest);
                break;
            case 4:
                radioGroup.check(R.id.sort_style_mostly_used);
                break;
            case 5:
                radioGroup.check(R.id.sort_style_edit);
                break;
            default:
                break;
            }
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The listener is attached after the pre-selection on purpose. If it were attached
            // first, radioGroup.check would fire it, write the same style back and dismiss the
            // dialog at once. Any choice writes the matching style value and closes the dialog.
            radioGroup
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            switch (checkedId) {
                            case R.id.sort_style_char:
                                SettingData.setAppsSort(mContext, 0);
                                break;
                            case R.id.sort_style_install_lastest:
                                SettingData.setAppsSort(mContext, 1);
                                break;
                            case R.id.sort_style_install_earliest:
                                SettingData.setAppsSort(mContext, 2);
                                break;
                            case R.id.sort_style_edit:
                                SettingData.setAppsSort(mContext, 5);
                                break;
                            case R.id.sort_style_mostly_used:
                                SettingData.setAppsSort(mContext, 4);
                                break;
                            default:
                                break;
                            }
                            dialog.dismiss();
                        }
                    });
            break;
        case 306:
            MaterialListPreference colorListPreference = new MaterialListPreference(
                    mContext);
            // The preference is built in code rather than from a screen. Its current value is
            // captured once, so a later change is compared with the style in effect when the menu
            // was opened.
            colorListPreference.setKey("pref_drawer_bg_color_style");
            final String currentValue = SettingData.getDrawerBgColorStyle(mContext);
            colorListPreference.setValue(currentValue);
            colorListPreference.setEntryValues(R.array.drawer_bg_color_style_values);
            colorListPreference.setEntries(R.array.drawer_bg_color_style_entries);
            colorListPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Only a different style drops the colour drawable and rebuilds the
                    // background. The workspace cache and nearby pages are refreshed on every
                    // change, and returning true accepts the new value.
                    if (!newValue.equals(currentValue)) {
                        mAppsCustomizeBgDrawable = null;
                        setBackgroundAlpha();
                    }
                    ((Launcher) mContext).mWorkspace.invalidateCacheBitmap();
                    mAppsCustomizePane.loadAssociatedPages(
                            mAppsCustomizePane.getCurrentPage());
                    return true;
                }
            });
            colorListPreference.showDialog(null);
            break;
        case 304:
            DrawerPrefActivity.startSettingDrawer(mContext);
            try {
                EventTracker.logEvent(getContext(), "DrawerMenu", "kkSetting");
            } catch (Exception e) {
            }
            break;
        case 307:
            // Entering edit mode switches sorting to style 5, the value the sort dialog maps to
            // sort_style_edit. The text and back-arrow colours are chosen from whether the style
            // is exactly "Light".
            SettingData.setAppsSort(mContext, 5);
            int translate = Utilities.pxFromDp(18f, mContext.getResources().getDisplayMetrics());
            String bgStyle = SettingData.getDrawerBgColorStyle(mContext);
            boolean isLightBg = bgStyle.equals("Light");
            if (isLightBg) {
                mEditContent
                        .setTextColor(mContext.getResources().getColor(
                                R.color.edit_content_gray_color));
            } else {
                mEditContent.setTextColor(mContext.getResources().getColor(
                        R.color.edit_content_light_color));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mEditBackIcon.setBackground(ContextCompat.getDrawable(mContext,
                        isLightBg ? R.drawable.ic_arrow_back_grey
                                : R.drawable.ic_arrow_back_light));
            } else {
                mEditBackIcon.setBackgroundDrawable(ContextCompat.getDrawable(mContext,
                        isLightBg ? R.drawable.ic_arrow_back_grey
                                : R.drawable.ic_arrow_back_light));
            }
            // Before API 16 the swap is instant. From API 16 on, the tab bar slides 18 dp left and
            // fades out over 100 ms before becoming INVISIBLE, while the dismiss button starts 18
            // dp to the right and slides in over 175 ms.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mTabsContainer.setVisibility(View.INVISIBLE);
                mDismissButtonView.setAlpha(1.0f);
                mDismissButtonView.setVisibility(View.VISIBLE);
            } else {

                mTabsContainer.animate().alpha(0f).translationX(-translate)
                        .setDuration(100).withLayer()
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                mTabsContainer.setVisibility(View.INVISIBLE);
                            }
                        });
                mDismissButtonView.setVisibility(View.VISIBLE);
                mDismissButtonView.setAlpha(0f);
                mDismissButtonView.setTranslationX(translate);
                mDismissButtonView.animate().alpha(1.0f).setDuration(175).withLayer()
                        .translationX(0);
            }

            ((Launcher) mContext).mAppsCustomizeContent
                    .enterEditModeAnimation();
            // The page animation is started before the mode flips. hideDismissView reverses this
            // pair.
            isShowDismissButton = true;
            ((Launcher) mContext).mAppsCustomizeContent.appsModeChange();
            break;
        case 300:
            // This opens a market app through the app-market category. If no activity handles it,
            // the exception is swallowed and nothing opens.
            Intent intent = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_APP_MARKET);
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
            }
            try {
                EventTracker.logEvent(mContext, "DrawerMenu", "market");
            } catch (Exception e) {

            }
            break;
        }
    }

    /**
     * getGiftBoxView.<br>
     * 功能简述：获取GiftBox .<br>
     * 
     * @return 返回GiftBox
     */
    public final View getGiftBoxView() {
        return mGiftBoxContainer != null ? mGiftBoxContainer : null;
    }

    /**
     * Does nothing on the blur path, where no colour drawable exists. A fully transparent
     * background view is made opaque first, and the colour is set only when it differs. For
     * example, a view at alpha 0 with drawable colour 0xffffffff and a request of 0xff000000 ends
     * at alpha 1 and black.
     */
    public final void setRevealDrawableColor(int color) {
        if (mAppsCustomizeBgDrawable != null) {
            if (mAppsCustomizeBg != null && mAppsCustomizeBg.getAlpha() == 0) {
                mAppsCustomizeBg.setAlpha(1.0f);
            }
            if (mAppsCustomizeBgDrawable.getColor() != color) {
                mAppsCustomizeBgDrawable.setColor(color);
            }
        }
    }

    /**
     * Both reveal helpers act on the background view only, and quietly do nothing before it has
     * been found.
     */
    public final void setRevealViewLayerType(int layerType) {
        if (mAppsCustomizeBg != null) {
            mAppsCustomizeBg.setLayerType(layerType, null);
        }
    }

    public final void setRevealBgAlpha(float alpha) {
        if (mAppsCustomizeBg != null) {
            mAppsCustomizeBg.setAlpha(alpha);
        }
    }

    /**
     * Hides or shows only the inner content, leaving the background and this host's own visibility
     * unchanged.
     */
    public final void setContentVisibility(int visible) {
        if (mContent != null) {
            mContent.setVisibility(visible);
        }
    }

    public final BannerAdContainerView getBannerContainerView() {
        return mBannerContainerView;
    }

    /**
     * Returns true when a drag should move the whole drawer container instead of the page. It only
     * decides for the Applications content type, and only while the drawer is visible or the
     * workspace is not in overview mode; every other case returns false.
     */
    public final boolean shouldContainerScroll(MotionEvent ev) {
        if (mAppsCustomizePane.getContentType() == AppsCustomizePagedView.ContentType.Applications) {
            if (((Launcher) mContext).isAllAppsVisible()
                    || !((Launcher) mContext).mWorkspace.isInOverviewMode()) {
                // xy starts in this view's coordinates and is mapped into the current page's
                // coordinates. Only the fast-scroll thumb test below uses the mapped values. A
                // missing page falls back to the pane itself.
                int[] xy = new int[]{
                        (int) ev.getX(), (int) ev.getY()
                };
                View currentPage = mAppsCustomizePane
                        .getPageAt(mAppsCustomizePane.getCurrentPage());
                if (currentPage == null) {
                    currentPage = mAppsCustomizePane;
                }
                Utilities.mapCoordInSelfToDescendent(currentPage, this, xy);
                boolean allAppsTouched = ((Launcher) mContext)
                        .getDragLayer().isEventOverView(currentPage, ev);
                boolean ruleViewTouched = false;
                if (mRulerView != null) {
                    ruleViewTouched = ((Launcher) mContext)
                            .getDragLayer().isEventOverView(mRulerView, ev);
                }
                boolean mTabWidgetsTouched = false;
                if (mTabsContainer != null) {
                    mTabWidgetsTouched = ((Launcher) mContext)
                            .getDragLayer().isEventOverView(mTabsContainer, ev);
                }
                // A touch on the ruler never moves the container, so letter scrubbing works. A
                // touch on the tab bar always does; the ruler is checked first.
                if (ruleViewTouched) {
                    return false;
                }
                if (mTabWidgetsTouched) {
                    return true;
                }

                // Scroll the container only when the page's list is at its top
                boolean noIntercept = true;
                // For list-like pages, the container scrolls only when the list is already at its
                // top. For example, a grid scrolled down 200 px can still scroll up, so this
                // returns false and the grid keeps the gesture. Pages without a list fall back to
                // whether the touch is over the page.
                if (currentPage instanceof AppsCustomizeCellLayoutVertical) {
                    GridView gvListView = ((AppsCustomizeCellLayoutVertical) currentPage)
                            .getAppsCustomizeVerticalContainer();
                    if (gvListView != null) {
                        noIntercept = !(gvListView.canScrollVertically(-1));
                    } else {
                        noIntercept = allAppsTouched;
                    }
                } else if (currentPage instanceof AppsCustomizeCellLayoutNVertical) {
                    AllAppsRecyclerView rvListView = ((AppsCustomizeCellLayoutNVertical) currentPage)
                            .getAppsCustomizeVerticalContainer();
                    if (rvListView != null) {
                        final BaseRecyclerViewFastScrollBar mScrollBar = rvListView
                                .getmScrollbar();
                        if (mScrollBar != null) {
                            // On the recycler page, the list keeps the gesture when the touch is
                            // near the fast-scroll thumb, or when the thumb has moved down and the
                            // list can still scroll up; otherwise the container scrolls.
                            boolean touchThumb = mScrollBar
                                    .isNearPoint(xy[0], xy[1]);
                            if (touchThumb || (mScrollBar.mThumbOffset.y > 0
                                    && rvListView.canScrollVertically(-1))) {
                                noIntercept = false;
                            } else {
                                noIntercept = true;
                            }
                        } else {
                            noIntercept = allAppsTouched;
                        }
                    } else {
                        noIntercept = allAppsTouched;
                    }
                } else if (currentPage instanceof AppsCustomizeCellLayoutVerticalCategory) {
                    AbsListView catListView = ((AppsCustomizeCellLayoutVerticalCategory) currentPage)
                            .getCategoryListView();
                    if (catListView != null) {
                        final boolean mInScrollBar = catListView.canScrollVertically(-1);
                        noIntercept = !mInScrollBar;
                    } else {
                        noIntercept = allAppsTouched;
                    }
                } else if (currentPage instanceof AppsCustomizeCellLayoutList) {
                    ListView appsListView = ((AppsCustomizeCellLayoutList) currentPage)
                            .getAppsListView();
                    if (appsListView != null) {
                        noIntercept = !(appsListView.canScrollVertically(-1));
                    } else {
                        noIntercept = allAppsTouched;
                    }
                } else {
                    // Page types not handled above decide only by whether the touch lands on the
                    // page.
                    noIntercept = allAppsTouched;
                }
                return noIntercept;
            }
        }
        return false;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Read by showTabBar. onFinishInflate sets it from the saved setting, and this setter does not
     * refresh the tab bar by itself.
     */
    public final void setmIsHideMenu(boolean ishide) {
        mIsHideMenu = ishide;
    }

    public final boolean getIsHideMenu() {
        return mIsHideMenu;
    }

}
