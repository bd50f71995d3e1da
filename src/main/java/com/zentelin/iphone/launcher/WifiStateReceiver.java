/*
 * BroadcastReceiver that shows or hides launcher.statusBarWifiImage to match the current Wi-Fi
 * connection state. It ignores a null intent or one without an action, and never reads the
 * intent's extras. Instead, on each broadcast it asks ConnectivityManager for the TYPE_WIFI
 * NetworkInfo and uses isConnected: VISIBLE when connected, GONE otherwise.
 */
package com.zentelin.iphone.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

    final class WifiStateReceiver extends BroadcastReceiver{
    	final Launcher launcher;
    	
    	WifiStateReceiver(Launcher launcher) { 
    		this.launcher = launcher;
    	}
    	
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                // Any exception, such as a null NetworkInfo, is caught here and leaves the icon's
                // visibility as it was.
                try {
                    ConnectivityManager cm = (ConnectivityManager)launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                boolean state = wifi.isConnected();
                if (state) {
                    launcher.statusBarWifiImage.setVisibility(View.VISIBLE);
                } else {
                    launcher.statusBarWifiImage.setVisibility(View.GONE);
                }
                } catch (Exception e) {
                }
            }
        }
    }
