package com.zentelin.iphone.launcher.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zentelin.iphone.ad.billing.BillingManager;
import com.zentelin.iphone.launcher.setting.data.SettingData;

public class AppUtil {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * An old user had an earlier version of this app before the running one was installed over it,
     * and this version has not been recorded yet.
     */
    public static boolean isOldUser(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.firstInstallTime != info.lastUpdateTime
                && SettingData.getCurrentVersion(context) != info.versionCode;
    }

    /** Records the running version code as the current version. */
    public static void setCurrentVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info != null) {
            SettingData.setCurrentVersion(context, info.versionCode);
        }
    }

    /** The premium upgrade is bought. */
    public static boolean isPrimeUser(Context context) {
        return new BillingManager().isPurchased();
    }

    /**
     * The paid key app {@code packageName} is installed, signed as this app is, and holds the
     * key {@code permission}.
     */
    public static boolean isInstallPaidApk(Context context, String packageName, String permission) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return pm.checkSignatures(context.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH
                && pm.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
    }
}
