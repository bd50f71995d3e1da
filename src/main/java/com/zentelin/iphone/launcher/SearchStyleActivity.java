/*
 * Lets the user pick a search bar shape, colour and logo, and shows a live preview drawn over the
 * top strip of the current wallpaper. onCreate loads the saved shape, colour and logo from
 * SettingData into mShape, mColor and mLogo, checks the matching radio buttons and draws the
 * preview. The two radio groups and the colour picker change those three fields and redraw through
 * setPreviewLogo and setPreSearchBg. Shapes 3 and 4 use the G layout with date text, shape 5 uses
 * the no-background layout, and the other shapes use the plain search layout. onPause writes the
 * three fields back, so the choices are kept whenever the activity is left.
 */
package com.zentelin.iphone.launcher;

import android.app.ActionBar;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.colorpicker.ColorPickerPreference;
import com.android.colorpicker.ui.ColorSwatchDrawable;
import com.zentelin.iphone.launcher.setting.SearchDrawable;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.welrovan.ios.iphone.R;

import java.util.Calendar;

public class SearchStyleActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private RelativeLayout mPreSearchLayout;
	private ImageView mPreViewLogo;
	private ImageView mPreViewVoice;
	private FrameLayout mPreGLayout;
	private ImageView mPreGLogo;
	private FrameLayout mPreGColor;
	private RelativeLayout mPreNoBgLayout;
	private ImageView mPreNoBgLogo;
	private ImageView mPreNoBgVoice;
	private ImageView mPreNoBgBox;
	private TextView mPreDay;
	private TextView mPreYear;
	private ImageView mPreviewBg;
	private FrameLayout mBgColorLayout;
	ImageView mBgColorIcon;
	private RadioGroup mBgGroup;
	private RadioGroup mLogoGroup;

	/**
	 * Logo index from 0 to 6 into the parallel arrays mLogoIds and mVoiceIds; mShape runs from 0
	 * to 5 as set in onCheckedChanged, and mColor is the chosen colour as an int.
	 */
	private int mLogo;
	private int mShape;
	int mColor;

	/**
	 * The same LayoutParams object that mPreGColor holds; setPreviewLogo changes its size in place
	 * and sets it back on the view.
	 */
	private FrameLayout.LayoutParams mRectGParams;

	private Context mContext;
	/**
	 * Parallel resource-id arrays read from R.array.pref_search_logo and R.array.pref_mic_logo,
	 * both indexed by mLogo.
	 */
	private int[] mLogoIds;
	private int[] mVoiceIds;

	/**
	 * Two separate drawables: mSearchDrawable backs the plain preview and mGDrawable backs the G
	 * preview, so updating one does not restyle the other.
	 */
	private SearchDrawable mSearchDrawable;
	private SearchDrawable mGDrawable;
	
	/**
	 * 获取壁纸顶部区域的Bitmap
	 * 
	 * @return 出错则为null
	 */
	private Bitmap getBitmap() {
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		if (wallpaperManager == null) {
			return null;
		}
		Drawable wallpaperDrawable = wallpaperManager.getDrawable();
		if (wallpaperDrawable == null) {
			return null;
		}
		Bitmap wallpaperBitmap = ((BitmapDrawable) wallpaperDrawable)
				.getBitmap();
		Bitmap bitmap = null;

		if (wallpaperBitmap == null) {
			return null;
		}

		// The crop is at most the screen width wide and at most 120dp tall, with the dp value
		// converted by Utilities.pxFromDp; a wallpaper smaller than either bound is cut to its own
		// size instead.
		int x = dm.widthPixels > wallpaperBitmap.getWidth() ? wallpaperBitmap
				.getWidth() : dm.widthPixels;
		int y = Utilities.pxFromDp(120, dm) > wallpaperBitmap.getHeight() ? wallpaperBitmap
				.getHeight() : Utilities.pxFromDp(120, dm);
		// A recycled source or a zero-sized crop leaves bitmap null, and onCreate then falls back
		// to a plain colour.
		if (!wallpaperBitmap.isRecycled() && x > 0 && y > 0) {
			bitmap = Bitmap.createBitmap(wallpaperBitmap, 0, 0, x, y);
		}

		// Releases the wallpaper that getDrawable loaded and keeps only the cropped strip; any
		// exception from the release is ignored.
		try {
			wallpaperManager.forgetLoadedWallpaper();
		} catch (Exception e) {

		}
		return bitmap;
	}
	
    /**
     * Reads the resource id at each position of a typed array. An entry that is not a resource
     * gives 0; the TypedArray is recycled once read.
     */
    private int[] getIds(int id) {
        TypedArray array = getResources().obtainTypedArray(id);
        int size = array.length();
        int[] ids = new int[size];
        for (int i = 0; i < size; i++) {
            ids[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return ids;
    }
	
	private void resetDrawable() {
		Drawable logo = null;
		// Logos 0, 2 and 4 are skipped here; setPreNobg also treats them as the coloured logos
		// that are never tinted.
		if (mLogo != 0 && mLogo != 2 && mLogo != 4) {
            // Logo 6 uses the small search logo except in the G shapes 3 and 4, which use the
            // regular entry from mLogoIds.
            if (mLogo == 6 && mShape != 3 && mShape != 4) {
                logo = ContextCompat.getDrawable(mContext, R.drawable.search_logo_small);
            } else {
                logo = ContextCompat.getDrawable(mContext, mLogoIds[mLogo]);
            }
            Drawable mic = ContextCompat.getDrawable(mContext, mVoiceIds[mLogo]);
            logo = tintDrawable(logo, 0xFFBDBDBD);
            mic = tintDrawable(mic, 0xFFBDBDBD);
		}
	}
	
    /**
     * Fills the two date lines of the G preview and colours them with mColor. Calendar.MONTH is
     * zero-based, so March gives 2, then m is 3 and month[2] is used. DAY_OF_WEEK runs from 1
     * (Sunday) to 7, so week[w - 1] reads indices 0 to 6. The month arrays therefore need 12
     * entries and the week arrays need 7.
     */
    private void setDate() {
        String day = "";
        String year = "";
        Calendar rightNow = Calendar.getInstance();
        int y = rightNow.get(Calendar.YEAR);
        int m = rightNow.get(Calendar.MONTH) + 1;
        int d = rightNow.get(Calendar.DAY_OF_MONTH);
        int w = rightNow.get(Calendar.DAY_OF_WEEK);

        // Shape 3 uses the full names with the month-day and weekday-year patterns. Every other
        // shape uses the short names with the weekday-day and year-month patterns.
        if (mShape != 3) {
            String[] week = getResources().getStringArray(R.array.first_weeks);
            String[] month = getResources().getStringArray(R.array.short_months);
            String w_d = getResources().getString(R.string.week_and_day);
            day = String.format(w_d, week[w - 1], d);
            String y_m = getResources().getString(R.string.year_and_month);
            year = String.format(y_m, y, month[m - 1]);
        } else {
            String[] week = getResources().getStringArray(R.array.weeks);
            String[] month = getResources().getStringArray(R.array.months);
            String m_d = getResources().getString(R.string.month_and_day);
            day = String.format(m_d, month[m - 1], d);
            String w_y = getResources().getString(R.string.week_and_year);
            year = String.format(w_y, week[w - 1], y);
        }
        mPreDay.setText(day);
        mPreYear.setText(year);
        mPreDay.setTextColor(mColor);
        mPreYear.setTextColor(mColor);
    }
	
    /**
     * Coloured logos 0, 2 and 4 keep their own colours over the coloured box. Any other logo, the
     * mic and the plain box are tinted with mColor. The logo must be a valid index into both
     * mLogoIds and mVoiceIds.
     */
    private void setPreNobg(int logo) {
        Drawable logoImg = ContextCompat.getDrawable(mContext, mLogoIds[logo]);
        Drawable mic = ContextCompat.getDrawable(mContext, mVoiceIds[logo]);
        if (logo == 0 || logo == 2 || logo == 4) {
            Drawable bg = ContextCompat.getDrawable(mContext, R.drawable.search_no_bg_color_box);
            mPreNoBgLogo.setBackgroundDrawable(logoImg);
            mPreNoBgVoice.setBackgroundDrawable(mic);
            mPreNoBgBox.setBackgroundDrawable(bg);
        } else {
            mPreNoBgLogo.setBackgroundDrawable(tintDrawable(logoImg, mColor));
            Drawable box = ContextCompat.getDrawable(mContext, R.drawable.search_no_bg_box);
            mPreNoBgLogo.setBackgroundDrawable(tintDrawable(logoImg, mColor));
            mPreNoBgVoice.setBackgroundDrawable(tintDrawable(mic, mColor));
            mPreNoBgBox.setBackgroundDrawable(tintDrawable(box, mColor));
        }
    }
	
	/**
	 * Pushes the current shape and colour into whichever preview layout belongs to the shape. The
	 * G shapes also rerun setDate, because the date text colour follows mColor.
	 */
	final void setPreSearchBg() {
		if (mShape == 3 || mShape == 4) {
			mGDrawable.upDate(mShape, mColor);
			mPreGColor.setBackgroundDrawable(mGDrawable);
			setDate();
		} else if (mShape == 5) {
			setPreNobg(mLogo);
		} else {
			mSearchDrawable.upDate(mShape, mColor);
			mPreSearchLayout.setBackgroundDrawable(mSearchDrawable);
		}
	}

	/**
	 * An index past the end of mLogoIds returns early and leaves mLogo unchanged. Otherwise mLogo
	 * is stored first, because the branches below and resetDrawable read the field.
	 */
	private void setPreviewLogo(int logo) {
		if (logo >= mLogoIds.length) {
			return;
		}
		mLogo = logo;
		if (mShape == 3) {
			// The longer word logos 2 to 5 get a 100dp-wide box in the rectangular G shape, and
			// the others get 80dp. For example, logo 3 gives 100 by 50 dp.
			if (mLogo >= 2 && mLogo <= 5) {
				mRectGParams.width = Utilities.pxFromDp(100, getResources()
						.getDisplayMetrics());
			} else {
				mRectGParams.width = Utilities.pxFromDp(80, getResources()
						.getDisplayMetrics());
			}
			mRectGParams.height = Utilities.pxFromDp(50, getResources()
					.getDisplayMetrics());
			mPreGColor.setLayoutParams(mRectGParams);
			resetDrawable();
			mGDrawable.setLogo(mLogo);
		} else if (mShape == 4) {

			mRectGParams.height = Utilities.pxFromDp(50, getResources()
					.getDisplayMetrics());
			mRectGParams.width = Utilities.pxFromDp(80, getResources()
					.getDisplayMetrics());
			mPreGColor.setLayoutParams(mRectGParams);
			resetDrawable();
			
			// The round G shape keeps a fixed 80 by 50 dp box, so the longer word logos 2 to 5 are
			// scaled into it through setScaleLogo instead of widening it.
			if (mLogo >= 2 && mLogo <= 5) {
				mGDrawable.setScaleLogo(mLogo);
			} else {
				mGDrawable.setLogo(mLogo);
			}
		} else if (mShape == 5) {
			setPreNobg(mLogo);
		} else {
			resetDrawable();
            // In the plain layouts, logo 6 shows the small search logo rather than its entry in
            // mLogoIds.
            if (logo == 6) {
                mPreViewLogo.setBackgroundDrawable(ContextCompat.getDrawable(mContext,
                        R.drawable.search_logo_small));
            } else {
                mPreViewLogo.setBackgroundDrawable(ContextCompat.getDrawable(mContext,
                        mLogoIds[logo]));
            }
            mPreViewVoice.setBackgroundDrawable(ContextCompat.getDrawable(mContext,
                    mVoiceIds[logo]));
		}
	}

    /**
     * Wraps the drawable so DrawableCompat can tint it on any API level. Callers must use the
     * returned drawable, not the one passed in.
     */
    private static Drawable tintDrawable(Drawable drawable, int color) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio id to a shape from 0 to 5 or a logo from 0 to 6. An id that matches no
		// case leaves the field as it was.
		switch (group.getId()) {
		case R.id.search_bg_group:
			switch (checkedId) {
			case R.id.search_rectangle_bg:
				mShape = 0;
				break;
			case R.id.search_round_bg:
				mShape = 1;
				break;
			case R.id.search_rectangular_box_bg:
				mShape = 2;
				break;
			case R.id.search_rectangle_g_bg:
				mShape = 3;
				break;
			case R.id.search_round_g_bg:
				mShape = 4;
				break;
			case R.id.search_no_bg:
				mShape = 5;
				break;
			}
			// Exactly one of the three preview layouts is left visible for each shape.
			if (mShape == 3 || mShape == 4) {
				mPreNoBgLayout.setVisibility(View.GONE);
				mPreSearchLayout.setVisibility(View.GONE);
				mPreGLayout.setVisibility(View.VISIBLE);
			} else if (mShape == 5) {
				mPreSearchLayout.setVisibility(View.GONE);
				mPreGLayout.setVisibility(View.GONE);
				mPreNoBgLayout.setVisibility(View.VISIBLE);
			} else {
				mPreSearchLayout.setVisibility(View.VISIBLE);
				mPreGLayout.setVisibility(View.GONE);
				mPreNoBgLayout.setVisibility(View.GONE);
			}
			// The logo is applied before the background because the size of the G box and the
			// chosen logo drawable depend on the new shape.
			setPreviewLogo(mLogo);
			setPreSearchBg();
			break;
		case R.id.search_logo_group:
			switch (checkedId) {
			case R.id.search_color_g_logo:
				mLogo = 0;
				break;
			case R.id.search_g_logo:
				mLogo = 1;
				break;
			case R.id.search_color_google_logo:
				mLogo = 2;
				break;
			case R.id.search_google_logo:
				mLogo = 3;
				break;
			case R.id.search_color_italic_google_logo:
				mLogo = 4;
				break;
			case R.id.search_italic_google_logo:
				mLogo = 5;
				break;
			case R.id.search_logo:
				mLogo = 6;
				break;
			}
			setPreviewLogo(mLogo);
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_bg_color_content:
			// A color picker is built, set up and shown (a()); the listener runs once a colour is picked.
			ColorPickerPreference colorPref = new ColorPickerPreference(this);
			colorPref.setKey("pref_search_bar_color");
			colorPref.setAlphaSliderEnabled(false);
			colorPref.setHexValueEnabled(true);
			colorPref.setColor(SettingData.getSearchBarColor(this));
			colorPref.showDialog();
			// The listener is attached after the dialog is shown. It ignores newValue and reads
			// the colour back through SettingData.getSearchBarColor, then refreshes the swatch,
			// both drawables, the date text and the logo. Returning true accepts the change.
			colorPref
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {
							mColor = SettingData.getSearchBarColor(SearchStyleActivity.this);
							mBgColorIcon
									.setImageDrawable(new ColorSwatchDrawable(
											getResources(), mColor));
							mSearchDrawable.upDate(mShape, mColor);
							mGDrawable.upDate(mShape, mColor);
							resetDrawable();
							setDate();
							setPreviewLogo(mLogo);
							return true;
						}

					});
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme is set before setContentView so that the layout inflates with the night style.
		if (SettingData.getNightModeEnable(this)) {
			setTheme(R.style.SettingNightTheme);
		}

		setContentView(R.layout.search_bar_style);

		mContext = this;

		ActionBar actionBar = getActionBar();

		if (actionBar != null) {
			actionBar.setTitle(getResources().getString(
					R.string.pref_searchbar_style));
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
		}

		mPreSearchLayout = (RelativeLayout) findViewById(R.id.preview_search);
		mPreviewBg = (ImageView) findViewById(R.id.preview_bg);
		// The preview sits over the top strip of the real wallpaper. When no strip can be made, it
		// sits over the primary setting colour instead.
		Bitmap bitmap = getBitmap();
		if (bitmap != null) {
			mPreviewBg.setImageBitmap(bitmap);
		} else {
			mPreviewBg.setImageDrawable(new ColorDrawable(ContextCompat
					.getColor(this, R.color.setting_primary_color)));
		}
		mPreViewLogo = (ImageView) findViewById(R.id.search_icon);
		mPreViewVoice = (ImageView) findViewById(R.id.search_voice);
		mPreGLayout = (FrameLayout) findViewById(R.id.preview_search_g);
		mPreGLogo = (ImageView) findViewById(R.id.preview_g_logo);
		mPreGColor = (FrameLayout) findViewById(R.id.preview_g_color);
		mPreDay = (TextView) findViewById(R.id.preview_day);
		mPreYear = (TextView) findViewById(R.id.preview_year);

		mPreNoBgLayout = (RelativeLayout) findViewById(R.id.preview_no_bg);
		mPreNoBgLogo = (ImageView) findViewById(R.id.preview_no_bg_logo);
		mPreNoBgVoice = (ImageView) findViewById(R.id.preview_no_bg_voice);
		mPreNoBgBox = (ImageView) findViewById(R.id.preview_no_bg_box);

		mBgGroup = (RadioGroup) findViewById(R.id.search_bg_group);
		mBgGroup.setOnCheckedChangeListener(this);
		mBgColorLayout = (FrameLayout) findViewById(R.id.search_bg_color_content);
		mBgColorLayout.setOnClickListener(this);
		mBgColorIcon = (ImageView) findViewById(R.id.search_bg_color);

		mLogoGroup = (RadioGroup) findViewById(R.id.search_logo_group);
		mLogoGroup.setOnCheckedChangeListener(this);
		// Depends on mPreGColor already having layout params from the inflated layout, since they
		// are cast to FrameLayout.LayoutParams.
		mRectGParams = (FrameLayout.LayoutParams) mPreGColor.getLayoutParams();

		mLogoIds = getIds(R.array.pref_search_logo);
        mVoiceIds = getIds(R.array.pref_mic_logo);

		// The saved values are read before the drawables are built and before the radio buttons
		// are checked, because both steps use them.
		mShape = SettingData.getSearchBarBg(this);
		mColor = SettingData.getSearchBarColor(this);
		mLogo = SettingData.getSearchBarLogo(this);

		// Both drawables must exist before the check calls below. Those calls can fire
		// onCheckedChanged, which uses mGDrawable and mSearchDrawable.
		mSearchDrawable = new SearchDrawable(this, mShape, mColor, mLogo);
		mGDrawable = new SearchDrawable(this, mShape, mColor, mLogo);

		// The listeners are already attached, so checking a different button here runs
		// onCheckedChanged and draws the logo for the loaded shape.
		switch (mLogo) {
		case 0:
			mLogoGroup.check(R.id.search_color_g_logo);
			break;
		case 1:
			mLogoGroup.check(R.id.search_g_logo);
			break;
		case 2:
			mLogoGroup.check(R.id.search_color_google_logo);
			break;
		case 3:
			mLogoGroup.check(R.id.search_google_logo);
			break;
		case 4:
			mLogoGroup.check(R.id.search_color_italic_google_logo);
			break;
		case 5:
			mLogoGroup.check(R.id.search_italic_google_logo);
			break;
		case 6:
			mLogoGroup.check(R.id.search_logo);
			break;
		default:
			mLogoGroup.check(0);
			break;
		}

		// Checking the shape button also runs onCheckedChanged, which shows the preview layout
		// that matches the loaded shape.
		switch (mShape) {
		case 0:
			mBgGroup.check(R.id.search_rectangle_bg);
			break;
		case 1:
			mBgGroup.check(R.id.search_round_bg);
			break;
		case 2:
			mBgGroup.check(R.id.search_rectangular_box_bg);
			break;
		case 3:
			mBgGroup.check(R.id.search_rectangle_g_bg);
			break;
		case 4:
			mBgGroup.check(R.id.search_round_g_bg);
			break;
		case 5:
			mBgGroup.check(R.id.search_no_bg);
			break;
		default:
			mBgGroup.check(0);
			break;
		}

		mBgColorIcon.setImageDrawable(new ColorSwatchDrawable(getResources(), mColor));

		// This redraws explicitly as well, covering a check call that leaves the selection
		// unchanged and so fires no callback.
		setPreviewLogo(mLogo);
		setPreSearchBg();
		setDate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The up arrow only closes the screen; the choices are saved by onPause, which runs as the
		// activity finishes.
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// All three values are saved on every pause with no separate confirm step, so leaving by
		// back, up or home keeps the current preview.
		SettingData.setSearchBarBg(this, mShape);
		SettingData.setSearchBarColor(this, mColor);
		SettingData.setSearchBarLogo(this, mLogo);
		super.onPause();
	}

}
