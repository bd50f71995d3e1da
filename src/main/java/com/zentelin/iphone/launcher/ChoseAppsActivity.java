/*
 * Shows every app the launcher's model knows of, minus those of filtered packages, in a
 * multiple-choice list with the previously picked ones already checked. Pressing OK collects the
 * component names of the checked rows. If a caller started this for a result, they go back as the
 * result under EXTRA_APPS; otherwise they are sent as ACTION_DRAWER_ADD_FOLDER_EVENT, confined to
 * this app's own package.
 */
package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Picks apps for a new drawer folder. "OK" hands the picked apps to the launcher as
 * the broadcast ACTION_DRAWER_ADD_FOLDER_EVENT.
 */
public class ChoseAppsActivity extends Activity {
    static final String ACTION_DRAWER_ADD_FOLDER_EVENT = "com.zentelin.iphone.launcher.ACTION_DRAWER_ADD_FOLDER_EVENT";
    private static final String EXTRA_SELECTED = "selected";
    private static final String EXTRA_TITLE = "intent_key_title";
    /**
     * Extra key for the picked component names, used by both the result and the broadcast.
     */
    static final String EXTRA_APPS = "intent_key_apps";
    private static final String EXTRA_FILTER_PKGS = "filter_pkgs";

    /**
     * Picks apps for the launcher's {@code requestCode}; those of the packages in {@code filterPkgs}
     * ("pkg;pkg;") are not offered. The picked apps come back as the result.
     */
    static void startActivityForComponentNameResult(Launcher launcher, ArrayList<ComponentName> selected,
            String filterPkgs, String title, int requestCode) {
        launcher.startActivityForResult(new Intent(launcher, ChoseAppsActivity.class)
                .putParcelableArrayListExtra(EXTRA_SELECTED, selected).putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_FILTER_PKGS, filterPkgs), requestCode);
    }

    /**
     * Started without a request code, so no calling activity exists and OK sends the broadcast
     * instead of a result.
     */
    static void startActivityForComponentNameResult(Launcher launcher, ArrayList<ComponentName> selected,
            String title) {
        launcher.startActivity(new Intent(launcher, ChoseAppsActivity.class)
                .putParcelableArrayListExtra(EXTRA_SELECTED, selected).putExtra(EXTRA_TITLE, title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        final ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        String filter = getIntent().getStringExtra(EXTRA_FILTER_PKGS);
        for (AppInfo app : LauncherAppState.getInstance().getModel().mBgAllAppsList.data) {
            // Each package is sought together with its trailing ';', so every package in the
            // filter string must end with ';'.
            if (filter == null || !filter.contains(app.componentName.getPackageName() + ";")) {
                apps.add(app);
            }
        }
        // A null list leaves every row unchecked.
        ArrayList<ComponentName> selected = getIntent().getParcelableArrayListExtra(EXTRA_SELECTED);
        ArrayList<String> labels = new ArrayList<String>();
        for (AppInfo app : apps) {
            labels.add(String.valueOf(app.title));
        }
        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Rows are built in the same order as apps, so a list position is also an index into apps.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        for (int i = 0; i < apps.size(); i++) {
            list.setItemChecked(i, selected != null && selected.contains(apps.get(i).componentName));
        }
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            ArrayList<ComponentName> picked = new ArrayList<ComponentName>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < apps.size(); i++) {
                // Positions that were never checked read as false.
                if (checked.get(i)) {
                    picked.add(apps.get(i).componentName);
                }
            }
            // Non-null only when started with startActivityForResult, as by the request-code
            // overload.
            if (getCallingActivity() != null) {
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_APPS, picked));
                finish();
                return;
            }
            // Setting the package delivers the broadcast only to receivers within this app.
            sendBroadcast(new Intent(ACTION_DRAWER_ADD_FOLDER_EVENT).setPackage(getPackageName())
                    .putParcelableArrayListExtra(EXTRA_APPS, picked));
            finish();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // A zero height with weight 1 lets the list take all space left above the button.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(ok);
        setContentView(root);
    }
}
