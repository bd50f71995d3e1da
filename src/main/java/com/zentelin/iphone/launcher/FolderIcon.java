package com.zentelin.iphone.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.welrovan.ios.iphone.R;

/** A folder on the desktop: its picture and title; the apps it holds are stored with it. */
public class FolderIcon extends TextView {
    private final FolderInfo mInfo;

    FolderIcon(Context context, FolderInfo info) {
        super(context);
        mInfo = info;
        setTag(info);
        setText(info.title);
        setGravity(Gravity.CENTER_HORIZONTAL);
        Drawable icon = context.getResources().getDrawable(R.drawable.folder_icon_bg);
        int size = Utilities.getIconSize(context);
        icon.setBounds(0, 0, size, size);
        setCompoundDrawables(null, icon, null, null);
    }

    public FolderInfo getFolderInfo() {
        return mInfo;
    }

    /** Puts {@code item} in the folder, after the apps it has, and stores it there. */
    public void addItem(ShortcutInfo item) {
        int rank = mInfo.contents.size();
        mInfo.contents.add(item);
        LauncherModel.addItemToDatabase(getContext(), item, mInfo.id, 0, rank % LauncherModel.CELL_COUNT_X,
                rank / LauncherModel.CELL_COUNT_X);
    }
}
