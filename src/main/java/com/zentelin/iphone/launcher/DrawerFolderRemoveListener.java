/*
 * Animator callback that, once the animation ends, removes the folder identified by its FolderInfo
 * from the all-apps content view through mAppsCustomizeContent.removeFolder.
 */
package com.zentelin.iphone.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

    final class DrawerFolderRemoveListener extends AnimatorListenerAdapter {
    	final Launcher launcher;
    	final FolderInfo info;
    	
    	DrawerFolderRemoveListener(Launcher launcher, FolderInfo info) {
    		this.launcher = launcher;
    		this.info = info;
    	}

        @Override
        public final void onAnimationEnd(Animator animation) {
            launcher.mAppsCustomizeContent.removeFolder(this.info);
        }
    }
