package com.zentelin.iphone.launcher;

   final class NoOpRunnable implements Runnable {
       final Launcher launcher;
       
       NoOpRunnable(Launcher l) {
    	   this.launcher = l;
       }

       @Override
       public final void run() {
           
       }
   }
