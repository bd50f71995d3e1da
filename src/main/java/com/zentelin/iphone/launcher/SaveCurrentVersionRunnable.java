/*
 * Runnable that acts only when AppUtil.isOldUser reports true for the launcher. In that case it
 * stores the current version through AppUtil and calls
 * ChargingVersionService.saveChargingFBSlideTime; otherwise it does nothing.
 */
package com.zentelin.iphone.launcher;

import com.zentelin.iphone.launcher.util.AppUtil;
import com.lib.ch.ChargingVersionService;

final class SaveCurrentVersionRunnable implements Runnable {
	final Launcher launcher;
	
	SaveCurrentVersionRunnable(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override	
	public void run() {
        // 记录当前的版本号
		if (AppUtil.isOldUser(launcher)) { // old user
			AppUtil.setCurrentVersion(launcher);
			ChargingVersionService.saveChargingFBSlideTime(launcher);
		}
	}
}
