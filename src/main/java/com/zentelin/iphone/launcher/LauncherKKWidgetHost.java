/*
 * Builds the views of the launcher's own widgets and supplies the edit-mode panel's entries,
 * pictures and titles for them. A fixed appWidgetId picks the kind: 8081 a SearchWidgetView, 8087
 * a FrameWidget, 8089 a Wi-Fi toggle, 8090 a clock layout, 8091 a free-style ShapeView, 8092 a
 * used-memory label, and 8093 a TextClock. createView wraps each one in a LauncherKKWidgetHostView
 * and tags it with its LauncherAppWidgetInfo. When a receiver registered with getUpdateFilter gets
 * one of the update actions, UpdateReceiver maps the action to a widget id and asks the Launcher
 * to redraw every widget of that kind.
 */
package com.zentelin.iphone.launcher;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextClock;
import android.widget.TextView;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.widget.freestyle.util.ShapeStyleFactory;
import com.zentelin.iphone.widget.freestyle.util.ShapeView;
import com.zentelin.iphone.widget.freestyle.util.WidgetPrefs;
import com.zentelin.iphone.widget.rahmen.FrameWidget;
import com.zentelin.iphone.widget.search.SearchWidgetView;

import java.util.ArrayList;
import java.util.List;

/** The launcher's own widgets: builds the view of each kind, and redraws them when their settings change. */
public class LauncherKKWidgetHost {
    /**
     * UpdateReceiver maps each of these actions to the widget id whose views get redrawn.
     */
    static final String ACTION_CLOCK_VIEW_UPDATE = "action_clock_view_update";
    static final String ACTION_CREATE_SEARCH_WIDGET_VIEW = "action_create_search_widget_view";
    static final String ACTION_FREE_STYLE_WIDGET_UPDATE = "com.zentelin.iphone.kkwidget.ACTION_FREE_STYLE_WIDGET_UPDATE";
    static final String ACTION_KK_BOOST_CLEAR_UPDATA = "com.zentelin.iphone.launcher.ACTION_KK_BOOST_CLEAR_UPDATA";

    /** The least spans of the widgets, the Wi-Fi switch and the digital clock. */
    static final Point MINSPAN_WIDGET = new Point(1, 1);
    static final Point MINSPAN_SWITCH_WIDGET = new Point(4, 1);
    static final Point MINSPAN_DIGITAL_CLOCK_WIDGET = new Point(4, 1);

    /** The built-in widgets the edit-mode panel offers besides those it lists itself: the search bar. */
    static List<LauncherAppWidgetInfo> getKKWidgetInfo() {
        // Only the search bar is returned here, with a span and least span of 4 × 1; its row id is
        // left unset until it is stored.
        LauncherAppWidgetInfo search = new LauncherAppWidgetInfo(8081, ItemInfo.ITEM_TYPE_CUSTOM_APPWIDGET);
        search.spanX = 4;
        search.spanY = 1;
        search.minSpanX = 4;
        search.minSpanY = 1;
        ArrayList<LauncherAppWidgetInfo> list = new ArrayList<LauncherAppWidgetInfo>();
        list.add(search);
        return list;
    }

    /**
     * The panel's entries that are actions, not widgets: -1000 the system widgets, -1001 the system
     * shortcuts, -1002 the launcher's own shortcuts.
     */
    static LauncherAppWidgetInfo getFakeAction(int id) {
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(id, ItemInfo.ITEM_TYPE_CUSTOM_APPWIDGET);
        // Any id other than -1000 and -1001 gets the title for the launcher's own shortcuts.
        int title = id == -1000 ? R.string.editmode_system_widget
                : id == -1001 ? R.string.editmode_system_action : R.string.editmode_kk_action;
        // The context is read through LauncherAppState, so the application context must already be
        // set.
        info.title = LauncherAppState.getInstance().getContext().getString(title);
        return info;
    }

    /** The picture shown for widget {@code info} in the edit-mode panel. */
    static int getPreviewImage(LauncherAppWidgetInfo info) {
        // Negative ids are the panel's action entries made by getFakeAction; every other id gets
        // the widget picture.
        return info.appWidgetId < 0 ? R.drawable.kk_action_preview : R.drawable.kk_widget_preview;
    }

    /** The name of built-in widget {@code appWidgetId}. */
    static CharSequence getTitle(Context context, int appWidgetId) {
        switch (appWidgetId) {
            case 8081:
                return context.getString(R.string.kk_widget_search);
            case 8087:
                return context.getString(R.string.kk_widget_frame);
            case 8089:
                return context.getString(R.string.kk_widget_switch);
            case 8090:
                return context.getString(R.string.kk_widget_analog_clock);
            case 8091:
                return context.getString(R.string.kk_widget_free_style);
            case 8092:
                return context.getString(R.string.kk_widget_boost);
            case 8093:
                return context.getString(R.string.kk_widget_digital_clock);
            default:
                // An unknown id gets an empty title, not null.
                return "";
        }
    }

    /** The view of the built-in widget {@code info}, tagged with it. */
    static LauncherKKWidgetHostView createView(Launcher launcher, LauncherAppWidgetInfo info) {
        LauncherKKWidgetHostView view;
        // Any id not listed below gets an empty host with no content.
        switch (info.appWidgetId) {
            case 8081:
                view = new SearchWidgetView(launcher);
                break;
            case 8087:
                // The frame widget is given its database row id, narrowed to int.
                view = new FrameWidget(launcher, (int) info.id);
                break;
            case 8089:
                view = new LauncherKKWidgetHostView(launcher);
                launcher.getLayoutInflater().inflate(R.layout.kk_switch_widget, view);
                final WifiManager wifi = (WifiManager) launcher.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                CompoundButton wifiToggle = (CompoundButton) view.findViewById(R.id.kk_switch_wifi);
                // The toggle shows the Wi-Fi state as read when the view is built. Flipping the
                // toggle asks WifiManager to switch Wi-Fi to match.
                wifiToggle.setChecked(wifi.isWifiEnabled());
                wifiToggle.setOnCheckedChangeListener((button, checked) -> wifi.setWifiEnabled(checked));
                break;
            case 8090:
                view = new LauncherKKWidgetHostView(launcher);
                // equals is called on the literal, so a null theme key is handled. The
                // second-theme key picks one layout, and any other value, null included, picks the
                // first.
                launcher.getLayoutInflater().inflate("kk_clock_theme_key_default_second"
                        .equals(SettingData.getWidgetClockThemeKey(launcher))
                        ? R.layout.clock_widget_theme_default_second : R.layout.clock_widget_theme_default_first, view);
                break;
            case 8091:
                view = new LauncherKKWidgetHostView(launcher);
                // The free-style shape is keyed by the row id, narrowed to int, like the frame
                // widget.
                view.addView(createFreeStyleShape(launcher, (int) info.id));
                break;
            case 8092:
                view = new LauncherKKWidgetHostView(launcher);
                TextView boost = new TextView(launcher);
                boost.setId(R.id.kk_boost_text);
                boost.setGravity(Gravity.CENTER);
                boost.setBackgroundResource(R.drawable.kk_boost_bg);
                // The used-memory percent is formatted into the label when the view is built and
                // again after each tap.
                boost.setText(launcher.getString(R.string.kk_boost_used, usedMemoryPercent(launcher)));
                boost.setOnClickListener(v -> {
                    // A tap first ends the other apps' background processes, then shows the
                    // percentage read afterwards.
                    boostMemory(launcher);
                    ((TextView) v).setText(launcher.getString(R.string.kk_boost_used, usedMemoryPercent(launcher)));
                });
                view.addView(boost);
                break;
            case 8093:
                view = new LauncherKKWidgetHostView(launcher);
                TextClock clock = new TextClock(launcher);
                clock.setGravity(Gravity.CENTER);
                clock.setTextSize(36);
                view.addView(clock);
                break;
            default:
                view = new LauncherKKWidgetHostView(launcher);
                break;
        }
        // Each view built here, the empty default included, carries its info as its tag.
        view.setTag(info);
        return view;
    }

    /** The shape of free-style widget {@code id} with its stored style, apps, count, size and labels. */
    static ShapeView createFreeStyleShape(Context context, int id) {
        // A stored heart style picks factory type 1; any other stored style picks type 0.
        ShapeView.ShapeStyle style = ShapeStyleFactory.create(context,
                WidgetPrefs.getWidgetStyle(context, id) == WidgetPrefs.STYLE_HEART ? 1 : 0);
        style.setAppWidgetId(id);
        style.setApps(WidgetPrefs.getApps(context, id, false));
        int count = WidgetPrefs.getAppCount(context, id);
        // A stored count outside the style's range falls back to the style's minimum. With a range
        // of 3 to 8, a stored 10 or 2 becomes 3, while a stored 5 stays 5.
        style.setAppCount(count < style.getMinCount() || count > style.getMaxCount() ? style.getMinCount() : count);
        style.setShowAppName(WidgetPrefs.isShowAppName(context, id));
        ShapeView shape = new ShapeView(context);
        // The stored size is a percentage, so a stored 80 scales the shape to 0.8.
        shape.setScale(WidgetPrefs.getWidgetSize(context, id) / 100f);
        shape.setShapeStyle(style);
        return shape;
    }

    /**
     * Returns used memory as a whole percent, truncated by long division. With 4000 total and 1234
     * available, 1234 × 100 / 4000 = 30, so 70 is returned. A total of zero or less returns 0 and
     * avoids dividing by zero.
     */
    static int usedMemoryPercent(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memory);
        return memory.totalMem <= 0 ? 0 : (int) (100 - memory.availMem * 100 / memory.totalMem);
    }

    /** Ends the background processes of the other running apps. */
    static void boostMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and in that case nothing is ended.
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                // Every package of every listed process is asked to stop except the launcher's
                // own.
                if (!pkg.equals(context.getPackageName())) {
                    am.killBackgroundProcesses(pkg);
                }
            }
        }
    }

    /**
     * Holds every action UpdateReceiver handles, so a receiver registered with this filter gets
     * all of them.
     */
    static IntentFilter getUpdateFilter() {
        IntentFilter filter = new IntentFilter(ACTION_CLOCK_VIEW_UPDATE);
        filter.addAction(ACTION_CREATE_SEARCH_WIDGET_VIEW);
        filter.addAction(ACTION_FREE_STYLE_WIDGET_UPDATE);
        filter.addAction(FrameWidget.ACTION_UPDATE_FRAME);
        filter.addAction(ACTION_KK_BOOST_CLEAR_UPDATA);
        return filter;
    }

    /** Has the launcher redraw the kind of widget whose settings a broadcast says changed. */
    static class UpdateReceiver extends BroadcastReceiver {
        private final Launcher mLauncher;

        UpdateReceiver(Launcher launcher) {
            mLauncher = launcher;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each action maps to exactly one widget id; any other action does nothing.
            if (ACTION_CLOCK_VIEW_UPDATE.equals(action)) {
                mLauncher.refreshKKWidgets(8090);
            } else if (ACTION_CREATE_SEARCH_WIDGET_VIEW.equals(action)) {
                mLauncher.refreshKKWidgets(8081);
            } else if (ACTION_FREE_STYLE_WIDGET_UPDATE.equals(action)) {
                mLauncher.refreshKKWidgets(8091);
            } else if (FrameWidget.ACTION_UPDATE_FRAME.equals(action)) {
                mLauncher.refreshKKWidgets(8087);
            } else if (ACTION_KK_BOOST_CLEAR_UPDATA.equals(action)) {
                mLauncher.refreshKKWidgets(8092);
            }
        }
    }
}
