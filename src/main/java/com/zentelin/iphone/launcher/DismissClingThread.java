/*
 * Thread started by DismissClingRunnable. It re-enables sliding on the launcher's sliding menu if
 * one exists, and saves the runnable's flag key as true in launcher.mSharedPrefs.
 */
package com.zentelin.iphone.launcher;

import android.content.SharedPreferences;

    final class DismissClingThread extends Thread {
    	final DismissClingRunnable outer;

       DismissClingThread(DismissClingRunnable outer, String threadName) {
    	   super(threadName);
    	   this.outer = outer;
       }

        @Override
        public final void run() {
            if (outer.launcher.getSlidingMenu() != null) {
            	outer.launcher.getSlidingMenu().setSlidingEnabled(true);
            }
            final SharedPreferences.Editor editor =  outer.launcher.mSharedPrefs.edit();
            editor.putBoolean(outer.flag, true);
            // commit() blocks until the write is done, and running it here keeps that wait off the
            // thread that ran DismissClingRunnable.
            editor.commit();
        }
    }
