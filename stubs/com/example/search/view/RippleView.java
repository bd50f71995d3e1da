/*
 * Stand-in for the bundled "RippleView" touch-feedback layout (a copy of an open-source ripple library
 * kept under this package; no served artifact has this package). It draws no ripple: a tap tells the
 * listener at once that the ripple is complete.
 */
package com.example.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RippleView extends RelativeLayout implements View.OnClickListener {

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    private OnRippleCompleteListener mListener;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onComplete(this);
        }
    }
}
