/*
 * A started service that, for each start carrying a package name, replaces any overlay it is
 * showing with a new NewInstallRecommendManager for that package. It shows the new overlay only if
 * bindAds reports success. The static helpers start and stop the service by explicit intent, and
 * destroying it hides the current overlay. It offers no binding.
 */
package com.zentelin.iphone.launcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Shows the new-install overlay ({@link NewInstallRecommendManager}) for an app just installed, when
 * its ad slots can be filled; an ad click in the overlay stops the service.
 */
public class NewInstallNotifyService extends Service {
    static final String EXTRA_PACKAGE = "extra_package";

    private NewInstallRecommendManager mRecommendManager;

    public static void startService(Context context, String packageName) {
        context.startService(new Intent(context, NewInstallNotifyService.class).putExtra(EXTRA_PACKAGE, packageName));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, NewInstallNotifyService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without the package extra, changes nothing.
        String packageName = intent == null ? null : intent.getStringExtra(EXTRA_PACKAGE);
        if (packageName != null) {
            if (mRecommendManager != null) {
                // The previous overlay is hidden first so two never stay on screen at once.
                mRecommendManager.hideRecommend();
            }
            mRecommendManager = new NewInstallRecommendManager(this, packageName);
            if (mRecommendManager.bindAds()) {
                mRecommendManager.showRecommend();
            }
        }
        // Not sticky: if the process is killed, the system does not restart the service to show
        // the overlay again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRecommendManager != null) {
            mRecommendManager.hideRecommend();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
