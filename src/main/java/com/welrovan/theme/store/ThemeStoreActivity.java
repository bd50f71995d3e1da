package com.welrovan.theme.store;

import android.app.Activity;
import android.os.Bundle;

import com.zentelin.iphone.launcher.setting.data.SettingData;

/** The theme store screen: shows the installed-themes tab and drives it through its lifecycle. */
public class ThemeStoreActivity extends Activity {
    private MineThemeTabView mTabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTabView = new MineThemeTabView(this);
        setContentView(mTabView);
        // TabView's order: onInit once, then the current package, all before the first onShow from
        // onResume.
        mTabView.onInit(savedInstanceState);
        mTabView.setPackage(SettingData.getThemePackageName(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        mTabView.onShow();
    }

    /** Back from an uninstall, share or store page: the installed themes may have changed. */
    @Override
    protected void onRestart() {
        super.onRestart();
        mTabView.reload();
    }

    @Override
    protected void onDestroy() {
        // clearData only after a show, as TabView requires.
        if (mTabView.mShown) {
            mTabView.clearData();
        }
        super.onDestroy();
    }
}
