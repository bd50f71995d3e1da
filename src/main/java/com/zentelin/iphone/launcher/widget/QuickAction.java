package com.zentelin.iphone.launcher.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** The long-press menu of a desktop or dock item: a row of actions shown over the item. */
public class QuickAction {
    /** Told which action was tapped, on which item view, with the data given to {@link #show}. */
    public interface onActionListener {
        void onActionClick(int actionId, View v, Object data);
    }

    private final Context mContext;
    private final LinearLayout mTrack;
    private final PopupWindow mWindow;
    private onActionListener mListener;
    private View mAnchor;
    private Object mData;

    public QuickAction(Context context) {
        mContext = context;
        mTrack = new LinearLayout(context);
        mTrack.setOrientation(LinearLayout.HORIZONTAL);
        mTrack.setBackgroundColor(Color.DKGRAY);
        // Focusable, so the popup takes key events and Back closes it.
        mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /** Adds the action {@code actionId}; its view has that id. */
    public void addActionItem(int actionId, int titleRes) {
        TextView item = new TextView(mContext);
        // The view's id is what the listener gets as actionId, so each action on the row needs its
        // own id.
        item.setId(actionId);
        item.setText(titleRes);
        item.setTextColor(Color.WHITE);
        item.setPadding(16, 12, 16, 12);
        item.setOnClickListener(this::onItemClick);
        mTrack.addView(item);
    }

    public void setOnActionListener(onActionListener listener) {
        mListener = listener;
    }

    public View getContentView() {
        return mTrack;
    }

    public void show(View anchor, Object data) {
        // Each show replaces the anchor and data that the next tap reports.
        mAnchor = anchor;
        mData = data;
        // getX and getY are relative to the anchor's parent, not to the screen.
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, (int) anchor.getX(), (int) anchor.getY());
    }

    public void dismiss() {
        mWindow.dismiss();
    }

    private void onItemClick(View item) {
        // Dismissed before the listener runs, so the listener may open another menu without this
        // one closing it.
        dismiss();
        if (mListener != null) {
            mListener.onActionClick(item.getId(), mAnchor, mData);
        }
    }
}
