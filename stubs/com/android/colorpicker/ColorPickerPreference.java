/*
 * Stand-in for the bundled colour-picker preference (the library has no served artifact). showDialog()
 * shows a dialog listing a few colours; a picked colour is saved under the preference's key in the
 * default SharedPreferences (it is not attached to a PreferenceManager, so Preference.persistInt would
 * drop it), then the change listener gets it.
 */
package com.android.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.PreferenceManager;

public class ColorPickerPreference extends Preference implements DialogInterface.OnClickListener {
    static final int[] COLORS = {0xFFFFFFFF, 0xFF000000, 0xFF2196F3, 0xFFF44336, 0xFF4CAF50, 0xFFFFEB3B};

    private int mColor;
    private boolean mAlphaSlider;
    private boolean mHexValue;

    public ColorPickerPreference(Context context) {
        super(context);
    }

    /** Whether the dialog offers an alpha slider. */
    public void setAlphaSliderEnabled(boolean enabled) {
        mAlphaSlider = enabled;
    }

    /** Whether the dialog shows the colour's hex value. */
    public void setHexValueEnabled(boolean enabled) {
        mHexValue = enabled;
    }

    /** The colour the dialog starts from. */
    public void setColor(int color) {
        mColor = color;
    }

    /** Shows the picker. */
    public void showDialog() {
        String[] items = new String[COLORS.length];
        for (int i = 0; i < COLORS.length; i++) {
            int color = mAlphaSlider ? COLORS[i] : COLORS[i] | 0xFF000000;
            items[i] = (COLORS[i] == mColor ? "* " : "") + (mHexValue ? String.format("#%08X", color) : "");
        }
        new AlertDialog.Builder(getContext()).setItems(items, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mColor = COLORS[which];
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt(getKey(), mColor).commit();
        if (getOnPreferenceChangeListener() != null) {
            getOnPreferenceChangeListener().onPreferenceChange(this, Integer.valueOf(mColor));
        }
    }
}
