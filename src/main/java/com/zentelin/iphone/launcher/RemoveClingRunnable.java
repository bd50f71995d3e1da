/*
 * Runnable that removes the given cling view from the ViewGroup passed in as its parent, so the
 * removal can be posted and run later.
 */
package com.zentelin.iphone.launcher;

import android.view.View;
import android.view.ViewGroup;

    final class RemoveClingRunnable implements Runnable {
        final Launcher launcher;
        final ViewGroup parent;
        final View cling;
        
        RemoveClingRunnable(Launcher launcher, ViewGroup parent, View cling) {
        	this.launcher = launcher;
        	this.parent = parent;
        	this.cling = cling;
        }

        @Override
        public final void run() {
            this.parent.removeView(this.cling);
        }
    }
