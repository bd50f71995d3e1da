package com.zentelin.iphone.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.widget.HotseatCellLayout;

/** The dock at the bottom of the desktop: one row of cells whose items are stored in container -101. */
public class Hotseat extends FrameLayout {
    private HotseatCellLayout mContent;
    private boolean mIsLandscape;

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setup(Launcher launcher) {
        mContent = (HotseatCellLayout) findViewById(R.id.hotseat_layout);
        mIsLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The cell count comes from the setting for this dock screen; in landscape the cells run
        // down a column.
        mContent.setCellCount(SettingData.getDockIconNum(launcher, mContent.mHotseatScreenId), mIsLandscape);
    }

    public HotseatCellLayout getCurLayout() {
        return mContent;
    }

    /** Places {@code child} on its dock cell, widening the dock when the cell lies past its end. */
    void addInHotseat(View child, int x, int y) {
        // A landscape dock runs vertically, so y picks its slot. A 4-cell dock given x = 5 grows
        // to 6 cells.
        int cell = mIsLandscape ? y : x;
        int count = mIsLandscape ? mContent.getCountY() : mContent.getCountX();
        if (cell >= count) {
            mContent.setCellCount(cell + 1, mIsLandscape);
        }
        ItemInfo info = (ItemInfo) child.getTag();
        // Index -1 appends the view; the view's id is the item's id, cut down to int.
        mContent.addViewToCellLayout(child, -1, (int) info.id, new CellLayout.LayoutParams(x, y, 1, 1));
    }

    void removeAllItems() {
        mContent.removeAllViews();
    }
}
