/*
 * Animator callback that, when a desktop folder's animation ends, removes the FolderIcon from the
 * workspace CellLayout that holds it. It then deletes the folder's contents from the database
 * through LauncherModel.
 */
package com.zentelin.iphone.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

    final class DesktopFolderRemoveListener extends AnimatorListenerAdapter {
    	final Launcher launcher;
        final FolderIcon folderIcon;
        final FolderInfo info;
        
        DesktopFolderRemoveListener(Launcher launcher,FolderIcon folderIcon, FolderInfo info) {
            this.launcher = launcher;
            this.folderIcon = folderIcon;
            this.info = info;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            // The parent layout is looked up when the animation ends, not when the listener is
            // built, and the view is removed before the database delete.
            launcher.mWorkspace.getParentCellLayoutForView(this.folderIcon).removeView(this.folderIcon);
            LauncherModel.deleteFolderContentsFromDatabase(launcher, this.info);
        }
    }
