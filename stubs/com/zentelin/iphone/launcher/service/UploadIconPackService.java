/*
 * Stand-in for the service that uploads the list of installed theme and icon-pack apps to the
 * theme server, which can't be had here. It uploads nothing: it records each package it was given
 * as "package;" in the "upload_icon_pack" preferences, where the theme store looks for the apps
 * already sent, and stops.
 */
package com.zentelin.iphone.launcher.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class UploadIconPackService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = intent == null ? null : intent.getBundleExtra("extra_upload_data");
        ArrayList<ApplicationInfo> apps = bundle == null ? null
                : bundle.<ApplicationInfo>getParcelableArrayList("key_upload_data");
        if (apps != null) {
            SharedPreferences prefs = getSharedPreferences("upload_icon_pack", MODE_PRIVATE);
            StringBuilder sent = new StringBuilder(prefs.getString("pref_apps_uploaded", ""));
            for (ApplicationInfo app : apps) {
                sent.append(app.packageName).append(';');
            }
            prefs.edit().putString("pref_apps_uploaded", sent.toString()).apply();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
