/*
 * On a broadcast, refreshes the launcher's search-bar time only when the search bar background
 * setting is 3 or 4; any other value ignores the event.
 */
package com.zentelin.iphone.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentelin.iphone.launcher.setting.data.SettingData;

final class SearchBarTimeReceiver extends BroadcastReceiver {
    final Launcher launcher;

    SearchBarTimeReceiver(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    public final void onReceive(Context context, Intent intent) {
        // The setting is read from the application context, not the receiver's context, and may be
        // read twice.
        if (SettingData.getSearchBarBg(LauncherApplication.getContext()) == 3
                || SettingData.getSearchBarBg(LauncherApplication.getContext()) == 4) {
            launcher.updateSearchTime();
        }
    }
}
