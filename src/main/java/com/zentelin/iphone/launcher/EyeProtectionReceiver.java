/*
 * On a broadcast, shows the eye-protection color overlay when both the eye-protection and
 * protection-timing settings are on, then has the launcher refresh its eye-protection state.
 * Xiaomi devices on MIUI 8 below Android 7.1 get a ColorViewToast, while every other device gets a
 * ColorViewManager. Before the manager path, a missing float-window or overlay permission turns
 * the setting off and returns early. The launcher keeps one of mManager and mEyeViewToast set,
 * clearing the other when a path runs.
 */
package com.zentelin.iphone.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.charging.permission.PermissionHelper;
import com.zentelin.iphone.launcher.setting.ColorViewManager;
import com.zentelin.iphone.launcher.setting.ColorViewToast;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.util.MiuiUtil;

final class EyeProtectionReceiver extends BroadcastReceiver {
    final Launcher launcher;

    EyeProtectionReceiver(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    public final void onReceive(Context context, Intent intent) {
        boolean eyeProtection = SettingData.getEyeProtection(context);
        boolean protectionTimeing = SettingData.getProtectionTimeing(context);
        if (eyeProtection && protectionTimeing) {
            if (!TextUtils.equals("Xiaomi", Build.BRAND) || MiuiUtil.getMiuiVersion() != 8
                    || Utilities.ATLEAST_NOUGAT_MR1) {
                // On Xiaomi with MIUI above 8 or Android 7.1+, the float-window permission is
                // required; without it the setting is switched off and the method returns before
                // updateEyeProtection runs.
                if (TextUtils.equals("Xiaomi", Build.BRAND)
                        && (MiuiUtil.getMiuiVersion() > 8
                                || Utilities.ATLEAST_NOUGAT_MR1)
                        && !MiuiUtil.checkFloatWindowPermission(context)) {
                    SettingData.setEyeProtection(context, false);
                    return;
                }

                // The same early return applies on Android 7.1 and later without overlay
                // permission, for example on a non-Xiaomi phone that never granted it.
                if (Utilities.ATLEAST_NOUGAT_MR1 && !PermissionHelper.hasOverlayPermission(context)) {
                    SettingData.setEyeProtection(context, false);
                    return;
                }

                // The manager is created on first use and kept on the launcher for later
                // broadcasts.
                if (this.launcher.mManager == null) {
                    this.launcher.mManager = ColorViewManager.getInstance(context);
                }

                // Clearing the toast leaves the manager as the only overlay holder.
                this.launcher.mEyeViewToast = null;
                this.launcher.mManager.addView();
            } else {
                // MIUI 8 below Android 7.1 uses a toast window for the overlay
                if (this.launcher.mEyeViewToast == null) {
                    this.launcher.mEyeViewToast = ColorViewToast.getInstance(context);
                }

                this.launcher.mManager = null;
                this.launcher.mEyeViewToast.addView();
            }
        }

        this.launcher.updateEyeProtection(this.launcher);
    }
}
