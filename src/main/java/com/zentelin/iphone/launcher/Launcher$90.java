package com.zentelin.iphone.launcher;

import android.view.View;
import android.view.ViewGroup;

    final class Launcher$90 implements Runnable {
        final Launcher launcher;
        final ViewGroup parent;
        final View cling;
        
        Launcher$90(Launcher l, ViewGroup parent, View cling) {
        	this.launcher = l;
        	this.parent = parent;
        	this.cling = cling;
        }

        @Override
        public final void run() {
            this.parent.removeView(this.cling);
        }
    }
