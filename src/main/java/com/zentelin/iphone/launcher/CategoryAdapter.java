/*
 * Lays out drawer items as a sectioned list in which each list row holds up to grid.allAppsNumCols
 * items of one category, and each category is a section starting at a recorded row. The
 * addCategory overloads fill mData rows and record each new category name with its first row
 * index. makeSections then copies these into the arrays behind the section-lookup methods and
 * registers the adapter as its own section indexer. setCellDimensions must run before any
 * addCategory or getView call, because both read grid. makeSections must run before section
 * lookups, because they read indexs. getView binds one row, reusing slot views by id and swapping
 * in folder or blank icons as needed.
 */
package com.zentelin.iphone.launcher;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentelin.iphone.launcher.list.IndexedPinnedHeaderListViewAdapter;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.welrovan.ios.iphone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CategoryAdapter
        extends IndexedPinnedHeaderListViewAdapter
{
    /**
     * Set only by setCellDimensions and null until then, so every method that reads allAppsNumCols
     * or cell sizes depends on that call.
     */
    DeviceProfile grid;
    /**
     * Start row of each section, ascending in the order categories were first added; null until
     * makeSections runs.
     */
    private Integer[] indexs;
    private AppsCustomizePagedView mParent;
    private String[] mSections;
    private ViewGroup mShortcutsAndWidgets;
    private int mChildWidth;

    int mHeightGap;
    private int mChildheight;
    private List<String> categories = new ArrayList();
    /**
     * Row index in mData where each category's first row sits, parallel to categories.
     */
    private List<Integer> indexList = new ArrayList();
    private Map<String, Object> mMap = new HashMap();
    /**
     * One entry per list row; each inner list holds at most allAppsNumCols items.
     */
    private ArrayList<ArrayList<ItemInfo>> mData = new ArrayList();

    private Launcher mLauncher;

    int mWidthGap;

    private boolean isTowLine = false;
    private int rightMargin = 0;

    public CategoryAdapter(Launcher launcher, ViewGroup shortcuts)
    {
        mShortcutsAndWidgets = shortcuts;
        mLauncher = launcher;
        // The apps-customize view serves as click, long-click, touch and key listener for bound
        // icons and is passed along when app data is applied.
        mParent = mLauncher.mAppsCustomizeContent;

        isTowLine = SettingData.getDrawerDisplayLabelAsTwoLines(mLauncher);
    }

    /**
     * Appends one item. An unseen category always opens a new row and a new section, while a known
     * category goes onto the last row, or onto a new row once that row is full. With 4 columns,
     * five single adds of "A" into empty data give row 0 with four items and row 1 with one, and
     * indexList records only row 0. Only the last row is checked, so an item of a known category
     * lands after whatever was added last.
     */
    public final void addCategory(String category, ItemInfo info)
    {
        if ((mData.size() != 0) && (categories.contains(category)))
        {
            ArrayList<ItemInfo> list = mData.get(mData.size() - 1);
            if (list.size() < this.grid.allAppsNumCols)
            {
                list.add(info);
            }
            else
            {
                ArrayList<ItemInfo> newRow = new ArrayList();
                newRow.add(info);
                mData.add(newRow);
            }
        }
        else
        {
            categories.add(category);
            ArrayList<ItemInfo> array = new ArrayList();
            array.add(info);
            mData.add(array);
            // Size minus one is the index of the row just added, which marks where the section
            // starts.
            indexList.add(Integer.valueOf(mData.size() - 1));
        }
    }

    public final void addCategory(String category, ArrayList<ItemInfo> mulList)
    {
        // An empty list adds nothing, not even the category name.
        if (mulList.size() <= 0) {
            return;
        }
        if ((mData.size() != 0) && (categories.contains(category))) {

            // Each item re-reads the last row, so a row created for one item takes the following
            // items until it is full.
            for (int i = 0; i < mulList.size(); i++)
            {
                ItemInfo info = mulList.get(i);
                ArrayList<ItemInfo> list = mData.get(mData.size() - 1);
                if (list.size() < this.grid.allAppsNumCols)
                {
                    list.add(info);
                }
                else
                {
                    ArrayList<ItemInfo> newRow = new ArrayList();
                    newRow.add(info);
                    mData.add(newRow);
                }
            }
        } else {
            categories.add(category);
            // Recorded before any rows are added, so it is the index the first new row will get.
            indexList.add(Integer.valueOf(mData.size()));
            // Integer division plus one covers a partial last row. With 4 columns, 5 items make
            // two passes (rows of 4 and 1), and 8 items make three passes, the third of them
            // empty.
            for (int i = 0; i < mulList.size() / this.grid.allAppsNumCols + 1; i++)
            {
                ArrayList<ItemInfo> array = new ArrayList();
                for (int j = 0; j < this.grid.allAppsNumCols; j++) {
                    if (this.grid.allAppsNumCols * i + j < mulList.size()) {
                        array.add(mulList.get(this.grid.allAppsNumCols * i + j));
                    }
                }
                // Drops the empty row produced when the item count is an exact multiple of the
                // column count.
                if (array.size() > 0) {
                    mData.add(array);
                }
            }
        }
    }

    @Override
    public final int getCount()
    {
        return mData.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final int getPositionForSection(int position)
    {
        // Out-of-range sections map to row 1 rather than throwing.
        return (position < 0) || (position >= this.indexs.length) ? 1 : this.indexs[position];
    }

    /**
     * Walks items in row order, counting a flat child position across rows, and returns the row
     * (not the section) that holds childPosition. With rows of sizes 4 and 2, child 5 gives row 1,
     * and empty data gives 0.
     */
    public final int getSectionForChild(int childPosition)
    {
        int section = 0;
        if (mData.size() > 0)
        {
            int position = 0;
            for (int count = 0; count < mData.size(); count++)
            {
                ArrayList<ItemInfo> list = mData.get(count);
                for (int innerCount = 0; innerCount < list.size(); innerCount++, position++) {
                    if (childPosition == position)
                    {
                        section = count;
                        return section;
                    }
                }
            }
            // Not found: fall back to the total number of children
            section = position;
        }
        return section;
    }

    @Override
    public final int getSectionForPosition(int position)
    {
        if ((position < 0) || (position >= mData.size())) {
            return -1;
        }
        // indexs is ascending because sections are recorded as rows are appended, which
        // binarySearch needs. A miss returns -(insertion point) - 1, so -index - 2 is the section
        // whose start row precedes position. With indexs [0, 3, 5] and position 4, the search
        // gives -3 and the result is 1.
        int index = Arrays.binarySearch(indexs, Integer.valueOf(position));
        return index < 0 ? -index - 2 : index;
    }

    public final int getSectionForString(String s)
    {
        int position = 0;
        if (categories != null) {
            position = categories.indexOf(s);
        }
        // indexOf gives -1 for an unknown name, and the range check passes that -1 through;
        // otherwise the section's first row is returned.
        return (position < 0) || (position >= this.indexs.length) ? -1 : indexs[position];
    }

    @Override
    public final Object[] getSections()
    {
        return mSections;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row already holds slot views with ids 1000 + column, which the loop below
        // looks up.
        ViewGroup cellLayout = (ViewGroup)convertView;
        if (cellLayout == null)
        {
            cellLayout = (ViewGroup)mLauncher.getLayoutInflater().inflate(R.layout.category_list_item, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mChildWidth, mChildheight);
            params.weight = 1.0F;
            params.rightMargin = rightMargin;
            // Each cell in the row is looked up by an id of 1000 plus its column
            for (int i = 0; i < this.grid.allAppsNumCols; i++)
            {
                PagedViewIcon icon = (PagedViewIcon)mLauncher.getLayoutInflater().inflate(R.layout.apps_customize_application, null);
                icon.setId(1000 + i);
                cellLayout.addView(icon, params);
            }
        }
        List<ItemInfo> cellItems = mData.get(position);
        int i = 0;
        // Every column slot is rebound on each call, since a recycled row may still show another
        // row's items.
        while (i < this.grid.allAppsNumCols) {
            View child = cellLayout.findViewById(1000 + i);
            PagedViewIcon icon;
            if (i < cellItems.size())
            {
                ItemInfo item = cellItems.get(i);
                if ((item instanceof AppInfo))
                {
                    // A slot that last held a folder or any other non-icon view is replaced by a
                    // fresh icon view under the same id.
                    if (!(child instanceof PagedViewIcon)) {
                        cellLayout.removeView(child);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mChildWidth, mChildheight);
                        params.weight = 1.0F;
                        params.rightMargin = rightMargin;
                        child = mLauncher.getLayoutInflater().inflate(R.layout.apps_customize_application, null);
                        child.setId(1000 + i);
                        // Index i + 1 puts the view back at the removed slot's place when one view
                        // precedes the icons in the row layout.
                        cellLayout.addView(child, i + 1, params);
                    }
                    icon = (PagedViewIcon)child;

                    if ((item instanceof AppInfo)) {
                        icon.applyFromApplicationInfo((AppInfo)item, mParent);
                    }
                    icon.setOnClickListener(mParent);
                }
                else
                {
                    // Folder slots are always rebuilt, even when the slot already holds a folder
                    // icon; any item that is not an AppInfo is cast to FolderInfo here.
                    cellLayout.removeView(child);
                    child = FolderIcon.fromXml(R.layout.folder_icon, mLauncher, null, (FolderInfo)item);
                    FolderIcon.resetStyleIfNecessary();
                    ((FolderIcon)child).setTextVisible(true);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mChildWidth, mChildheight);
                    params.weight = 1.0F;
                    params.rightMargin = rightMargin;
                    child.setId(1000 + i);
                    ((FolderIcon)child).setFolderIconNameColor(SettingData.getDrawerIconLabelColor(mLauncher));
                    cellLayout.addView(child, i + 1, params);

                    // Each shortcut in the folder adds its badge information to the folder icon.
                    for (ShortcutInfo appItem : ((FolderInfo) item).contents)
                    {
                        ((FolderIcon)child).addShortcutBadgeInfo(appItem);
                    }
                }
                // Both app slots and folder slots send long-press, touch and key events to the
                // parent paged view.
                child.setOnLongClickListener(mParent);
                child.setOnTouchListener(mParent);
                child.setOnKeyListener(mParent);
            }
            else
            {

                // Slots past the row's last item are turned back into plain icons.
                if (!(child instanceof PagedViewIcon))
                {
                    cellLayout.removeView(child);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mChildWidth, mChildheight);
                    params.weight = 1.0F;
                    params.rightMargin = rightMargin;
                    child = mLauncher.getLayoutInflater().inflate(R.layout.apps_customize_application, null);
                    child.setId(i + 1000);
                    cellLayout.addView(child, i + 1, params);
                }
                icon = (PagedViewIcon)child;

                // An empty AppInfo and cleared listeners leave a blank cell that ignores input.
                icon.applyFromApplicationInfo(new AppInfo(), mParent);

                icon.setOnClickListener(null);
                icon.setOnLongClickListener(null);
                icon.setOnTouchListener(null);
                icon.setOnKeyListener(null);
            }
            i++;
        }
        // The title view is sized to one grid cell.
        TextView categoryText = (TextView)cellLayout.findViewById(R.id.title);

        categoryText.setWidth(this.grid.cellWidthPx);
        categoryText.setHeight(this.grid.cellHeightPx);

        // Night mode forces white title text; otherwise the layout's own color stays.
        if(Launcher.DRAWER_NIGHT_MODE){
            categoryText.setTextColor (Color.WHITE);
        }
        bindSectionHeader(categoryText, position);
        return cellLayout;
    }

    public final void makeSections()
    {
        // Sections are copied at this point, so categories added later stay hidden from section
        // lookups until this runs again.
        this.mSections = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            mSections[i] = categories.get(i);
        }
        int i = 0;
        this.indexs = new Integer[indexList.size()];
        while (i < indexList.size())
        {
            indexs[i] = indexList.get(i);
            i++;
        }
        setSectionIndexer(this);
    }

    public final void setCellDimensions(int widthGap, int heightGap, DeviceProfile profile)
    {
        this.mWidthGap = widthGap;
        this.mHeightGap = heightGap;
        this.grid = profile;
        // Slot width is the larger of cell height and cell width.
        this.mChildWidth = Math.max( this.grid.cellHeightPx,  this.grid.cellWidthPx);

        // Height is a padding resource plus 1.3 cell heights, truncated to an int; a padding of 10
        // and a cell height of 100 give 140.
        this.mChildheight = ((int)(mLauncher.getResources().getInteger(R.integer.drawer_vertical_cate_padding) +  this.grid.cellHeightPx * 1.3D));
        // Right margin is the distance between the icon drawable's right bound and the slot width.
        // With a bound at 80 and a width of 100 it is 20, and it is halved to 10 when the desktop
        // grid row setting is 4.
        this.rightMargin = Math.abs(
                Utilities.createIconDrawable(mLauncher, null, 2).getBounds().right - this.mChildWidth);
        if (mLauncher.getResources().getInteger(R.integer.config_desktop_grid_row) == 4) {
            this.rightMargin /= 2;
        }
    }
}
