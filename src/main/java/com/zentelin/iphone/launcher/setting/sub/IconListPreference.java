/*
 * Provides a single-choice list preference whose rows can show an icon, a summary and a premium
 * marker, and whose summary becomes the label of the chosen value. The value is kept in mValue and
 * persisted as a string, and setValue both stores it and updates the summary. Opening the
 * preference builds a MaterialDialog holding a ListView. Tapping a row records its index, marks
 * the positive button and dismisses the dialog, so DialogPreference's dismiss handling calls
 * onDialogClosed, which commits the value. Rows marked "isPrime" are checked against FeatureGate
 * using the preference key joined to the entry value, and a locked row can hand off to
 * PremiumChecker instead of being selected. The bound row's widget frame shows the current entry's
 * tinted icon, or a color swatch when a preview color is set.
 */
package com.zentelin.iphone.launcher.setting.sub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.colorpicker.CheckerboardDrawable;
import com.zentelin.iphone.ad.FeatureGate;
import com.zentelin.iphone.ad.billing.BillingManager;
import com.zentelin.iphone.ad.billing.PremiumChecker;
import com.zentelin.iphone.launcher.DrawerPrefActivity;
import com.zentelin.iphone.launcher.Launcher;
import com.zentelin.iphone.launcher.LauncherSetting;
import com.zentelin.iphone.launcher.R;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.setting.pref.CommonSecurityAndPrivacyPrefActivity;
import com.zentelin.iphone.launcher.util.AppUtil;

public class IconListPreference extends DialogPreference{
    /**
     * Carries mValue across a configuration change when the preference is not persistent. The
     * string is written after the parent's state and read back in the same order by the Parcel
     * constructor.
     */
    static class SavedState extends BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        /**
         * The preference value at save time. It can be null when nothing has been selected.
         */
        String value;

        /**
         * Constructor of SavedState for a new object
         *
         * @param superState The saved state of the parent view
         */
        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source) {
            super(source);
            value = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }
    }

    /**
     * Row view from the last onBindView. refreshPreviewColor needs it and does nothing while it is
     * null.
     */
    View mView;
    
    /**
     * Labels, optional summaries, stored values, optional icons and optional prime markers, all
     * indexed by the same row position. mEntries and mEntryValues must both be set before a dialog
     * can open.
     */
    CharSequence[] mEntries;
    CharSequence[] mEntrySummarys;
    CharSequence[] mEntryValues;
    Drawable[] mEntryIcons;
    CharSequence[] mEntryPrimes;

    //for primes
    boolean isEnablePrimes = true;
    /**
     * True only when at least one entry is marked "isPrime" and the paid key app is not installed.
     * setIsShowPrime computes it, and the constructor is the only caller shown, so later installs
     * take effect only on the next construction.
     */
    boolean isShowPrime = false;

    private String mValue;
    /**
     * Display density, used to turn the dp sizes in onBindView and refreshPreviewColor into
     * pixels. For example, 8dp of padding is 24 px at density 3.0.
     */
    private float mDensity = 0;


    //for preview color
    private int		   mPreviewColor = 0;

    public IconListPreference(Context context) {
        this(context, null);
    }

    public IconListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        //get style
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconListPreference, 0, 0);
        // Entries, summaries and values come from the ilp* attributes. A missing array leaves its
        // field null, and the row code below checks for that.
        mEntries 	  = 	a.getTextArray(R.styleable.IconListPreference_ilpEntries);
        mEntrySummarys    =     a.getTextArray(R.styleable.IconListPreference_ilpEntrySummaries);
        mEntryValues	  = 	a.getTextArray(R.styleable.IconListPreference_ilpEntryValues); 
        mEntryIcons	      =     getDrawableArray(a);											 
        mEntryPrimes      =     a.getTextArray(1);
        isEnablePrimes    = 	a.getBoolean(2, true);

        // Must run after mEntryPrimes is assigned, because it scans that array.
        setIsShowPrime();

        a.recycle();



        mDensity = getContext().getResources().getDisplayMetrics().density;
    }


    /**
     * Scans from the end, so with duplicate values the last match wins: values {"a","b","a"} and
     * "a" give 2. A null value or a null value array gives -1.
     */
    private int findIndexOfValue(String value) {
        if (value != null && mEntryValues != null) {
            for (int i = mEntryValues.length - 1; i >= 0; i--) {
                if (mEntryValues[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Resolves the icon attribute as a reference to a typed array and loads each item as a
     * Drawable. An item with no resource id gets a null slot. Returns null when the attribute is
     * absent, and the row adapters then hide the icon view.
     */
    private static Drawable[] getDrawableArray(TypedArray a) {

        Drawable[] icons = null;
        TypedValue val = new TypedValue();

        // index 5 holds the reference to the icon array
        if (a.getValue(R.styleable.IconListPreference_ilpEntryIcons, val)) {
            Resources res = a.getResources();
            TypedArray iconIds = res.obtainTypedArray(val.resourceId);
            icons = new Drawable[iconIds.length()];
            for (int i = 0; i < icons.length; i++) {
                int id = iconIds.getResourceId(i, 0);
                if (id != 0) {
                    icons[i] = res.getDrawable(id);
                } else {
                    icons[i] = null;
                }
            }
            // Recycled only after every drawable is loaded, because the ids are read from it
            // inside the loop.
            iconIds.recycle();
        }
        return icons;
    }

    /**
     * Index of mValue in mEntryValues, or -1 when no entry matches.
     */
    private int getValueIndex() {
        return findIndexOfValue(mValue);
    }

    /**
     * Resets to false on each call, then sets true and stops at the first marker equal to
     * "isPrime". It stays false when the paid key app is installed or there are no markers.
     */
    private void setIsShowPrime() {
        isShowPrime = false;
        boolean isInstall = AppUtil.isInstallPaidApk(getContext(),"com.welrovan.primekey","com.welrovan.PREMIUN_KEY");
        // with the paid key app installed (or no prime entries) the prime markers are not shown
        if(isInstall || mEntryPrimes == null) {
        } else {
            for(int i = 0; i < mEntryPrimes.length; i++) {
                if(mEntryPrimes[i] != null && mEntryPrimes[i].equals("isPrime")) {
                    isShowPrime = true;
                    return;
                }
            }
        }
    }

    /**
     * Nothing is redrawn here. The new icon appears at the next bind or the next time a dialog row
     * is drawn, since both read mEntryIcons.
     */
    public final void mEntryIconsChange(Drawable drawable) {
        //replaces the icon at index 6 when there is one
        if(mEntryIcons.length > 6) mEntryIcons[6] = drawable;
    }

    /**
     * Rebuilds the widget frame on each bind. Old children are removed first, so repeated binds
     * don't stack previews. A single ImageView then shows the icon for the value currently stored
     * in SharedPreferences under this key, which may differ from mValue.
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mView = view;
        if(mView != null){
            ImageView iview = new ImageView(getContext());
            int previewWidth = getContext().getResources().getDimensionPixelOffset(com.welrovan.ios.iphone.R.dimen.icon_list_preference_preview_width);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(previewWidth, previewWidth);
            LinearLayout linearLayout = (LinearLayout)mView.findViewById(android.R.id.widget_frame);
            if(linearLayout != null){
                linearLayout.setVisibility(View.VISIBLE);
                // The right padding is fixed at 8dp, for example 16 px at density 2.0. The other
                // three sides keep their current values.
                linearLayout.setPadding(linearLayout.getPaddingLeft(), linearLayout.getPaddingTop(), (int)(8 * mDensity), linearLayout.getPaddingBottom());  

                int frameChildren=linearLayout.getChildCount();
                if(frameChildren > 0){
                    linearLayout.removeViews(0,linearLayout.getChildCount());  
                }
                linearLayout.addView(iview,layoutParams);
                linearLayout.setMinimumWidth(0);

                String value = getSharedPreferences().getString(getKey(), null);
                int pos = findIndexOfValue(value);

                // This check covers a stored value with no entry (pos -1) and an icon array
                // shorter than the value array. In both cases the image stays empty.
                if(mEntryIcons != null && (mEntryIcons.length > pos) && (pos >= 0)){
                    iview.setImageDrawable(mEntryIcons[pos]);
                    // icon color
                    iview.setColorFilter(iview.getResources().getColor(com.welrovan.ios.iphone.R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                }
            }
        }
        // Runs last, so a non-zero preview color replaces the icon that was just added.
        refreshPreviewColor();
    }

    /**
     * Commits only on a positive result with a recorded row. The change listener can veto the
     * change; otherwise setValue persists the value and updates the summary. Any other close
     * leaves the value as it was.
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult && (mClickedDialogEntryIndex >= 0) && (mEntryValues != null)) {
            String value = mEntryValues[mClickedDialogEntryIndex].toString();
            if (callChangeListener(value)) {
                if(value != null){
                    setValue(value);
                }
            }
        }
    }

    /**
     * The XML default is read as a string, matching what setValue persists.
     */
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }


    /**
     * The row to show as checked and to commit on close, or -1 when the current value has no
     * entry. It is reset from mValue each time a dialog is built, then overwritten by a row tap
     * before the positive click is recorded.
     */
    int mClickedDialogEntryIndex;

    /**
     * Fills an AlertDialog builder with the row adapter and tap handling that showDialog also
     * uses. The tapped row commits at once, without a positive button.
     */
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // Every row reads both arrays by position, so neither may be null.
        if (mEntries == null || mEntryValues == null) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array.");
        }
        mClickedDialogEntryIndex = getValueIndex();

        BaseAdapter adapter = new BaseAdapter() {

            private CharSequence getEntry(int position) {
                return mEntries[position];
            }
            @Override
            public int getCount() {
                // The row count follows mEntries. Summaries, values and markers are read at the
                // same position, so those arrays need at least this many items; icons are
                // bounds-checked.
                return mEntries.length;
            }

            @Override
            public Object getItem(int position) {
                return getEntry(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Inflates a new row only when there is no recycled one to reuse.
                if(convertView == null){
                    convertView = LayoutInflater.from(getContext()).inflate(com.welrovan.ios.iphone.R.layout.summary_listview_row, parent,false);
                }

                ImageView iconImg = (ImageView) convertView.findViewById(com.welrovan.ios.iphone.R.id.iconId);
                TextView titleTv = (TextView) convertView.findViewById(com.welrovan.ios.iphone.R.id.titleId);
                TextView summaryTv = (TextView) convertView.findViewById(com.welrovan.ios.iphone.R.id.summaryId);

                CheckedTextView checkboxCtv = (CheckedTextView) convertView.findViewById(com.welrovan.ios.iphone.R.id.checkboxId);
                ImageView view_Img =(ImageView)convertView.findViewById(com.welrovan.ios.iphone.R.id.list_prime);
                ImageView check_Img =(ImageView)convertView.findViewById(com.welrovan.ios.iphone.R.id.prime);
                // A row without a title view is returned as inflated.
                if(titleTv != null){

                    // With no icon array the icon view is hidden. Otherwise a missing or null slot
                    // clears the image but keeps its space. Every icon gets a colorPrimary tint in
                    // SRC_IN mode, so only the icon's shape takes the color.
                    if(mEntryIcons == null){
                        iconImg.setVisibility(View.GONE);
                    } else {
                        if((mEntryIcons.length > position) && (mEntryIcons[position] != null)){
                            iconImg.setImageDrawable(mEntryIcons[position]);
                        } else {
                            iconImg.setImageDrawable(null);
                        }
                        // icon color
                        iconImg.setColorFilter(iconImg.getResources().getColor(com.welrovan.ios.iphone.R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                    }

                    titleTv.setText(getEntry(position));

                    if(mEntrySummarys == null){
                        summaryTv.setVisibility(View.GONE);
                    } else {
                        summaryTv.setVisibility(View.VISIBLE);
                        summaryTv.setText(mEntrySummarys[position]);
                    }

                    // A feature lookup happens only when markers are shown, the row is marked
                    // "isPrime" and isEnablePrimes is set. The lookup key is the preference key
                    // joined to the entry value, so key "style" and value "2" give "style2". A
                    // locked row shows the prime view if its title equals the sort_style_custom
                    // string, and the list_prime view otherwise. An unlocked row, and every other
                    // case, hides both.
                    if(isShowPrime) {
                        if(mEntryPrimes != null) {
                            if((mEntryPrimes[position] != null)&&(mEntryPrimes[position].equals("isPrime"))&& isEnablePrimes) {
                                String key = getKey() +String.valueOf(mEntryValues[position]);
                                boolean isPrimeEnabled = FeatureGate.isUnlocked(getContext(), key);
                                if(!isPrimeEnabled) {
                                    if(titleTv.getText().equals(getContext().getResources().getString(com.welrovan.ios.iphone.R.string.sort_style_custom))) {
                                        view_Img.setVisibility(View.GONE);
                                        check_Img.setVisibility(View.VISIBLE);
                                    } else { // other setting
                                        view_Img.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    check_Img.setVisibility(View.GONE);
                                    view_Img.setVisibility(View.GONE);
                                }
                            } else {
                                if(isEnablePrimes) {
                                    view_Img.setVisibility(View.GONE);
                                    check_Img.setVisibility(View.GONE);
                                } else {
                                    check_Img.setVisibility(View.GONE);
                                    view_Img.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            check_Img.setVisibility(View.GONE);
                            view_Img.setVisibility(View.GONE);
                        }
                    } else {
                        check_Img.setVisibility(View.GONE);
                        view_Img.setVisibility(View.GONE);
                    }

                    // Checks the row equal to mClickedDialogEntryIndex. A value of -1 leaves every
                    // row unchecked.
                    checkboxCtv.setChecked(mClickedDialogEntryIndex == position);
                }
                return convertView;
            }

        };
        
        // The initially checked position is the current value's index.
        builder.setSingleChoiceItems(adapter, mClickedDialogEntryIndex, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When markers are shown, a locked marked row is first passed to PremiumChecker.
                // It uses the BillingManager of whichever of the four listed activities hosts the
                // preference, or null for any other context. If PremiumChecker returns true the
                // tap ends here and nothing is selected; otherwise selection continues.
                if (isShowPrime) {
                    if ((mEntryPrimes != null) && (mEntryPrimes[which] != null)&& (mEntryPrimes[which].equals("isPrime"))) {
                        String key = IconListPreference.this
                                .getKey() +String.valueOf(mEntryValues[which]);
                        Context context = IconListPreference.this.getContext();
                        BillingManager mBillingManager = null;
                        if (context instanceof Launcher) {
                            mBillingManager = (((Launcher) context)
                                    .mBillingManager);
                        } else if (context instanceof LauncherSetting) {
                            mBillingManager = (((LauncherSetting) context)
                                    .mBillingManager);
                        } else if (context instanceof CommonSecurityAndPrivacyPrefActivity) {
                            mBillingManager = (((CommonSecurityAndPrivacyPrefActivity) context)
                                    .mBillingManager);
                        } else if (context instanceof DrawerPrefActivity) {
                            mBillingManager = (((DrawerPrefActivity) context)
                                    .mBillingManager);
                        }
                        boolean isPrimeEnabled = FeatureGate.isUnlocked(IconListPreference.this.getContext(), key);
                        if (!isPrimeEnabled) {
                            boolean isMarketResolves = PremiumChecker.checkPremium((Activity) context, mBillingManager);
                            if (isMarketResolves) {
                                return;
                            }
                        }
                    }
                } else {
                    // When markers are hidden, a tap on a marked row with a non-empty label is
                    // reported through LauncherSetting.GAOnPrimeFeatureEnable, and selection then
                    // continues.
                    if( (mEntryPrimes != null) && ("isPrime".equals(mEntryPrimes[which])) &&(null !=mEntries) && !mEntries[which].toString().isEmpty())
                        LauncherSetting.GAOnPrimeFeatureEnable(IconListPreference.this.getKey(), mEntries[which].toString(), IconListPreference.this.getContext());
                }

                // The index must be set before the positive click is recorded, because
                // onDialogClosed reads it once the dismiss below closes the dialog.
                mClickedDialogEntryIndex = which;
                IconListPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();

            }
        });
        // There is no positive button, so a row tap is the only way to commit.
        builder.setPositiveButton(null, null);
    }

    /**
     * Only a state of exactly the SavedState class carries a value. Any other state, including
     * null, goes straight to the parent.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState myState = (SavedState) state;
            super.onRestoreInstanceState(myState.getSuperState());
            // Restoring goes through setValue, so the value is persisted again and the summary is
            // refreshed.
            setValue(myState.value);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState(); 
        // A persistent preference already keeps its value in SharedPreferences, so only a
        // non-persistent one adds mValue to the saved state.
        if (isPersistent()) {
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.value = mValue;
        return myState;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the persisted string is read with mValue as the fallback. Otherwise the
        // XML default is used, which onGetDefaultValue supplies as a String.
        setValue(restoreValue ? getPersistedString(mValue) : (String) defaultValue);
    }

    /**
     * Replaces the widget frame content with a 31dp swatch of mPreviewColor over a CheckerboardDrawable
     * background. At density 3.0 the swatch is 93 px and CheckerboardDrawable gets 15. A color of 0 means no
     * swatch, and nothing happens before the first bind.
     */
    public final void refreshPreviewColor() {
        if((mPreviewColor != 0) && (mView != null)){
            LinearLayout linearLayout = (LinearLayout)mView.findViewById(android.R.id.widget_frame);
            if(linearLayout != null){
                linearLayout.setVisibility(View.VISIBLE);
                linearLayout.setPadding(linearLayout.getPaddingLeft(), linearLayout.getPaddingTop(), (int)(8 * mDensity), linearLayout.getPaddingBottom());  

                // Removing all views drops the icon added in onBindView, so the swatch is the
                // frame's only child.
                linearLayout.removeAllViews();
                ImageView iconImg = new ImageView(getContext());
                int previewWidth = (int) (31 * mDensity);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(previewWidth, previewWidth);
                linearLayout.addView(iconImg,layoutParams);
                linearLayout.setMinimumWidth(0);
                CheckerboardDrawable previewG = new CheckerboardDrawable((int) (5 * mDensity));
                // The checkerboard background shows through wherever the preview color is
                // translucent.
                iconImg.setBackgroundDrawable(previewG);
                iconImg.setImageDrawable(new ColorDrawable(mPreviewColor));
            }
        }
    }

    /**
     * Sets mValue, persists it, then sets the summary to the matching label. A value with no entry
     * leaves the summary unchanged. For example, with values {"0","1"} and labels {"Off","On"},
     * setValue("1") shows "On".
     */
    public final void setValue(String value) {
        mValue = value;
        persistString(value);

        final int index = getValueIndex();
        if (index >= 0 && index < mEntries.length) {
            setSummary(mEntries[index]);
        }
    }

    /**
     * Only stores the color. The swatch appears after refreshPreviewColor is called or at the next
     * bind, and 0 means no swatch.
     */
    public final void setmPreviewColor(int color) {
        this.mPreviewColor = color;
    }

    /**
     * Shows a MaterialDialog holding a ListView in place of the standard dialog, using the same
     * row rules as onPrepareDialogBuilder. It keeps DialogPreference's commit flow: a row tap
     * records the positive button before dismissing, and the final onClick with BUTTON_NEGATIVE
     * makes any other close act as a cancel.
     */
    @Override
    protected void showDialog(Bundle state) {
        if (mEntries == null || mEntryValues == null) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array.");
        }
        final MaterialDialog materialDialog = new MaterialDialog(getContext());
        mClickedDialogEntryIndex = getValueIndex();

        // Row rendering here follows the same icon, summary, marker and check rules as the builder
        // adapter in onPrepareDialogBuilder.
        BaseAdapter adapter = new BaseAdapter() {

            private CharSequence getEntry(int position) {
                return mEntries[position];
            }
            @Override
            public int getCount() {
                return mEntries.length;
            }

            @Override
            public Object getItem(int position) {
                return getEntry(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if(convertView == null){
                    convertView = LayoutInflater.from(getContext()).inflate(com.welrovan.ios.iphone.R.layout.summary_listview_row, parent,false);
                }

                ImageView iconImg = (ImageView) convertView.findViewById(com.welrovan.ios.iphone.R.id.iconId);
                TextView titleTv = (TextView) convertView.findViewById(com.welrovan.ios.iphone.R.id.titleId);
                TextView summaryTv = (TextView) convertView.findViewById(com.welrovan.ios.iphone.R.id.summaryId);

                CheckedTextView checkboxCtv = (CheckedTextView) convertView.findViewById(com.welrovan.ios.iphone.R.id.checkboxId);

                ImageView view_Img =(ImageView)convertView.findViewById(com.welrovan.ios.iphone.R.id.list_prime);
                ImageView check_Img =(ImageView)convertView.findViewById(com.welrovan.ios.iphone.R.id.prime);
                if(titleTv != null){

                    if(mEntryIcons == null){
                        iconImg.setVisibility(View.GONE);
                    } else {
                        if((mEntryIcons.length > position) && (mEntryIcons[position] != null)){
                            iconImg.setImageDrawable(mEntryIcons[position]);
                        } else {
                            iconImg.setImageDrawable(null);
                        }
                        // icon color
                        iconImg.setColorFilter(iconImg.getResources().getColor(com.welrovan.ios.iphone.R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                    }

                    titleTv.setText(getEntry(position));

                    if(mEntrySummarys == null){
                        summaryTv.setVisibility(View.GONE);
                    } else {
                        summaryTv.setVisibility(View.VISIBLE);
                        summaryTv.setText(mEntrySummarys[position]);
                    }

                    // The same marker rules apply, with the feature key formed from the preference
                    // key and the entry value.
                    if(isShowPrime) {
                        if(mEntryPrimes != null) {
                            if((mEntryPrimes[position] != null)&&(mEntryPrimes[position].equals("isPrime"))&& isEnablePrimes) {
                                String key = getKey() +String.valueOf(mEntryValues[position]);
                                boolean isPrimeEnabled = FeatureGate.isUnlocked(getContext(), key);
                                if(!isPrimeEnabled) {
                                    if(titleTv.getText().equals(getContext().getResources().getString(com.welrovan.ios.iphone.R.string.sort_style_custom))) {
                                        view_Img.setVisibility(View.GONE);
                                        check_Img.setVisibility(View.VISIBLE);
                                    } else { // other setting
                                    	 view_Img.setVisibility(View.VISIBLE);
                                        }
                                } else {
                                	check_Img.setVisibility(View.GONE);
                                	view_Img.setVisibility(View.GONE);
                                }
                            } else {
                                if(isEnablePrimes) {
                                    view_Img.setVisibility(View.GONE);
                                    check_Img.setVisibility(View.GONE);
                                } else {
                                	check_Img.setVisibility(View.GONE);
                                	view_Img.setVisibility(View.GONE);
                                }
                            }
                        } else {
                        	check_Img.setVisibility(View.GONE);
                        	view_Img.setVisibility(View.GONE);
                        }
                    } else {
                    	check_Img.setVisibility(View.GONE);
                    	view_Img.setVisibility(View.GONE);
                    }

                    checkboxCtv.setChecked(mClickedDialogEntryIndex == position);
                }
                return convertView;
            }

        };

        // A divider height of 0 leaves all row spacing to the row layout.
        ListView listView = new ListView(getContext());
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        // Tap handling matches the builder path, except that it passes null as the dialog and
        // dismisses the MaterialDialog.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isShowPrime) {
                    if ((mEntryPrimes != null) && (mEntryPrimes[position] != null) && (mEntryPrimes[position].equals("isPrime"))) {
                        String key = IconListPreference.this
                                .getKey() +String.valueOf(mEntryValues[position]);
                        Context context = IconListPreference.this.getContext();
                        BillingManager mBillingManager = null;
                        if (context instanceof Launcher) {
                            mBillingManager = (((Launcher) context)
                                    .mBillingManager);
                        } else if (context instanceof LauncherSetting) {
                            mBillingManager = (((LauncherSetting) context)
                                    .mBillingManager);
                        } else if (context instanceof CommonSecurityAndPrivacyPrefActivity) {
                            mBillingManager = (((CommonSecurityAndPrivacyPrefActivity) context)
                                    .mBillingManager);
                        } else if (context instanceof DrawerPrefActivity) {
                            mBillingManager = (((DrawerPrefActivity) context)
                                    .mBillingManager);
                        }
                        boolean isPrimeEnabled = FeatureGate.isUnlocked(IconListPreference.this.getContext(), key);
                        if (!isPrimeEnabled) {
                            boolean isMarketResolves = PremiumChecker.checkPremium((Activity) context, mBillingManager);
                            if (isMarketResolves) {
                                return;
                            }
                        }
                    }
                } else {
                    if( (mEntryPrimes != null) && ("isPrime".equals(mEntryPrimes[position])) && (null !=mEntries) &&!mEntries[position].toString().isEmpty())
                        LauncherSetting.GAOnPrimeFeatureEnable(IconListPreference.this.getKey(), mEntries[position].toString(), IconListPreference.this.getContext());
                }

                mClickedDialogEntryIndex = position;
                // Records the positive button before dismissing, so onDialogClosed sees a positive
                // result and commits this index.
                IconListPreference.this.onClick(null, DialogInterface.BUTTON_POSITIVE);
                materialDialog.dismiss();

            }
        });

        // The preference itself is the dismiss listener. DialogPreference's onDismiss calls
        // onDialogClosed with whether positive was the last button recorded.
        materialDialog.setOnDismissListener(this);
        materialDialog.setBackground(new ColorDrawable(Color.parseColor("#EFEFEF"))); 
        materialDialog.setTitle(getDialogTitle())
                .setMessage(getDialogMessage())
                .setContentView(listView)
                .setNegativeButton(com.welrovan.ios.iphone.R.string.cancel, new	View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						materialDialog.dismiss();
					}
				})
                .show();
        // Night mode is applied after show. It replaces the light background and recolors the
        // cancel button.
        if (SettingData.getNightModeEnable(getContext())) {
            materialDialog.setNegativeButtonColor();
            materialDialog.setBackground(new ColorDrawable(ContextCompat.getColor(getContext(),com.welrovan.ios.iphone.R.color.setting_item_color)));       
        }
        // Runs after show and before any tap, so closing without a row tap commits nothing. A
        // later row tap overwrites it with positive.
        onClick(null, DialogInterface.BUTTON_NEGATIVE);
    }
}
