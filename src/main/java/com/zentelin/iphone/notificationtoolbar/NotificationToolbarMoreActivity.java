/*
 * Builds one checkable list of toolbar keys: five built-in switch keys, then one flattened
 * component name per launcher activity, each shown beside its label. The saved selection is a
 * ';'-joined string of those keys. onCreate reads it into mTools to check rows, and every click
 * writes it back. A click toggles its key but adds none past MAX_TOOLS, and while the toolbar
 * setting is on it asks LauncherService to redraw the toolbar.
 */
package com.zentelin.iphone.notificationtoolbar;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.launcher.LauncherService;
import com.zentelin.iphone.launcher.setting.data.SettingData;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Edits the notification toolbar's tools: the switches and the apps it shows, at most as many as it
 * has slots. Each change is saved and the toolbar, when on, is drawn again.
 */
public class NotificationToolbarMoreActivity extends ListActivity {
    /**
     * These keys are stored in the saved selection string, so none may contain ';', the separator.
     */
    public static final String TOOL_BOOST = "tool_boost";
    public static final String TOOL_WIFI = "tool_wifi";
    public static final String TOOL_DATA = "tool_data";
    public static final String TOOL_TORCH = "tool_torch";
    public static final String TOOL_ALL_APPS = "tool_all_apps";

    /** The toolbar has five slots besides "more". */
    static final int MAX_TOOLS = 5;

    /**
     * Parallel to the adapter's labels: list position i holds key mKeys.get(i).
     */
    private final ArrayList<String> mKeys = new ArrayList<String>();
    /**
     * Selected keys in the order chosen; this order is what gets saved.
     */
    private final ArrayList<String> mTools = new ArrayList<String>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, NotificationToolbarMoreActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.notification_toolbar_more_title);
        ArrayList<String> labels = new ArrayList<String>();
        // tools and toolLabels pair by index, so both arrays must change together.
        String[] tools = {TOOL_BOOST, TOOL_WIFI, TOOL_DATA, TOOL_TORCH, TOOL_ALL_APPS};
        int[] toolLabels = {R.string.switch_boost, R.string.switcher_wifi, R.string.switch_apnswitch,
                R.string.switch_torch, R.string.switch_all_apps};
        for (int i = 0; i < tools.length; i++) {
            mKeys.add(tools[i]);
            labels.add(getString(toolLabels[i]));
        }
        PackageManager pm = getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            // Flattened as package/class, the form in which app entries are saved.
            mKeys.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name).flattenToString());
            labels.add(String.valueOf(info.loadLabel(pm)));
        }
        String saved = SettingData.getNotificationToolbarMore(this);
        if (!TextUtils.isEmpty(saved)) {
            // An empty or null saved string leaves nothing selected. Saved keys that match no row
            // stay in mTools and still count toward MAX_TOOLS.
            mTools.addAll(Arrays.asList(saved.split(";")));
        }
        ListView list = getListView();
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        for (int i = 0; i < mKeys.size(); i++) {
            // Rows are checked from the saved keys, since the list view keeps no state of its own
            // across launches.
            list.setItemChecked(i, mTools.contains(mKeys.get(i)));
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        String key = mKeys.get(position);
        if (mTools.contains(key)) {
            // Removing always succeeds, even when the toolbar is full.
            mTools.remove(key);
        } else if (mTools.size() < MAX_TOOLS) {
            mTools.add(key);
        }
        // Resets the row from mTools, so a refused add shows the row unchecked even though the
        // list toggled it on click.
        l.setItemChecked(position, mTools.contains(key));
        // The selection is saved on every click, not on leaving the screen.
        SettingData.setNotificationToolbarMore(this, TextUtils.join(";", mTools));
        if (SettingData.getNotificationToolbar(this)) {
            // Sent only while the toolbar setting is on, so this change never brings up a toolbar
            // that is switched off.
            startService(new Intent(this, LauncherService.class)
                    .setAction("com.zentelin.iphone.launcher.ACTION_NOTIFICATION_TOOLBAR")
                    .putExtra("extra_tools_notify_operation", 100));
        }
    }
}
