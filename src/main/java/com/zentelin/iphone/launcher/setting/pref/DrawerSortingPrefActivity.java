/*
 * Shows the drawer's sort choices as a radio group and checks the one matching the stored sort
 * value. Any newly checked button is written back at once as its position in BUTTONS, and cancel
 * simply closes the screen.
 */
package com.zentelin.iphone.launcher.setting.pref;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.launcher.setting.data.SettingData;

/** The drawer's sort settings: one choice of order, stored at once. */
public class DrawerSortingPrefActivity extends Activity {
    /**
     * The stored sort value is the index into this array, so the order must match it. Slot 3 holds
     * 0 and has no button, so a stored 3 leaves nothing checked.
     */
    private static final int[] BUTTONS = {R.id.sort_style_char, R.id.sort_style_install_lastest,
            R.id.sort_style_install_earliest, 0, R.id.sort_style_mostly_used, R.id.sort_style_edit};

    public static void startDrawerSortingPreActivity(Context context) {
        context.startActivity(new Intent(context, DrawerSortingPrefActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_sort);
        RadioGroup group = (RadioGroup) findViewById(R.id.drawer_sort);
        int sort = SettingData.getAppsSort(this);
        if (sort >= 0 && sort < BUTTONS.length && BUTTONS[sort] != 0) {
            group.check(BUTTONS[sort]);
        }
        group.setOnCheckedChangeListener((g, checkedId) -> {
            for (int i = 0; i < BUTTONS.length; i++) {
                // Checking the mostly-used button stores 4. The checkedId != 0 test keeps the
                // empty slot from ever matching.
                if (BUTTONS[i] == checkedId && checkedId != 0) {
                    SettingData.setAppsSort(this, i);
                }
            }
        });
        findViewById(R.id.sort_cancel).setOnClickListener(v -> finish());
    }
}
