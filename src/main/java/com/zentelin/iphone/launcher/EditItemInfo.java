/*
 * Builds the rename dialog in code, with the given icon above a text field holding the item's
 * current title. OK trims the text, makes it the item's title, writes it to the item's database
 * row by id, relabels the view if it is a folder icon, and closes. Cancel closes and saves
 * nothing.
 */
package com.zentelin.iphone.launcher;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;

/** The dialog that renames a desktop folder, showing its icon. */
class EditItemInfo {
    private final Launcher mLauncher;
    private final View mView;

    EditItemInfo(Launcher launcher, View view) {
        mLauncher = launcher;
        mView = view;
    }

    void showEditIconDialog(final ItemInfo info, Bitmap icon) {
        final MaterialDialog dialog = new MaterialDialog(mLauncher);
        dialog.setTitle(R.string.quickmenu_edit_dialog_title);
        LinearLayout content = new LinearLayout(mLauncher);
        content.setOrientation(LinearLayout.VERTICAL);
        ImageView iconView = new ImageView(mLauncher);
        iconView.setImageBitmap(icon);
        content.addView(iconView);
        final EditText name = new EditText(mLauncher);
        name.setText(info.title);
        content.addView(name);
        dialog.setContentView(content);
        dialog.setPositiveButton(R.string.ok, v -> {
            // An all-blank entry trims to an empty title, and that empty title is still saved.
            info.title = name.getText().toString().trim();
            ContentValues values = new ContentValues();
            values.put(LauncherProvider.TITLE, info.title.toString());
            LauncherModel.updateItemInDatabaseHelper(mLauncher, values, info.id);
            // Only a folder icon's shown label changes here; any other view is left as it is.
            if (mView instanceof FolderIcon) {
                ((FolderIcon) mView).setTitle(info.title);
            }
            dialog.dismiss();
        });
        dialog.setNegativeButton(R.string.cancel, v -> dialog.dismiss()).show();
    }
}
