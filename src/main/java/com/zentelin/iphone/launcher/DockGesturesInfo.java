package com.zentelin.iphone.launcher;

import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;

/**
 * The swipe gestures of one desktop or dock item: what a swipe up and a swipe down on it do. Each
 * tap on a gesture's row moves it to the next action; they are kept per item.
 */
class DockGesturesInfo {
    private final Launcher mLauncher;
    private final ItemInfo mInfo;
    private final SharedPreferences mPrefs;

    DockGesturesInfo(Launcher launcher, ItemInfo info) {
        mLauncher = launcher;
        mInfo = info;
        // All items share one file, keyed "<id>_up" and "<id>_down"; item 42 uses "42_up".
        mPrefs = launcher.getSharedPreferences("dock_gestures", Launcher.MODE_PRIVATE);
    }

    void showDockGesturesDialog() {
        final MaterialDialog dialog = new MaterialDialog(mLauncher);
        dialog.setTitle(R.string.quick_action_gestures);
        LinearLayout rows = new LinearLayout(mLauncher);
        rows.setOrientation(LinearLayout.VERTICAL);
        addRow(rows, "up", R.string.gesture_swipe_up);
        addRow(rows, "down", R.string.gesture_swipe_down);
        dialog.setContentView(rows);
        dialog.setPositiveButton(R.string.ok, v -> dialog.dismiss());
        dialog.show();
    }

    private void addRow(LinearLayout rows, String gesture, int labelRes) {
        final String key = mInfo.id + "_" + gesture;
        final String[] actions = mLauncher.getResources().getStringArray(R.array.dock_gesture_actions);
        final TextView row = new TextView(mLauncher);
        row.setPadding(24, 16, 24, 16);
        final String label = mLauncher.getString(labelRes);
        // The modulo maps a stored index onto the array: with 4 actions, a stored 5 shows action
        // 1.
        row.setText(label + ": " + actions[mPrefs.getInt(key, 0) % actions.length]);
        row.setOnClickListener(v -> {
            // Wraps after the last action: with 4 actions, 3 becomes 0.
            int action = (mPrefs.getInt(key, 0) + 1) % actions.length;
            // apply() updates memory at once, so a quick second tap reads the new value.
            mPrefs.edit().putInt(key, action).apply();
            row.setText(label + ": " + actions[action]);
        });
        rows.addView(row);
    }
}
