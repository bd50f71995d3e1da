/*
 * Builds a plain Dialog whose content is a vertical LinearLayout made in code: title, message, a
 * weighted content frame and a negative button, with a positive button appended on first request.
 * Most setters return this so calls can chain. Each text view and the negative button stay hidden
 * until a setter gives them content. show and dismiss pass straight to the wrapped Dialog, which
 * getDialog exposes for any further setup.
 */
package com.zentelin.iphone.launcher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.ios.iphone.R;

/** A dialog with a title, a message, custom content and a negative button. */
public class MaterialDialog {
    private final Dialog mDialog;
    private final LinearLayout mRoot;
    private final TextView mTitle;
    private final TextView mMessage;
    private final FrameLayout mContent;
    private final Button mNegative;
    private Button mPositive;

    public MaterialDialog(Context context) {
        mDialog = new Dialog(context);
        // Must come before setContentView; the window's own title bar is removed, so only mTitle
        // can show a title.
        mDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // 16 dp turned into pixels; at density 2.0 the padding is 32 px on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setPadding(pad, pad, pad, pad);
        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        mMessage = new TextView(context);
        mContent = new FrameLayout(context);
        mNegative = new Button(context);
        // Title, message and negative button start hidden so an unused part takes no space; their
        // setters make them visible.
        mTitle.setVisibility(View.GONE);
        mMessage.setVisibility(View.GONE);
        mNegative.setVisibility(View.GONE);
        mRoot.addView(mTitle);
        mRoot.addView(mMessage);
        // Height 0 with weight 1 lets the content frame take whatever height the other rows leave.
        mRoot.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mRoot.addView(mNegative, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.setContentView(mRoot);
    }

    public MaterialDialog setTitle(CharSequence title) {
        mTitle.setText(title);
        // A null title hides the row again, so passing null undoes an earlier title.
        mTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public MaterialDialog setMessage(CharSequence message) {
        mMessage.setText(message);
        mMessage.setVisibility(message == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public MaterialDialog setTitle(int titleRes) {
        // The resource is resolved through the view's context, which is the context the dialog was
        // built with.
        return setTitle(mTitle.getContext().getText(titleRes));
    }

    public MaterialDialog setMessage(int messageRes) {
        return setMessage(mMessage.getContext().getText(messageRes));
    }

    /** A button that runs {@code listener}, or with none closes the dialog. */
    public MaterialDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        // The positive button is made once and added after the negative one, so it sits last;
        // later calls only change its text and listener.
        if (mPositive == null) {
            mPositive = new Button(mRoot.getContext());
            mRoot.addView(mPositive, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mPositive.setText(textRes);
        mPositive.setOnClickListener(listener != null ? listener : v -> dismiss());
        return this;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
    }

    /** Whether the back key closes the dialog. */
    public void setCancel(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    public MaterialDialog setContentView(View view) {
        // Earlier content is removed first, so the frame holds one view at a time.
        mContent.removeAllViews();
        mContent.addView(view);
        return this;
    }

    public MaterialDialog setNegativeButton(int textRes, View.OnClickListener listener) {
        mNegative.setText(textRes);
        // The listener replaces any earlier one; the button itself does not dismiss the dialog.
        mNegative.setOnClickListener(listener);
        mNegative.setVisibility(View.VISIBLE);
        return this;
    }

    /** The negative button in the night colours. */
    public void setNegativeButtonColor() {
        mNegative.setTextColor(mNegative.getResources().getColor(R.color.drawer_menu_color_dark));
    }

    public MaterialDialog setBackground(Drawable background) {
        mRoot.setBackground(background);
        return this;
    }

    public MaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
        return this;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
