package com.zentelin.iphone.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The "remove" target at the top while an item is dragged; an item dropped on it is removed. */
public class DeleteDropTarget extends TextView {
    /**
     * Built from layout XML, hence the (Context, AttributeSet) constructor.
     */
    public DeleteDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
