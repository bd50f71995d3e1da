/*
 * Shows the drawer's apps as a multiple-choice list, ticked from the stored set of hidden
 * components. Each tap rebuilds the set from all checked rows and stores it at once, so there is
 * no separate save step. A static flag marks the screen as up from onCreate to onDestroy.
 */
package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zentelin.iphone.launcher.setting.data.SettingData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** Lists every app with a check box; the checked ones are hidden from the drawer. */
public class HideAppsShowActivity extends Activity {
    /** True while this screen is up. */
    static boolean isHideAppsShow;

    private final ArrayList<AppInfo> mApps = new ArrayList<AppInfo>();

    static void startActivity(Launcher launcher, int requestCode) {
        launcher.startActivityForResult(new android.content.Intent(launcher, HideAppsShowActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHideAppsShow = true;
        // The apps are copied once, so list positions match indexes in mApps for as long as the
        // screen is up.
        mApps.addAll(LauncherAppState.getInstance().getModel().mBgAllAppsList.data);
        ArrayList<String> labels = new ArrayList<String>();
        for (AppInfo app : mApps) {
            labels.add(String.valueOf(app.title));
        }
        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        Set<String> hidden = SettingData.getHiddenApps(this);
        for (int i = 0; i < mApps.size(); i++) {
            // An app counts as hidden when its flattened component name is in the stored set, the
            // same key the tap handler writes.
            list.setItemChecked(i, hidden.contains(mApps.get(i).componentName.flattenToString()));
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            SparseBooleanArray checked = list.getCheckedItemPositions();
            Set<String> components = new HashSet<String>();
            // The new set holds only the checked apps of this list, whatever the stored set held
            // before.
            for (int i = 0; i < mApps.size(); i++) {
                if (checked.get(i)) {
                    components.add(mApps.get(i).componentName.flattenToString());
                }
            }
            SettingData.setHiddenApps(this, components);
        });
        setContentView(list);
        // Set before any tap, so the caller gets OK even if nothing was changed.
        setResult(RESULT_OK);
    }

    @Override
    protected void onDestroy() {
        isHideAppsShow = false;
        super.onDestroy();
    }
}
