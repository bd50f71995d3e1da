package com.zentelin.iphone.launcher;

   final class Launcher$92 implements Runnable {
       final Launcher launcher;
       
       Launcher$92(Launcher l) {
    	   this.launcher = l;
       }

       @Override
       public final void run() {
           
       }
   }
