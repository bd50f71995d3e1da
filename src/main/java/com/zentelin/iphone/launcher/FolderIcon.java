package com.zentelin.iphone.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.ios.iphone.R;

import java.util.ArrayList;

/** A folder's icon: its preview picture above its name; the apps it holds are stored with it. */
public class FolderIcon extends LinearLayout {
    private FolderInfo mInfo;
    private TextView mFolderName;
    /** The folder's apps whose notification badges the icon sums. */
    final ArrayList<ShortcutInfo> mBadgeItems = new ArrayList<ShortcutInfo>();

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static FolderIcon fromXml(int resId, Launcher launcher, ViewGroup group, FolderInfo folderInfo) {
        // Inflated without attaching; the caller adds the icon to its parent.
        FolderIcon icon = (FolderIcon) LayoutInflater.from(launcher).inflate(resId, group, false);
        icon.mFolderName = (TextView) icon.findViewById(R.id.folder_icon_name);
        icon.mFolderName.setText(folderInfo.title);
        icon.setTag(folderInfo);
        icon.mInfo = folderInfo;
        // Taps go to the launcher, which opens the folder from the FolderInfo tag.
        icon.setOnClickListener(launcher);
        return icon;
    }

    /** The icons take the folder preview style when drawn; there is no cached style to drop here. */
    public static void resetStyleIfNecessary() {
    }

    /** The folder's preview background as a picture, or null when it has none. */
    public android.graphics.drawable.Drawable getFolderPreviewBackgroundDrawable(Launcher launcher) {
        android.graphics.drawable.Drawable preview = ((android.widget.ImageView) findViewById(R.id.preview_background))
                .getDrawable();
        if (preview == null) {
            return null;
        }
        // A shape has no size of its own: it is drawn at the icon size.
        int size = Utilities.getIconSize(launcher);
        // A side the picture lacks takes the icon size. A shape drawable reports -1 for both, so
        // with a 48 px icon size it is drawn at 48 × 48; a 60 × 40 picture stays 60 × 40.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(preview.getIntrinsicWidth() > 0
                ? preview.getIntrinsicWidth() : size, preview.getIntrinsicHeight() > 0 ? preview.getIntrinsicHeight() : size,
                android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        preview.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        preview.draw(canvas);
        return new FastBitmapDrawable(bitmap);
    }

    /** Shows {@code title} as the folder's name. */
    void setTitle(CharSequence title) {
        mFolderName.setText(title);
    }

    public FolderInfo getFolderInfo() {
        return mInfo;
    }

    public void setTextVisible(boolean visible) {
        // INVISIBLE keeps the name's space, so the icon does not move when the name is hidden.
        mFolderName.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setFolderIconNameColor(int color) {
        mFolderName.setTextColor(color);
    }

    public void addShortcutBadgeInfo(ShortcutInfo info) {
        // Adding the same info twice lists it twice; there is no duplicate check.
        mBadgeItems.add(info);
    }

    /** Puts {@code item} in the folder, after the apps it has, and stores it there. */
    public void addItem(ShortcutInfo item) {
        // The rank is the count before the add, so the new item takes the next cell. With a
        // CELL_COUNT_X of 4, rank 5 goes to cell (1, 1).
        int rank = mInfo.contents.size();
        mInfo.contents.add(item);
        // The row's container is the folder's id, and its screen is always 0.
        LauncherModel.addItemToDatabase(getContext(), item, mInfo.id, 0, rank % LauncherModel.CELL_COUNT_X,
                rank / LauncherModel.CELL_COUNT_X);
    }
}
