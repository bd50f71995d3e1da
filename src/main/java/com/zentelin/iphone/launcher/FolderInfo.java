package com.zentelin.iphone.launcher;

import java.util.ArrayList;

/** A folder: a titled group of shortcuts. */
public class FolderInfo extends ItemInfo {
    public final ArrayList<ShortcutInfo> contents = new ArrayList<ShortcutInfo>();
    /** A picture the user chose for the folder's icon, when {@code customIcon}. */
    public boolean customIcon;
    public android.graphics.Bitmap bitmapIcon;
    /** A folder whose preview is drawn in the folder preview style. */
    public boolean isMakefolder;

    public FolderInfo() {
        // Every new folder starts as a plain folder; Launcher.addFolder sets other types, such as
        // the private folder.
        itemType = ITEM_TYPE_FOLDER;
    }

    /**
     * Only adds to contents; unlike FolderIcon.addItem, nothing is stored in the database.
     */
    public void add(ShortcutInfo item) {
        contents.add(item);
    }
}
