package com.welrovan.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose an icon pack that can hand out one icon: the apps answering the icon-picker
 * action. The chosen app's Intent goes to the listener, to be started for a result that carries the
 * icon's bytes.
 */
public class IconSourcePicker {
    /**
     * The action icon packs answer; the Intent handed to the listener carries it too, so the
     * chosen pack gets the same action.
     */
    static final String ACTION_PICK_ICON = "com.welrovan.theme.action.PICK_ICON";

    public interface OnPickListener {
        void onPick(Intent intent);
    }

    private final ArrayList<ResolveInfo> mSources = new ArrayList<ResolveInfo>();
    private Intent mPickIntent;

    /**
     * Must run before show, which queries with mPickIntent and adds to mSources; this empties that
     * list.
     */
    public void init() {
        mPickIntent = new Intent(ACTION_PICK_ICON);
        mSources.clear();
    }

    /** Lists the icon packs; with none, nothing is shown. */
    public void show(Activity activity, final OnPickListener listener) {
        PackageManager pm = activity.getPackageManager();
        // Flags 0: every activity that answers the action is listed.
        List<ResolveInfo> found = pm.queryIntentActivities(mPickIntent, 0);
        mSources.addAll(found);
        if (mSources.isEmpty()) {
            return;
        }
        CharSequence[] labels = new CharSequence[mSources.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = mSources.get(i).loadLabel(pm);
        }
        // which is the row index, the same as the index in mSources, since the labels were built
        // in that order.
        new AlertDialog.Builder(activity).setItems(labels, (dialog, which) -> {
            ResolveInfo info = mSources.get(which);
            // The explicit component makes only the chosen pack answer, with no chooser in
            // between.
            listener.onPick(new Intent(ACTION_PICK_ICON).setClassName(info.activityInfo.packageName,
                    info.activityInfo.name));
        }).show();
    }
}
