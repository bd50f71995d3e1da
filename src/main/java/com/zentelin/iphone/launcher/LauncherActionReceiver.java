/*
 * Dispatches broadcasts aimed at the launcher by action string, each branch working on the
 * Launcher passed to the constructor. The branches cover drawer folders, re-filing hidden apps,
 * gesture and custom widgets, theme choices, guest-mode unlock, unread badges, desktop ad icons,
 * ad preloading and billing. Shared state is reached only through that Launcher and static
 * holders: LauncherModel caches, SettingData preferences, and views such as mWorkspace, mDragLayer
 * and mAppsCustomizeContent. Most branches read intent extras and pass them to Launcher,
 * LauncherModel or SettingData. The desktop ad icon branch either stores a new ad as JSON or fills
 * an existing workspace icon through an asynchronous image load.
 */
package com.zentelin.iphone.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.batmobi.Ad;
import com.c.a.CrashReporter;
import com.charging.manager.ChargingManager;
import com.charging.core.ChargingSettings;
import com.zentelin.iphone.analytics.EventTracker;
import com.zentelin.iphone.util.TaskExecutor;
import com.zentelin.iphone.ad.billing.PremiumChecker;
import com.zentelin.iphone.ad.AdShortcutInfo;
import com.zentelin.iphone.ad.BannerAdManager;
import com.zentelin.iphone.ad.InterstitialAdManager;
import com.zentelin.iphone.ad.MobvistaAdManager;
import com.zentelin.iphone.ad.NativeAdManager;
import com.zentelin.iphone.ad.NewsAdManager;
import com.zentelin.iphone.ad.RecentFbAdManager;
import com.zentelin.iphone.ad.RewardAdManager;
import com.zentelin.iphone.ad.SplashAdManager;
import com.zentelin.iphone.ad.VideoAdManager;
import com.zentelin.iphone.ad.CacheAdManager;
import com.zentelin.iphone.ad.NativeCacheManager;
import com.zentelin.iphone.ad.ChargeAdManager;
import com.zentelin.iphone.ad.LockAdManager;
import com.zentelin.iphone.launcher.data.DrawerSortByFavoriteManager;
import com.zentelin.iphone.launcher.locker.UnlockPatternActivity;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.util.AppUtil;
import com.zentelin.iphone.launcher.util.UsageStaUtil;
import com.zentelin.iphone.launcher.widget.PendingAddWidgetInfo;
import com.welrovan.theme.store.wallpaper.WallpaperHelper;
import com.lib.ch.ChargingVersionService;
import com.lib.facebookad.FacebookAdLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the Launcher whose views, model, handler and settings every branch of onReceive acts on.
 */
final class LauncherActionReceiver extends BroadcastReceiver {
    final  Launcher owner;
    LauncherActionReceiver(Launcher launcher) {
        owner = launcher;
    }

    /**
     * Picks one branch by comparing the action with fixed strings and with strings built from the
     * package name; an action matching none is ignored, as is a null intent.
     */
    @Override
    public final void onReceive(final Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            ComponentName componentName;
            // Creates a folder in the app drawer from the listed components, titled by
            // intent_key_title or, when that extra is absent, by the default folder name resource.
            if (TextUtils.equals(action, "com.zentelin.iphone.launcher.ACTION_DRAWER_ADD_FOLDER_EVENT")) {
                ArrayList<ComponentName> appList = intent.getParcelableArrayListExtra("intent_key_apps");
                String folderTitle = intent.getStringExtra("intent_key_title");
                List<ShortcutInfo> shortcutInfos = new ArrayList();
                // appList must be non-null here; null entries are skipped, so only valid
                // components become shortcuts.
                for (ComponentName c : appList) {
                    if (c != null) {
                        shortcutInfos.add(new ShortcutInfo(c, owner.mIconCache));
                    }
                }
                int appSize = shortcutInfos.size();
                // With no valid apps nothing is written, so no empty folder is stored.
                if (appSize > 0) {
                    FolderInfo folderInfo = new FolderInfo();
                    if (folderTitle == null) {
                        folderInfo.title = owner.getText(com.welrovan.ios.iphone.R.string.folder_name);
                    } else {
                        folderInfo.title = folderTitle;
                    }
                    // The folder row is added before its children, which use folderInfo.id as
                    // their container below.
                    LauncherModel.addItemToDatabase(owner, folderInfo, ItemInfo.CONTAINER_APPSCUSTOMIZE, 0L, 0, 0);
                    // Column count grows with folder size: fewer than 5 apps use 2 columns, 5 to 9
                    // use 3, and 10 or more use 4.
                    int columns = 2;
                    if (appSize < 5) {
                        columns = 2;
                    } else if (appSize < 10) {
                        columns = 3;
                    } else {
                        columns = 4;
                    }
                    int rows = 0;
                    // Apps are placed row by row; with 7 apps and 3 columns, index 4 goes to row
                    // 1, column 1 and index 6 to row 2, column 0.
                    for (int i = 0; i < appSize; i++) {
                        rows = i / columns;
                        int cols = i % columns;
                        ShortcutInfo info = shortcutInfos.get(i);
                        LauncherModel.addOrMoveItemInDatabase(owner, info, folderInfo.id, 0, rows, cols);
                        folderInfo.add(info);
                    }
                    // The new folder is also put into the shared sAppsFolders map under its id.
                    LauncherModel.sAppsFolders.put(folderInfo.id, folderInfo);
                    // extra_refresh_allapps_view asks for a full drawer redraw; otherwise only the
                    // listed apps are refreshed, with an empty second list.
                    if (intent.getBooleanExtra("extra_refresh_allapps_view", false)) {
                        owner.mAppsCustomizeContent.refreshAppsView();
                    } else {
                        owner.mAppsCustomizeContent.refreshAfterChangeFolderItem(appList, new ArrayList());
                    }
                }
            } else if (action.equals("com.zentelin.iphone.launcher.ACTION_HIDE_APPS_CHANGE")) {
                List<Integer> folderIds = intent.getIntegerArrayListExtra("extra_hide_apps_change_folder_ids");
                // A missing or empty id list means nothing to re-file.
                if (!(folderIds == null || folderIds.size() == 0)) {
                    ArrayList contentList = intent.getParcelableArrayListExtra("extra_hide_apps_change_folder_contents");
                    for (int i = 0; i < folderIds.size(); i++) {
                        owner.addAppsToFolder(LauncherModel.findFolderById(folderIds.get(i).intValue()), (List) contentList.get(i), false);
                    }
                }
            } else if (action.equals("android.intent.action.WALLPAPER_CHANGED")) {
                Intent wallpaperChangedIntent = new Intent();
                wallpaperChangedIntent.setAction(owner.getPackageName() + "_action_wallpaper_change");
                owner.sendBroadcast(wallpaperChangedIntent);
                SettingData.setDesktopKKColorWallpaper(owner, 16777215);
                owner.setDesktopColorWallpaper();
            } else if (action.equals("com.zentelin.iphone.launcher.ACTION_GESTURE_COVER_WIDGET_EVENT")) {
                componentName = (ComponentName) intent.getParcelableExtra("extra_widget_componentname");
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(owner);
                String gestureUsingCnAndId = sharedPreferences.getString("KEY_GESTURE_WIDGET_CN_ID", "");
                String cnString = componentName.flattenToString();
                // indexOf is only a quick substring test; the exact comparison is made per entry
                // below.
                if (gestureUsingCnAndId.indexOf(cnString) >= 0) {
                    StringBuilder cnAndId = new StringBuilder();
                    for (String value : gestureUsingCnAndId.split(";")) {
                        String[] values = value.split(":");
                        // Entries that do not split into exactly two parts are left out of the
                        // rebuilt string; for example 'a/b:12;c/d:7;' with cnString 'a/b' deletes
                        // widget 12 and saves 'c/d:7;'.
                        if (values.length == 2) {
                            if (!values[0].equals(cnString)) {
                                cnAndId.append(value).append(";");
                            } else {
                                // The id part must be a decimal integer, since parseInt throws
                                // otherwise.
                                int appWidgetId = Integer.parseInt(values[1]);
                                owner.getGestureWidgetHost().deleteAppWidgetId(appWidgetId);
                                owner.mAlertWidgetViewCache.remove(Integer.valueOf(appWidgetId));
                            }
                        }
                    }
                    // commit writes synchronously, so the pruned list is stored when onReceive
                    // returns.
                    sharedPreferences.edit().putString("KEY_GESTURE_WIDGET_CN_ID", cnAndId.toString()).commit();
                }
            } else if (action.equals("com.zentelin.iphone.launcher.ACTION_ADD_CUSTOM_WIDGET_EVENT")) {
                // Cleared first and set only when placement starts, so the flag also tells the
                // check at the end whether a widget was placed.
                owner.isAddCustomWidget = false;
                componentName = (ComponentName) intent.getParcelableExtra("extra_widget_componentname");
                if (componentName != null) {
                    // sWidgetCache is keyed by package name; the provider is then matched by its
                    // full component string.
                    List<AppWidgetProviderInfo> appWidgetProviderInfos = LauncherModel.sWidgetCache.get(componentName.getPackageName());
                    if (appWidgetProviderInfos != null) {
                        for (AppWidgetProviderInfo info : appWidgetProviderInfos) {
                            if (TextUtils.equals(componentName.toString(), info.provider.toString())) {
                                PendingAddWidgetInfo pendingAddWidgetInfo = new PendingAddWidgetInfo(owner, (LauncherAppWidgetProviderInfo) info);
                                // A screen of -1 (extra missing) or cell and span arrays not of
                                // length 2 skip placement; both arrays must be present because
                                // their lengths are read.
                                long workspaceScreen = intent.getLongExtra("extra_widget_screen", -1);
                                int[] cellXY = intent.getIntArrayExtra("extra_widget_cell");
                                int[] spanXY = intent.getIntArrayExtra("extra_widget_span");
                                if (!(workspaceScreen == -1 || spanXY.length != 2 || cellXY.length != 2)) {
                                    owner.isAddCustomWidget = true;
                                    owner.addCustomWidgetCell = cellXY;
                                    owner.addAppWidgetFromDrop(pendingAddWidgetInfo, ItemInfo.CONTAINER_DESKTOP, workspaceScreen, cellXY, spanXY);
                                }
                                // only the first matching provider is used
                                break;
                            }
                        }
                    }
                    // With no cached provider, no matching component or unusable placement extras,
                    // the provider's package name is handed to AppUtil.gotoGooglePlay instead.
                    if (!owner.isAddCustomWidget) {
                        AppUtil.gotoGooglePlay(owner, componentName.getPackageName());
                    }
                }
            } else if (action.equals("com.welrovan.ios.iphone.ACTION_APPLY_THEME")) {
                String themePackageName = intent.getStringExtra("EXTRA_THEME_PKG");
                String themeAppName = intent.getStringExtra("EXTRA_THEME_NAME");
                // Two theme packages force the 'clip' folder preview; leaving either of them while
                // 'clip' is set switches it to 'line', so 'clip' does not carry over to other
                // themes.
                if (TextUtils.equals("com.zentelin.iphone.launcher.androidO_round", themePackageName) || TextUtils.equals("com.zentelin.iphone.launcher.teardrop", themePackageName)) {
                    SettingData.setFolderIconPreviewStyle(owner, "clip");
                } else {
                    // Read before setThemePackageName below, so this is the theme being replaced.
                    String currentPackageName = SettingData.getThemePackageName(owner);
                    if ((TextUtils.equals(currentPackageName, "com.zentelin.iphone.launcher.androidO_round") || TextUtils.equals(currentPackageName, "com.zentelin.iphone.launcher.teardrop")) && TextUtils.equals(SettingData.getFolderIconPreviewStyle(owner), "clip")) {
                        SettingData.setFolderIconPreviewStyle(owner, "line");
                    }
                }
                // Three packages select the SlideUp drawer animation and one selects Circle; any
                // other theme leaves the animation as it was.
                if (TextUtils.equals("com.zentelin.iphone.launcher.androidO", themePackageName) || TextUtils.equals("com.zentelin.iphone.launcher.androidO_round", themePackageName) || TextUtils.equals("com.zentelin.iphone.launcher.androidL", themePackageName)) {
                    SettingData.setDrawerTransitionAnimation(owner, "SlideUp");
                } else if (TextUtils.equals("com.zentelin.iphone.launcher.androidO_native", themePackageName)) {
                    SettingData.setDrawerTransitionAnimation(owner, "Circle");
                }
                String fileName = intent.getStringExtra("EXTRA_THEME_FILE_NAME");
                SettingData.setThemePackageName(owner, themePackageName);
                SettingData.setThemeFileName(context, fileName);
                SettingData.setThemeAppName(owner, themeAppName);
                // themeAppName must be non-null here; names containing DIY_ are also stored as the
                // DIY theme name.
                if (themeAppName.contains("DIY_")) {
                    SettingData.setDIYThemeName(context, themeAppName);
                }
            } else if (action.equals("com.zentelin.iphone.launcher.ACTION_UNLOCK_GUEST_MODE")) {
                AppUtil.openPackageWithAppLock(owner, Launcher.URI_SCHEMA);
                String guestModeApps = SettingData.getCommonSetHiddenAppsForGuestMode(owner);
                // Without a stored guest-mode app list the user is sent to choose apps; otherwise
                // the unlock screen opens with 1106 when guest mode is enabled and 1105 when it is
                // not, and each path logs its own event.
                if (guestModeApps == null || guestModeApps.isEmpty()) {
                    Launcher.chooseGuestModeApps(owner);
                    EventTracker.logEvent(owner.getApplicationContext(), "Sidebar", "guestModeClickNotSetPassword");
                } else {
                    if (SettingData.getCommonEnableGuestMode(owner)) {
                        UnlockPatternActivity.startUnlockActivity(owner, 1106, null, null);
                    } else {
                        UnlockPatternActivity.startUnlockActivity(owner, 1105, null, null);
                    }
                    EventTracker.logEvent(owner.getApplicationContext(), "Sidebar", "guestModeClickHasSetPassword");
                }
            } else if (action.equals("com.zentelin.iphone.launcher.ACTION_ACTIVITY_BATTERY_SAVER")) {
                owner.mBatterySaverRequested = true;
            } else if (action.equals("com.zentelin.iphone.launcher.ACTION_UPDATE_UNREAD")) {
                // Reloads the static phone and SMS package names from settings before
                // firstIsUnreadNotification runs, so it works with current values.
                Launcher.phone_icon_name = SettingData.getNotificationAppsPkg(owner, "pref_more_missed_call_count_string");
                Launcher.phone_icon_name_default = SettingData.getNotificationDockDefaultPhoneCom(owner);
                Launcher.sms_icon_name = SettingData.getNotificationAppsPkg(owner, "pref_more_unread_sms_count_string");
                Launcher.sms_icon_name_default = SettingData.getNotificationDockDefaultMessageCom(owner);
                owner.firstIsUnreadNotification(false);
            } else if (action.equals("com.zentelin.iphone.launcher.ACTION_UNREAD_UPDATE_APP")) {
                Launcher.updateAppBadge(owner, intent.getStringExtra("extra_app_componentname"));
            } else if (action.equals("com.zentelin.iphone.launcher.ACTION_GROUPS_CHANGE")) {
                // Only acts when both drawer views exist; the drawer is rebuilt from a copy of the
                // model's full app list and snapped to its first page.
                if (!(owner.mAppsCustomizeTabHost == null || owner.mAppsCustomizeContent == null)) {
                    Launcher.isAllResetIndicator = true;
                    owner.mAppsCustomizeContent.setApps(new ArrayList<>(owner.mModel.mBgAllAppsList.data));
                    owner.mAppsCustomizeContent.snapToPage(0, 0, true);
                }
            } else if (action.equals("com.zentelin.iphone.launcher.ACTION_ALL_APPS")) {
                owner.showAllApps(true, true);
            } else if (action.equals("com.zentelin.iphone.launcher.ACTION_SHOW_TEACHING_VIEW")) {
                owner.showTeachingView();
            } else if (action.equals("com.zentelin.iphone.launcher.ACTION_UPDATA_DRAWER_SOFT")) {
                DrawerSortByFavoriteManager.getInstance(owner).updataDBImmediately();
            } else if (action.equals("com.zentelin.iphone.launcher.ACTION_ADD_DESKTOP_AD_ICON")) {
                // Adds a blank ad shortcut only when the ad_desk_apppick_afthour_0100 setting
                // allows it; any exception while adding is reported rather than thrown out of
                // onReceive.
                if (SettingData.shouldShowAd(context, "ad_desk_apppick_afthour_0100")) {
                    try {
                        owner.addDesktopAdIcon(new AdShortcutInfo());
                    } catch (Exception e) {
                        CrashReporter.report(owner.getApplicationContext(), e);
                    }
                }
            } else if (action.equals(owner.getPackageName() + ".VERSION_CONTROL_ACTION")) {
                // Loader initialisation runs only when the reboot check passes, while the other
                // two placement ids are set every time.
                if (ChargingVersionService.isLoadFacebookReboot(context)) {
                    FacebookAdLoader.init(context);
                    FacebookAdLoader.setFacebookPid(ChargingVersionService.getChargingFBPid(context));
                }
                RecentFbAdManager.setFacebookPid(ChargingVersionService.getRecentFBPid(context));
                ChargingManager.setFacebookPid(ChargingVersionService.getBoosterFBPid(context));
            } else if (action.equals(context.getPackageName() + ".UPDATE_DESKTOP_ICON")) {
                // A negative _id means a new ad: its fields are saved as JSON under kk_ad_first
                // and an AdShortcutInfo built from them is added. Otherwise _id names an existing
                // workspace view whose icon is replaced from icon_url.
                String intentText = intent.toString();
                StringBuilder logBuilder = new StringBuilder("接收到广播");
                logBuilder.append(intentText);
                Bundle extras = intent.getExtras();
                // extras must be non-null; getInt gives 0 when _id is missing, which takes the
                // existing-view path.
                int position = extras.getInt("_id");
                String packageName = extras.getString("pkg_name");
                final String appName = extras.getString("app_name");
                String iconUrl = extras.getString("icon_url");
                String trackLink = extras.getString("track_link");
                extras.getString("intent_str");
                int adType = extras.getInt("ad_type", 0);
                int campId = extras.getInt("camp_id");
                String clickCallbackUrl = extras.getString("click_callbakc_url");
                String pidHead = extras.getString("pid_head", "");
                String offerSource = extras.getString("offer_source", "");
                final Ad nativeAd = extras.getParcelable("native_ad");
                if (position < 0) {
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("app_name", appName);
                        jSONObject.put("pkg_name", packageName);
                        jSONObject.put("track_link", trackLink);
                        jSONObject.put("icon_url", iconUrl);
                        // icon_update records when this entry was written, in milliseconds since
                        // the epoch.
                        jSONObject.put("icon_update", System.currentTimeMillis());
                        jSONObject.put("click_callbakc_url", clickCallbackUrl);
                        jSONObject.put("camp_id", campId);
                        jSONObject.put("ad_type", adType);
                        jSONObject.put("pid_head", pidHead);
                        jSONObject.put("offer_source", offerSource);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SettingData.setDesktopAdInfo(owner.getApplicationContext(), "kk_ad_first", jSONObject.toString());
                    AdShortcutInfo shortcutInfo = new AdShortcutInfo();
                    shortcutInfo.title = appName;
                    shortcutInfo.adType = adType;
                    shortcutInfo.campId = campId;
                    shortcutInfo.trackLink = trackLink;
                    shortcutInfo.pidHead = pidHead;
                    shortcutInfo.offerSource = offerSource;
                    owner.addDesktopAdIcon(shortcutInfo);
                } else if (owner.mWorkspace != null) {
                    // Nothing is loaded when no view has this id or the workspace is not yet
                    // created.
                    final BubbleTextView bubbleTextView = owner.mWorkspace.getViewForId(position);
                    if (bubbleTextView != null) {
                        // A blank icon URL is logged as an event instead of being loaded.
                        if (TextUtils.isEmpty(iconUrl)) {
                            EventTracker.logEvent(owner, "ad_blank_icon_link_para", appName);
                        } else {
                            // Each Target is added to DesktopAdIconTarget.sLoading when the load
                            // starts and removed on success or failure; Picasso keeps only a weak
                            // reference to targets, so this list keeps the callback reachable
                            // until it fires.
                            Picasso.with(owner.getApplicationContext()).load(iconUrl).into(new Target() {
                                public final void onBitmapFailed(Drawable errorDrawable) {
                                    DesktopAdIconTarget.sLoading.remove(this);
                                }

                                public final void onPrepareLoad(Drawable placeHolderDrawable) {
                                    DesktopAdIconTarget.sLoading.add(this);
                                }

                                public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    DesktopAdIconTarget.sLoading.remove(this);
                                    if (bitmap != null) {
                                        // Puts the loaded bitmap in the top compound drawable slot
                                        // and leaves the other three sides empty.
                                        bubbleTextView.setCompoundDrawables(null, BubbleTextView.getIconBmpDrawable(owner, bitmap), null, null);
                                        EventTracker.logEvent(owner, "ad_icon_ok_flurry_para", appName);
                                    }
                                }
                            });
                        }
                    }
                }
            } else if (action.equals(owner.getPackageName() + ".UPDATE_DESKTOP_DRAWER_AD.ACTION")) {
                // The desktop ad icon is checked every time; ad managers load only for non-prime
                // users, and ChargingSettings is told the prime status either way.
                LauncherModel.checkDesktopBatAdIcon(owner.getApplicationContext(), true, "ad_desk_refresh_screen_on_diff_para");
                EventTracker.logEvent(context, "new_screen_on_enter_launcher");
                if (!AppUtil.isPrimeUser(context)) {
                    Context applicationContext = owner.getApplicationContext();
                    ChargingManager.getInstance(applicationContext).loadAd();
                    InterstitialAdManager.getInstance(applicationContext).loadAd(context);
                    BannerAdManager.getInstance(applicationContext).loadAd(context, false);
                    RecentFbAdManager.getInstance(applicationContext).loadAd(context);
                    NativeAdManager.getInstance(applicationContext).loadAd(owner.getApplicationContext());
                    CacheAdManager.getInstance(applicationContext).loadAd();
                    NativeCacheManager.getInstance(applicationContext).loadAd();
                    LockAdManager.getInstance(applicationContext).loadAd();

                    ChargeAdManager.getInstance(applicationContext).loadAd();
                    ChargingSettings.setPrimeUser(false);
                    RewardAdManager.getInstance(applicationContext).loadAd(applicationContext);
                    VideoAdManager.getInstance(applicationContext).loadAd(applicationContext);
                    NewsAdManager.getInstance(applicationContext).loadAd(applicationContext);
                    SplashAdManager.getInstance(applicationContext).loadAd(applicationContext);
                    MobvistaAdManager.getInstance(applicationContext).loadAd(applicationContext);
                } else {
                    ChargingSettings.setPrimeUser(true);
                }
                // Screenshot and usage reporting run last, and exceptions from either are
                // swallowed so they cannot end the receiver early.
                if (owner.mDragLayer != null) {
                    try {
                        UsageStaUtil.checkDesktopScreenShot(owner, owner.mDragLayer);
                    } catch (Exception e) {
                    }
                }
                try {
                    UsageStaUtil.checkSendUsageInfo(owner);
                } catch (Exception e) {
                }
            } else if (action.equals("com.zentelin.iphone.launcher.UNLOCK_SUC_INTENT")) {
                // After a feature unlock, opens the package in extra_unlock_pkg when the auto-open
                // check passes and shows a toast when extra_unlock_toast is true; any Exception or
                // Error is caught and ignored.
                try {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        String extraString = extras.getString("extra_unlock_pkg", "");
                        if (!TextUtils.isEmpty(extraString)) {
                            if (ChargingVersionService.isProFeatureAutoOpenAd(context)) {
                                AppUtil.openPackage(owner, extraString);
                            }
                        }
                        if (extras.getBoolean("extra_unlock_toast", false)) {
                            Toast.makeText(owner, com.welrovan.ios.iphone.R.string.unlock_pro_feature_suc, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                } catch (Error e) {
                }
            } else if (action.equals(owner.getPackageName() + ".SHOW_UNLOCK_SCREEN_AD_DIALOG.ACTION")) {
                // Runs one second later on the Launcher handler, and the button choice is read
                // only when the Runnable runs, not when the broadcast arrives.
                owner.mHandler.postDelayed(new Runnable() {
                    public final void run() {
                        owner.billingShowFreeDialog(SettingData.getIsUserClickUkblockPrimeFreeForWhichBtn(context));
                    }
                }, 1000);
            } else if (action.equals("com.welrovan.ios.iphone_editinfo_action")) {
                owner.refreshBubbleTextView(intent);
            } else if (action.equals("quick_setting_destroy")) {
                // Shows the drag layer again only if it is GONE and the first-run welcome flag is
                // not set.
                if (owner.mDragLayer != null && owner.mDragLayer.getVisibility() == View.GONE && !SettingData.getIsFirstRunWelcome(owner)) {
                    owner.mDragLayer.setVisibility(View.VISIBLE);
                }
            } else if (TextUtils.equals(action, "com.welrovan.ios.iphone.action_register_notification_listener")) {
                owner.registerBadgeListener();
            } else if (TextUtils.equals(action, Launcher.class.getName() + "com.welrovan.ios.iphone.SEND_PURCHASE_FAIL_INTENT")) {
                if (owner.mBillingManager != null) {
                    PremiumChecker.handlePurchaseFail(owner, owner.mBillingManager);
                }
            } else if (TextUtils.equals(action, "com.welrovan.ios.iphone.wallpaper_save_w_h_ACTION")) {
                WallpaperHelper.reset();
            } else if (TextUtils.equals(action, "android.intent.action.WALLPAPER_CHANGED")) {
                TaskExecutor.execute(new ParallelTaskListener<String, Void, String, String>() {
                    public final String doInBackground(String[]... params) {
                        return "";
                    }
                });
            }
        }
    }
}
