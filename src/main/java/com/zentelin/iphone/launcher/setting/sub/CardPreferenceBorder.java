/*
 * Defines a decorative preference row that cannot be clicked and draws a card border. Its top and
 * bottom edge views are each shown or hidden by a flag read from XML when the row is built.
 */
package com.zentelin.iphone.launcher.setting.sub;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zentelin.iphone.launcher.R;

public class CardPreferenceBorder extends Preference {

    private boolean mTop, mBottom;

    public CardPreferenceBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
       
       //read border attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CardPreferenceBorder);
        // Both edges default to shown when the attribute is absent from the XML.
        mTop = a.getBoolean(R.styleable.CardPreferenceBorder_cardBorderTop, true);
        mBottom = a.getBoolean(R.styleable.CardPreferenceBorder_cardBorderBottom, true);
        a.recycle();


        //set by layout file
        setLayoutResource(com.welrovan.ios.iphone.R.layout.pref_card_border);
        // Disabled and not selectable, so the row cannot be clicked and acts only as a visual
        // border.
        setEnabled(false);
        setSelectable(false);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
       
        View v =  super.getView(convertView, parent);

        // INVISIBLE rather than GONE keeps the hidden edge's space, so the row keeps the same
        // height whichever edges are drawn.
        v.findViewById(com.welrovan.ios.iphone.R.id.top).setVisibility(mTop ? View.VISIBLE : View.INVISIBLE);
        v.findViewById(com.welrovan.ios.iphone.R.id.bottom).setVisibility(mBottom ? View.VISIBLE : View.INVISIBLE);

        return v;
    }
}
