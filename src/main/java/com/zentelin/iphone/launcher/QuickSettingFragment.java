/*
 * Builds one quick-setting page chosen by the integer argument "quick_setting_current_page_key".
 * Page 1 lists the drawer styles, page 2 the icon sizes, and any other value shows the
 * default-launcher checkbox. The choices are radio buttons added at run time, and their listeners
 * write straight into the package-visible fields. Those fields live on the fragment instance, so
 * they survive when the view is rebuilt and can be read after the page is left. isChange compares
 * them with each page's default.
 */
package com.zentelin.iphone.launcher;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welrovan.ios.iphone.R;

/**
 * One page of the quick setting: 1 the drawer style, 2 the icon size, 3 whether to make this the
 * default launcher. QuickSettingActivity reads the choice from the fields when the user applies.
 */
public class QuickSettingFragment extends Fragment {
    /**
     * A percentage. It is also the value the icon-size page counts as unchanged in isChange.
     */
    private static final int DEFAULT_ICON_SIZE = 100;

    private int mPage;
    private String mDefaultDrawerStyle;
    String selectedTheme;
    String selectedDrawerStyle;
    /** The icon size chosen, in percent of the normal size. */
    int selectedIconSize = DEFAULT_ICON_SIZE;
    boolean isDefault = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws when the fragment was created without arguments, because getArguments is then
        // null.
        mPage = getArguments().getInt("quick_setting_current_page_key");
        // Only an onCreate that finds no style chosen takes the first entry of the styles array as
        // the default. mDefaultDrawerStyle is set only in this branch, and page 1's isChange
        // compares against it.
        if (selectedDrawerStyle == null) {
            mDefaultDrawerStyle = getResources().getStringArray(R.array.quick_setting_drawer_styles)[0];
            selectedDrawerStyle = mDefaultDrawerStyle;
        }
    }

    /** Whether the user moved this page's choice away from its default; asked after it is left. */
    boolean isChange() {
        switch (mPage) {
            case 1:
                // On page 1, choosing the first style again counts as no change.
                return !selectedDrawerStyle.equals(mDefaultDrawerStyle);
            case 2:
                return selectedIconSize != DEFAULT_ICON_SIZE;
            case 3:
                // On page 3, a change means the checkbox was cleared.
                return !isDefault;
            default:
                return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quick_setting_fragment, container, false);
        TextView title = (TextView) view.findViewById(R.id.quick_setting_title);
        RadioGroup choices = (RadioGroup) view.findViewById(R.id.quick_setting_choices);
        CheckBox defaultBox = (CheckBox) view.findViewById(R.id.quick_setting_default);
        Resources res = getResources();
        if (mPage == 1) {
            title.setText(R.string.quick_setting_drawer_style_title);
            String[] styles = res.getStringArray(R.array.quick_setting_drawer_styles);
            for (String style : styles) {
                addChoice(choices, style, style.equals(selectedDrawerStyle));
            }
            // The checked id is mapped back to an array index through the button's position in the
            // group. That position equals the index because addChoice adds one button per array
            // entry, in order.
            choices.setOnCheckedChangeListener((group, checkedId) ->
                    selectedDrawerStyle = styles[group.indexOfChild(group.findViewById(checkedId))]);
        } else if (mPage == 2) {
            title.setText(R.string.quick_setting_icon_size_title);
            String[] names = res.getStringArray(R.array.quick_setting_icon_size_names);
            // names and sizes are parallel arrays read at the same index. sizes drives the loop,
            // so names needs at least as many entries.
            int[] sizes = res.getIntArray(R.array.quick_setting_icon_sizes);
            for (int i = 0; i < sizes.length; i++) {
                // Only the button whose size equals the current choice starts checked; with the
                // default, that is the one equal to 100. If no entry matches, none is checked.
                addChoice(choices, names[i], sizes[i] == selectedIconSize);
            }
            choices.setOnCheckedChangeListener((group, checkedId) ->
                    selectedIconSize = sizes[group.indexOfChild(group.findViewById(checkedId))]);
        } else {
            title.setText(R.string.pref_set_default_launcher_title);
            defaultBox.setVisibility(View.VISIBLE);
            // Starts from the field, which is true by default, so unchecking it makes isChange
            // report a change on this page.
            defaultBox.setChecked(isDefault);
            defaultBox.setOnCheckedChangeListener((button, checked) -> isDefault = checked);
        }
        return view;
    }

    private void addChoice(RadioGroup group, String text, boolean checked) {
        RadioButton button = new RadioButton(group.getContext());
        // Ids count up from 1 in the order of adding, so the first button is 1. This keeps them
        // positive and distinct within the group, which a RadioGroup needs to track the checked
        // button.
        button.setId(group.getChildCount() + 1);
        button.setText(text);
        group.addView(button);
        // Checked after addView, so the group registers the button as its checked one. This runs
        // before the page sets its listener, so the initial check does not overwrite the fields.
        button.setChecked(checked);
    }
}
