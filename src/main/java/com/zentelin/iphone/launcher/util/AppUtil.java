package com.zentelin.iphone.launcher.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zentelin.iphone.ad.billing.BillingManager;
import com.zentelin.iphone.launcher.setting.data.SettingData;

import java.lang.reflect.Method;

public class AppUtil {

    /**
     * Null when the package manager does not know the package; every caller below checks for it.
     */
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
        // The two times match only on a fresh install, so a difference means this version was
        // installed over an earlier one. Once setCurrentVersion has recorded this version code,
        // the answer is false.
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

    public static boolean isInstalledPackage(Context context, String packageName) {
        try {
            // Flags 0: only the package's presence matters here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Sets as wallpaper the drawable {@code resId} of {@code res}, which may be another app's. */
    public static boolean setWallpaperByResId(Context context, Resources res, int resId) {
        // The stream is closed after setStream, also when it fails. A missing id or a read error
        // gives false.
        try (InputStream input = res.openRawResource(resId)) {
            WallpaperManager.getInstance(context).setStream(input);
            return true;
        } catch (IOException | Resources.NotFoundException e) {
            return false;
        }
    }

    /** The running version code, or 0 if unknown. */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The device language is Chinese. */
    public static boolean isChineseLang() {
        // Only the language code is compared, so every Chinese region and script counts.
        return "zh".equals(java.util.Locale.getDefault().getLanguage());
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as not on Wi-Fi.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
    /** The mobile-data state the toolbar last set. */
    public static boolean getMobileConnected(Context context) {
        // This is the stored value, not the system's live state; it is false until
        // setMobileConnected has run.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_mobile_connected", false);
    }

    /**
     * Keeps {@code connected} as the mobile-data state and asks the system to switch mobile data, through
     * its hidden method; where the app may not, data stays as it is.
     */
    public static void setMobileConnected(Context context, boolean connected) {
        // Stored before the switch is tried, so the stored state changes even when the switch
        // fails.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_mobile_connected", connected)
                .apply();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Any failure is only logged, including a missing method, a refused call or a null
            // service.
            Method method = cm.getClass().getMethod("setMobileDataEnabled", boolean.class);
            method.invoke(cm, connected);
        } catch (Exception e) {
            Log.w("AppUtil", "mobile data not switched", e);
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
            // An absent package gives false before the other two checks.
            return false;
        }
        // Both must hold: the same signing certificate and the permission granted to that package.
        return pm.checkSignatures(context.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH
                && pm.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
    }
    /** The components of a list of flattened components, each followed by ";". */
    public static java.util.ArrayList<android.content.ComponentName> getComponentNameList(String list) {
        java.util.ArrayList<android.content.ComponentName> result = new java.util.ArrayList<android.content.ComponentName>();
        // Null input gives an empty list, never null.
        if (list == null) {
            return result;
        }
        // Parts that do not unflatten are skipped. "a/.B;c/.D;" gives two components, since split
        // drops the empty tail.
        for (String part : list.split(";")) {
            android.content.ComponentName cn = android.content.ComponentName.unflattenFromString(part);
            if (cn != null) {
                result.add(cn);
            }
        }
        return result;
    }

    /** Shows the upgrade prompt while {@code feature} is not bought; true when it stood in the way. */
    public static boolean showPremiumDialog(Context context, String feature) {
        // A context that is not an Activity is passed on as null.
        return com.zentelin.iphone.ad.billing.PremiumChecker.showUpgradeIfNeeded(
                context instanceof android.app.Activity ? (android.app.Activity) context : null, new BillingManager());
    }

    /** The intent of the launcher's own shortcut {@code key}: its data's host is the key. */
    public static android.content.Intent getIntentURI(String packageName, String key) {
        return new android.content.Intent(android.content.Intent.ACTION_VIEW)
                .setData(android.net.Uri.parse("launcher://" + key)).setPackage(packageName);
    }

    /** Opens the system's preview of the live wallpaper {@code service}, else its live-wallpaper list. */
    public static void startLiveWallpaper(Context context, Class<?> service) {
        android.content.Intent intent = new android.content.Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new android.content.ComponentName(context, service));
        // When no activity takes the preview, the general chooser opens. That second start is not
        // caught, so it throws if the chooser is missing too.
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            context.startActivity(new android.content.Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
        }
    }

    /** Opens Google Play's page of {@code packageName}, in the Play app if there is one, else in a browser. */
    public static void gotoGooglePlay(Context context, String packageName) {
        gotoGooglePlayByUrl(context, "market://details?id=" + packageName);
    }

    public static void gotoGooglePlayByUrl(Context context, String url) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse(url)).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            if (url.startsWith("market://")) {
                gotoGooglePlayByUrl(context, url.replace("market://", "https://play.google.com/store/apps/"));
            }
        }
    }

    /** Starts the app {@code packageName}; nothing when it has no launch screen. */
    public static void openPackage(Context context, String packageName) {
        android.content.Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK is added for the same reason as in gotoGooglePlayByUrl: the context may not
            // be an Activity.
            context.startActivity(intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Starts {@code packageName} as openPackage does; the app lock lets it through when it is opened from here. */
    public static void openPackageWithAppLock(Context context, String packageName) {
        openPackage(context, packageName);
    }
}
