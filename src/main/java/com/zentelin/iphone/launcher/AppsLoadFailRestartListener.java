/*
 * Click handler for a MaterialDialog button. It saves the "load_allApps_fail" flag as true in the
 * default shared preferences, calls PageTracker.clearData with the application context, and then
 * kills the app's own process.
 */
package com.zentelin.iphone.launcher;

import android.content.SharedPreferences;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;

import com.stats.agent.PageTracker;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;

    final class AppsLoadFailRestartListener implements View.OnClickListener{
    	final Launcher launcher;
    	final MaterialDialog materialDialog;
    	
		AppsLoadFailRestartListener(Launcher launcher, MaterialDialog materialDialog) {
			this.launcher = launcher;
			this.materialDialog = materialDialog;
		}

		@Override
		public void onClick(View v) {
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(launcher.getApplicationContext());
			// commit() writes synchronously, so the flag is on disk before killProcess ends the
			// process; apply() would return before the write finished.
			prefs.edit().putBoolean("load_allApps_fail",  true).commit();
			PageTracker.clearData(launcher.getApplicationContext());
			Process.killProcess(Process.myPid());
			materialDialog.dismiss();
		}
}
