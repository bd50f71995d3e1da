/*
 * An image button that builds a fresh modal ListPopupWindow on each toggleDropDownList, over the
 * adapter set earlier and anchored to the given view. Picking a row closes the popup, then passes
 * that row's item to the listener. The popup object exists only while shown: closing dismisses it
 * and drops the reference, which is how isShowing tells the two states apart.
 */
package com.zentelin.iphone.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import com.zentelin.iphone.launcher.widget.SimpleDropDownAdapter.DropDownItem;

import java.util.ArrayList;

/** A menu button that drops down a list of items and reports the one picked. */
public class SimpleSpinner extends ImageView {
    public interface OnDropDownListener {
        void onDropDownItemClick(DropDownItem item);
    }

    private SimpleDropDownAdapter mAdapter;
    private OnDropDownListener mListener;
    private ListPopupWindow mPopup;

    public SimpleSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drops the items whose id is already listed, keeping the first of each. */
    public void checkItems(ArrayList<DropDownItem> items) {
        // Ids seen so far; contains scans this list, so the check grows with the list size.
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < items.size(); i++) {
            if (ids.contains(items.get(i).id)) {
                // i-- keeps the index on the element that slides into the removed slot; e.g. ids
                // 1,2,1,3 become 1,2,3.
                items.remove(i--);
            } else {
                ids.add(items.get(i).id);
            }
        }
    }

    public void setSpinnerAdapter(SimpleDropDownAdapter adapter) {
        mAdapter = adapter;
    }

    public void setOnDropDownListener(OnDropDownListener listener) {
        mListener = listener;
    }

    public boolean isShowing() {
        return mPopup != null && mPopup.isShowing();
    }

    public void toggleDropDownList(View anchor) {
        if (isShowing()) {
            closeDropDownList();
            return;
        }
        mPopup = new ListPopupWindow(getContext());
        // setSpinnerAdapter must be called before this; the adapter is read each time the popup
        // opens.
        mPopup.setAdapter(mAdapter);
        mPopup.setAnchorView(anchor);
        mPopup.setModal(true);
        // 220 dp wide, e.g. 660 px at density 3.
        mPopup.setContentWidth((int) (220 * getResources().getDisplayMetrics().density));
        mPopup.setOnItemClickListener((parent, view, position, id) -> {
            // Closes first, so isShowing is already false when the listener runs.
            closeDropDownList();
            if (mListener != null) {
                mListener.onDropDownItemClick(mAdapter.getItem(position));
            }
        });
        mPopup.show();
    }

    public void closeDropDownList() {
        if (mPopup != null) {
            mPopup.dismiss();
            mPopup = null;
        }
    }
}
