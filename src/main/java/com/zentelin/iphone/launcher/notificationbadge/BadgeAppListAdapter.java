package com.zentelin.iphone.launcher.notificationbadge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.launcher.AppInfo;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.util.SystemUIUtils;

import java.util.ArrayList;

/**
 * The rows of the badge screens: each app with a tick that adds it to or takes it from the badged
 * apps; the default list ends with a "more apps" row.
 */
public class BadgeAppListAdapter extends RecyclerView.Adapter<BadgeAppListAdapter.Holder> {
    private final Context mContext;
    private final boolean mIsMoreList;
    private final ArrayList<AppInfo> mApps;
    private NotificationAccessGuideAnimManager mGuideAnimManager;
    private CustomToast mCustomToast;

    public BadgeAppListAdapter(Context context, boolean isMoreList, ArrayList<AppInfo> apps) {
        mContext = context;
        mIsMoreList = isMoreList;
        mApps = apps;
    }

    public void setGuideAnimManager(NotificationAccessGuideAnimManager manager) {
        mGuideAnimManager = manager;
    }

    public void setCustomToast(CustomToast toast) {
        mCustomToast = toast;
    }

    @Override
    public int getItemCount() {
        // The default list gets one extra row for "more apps"; the more-apps list does not.
        return mApps.size() + (mIsMoreList ? 0 : 1);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.badge_app_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // position == size is the "more apps" row. It is reached only in the default list.
        if (position == mApps.size()) {
            holder.icon.setImageResource(R.drawable.badge_more_apps);
            holder.name.setText(R.string.badge_more_apps);
            holder.check.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> SetMoreAppsShowBadgeActivity.startMoreAppsActivity(mContext, mApps));
            return;
        }
        AppInfo app = mApps.get(position);
        String pkg = app.componentName.getPackageName();
        holder.icon.setImageBitmap(app.iconBitmap);
        holder.name.setText(app.title);
        holder.check.setVisibility(View.VISIBLE);
        // The listener is cleared before setChecked, so rebinding a recycled row does not fire the
        // previous row's listener and rewrite the settings.
        holder.check.setOnCheckedChangeListener(null);
        // Read from settings on every bind, so rows follow changes made on the other badge screen.
        holder.check.setChecked(isSelected(SettingData.getShowBadgeApps(mContext), pkg));
        holder.check.setOnCheckedChangeListener((button, checked) -> {
            setSelected(pkg, checked);
            // The launcher shows or takes away the app's count.
            mContext.sendBroadcast(new Intent("com.zentelin.iphone.launcher.ACTION_UNREAD_UPDATE_APP")
                    .putExtra("extra_app_componentname", app.componentName.flattenToString()));
        });
        // toggle fires the check listener, so tapping the row and tapping the box take the same
        // path.
        holder.itemView.setOnClickListener(v -> holder.check.toggle());
    }

    /**
     * Stored as ";"-separated package names, such as "a.b;c.d;". Matching is exact, so "a.b" does
     * not match "a.bc".
     */
    private static boolean isSelected(String apps, String pkg) {
        for (String item : apps.split(";")) {
            if (item.equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    /** Stores the badged apps with {@code pkg} added or taken away; without notification access, asks for it. */
    private void setSelected(String pkg, boolean selected) {
        StringBuilder apps = new StringBuilder();
        // Rebuilt without empty items or pkg, so no package is stored twice. An added pkg goes to
        // the end. For example, "a;b;" with a added becomes "b;a;".
        for (String item : SettingData.getShowBadgeApps(mContext).split(";")) {
            if (!item.isEmpty() && !item.equals(pkg)) {
                apps.append(item).append(';');
            }
        }
        if (selected) {
            apps.append(pkg).append(';');
        }
        SettingData.setShowBadgeApps(mContext, apps.toString());
        // Access is requested only when an app is turned on.
        if (selected && !SystemUIUtils.isNotificationListenerServiceEnabled(mContext)) {
            requestNotificationAccess();
        }
    }

    /** Opens the notification-access screen (result 1234 on the default screen) with the guide over it. */
    private void requestNotificationAccess() {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // Result 1234 comes back only through an Activity. Any other context needs a new task to
        // start the screen.
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, 1234);
        } else {
            mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // The guides are shown after the settings screen is started.
        if (mGuideAnimManager != null) {
            mGuideAnimManager.showGuideView();
        }
        if (mCustomToast != null) {
            mCustomToast.showGuideView();
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final CheckBox check;

        Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.badge_app_icon);
            name = (TextView) view.findViewById(R.id.badge_app_name);
            check = (CheckBox) view.findViewById(R.id.badge_app_check);
        }
    }
}
