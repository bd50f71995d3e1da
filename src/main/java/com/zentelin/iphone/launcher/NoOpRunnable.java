/*
 * Runnable whose run body is empty, so running or posting it has no effect; it keeps the Launcher
 * it was given.
 */
package com.zentelin.iphone.launcher;

   final class NoOpRunnable implements Runnable {
       final Launcher launcher;
       
       NoOpRunnable(Launcher launcher) {
    	   this.launcher = launcher;
       }

       @Override
       public final void run() {
           
       }
   }
