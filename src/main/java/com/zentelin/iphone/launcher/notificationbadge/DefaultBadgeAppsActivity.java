package com.zentelin.iphone.launcher.notificationbadge;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.zentelin.iphone.launcher.AppInfo;
import com.zentelin.iphone.launcher.LauncherAppState;
import com.zentelin.iphone.launcher.LauncherModel;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.util.MiuiUtil;
import com.zentelin.iphone.launcher.util.SystemUIUtils;
import com.welrovan.ios.iphone.R;

import java.util.ArrayList;

/**
 * Builds the list of apps shown with badges by default: the configured phone, message and mail
 * apps, plus up to three popular messaging apps once notification access is granted.
 */
public class DefaultBadgeAppsActivity extends AppCompatActivity {
    private Context mContext;
    LauncherModel mModel;
    private ArrayList<AppInfo> mApps;
    private ArrayList<AppInfo> mDefaultApps = new ArrayList<AppInfo>();
    private ArrayList<String> mDefaultPkgs = new ArrayList<String>();
    private RecyclerView mDefaultBadgeList;
    private BadgeAppListAdapter mBadgeAppListAdapter;
    private NotificationAccessGuideAnimManager mGuideAnimManager;
    private CustomToast mCustomToast;
    private boolean isServiceEnabled;
    private int mPopularAppsAdded;

    /**
     * Adds at most three installed apps from the fixed package list, in the order they appear in
     * mApps, skipping packages already present so repeated calls from onResume or onActivityResult
     * add no duplicates.
     */
    private void addPopularAppsIfExist() {
        ArrayList<String> popularApps = new ArrayList<String>();
        popularApps.add("com.facebook.katana");
        popularApps.add("com.twitter.android");
        popularApps.add("com.whatsapp");
        popularApps.add("com.tencent.mm");
        popularApps.add("com.tencent.mobileqq");
        popularApps.add("jp.naver.line.android");
        popularApps.add("com.skype.rover");
        popularApps.add("com.kakao.talk");
        popularApps.add("com.instagram.android");
        for (AppInfo app : mApps) {
            // Counts only apps actually added, so the limit is three entries over all calls rather
            // than three matches.
            if (mPopularAppsAdded == 3) {
                break;
            }
            if (app.componentName != null) {
                String pkg = app.componentName.getPackageName();
                if (popularApps.contains(pkg)) {
                    if (!mDefaultPkgs.contains(pkg)) {
                        mDefaultPkgs.add(pkg);
                        mDefaultApps.add(app);
                        mPopularAppsAdded++;
                    }
                }
            }
        }

        // The flag makes the saved badge list get written from here only on the first call ever;
        // later calls still extend the on-screen list but leave the stored setting alone.
        if (PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("pref_first_to_set_popular", true)) {
            PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("pref_first_to_set_popular", false).commit();
            setDefaultAppPackageStringToPreference();
        }
    }

    /**
     * Stores packages as "a;b;c;" with a trailing separator, for example two entries give
     * "com.whatsapp;com.skype.rover;". Nothing is written when the list is empty, so an existing
     * setting is kept.
     */
    private void setDefaultAppPackageStringToPreference() {
        if (!mDefaultPkgs.isEmpty()) {
            StringBuffer pkg = new StringBuffer();
            for (String pkgItem : mDefaultPkgs) {
                pkg.append(pkgItem).append(";");
            }
            try {
                SettingData.setShowBadgeApps(mContext, pkg.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void startActivity(Context context) {
        Intent starter = new Intent(context, DefaultBadgeAppsActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1234 must match the request code used when the notification access settings screen is
        // started.
        if (requestCode == 1234) {
            isServiceEnabled = SystemUIUtils.isNotificationListenerServiceEnabled(mContext);
            if (isServiceEnabled) {
                addPopularAppsIfExist();
                // The adapter holds mDefaultApps itself, so new entries appear only after this
                // notification.
                mBadgeAppListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SettingData.getNightModeEnable(this)) {
            setTheme(R.style.NotificationNightTheme);
        }
        setContentView(R.layout.activity_default_badge_apps);
        mContext = this.getApplicationContext();
        mModel = LauncherAppState.getInstance().getModel();
        // Works on a copy so this screen's iteration is unaffected by the model changing its list
        // in the background.
        mApps = (ArrayList<AppInfo>) mModel.mBgAllAppsList.data.clone();
        mDefaultBadgeList = (RecyclerView) findViewById(R.id.default_badge_apps_list);
        mDefaultBadgeList.setLayoutManager(new LinearLayoutManager(this));

        isServiceEnabled = SystemUIUtils.isNotificationListenerServiceEnabled(mContext);
        // Stored defaults are "package;class;" strings, so each app is rebuilt in that exact form
        // before comparing.
        boolean phone = false, message = false, gmail = false;
        mDefaultPkgs.clear();
        String phonePkg = SettingData.getNotificationDockDefaultPhoneCom(mContext);
        String messagePkg = SettingData.getNotificationDockDefaultMessageCom(mContext);
        String morePkg = SettingData.getNotificationAppsPkg(mContext, "pref_more_unread_gmail_count_string");
        for (AppInfo app : mApps) {
            StringBuffer pkg = new StringBuffer();
            pkg.append(app.componentName.getPackageName())
                    .append(";")
                    .append(app.componentName.getClassName())
                    .append(";");
            if (pkg.toString().equals(phonePkg)) {
                // Only the package name is kept here, matching the format written by
                // setDefaultAppPackageStringToPreference.
                mDefaultPkgs.add(app.componentName.getPackageName());//just save pkgname
                mDefaultApps.add(app);
                phone = true;
                // continue stops one app from being counted for two roles when the phone and
                // message settings name the same component.
                continue;
            }
            if (pkg.toString().equals(messagePkg)) {
                mDefaultPkgs.add(app.componentName.getPackageName());//just save pkgname
                mDefaultApps.add(app);
                message = true;
                continue;
            }
            if (pkg.toString().equals(morePkg)) {
                mDefaultPkgs.add(app.componentName.getPackageName());//just save pkgname
                mDefaultApps.add(app);
                gmail = true;
            }
        }

        // Enables the matching counters and saves the badge list only on the very first launch, so
        // later user choices are not overwritten.
        if (PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("pref_first_to_set_default", true)) {
            if (phone) {
                SettingData.setNotificationEnableMissedCall(mContext, true);
            }
            if (message) {
                SettingData.setNotificationEnableUnreadSMS(mContext, true);
            }
            if (gmail) {
                SettingData.setNotificationEnableUnreadGmail(mContext, true);
            }
            PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("pref_first_to_set_default", false).commit();
            setDefaultAppPackageStringToPreference();
        }

        if (isServiceEnabled) {
            addPopularAppsIfExist();
        }

        // Chooses exactly one guide helper; the other is left null and every caller checks for
        // null before using it.
        if (TextUtils.equals("Xiaomi", android.os.Build.BRAND) && MiuiUtil.getMiuiVersion() >= 8 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            mCustomToast = CustomToast.getInstance(mContext);
            mGuideAnimManager = null;
        } else {
            mGuideAnimManager = NotificationAccessGuideAnimManager.getInstance(mContext);
            mCustomToast = null;
        }

        mBadgeAppListAdapter = new BadgeAppListAdapter(this, false, mDefaultApps);
        mBadgeAppListAdapter.setGuideAnimManager(mGuideAnimManager);
        mBadgeAppListAdapter.setCustomToast(mCustomToast);
        mDefaultBadgeList.setAdapter(mBadgeAppListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removes any guide overlay left from sending the user to the access settings screen.
        if (mGuideAnimManager != null) {
            mGuideAnimManager.removeGuideView();
        }
        if (mCustomToast != null) {
            mCustomToast.removeGuideView();
        }
        if (SystemUIUtils.isNotificationListenerServiceEnabled(mContext)) {
            // Sends the register broadcast and adds popular apps only on the first resume after
            // access is granted; the flag is reset once access is withdrawn, so granting it again
            // repeats this.
            if (SettingData.isFirstEnableListenerService(mContext)) {
                sendBroadcast(new Intent("com.welrovan.ios.iphone.action_register_notification_listener"));
                SettingData.setFirstEnableListenerService(mContext, false);
                addPopularAppsIfExist();
                mBadgeAppListAdapter.notifyDataSetChanged();
            }
        } else {
            if (!SettingData.isFirstEnableListenerService(mContext)) {
                SettingData.setFirstEnableListenerService(mContext, true);
            }
        }
    }
}
