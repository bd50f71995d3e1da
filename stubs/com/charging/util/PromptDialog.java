/*
 * Stand-in for the charging library's prompt dialog, outside code: a small working dialog with a
 * message and two buttons whose click listeners the caller sets.
 */
package com.charging.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromptDialog extends Dialog {
    public final TextView mMessage;
    public final Button mOkButton;
    public final Button mCancelButton;

    public PromptDialog(Context context, CharSequence message, CharSequence ok, CharSequence cancel) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mMessage = new TextView(context);
        mMessage.setText(message);
        mOkButton = new Button(context);
        mOkButton.setText(ok);
        mCancelButton = new Button(context);
        mCancelButton.setText(cancel);
        layout.addView(mMessage);
        layout.addView(mOkButton);
        layout.addView(mCancelButton);
        setContentView(layout);
    }

    public void setOkListener(View.OnClickListener listener) {
        mOkButton.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        mCancelButton.setOnClickListener(listener);
    }
}
