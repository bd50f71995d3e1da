package com.zentelin.iphone.sidebar.keepalive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.zentelin.iphone.launcher.LauncherService;

/**
 * Brings LauncherService back if the system ends it: each call sets one alarm (replacing the last)
 * that starts the service again a while later. The start carries no command, so a service with
 * nothing running stops itself again.
 */
public class KeepAliveHandler {
    private static final long KEEP_ALIVE_INTERVAL = 5 * 60 * 1000L;

    private final Context mContext;

    public KeepAliveHandler(Context context) {
        mContext = context.getApplicationContext();
    }

    public void keepAlive(Context context) {
        Intent intent = new Intent(mContext, LauncherService.class)
                .setAction("com.zentelin.iphone.launcher.LauncherService.ACTION_NOT_BE_KILL");
        PendingIntent operation = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + KEEP_ALIVE_INTERVAL, operation);
    }
}
