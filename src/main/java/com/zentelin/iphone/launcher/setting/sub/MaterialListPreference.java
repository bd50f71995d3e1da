package com.zentelin.iphone.launcher.setting.sub;

import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.zentelin.iphone.launcher.dialog.MaterialDialog;

/**
 * A list preference picked in a {@link MaterialDialog}. It also works built in code, outside any
 * preference screen: the choice is then written to the default SharedPreferences itself.
 */
public class MaterialListPreference extends ListPreference {
    public MaterialListPreference(Context context) {
        super(context);
    }

    @Override
    protected boolean persistString(String value) {
        // The superclass stores a value only through a preference manager. One built in code has
        // none, so the value goes straight to the default SharedPreferences under its key.
        if (getPreferenceManager() != null) {
            return super.persistString(value);
        }
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(getKey(), value).apply();
        return true;
    }

    /**
     * Shows the entries; a pick is stored first, then told to the change listener, and put back
     * when the listener refuses it.
     */
    @Override
    public void showDialog(Bundle state) {
        final MaterialDialog dialog = new MaterialDialog(getContext());
        ListView list = new ListView(getContext());
        // The adapter gets the index of the current value; findIndexOfValue gives -1 when that
        // value is not among the entries.
        list.setAdapter(new MaterialListAdapter(this, findIndexOfValue(getValue())));
        list.setOnItemClickListener((parent, view, position, id) -> {
            String old = getValue();
            String value = getEntryValues()[position].toString();
            // Stored before the listener runs, so the listener already sees the new value; old is
            // kept to restore it if the listener refuses.
            setValue(value);
            if (!callChangeListener(value)) {
                setValue(old);
            }
            dialog.dismiss();
        });
        dialog.setTitle(getDialogTitle()).setContentView(list).show();
    }
}
