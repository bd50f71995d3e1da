/*
 * Handles a tap on a row of the theme action dialog for the theme at one position of the tab's
 * list. The dialog is closed first, then the row index chooses apply, share, rate or uninstall.
 * Apply and the deletion of a local theme call back into the tab. Share, rate and the system
 * uninstall start other activities through the tab's context.
 */
package com.welrovan.theme.store;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.welrovan.theme.store.model.ThemeInfo;
import com.welrovan.theme.store.wallpaper.StorageUtils;

import java.io.File;

/**
 * The rows of the theme action dialog, in the order MineThemeTabView lists them: 0 apply, 1 share,
 * 2 rate, 3 uninstall. An installed theme app is uninstalled by the system; a downloaded or DIY
 * theme by deleting its folder.
 */
class ActionItemClickListener implements AdapterView.OnItemClickListener {
    private final MineThemeTabView mTab;
    private final int mPosition;
    private final String mName;
    private final String mPackageName;
    private final ActionDialog mDialog;

    ActionItemClickListener(MineThemeTabView tab, int position, String name, String packageName,
            ActionDialog dialog) {
        mTab = tab;
        mPosition = position;
        mName = name;
        mPackageName = packageName;
        mDialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
        // Dismissed before acting, so the dialog does not stay open behind the chooser, store page
        // or uninstall screen that comes next.
        mDialog.dismiss();
        Context context = mTab.context;
        switch (which) {
            case 0:
                mTab.applyTheme(mPosition);
                break;
            case 1: {
                // The shared text is the theme's name followed by the store web link for
                // mPackageName, and the chooser is titled with the name.
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, mName);
                send.putExtra(Intent.EXTRA_TEXT, mName
                        + " https://play.google.com/store/apps/details?id=" + mPackageName);
                context.startActivity(Intent.createChooser(send, mName));
                break;
            }
            case 2:
                // The market: scheme needs a store app. Where no app handles it, the
                // ActivityNotFoundException falls back to the same page on the web.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + mPackageName)));
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + mPackageName)));
                }
                break;
            case 3: {
                // The theme is looked up again by position, so mPosition must still index the
                // theme the dialog was opened for.
                ThemeInfo info = mTab.themes.get(mPosition);
                if (info.local) {
                    // A local theme is removed by deleting its folder, themeDir plus its name,
                    // then reload lists what is left.
                    delete(new File(StorageUtils.themeDir + mName));
                    mTab.reload();
                } else {
                    // An app theme goes to the system's uninstall screen. The list is refreshed
                    // when the user comes back, through the activity's onRestart.
                    context.startActivity(new Intent(Intent.ACTION_DELETE,
                            Uri.parse("package:" + mPackageName)));
                }
                break;
            }
        }
    }

    /**
     * Deletes depth first: children go before their folder, because File.delete only removes an
     * empty directory. For a plain file listFiles gives null, so the file is deleted directly.
     * Failed deletions are ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
