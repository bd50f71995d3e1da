package com.zentelin.iphone.launcher.notificationbadge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.zentelin.iphone.launcher.AppInfo;
import com.zentelin.iphone.launcher.LauncherAppState;
import com.zentelin.iphone.launcher.LauncherModel;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.welrovan.ios.iphone.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SetMoreAppsShowBadgeActivity extends AppCompatActivity {
    private Context mContext;
    private LauncherModel mModel;
    private ArrayList<AppInfo> mApps;
    private BadgeAppListAdapter mAdapter;
    private RecyclerView mMoreAppsList;
    private ArrayList<String> mExcludedApps;
    ArrayList<String> mSelectedPkgs = new ArrayList<String>();

    /**
     * With no excluded packages the shared mApps copy is returned unsorted; otherwise a new
     * filtered list is sorted with already-selected apps first.
     */
    private ArrayList<AppInfo> getMoreListData() {
        ArrayList<AppInfo> apps = null;
        if (mExcludedApps != null && !mExcludedApps.isEmpty()) {
            apps = new ArrayList<AppInfo>();
            for (AppInfo app : mApps) {
                if (!mExcludedApps.contains(app.componentName.getPackageName())){
                    apps.add(app);
                }
            }
            String showBadgeApps = SettingData.getShowBadgeApps(mContext);
            if (!TextUtils.isEmpty(showBadgeApps)) {
                String[] pkg = showBadgeApps.split(";");
                for (int i = 0; i < pkg.length; i++) {
                    // mSelectedPkgs is only appended to, so calling this twice leaves duplicate
                    // entries; they do not change the sort result.
                    mSelectedPkgs.add(pkg[i]);
                }
            }
            // The comparator returns only -2, 0 or 2, and the sort keeps equal items in order, so
            // each group stays in model order.
            Collections.sort(apps, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo lhs, AppInfo rhs) {
                    // selected apps before
                    int left = mSelectedPkgs.contains(lhs.componentName.getPackageName()) ? -1 : 1;
                    int right = mSelectedPkgs.contains(rhs.componentName.getPackageName()) ? -1 : 1;
                    return left - right;
                }
            });
        } else {
            apps = mApps;
        }

        return apps;
    }

    /**
     * Packages of the given apps are passed as the exclusion list so this screen shows only apps
     * not already listed; entries with no component are skipped.
     */
    public static void startMoreAppsActivity(Context context, List<AppInfo> selectedApps) {
        Intent creator = new Intent(context, SetMoreAppsShowBadgeActivity.class);
        ArrayList<String> excludedApps = new ArrayList<String>();
        if (selectedApps != null && !selectedApps.isEmpty()) {
            for (AppInfo app : selectedApps) {
                if (app.componentName != null) {
                    excludedApps.add(app.componentName.getPackageName());
                }
            }
        }
        // Needed because the caller may pass a non-activity context.
        creator.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        creator.putStringArrayListExtra("extra_app_list", excludedApps);
        context.startActivity(creator);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SettingData.getNightModeEnable(this)) {
            setTheme(R.style.NotificationNightTheme);
        }
        setContentView(R.layout.activity_set_more_apps_show_badge);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // mExcludedApps stays null when the extra is missing, which getMoreListData treats as
        // "show all apps".
        if (getIntent().getCharSequenceArrayListExtra("extra_app_list") != null) {
            mExcludedApps = getIntent().getStringArrayListExtra("extra_app_list");
        }

        mContext = this.getApplicationContext();
        mModel = LauncherAppState.getInstance().getModel();
        mApps = (ArrayList<AppInfo>) mModel.mBgAllAppsList.data.clone();

        mAdapter = new BadgeAppListAdapter(mContext, true, getMoreListData());
        mMoreAppsList = (RecyclerView) findViewById(R.id.more_badge_apps_list);
        mMoreAppsList.setLayoutManager(new LinearLayoutManager(this));
        mMoreAppsList.setAdapter(mAdapter);

        // The broadcast is sent on every creation while the first-enable flag is set; this screen
        // never clears the flag.
        if (SettingData.isFirstEnableListenerService(mContext)) {
            sendBroadcast(new Intent("com.welrovan.ios.iphone.action_register_notification_listener"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
