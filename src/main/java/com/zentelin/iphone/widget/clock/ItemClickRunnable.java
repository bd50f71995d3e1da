package com.zentelin.iphone.widget.clock;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.zentelin.iphone.launcher.setting.data.SettingData;

/**
 * A click on a clock theme: the "more" entry opens the store page of the theme package; any other
 * entry is stored as the clock theme and closes the picker (losing focus then sends the update).
 */
final class ItemClickRunnable implements Runnable {
    final ClockSettingActivity activity;
    final int position;

    ItemClickRunnable(ClockSettingActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public final void run() {
        // The click runs later on the picker's handler, so by then the list may be gone or
        // shorter; a stale position is ignored.
        if (activity.themeList == null || position < 0 || position >= activity.themeList.size()) {
            return;
        }
        ThemeItem item = activity.themeList.get(position);
        // The "more" entry is not a theme: it is never stored, selected or marked, and the picker
        // stays open.
        if ("kk_clock_theme_key_default_more".equals(item.key)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.zentelin.iphone.kkwidget.kkclockwidgettheme")));
            } catch (ActivityNotFoundException e) {
                // No store here.
            }
            return;
        }
        // Exactly one item ends up selected, so the grid marks only the new choice.
        for (ThemeItem other : activity.themeList) {
            other.isSelected = other == item;
        }
        activity.selectedIndex = position;
        SettingData.setWidgetClockThemeKey(activity, item.key);
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
        // Finishing is what makes the picker lose focus, which sends the update.
        activity.finish();
    }
}
