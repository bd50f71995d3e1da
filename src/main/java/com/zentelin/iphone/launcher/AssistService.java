package com.zentelin.iphone.launcher;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The helper LauncherService binds for its keep-alive: both start foreground under one id, then
 * this one leaves the foreground again.
 */
public class AssistService extends Service {
    private final LocalBinder mBinder = new LocalBinder();

    /**
     * Gives a client that binds in the same process this service's own instance.
     */
    public class LocalBinder extends Binder {
        public Service getService() {
            return AssistService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
