/*
 * AsyncTask that reads the locale configuration into a new Launcher.LocaleConfiguration off the UI
 * thread. Then, on the UI thread, it stores the result in the static Launcher.sLocaleConfiguration
 * and calls checkForLocaleChange.
 */
package com.zentelin.iphone.launcher;

import android.os.AsyncTask;

    final class LocaleConfigurationReadTask extends AsyncTask {
    	final Launcher launcher;
    	
    	LocaleConfigurationReadTask(Launcher launcher) {
    		this.launcher = launcher;
    	}

        @Override
        protected final Object doInBackground(Object[] params) {
        	Launcher.LocaleConfiguration localeConfiguration = new Launcher.LocaleConfiguration();
            Launcher.readConfiguration(this.launcher, localeConfiguration);
            return localeConfiguration;
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Stored before the check so that checkForLocaleChange sees the configuration that was
            // just read.
            Launcher.sLocaleConfiguration = (Launcher.LocaleConfiguration) result;
            this.launcher.checkForLocaleChange();
        }
    }
