/*
 * Copies the level and status extras of a battery broadcast into the launcher's fields, then asks
 * the launcher to redraw its battery view.
 */
package com.zentelin.iphone.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

final class BatteryStateReceiver extends BroadcastReceiver {
    final Launcher launcher;

    BatteryStateReceiver(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    public final void onReceive(Context context, Intent intent) {
        // A missing level extra reads as 0; only the charging status sets the flag, so full,
        // discharging or unknown all count as not charging.
        this.launcher.levelBattery = intent.getIntExtra("level", 0);
        switch (intent.getIntExtra("status", 0)) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                this.launcher.isBatteryCharging = true;
                break;
            default:
                this.launcher.isBatteryCharging = false;
        }

        this.launcher.updateBatteryView();
    }
}
