/*
 * Click handler for a MaterialDialog button. It saves the "drawer_open_blank" flag as true in the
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

    final class BlankDrawerRestartListener implements View.OnClickListener{
    	final Launcher launcher;
    	final MaterialDialog materialDialog;
    	
		BlankDrawerRestartListener(Launcher launcher, MaterialDialog materialDialog) {
			this.launcher = launcher;
			this.materialDialog = materialDialog;
		}

		@Override
		public void onClick(View v) {
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(launcher.getApplicationContext());
			// commit() writes synchronously, so the flag is persisted before killProcess ends the
			// process; apply() could still be pending.
			prefs.edit().putBoolean("drawer_open_blank",  true).commit();
			PageTracker.clearData(launcher.getApplicationContext());
			Process.killProcess(Process.myPid());
			materialDialog.dismiss();
		}
}
