/*
 * Edits the settings of one free-style widget, chosen by the appWidgetId extra, with a live
 * preview over the wallpaper. onCreate picks a ShapeStyle from the stored style or else from the
 * widget_style extra. It loads the stored apps, count, size, columns, rows and name flag into the
 * seek bars and the style, and only then attaches listeners. ShapeSizeListener and the name toggle
 * change shapeStyle, scale and the preview layout as the user drags. saveSettings writes the
 * values back to WidgetPrefs by undoing the seek bar offsets. A receiver for the free-style
 * setting change action is registered in onCreate and unregistered in onDestroy.
 */
package com.zentelin.iphone.widget.freestyle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.analytics.agent.PageTracker;
import com.zentelin.iphone.widget.freestyle.util.FreeStyleAppInfo;
import com.zentelin.iphone.widget.freestyle.util.FullShapeStyle;
import com.zentelin.iphone.widget.freestyle.util.ShapeStyleFactory;
import com.zentelin.iphone.widget.freestyle.util.ShapeView;
import com.zentelin.iphone.widget.freestyle.util.WidgetPrefs;
import com.welrovan.ios.iphone.R;

import java.util.ArrayList;

public class FreeStyleSettingActivity extends Activity {
	/**
	 * -1 when the extra is missing; any negative value ends onCreate early and also skips
	 * unregistering in onDestroy.
	 */
	int appWidgetId;
	/**
	 * Loaded from WidgetPrefs, or empty if none are stored; handed to shapeStyle and saved back
	 * unchanged by saveSettings.
	 */
	ArrayList<FreeStyleAppInfo> apps;
	boolean isDropWidget;
	ShapeView shapeView;
	ShapeView.ShapeStyle shapeStyle;

	private SeekBar sizeSeek;
	private SeekBar countSeek;
	private SeekBar columnSeek;
	private SeekBar rowSeek;

	private ToggleButton showNameToggle;
	/**
	 * Mirrors the toggle's state so saveSettings can store it.
	 */
	boolean showAppName;

	private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton,	boolean isChecked) {
			switch (compoundButton.getId()) {
			case R.id.show_applicationname:
				shapeStyle.setShowAppName(isChecked);
				showAppName = isChecked;
				shapeView.invalidate();
				break;
			}
		}
	};

	/**
	 * One instance serves all four seek bars and branches on the bar's id.
	 */
	private SeekBar.OnSeekBarChangeListener seekListener = new ShapeSizeListener(this);

	private View.OnClickListener clickListener = new ButtonClickListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.freestyle_widget_setting);

		this.appWidgetId = getIntent().getIntExtra("appWidgetId", -1);

		// Without a valid widget id the screen is left empty and no receiver is registered, so
		// onDestroy has none to unregister.
		if (appWidgetId < 0) {
			return;
		}

		this.isDropWidget = getIntent().getBooleanExtra(WidgetPrefs.EXTRA_IS_DROP_WIDGET, false);

		IntentFilter filter = new IntentFilter("com.zentelin.iphone.kkwidget.ACTION_FREE_STYLE_SETTING_CHANGE");
		// Registered only after the widget id check; the same check guards unregistering in
		// onDestroy, so the two stay paired even when onCreate returns early below.
		registerReceiver(this.settingReceiver, filter);

		int widgetStyle = WidgetPrefs.getWidgetStyle(this,appWidgetId);
		// The stored style wins, with STYLE_RING mapped to factory type 0 and STYLE_HEART to 1;
		// any other stored value leaves shapeStyle null, and the intent's widget_style decides.
		switch (widgetStyle) {
			case WidgetPrefs.STYLE_RING:
				shapeStyle = ShapeStyleFactory.create(this,0);
				break;
			case WidgetPrefs.STYLE_HEART:
				shapeStyle = ShapeStyleFactory.create(this,1);
				break;
		}
		if (shapeStyle==null){
			shapeStyle = ShapeStyleFactory.create(this,getIntent().getIntExtra("widget_style",-1));
		}
		// With no style, the screen keeps its layout but gets no values and no listeners.
		if (shapeStyle == null) {
			return;
		}

		shapeStyle.setAppWidgetId(appWidgetId);

		this.apps = WidgetPrefs.getApps(this, appWidgetId,false);
		if (this.apps == null) {
			this.apps = new ArrayList<FreeStyleAppInfo>();
		}

		ImageView imageView = (ImageView)findViewById(R.id.bg);
		imageView.setImageDrawable(getWallpaper());

		this.shapeView = ((ShapeView)findViewById(R.id.shape));
		this.showNameToggle = ((ToggleButton)findViewById(R.id.show_applicationname));
		this.countSeek = ((SeekBar)findViewById(R.id.application_count));
		this.sizeSeek = ((SeekBar)findViewById(R.id.widget_size));
		this.columnSeek = ((SeekBar)findViewById(R.id.column_size));
		this.rowSeek = ((SeekBar)findViewById(R.id.row_size));
		this.widgetView =findViewById(R.id.widget);

		Button ok = ((Button)findViewById(R.id.ok));
		Button cancel = ((Button)findViewById(R.id.cancel));
		ok.setOnClickListener(this.clickListener);
		cancel.setOnClickListener(this.clickListener);

		// The count bar has getSteps() positions. Size progress 0..70 stands for 30..100 percent,
		// and column and row progress 0..2 stand for 2..4 cells.
		this.countSeek.setMax(shapeStyle.getSteps());
		this.sizeSeek.setMax(70);
		this.columnSeek.setMax(2);
		this.rowSeek.setMax(2);

		TextView countMin = (TextView)findViewById(R.id.count_min);
		TextView countMax = (TextView)findViewById(R.id.count_max);

		countMin.setText(shapeStyle.getMinCount() + "");
		countMax.setText(shapeStyle.getMaxCount() + "");

		int count = WidgetPrefs.getAppCount(this, appWidgetId);
		// A stored count in range is turned into a bar position by integer division. For example,
		// min 4, max 12 and 4 steps give a gap of 2, so count 8 gives progress 2.
		if (shapeStyle.getMinCount() <= count && count <= shapeStyle.getMaxCount()) {
			int gap = (shapeStyle.getMaxCount() - shapeStyle.getMinCount()) / shapeStyle.getSteps();
			int progress = (count - shapeStyle.getMinCount()) / gap;
			countSeek.setProgress(progress);
			shapeStyle.setAppCount(count);
		} else if (isDropWidget &&shapeStyle instanceof FullShapeStyle){
			countSeek.setProgress(shapeStyle.getSteps());
			shapeStyle.setAppCount(shapeStyle.getMaxCount());
		} else {
			countSeek.setProgress(0);
			shapeStyle.setAppCount(shapeStyle.getMinCount());
		}

		int percent = WidgetPrefs.getWidgetSize(this, appWidgetId);
		// The stored size is a percentage; for example, 80 gives progress 50 and scale 0.8.
		sizeSeek.setProgress(percent - 30);
		this.scale = percent / 100f;
		// The preview may use at most 65% of each screen dimension; setWidth gives each column a
		// quarter of this width, and setHeight gives each row a fifth of this height.
		maxWidth = (int) (0.65 * getResources().getDisplayMetrics().widthPixels);
		maxHeight = (int) (0.65 * getResources().getDisplayMetrics().heightPixels);

		// Must come after maxWidth, maxHeight and widgetView are set, since setWidth and setHeight
		// read them.
		setWidth(WidgetPrefs.getColumnCount(this, appWidgetId));
		setHeight(WidgetPrefs.getRowCount(this, appWidgetId));
		columnSeek.setProgress(WidgetPrefs.getColumnCount(this, appWidgetId) - 2);
		rowSeek.setProgress(WidgetPrefs.getRowCount(this, appWidgetId) - 2);
		this.showAppName = WidgetPrefs.isShowAppName(this,appWidgetId);
		this.showNameToggle.setChecked(this.showAppName);
		shapeStyle.setShowAppName(showAppName);
		shapeStyle.setApps(apps);
		// Listeners are attached only after every initial setProgress and setChecked call, so
		// those calls do not trigger preview updates.
		this.showNameToggle.setOnCheckedChangeListener(this.checkListener);
		this.countSeek.setOnSeekBarChangeListener(this.seekListener);
		this.sizeSeek.setOnSeekBarChangeListener(this.seekListener);
		this.columnSeek.setOnSeekBarChangeListener(this.seekListener);
		this.rowSeek.setOnSeekBarChangeListener(this.seekListener);
		this.shapeView.setShapeStyle(shapeStyle);
	}

	private BroadcastReceiver settingReceiver = new SettingChangeReceiver(this);

	float scale;
	private View widgetView;
	private int maxWidth;
	private int maxHeight;

	/**
	 * Applies the new scale to the shape view and sets its existing layout params again, which
	 * requests a fresh layout.
	 */
	void refreshShape() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.shapeView.getLayoutParams();
		this.shapeView.setScale(this.scale);
		this.shapeView.setLayoutParams(params);
	}
	void setWidth(int column) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.widgetView.getLayoutParams();
		// Divides before multiplying: for a 1080 px wide screen, maxWidth is 702, 702/4 is 175,
		// and 3 columns give 525 px.
		params.width = this.maxWidth / 4 * column;
		this.widgetView.setLayoutParams(params);
		refreshShape();
		this.widgetView.invalidate();
	}

	void setHeight(int height) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.widgetView.getLayoutParams();
		params.height = this.maxHeight / 5 * height;
		this.widgetView.setLayoutParams(params);
		refreshShape();
		this.widgetView.invalidate();
	}

	public static void startSetting(Context context, int appWidgetId) {
		Intent intent = new Intent(context, FreeStyleSettingActivity.class);
		intent.putExtra("appWidgetId", appWidgetId);
		intent.putExtra(WidgetPrefs.EXTRA_IS_DROP_WIDGET, false);
		context.startActivity(intent);
	}

	/**
	 * Maps the ring and heart view ids to factory types 0 and 1 and marks the start as a drop. Any
	 * other id leaves the intent without extras, so the screen reads appWidgetId as -1. The
	 * context must be an Activity, and the widget id doubles as the request code.
	 */
	public static void startForStyle(Context context, int appWidgetId, int widgetStyle) {
		Intent intent = new Intent(context,
				FreeStyleSettingActivity.class);
		switch (widgetStyle) {
			case R.id.ring_style:
				intent.putExtra("appWidgetId", appWidgetId);
				intent.putExtra("widget_style", 0);
				intent.putExtra(WidgetPrefs.EXTRA_IS_DROP_WIDGET, true);
				break;
			case R.id.heart_style:
				intent.putExtra("appWidgetId", appWidgetId);
				intent.putExtra("widget_style", 1);
				intent.putExtra(WidgetPrefs.EXTRA_IS_DROP_WIDGET, true);
				break;
		}

		((Activity)context).startActivityForResult(intent, appWidgetId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		if (appWidgetId >= 0) {
			unregisterReceiver(this.settingReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
	}

	/**
	 * Reverses onCreate's offsets: size adds 30 and columns and rows add 2. The count comes from
	 * shapeStyle rather than from the bar position.
	 */
	public final void saveSettings() {
		WidgetPrefs.saveWidgetStyle(this, appWidgetId, shapeStyle.getStyleType());
		WidgetPrefs.saveApps(this, appWidgetId, apps, false);
		WidgetPrefs.saveAppCount(this, appWidgetId, shapeStyle.getAppCount());
		WidgetPrefs.saveWidgetSize(this, appWidgetId, sizeSeek.getProgress() +30);
		WidgetPrefs.saveShowAppName(this, appWidgetId, showAppName);
		WidgetPrefs.saveColumnCount(this, appWidgetId, columnSeek.getProgress() + 2);
		WidgetPrefs.saveRowCount(this, appWidgetId, rowSeek.getProgress() + 2);
	}
}
