package com.zentelin.iphone.launcher;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrovan.ios.iphone.R;

/** The first page of the quick setting: a greeting before the setting pages. */
public class QuickSettingWelcomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false returns the view unattached; the fragment manager adds it to the
        // container.
        return inflater.inflate(R.layout.quick_setting_welcome, container, false);
    }
}
