/*
 * Lists clock widget themes in a grid over the wallpaper and marks the one whose key matches the
 * preselected key. onCreate reads the start type and drop-widget flag from the intent and picks
 * the preselected key. It also tries to open a package context for the external theme package so
 * that package's layouts can be inflated. The first window focus change starts ThemeLoadTask,
 * which fills themeList through addTheme in the background. onPostExecute then inflates every item
 * on the main thread and installs a fresh ThemeAdapter. Item clicks go to ThemeClickHandler after
 * a short delay, and losing focus may broadcast a clock view update.
 */
package com.zentelin.iphone.widget.clock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.analytics.agent.PageTracker;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.util.AppUtil;
import com.welrovan.ios.iphone.R;

import java.util.ArrayList;
import java.util.List;

public class ClockSettingActivity extends Activity implements
		AdapterView.OnItemClickListener {

	/**
	 * Rebuilt each time loading finishes; the previous one is released before replacement and
	 * again in onDestroy.
	 */
	ThemeAdapter adapter;

	/**
	 * Filled in the background by addTheme and read in onPostExecute; list order is grid order, so
	 * an index here is a grid position.
	 */
	List<ThemeItem> themeList;

	private final class ThemeLoadTask extends AsyncTask<Integer, Integer, List<ThemeItem>> {
		private ThemeLoadTask() {
		}

		@Override
		protected final List<ThemeItem> doInBackground(Integer... params) {
			ClockSettingActivity.this.addTheme(R.layout.clock_widget_theme_default_first,"kk_clock_theme_key_default_first", TextUtils.equals(themeKey,"kk_clock_theme_key_default_first"),false);
			ClockSettingActivity.this.addTheme(R.layout.clock_widget_theme_default_second,"kk_clock_theme_key_default_second", TextUtils.equals(themeKey,"kk_clock_theme_key_default_second"),false);
			if (AppUtil.isInstalledPackage(ClockSettingActivity.this, "com.zentelin.iphone.kkwidget.kkclockwidgettheme")) {
				if (themeContext != null) {
					Resources ownResources = themeContext.getResources();
					// getIdentifier returns 0 when the theme package defines no array by that
					// name, and then no external theme is added.
					int styleResId = ownResources.getIdentifier("widget_clock_style_list_id", "array", "com.zentelin.iphone.kkwidget.kkclockwidgettheme");
					int keyResId = ownResources.getIdentifier("widget_clock_style_list_key", "array", "com.zentelin.iphone.kkwidget.kkclockwidgettheme");
					if (styleResId != 0 && keyResId != 0) {
						TypedArray resIdArray = ownResources.obtainTypedArray(styleResId);
						String[] keys = ownResources.getStringArray(keyResId);
						// Layouts and keys are paired by index, so arrays of different lengths add
						// nothing; an entry whose layout id is 0 is skipped along with its key.
						if (resIdArray.length() == keys.length) {
							for (int i = 0; i < resIdArray.length(); i++) {
								int layoutId = resIdArray.getResourceId(i, 0);
								if (layoutId != 0) {
									// Marked external so onPostExecute inflates it with
									// themeInflater, which resolves ids against the theme
									// package's resources.
									ClockSettingActivity.this.addTheme(layoutId,keys[i],TextUtils.equals(themeKey,keys[i]),true);
								}
							}
						}
						resIdArray.recycle();
					}
				}
			} else {
				// Placeholder shown only when the theme package is absent; it is never marked
				// selected.
				ClockSettingActivity.this.addTheme(R.layout.clock_widget_theme_default_more,"kk_clock_theme_key_default_more", false,false);
			}
			return themeList;
		}

		protected final void onPostExecute(List<ThemeItem> result) {
			// The screen was destroyed while loading, and onDestroy has let go of the views.
			if (progressBar == null) {
				return;
			}
			progressBar.setVisibility(View.GONE);
			// Inflation happens here on the main thread, where the GridView that shows the views
			// lives. External items exist only when themeContext was non-null, which is also when
			// themeInflater was set.
			for (ThemeItem item : themeList) {
				if (item.isExternal) {
					item.view = themeInflater.inflate(item.layoutId, null);

				} else {
					item.view = inflater.inflate(item.layoutId, null);
				}
			}


			if (adapter != null) {
				adapter.release();
			}
			adapter = new ThemeAdapter(ClockSettingActivity.this.inflater, themeList,themeInflater);
			gridView.setAdapter(adapter);
			super.onPostExecute(result);
		}
	}

	private LayoutInflater inflater;
	private LayoutInflater themeInflater;
	private ProgressBar progressBar;

	private Context themeContext;

	private String themeKey;
	private int startType;
	private boolean isDropWidget;
	private Handler handler;

	private GridView gridView;

	private boolean firstLoad=true;

	/**
	 * Stays -1 when no theme matches; otherwise it holds the index of the last matching item. For
	 * example, a stored key equal to the second built-in key gives 1.
	 */
	int selectedIndex=-1;

	private void addTheme(int resId, String key,boolean isSelected,boolean isExternal) {
		if(isSelected){
			// Read before the add, so the index equals the position the new item is about to take.
			selectedIndex=themeList.size();
		}
		themeList.add(new ThemeItem(resId,key,isSelected,isExternal));
	}

	public static void start(Context context, int type,boolean isDropWidget) {
		Intent intent = new Intent(	context,ClockSettingActivity.class);
		intent.putExtra("extra_start_type", type);
		intent.putExtra("extra_is_drop_widget", isDropWidget);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.clock_theme_list_view);
		// Falls back to 102 (preselect the current theme) when the extra is absent.
		startType=getIntent().getIntExtra("extra_start_type", 102);
		isDropWidget=getIntent().getBooleanExtra("extra_is_drop_widget", false);

		this.progressBar = (ProgressBar) findViewById(R.id.kk_clock_progressbar);
		this.progressBar.setVisibility(View.VISIBLE);
		this.gridView= (GridView) findViewById(R.id.kk_clock_grid_view);

		// setBackground exists only from API 16; older devices use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			gridView.setBackground(getWallpaper());
		}else {
			gridView.setBackgroundDrawable(getWallpaper());
		}

		this.gridView.setOnItemClickListener(this);
		this.handler = new ThemeClickHandler(this);
		this.themeList=new ArrayList<ThemeItem>();

		// 101: no theme preselected, 102: current widget theme preselected
		switch (startType) {
			case 101:
				this.themeKey = "";
				break;
			case 102:
				this.themeKey = SettingData.getWidgetClockThemeKey(this);
				break;
		}

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		try {
			// If the theme package is not installed, this throws, themeContext stays null, and
			// themeInflater is never created.
			this.themeContext = createPackageContext("com.zentelin.iphone.kkwidget.kkclockwidgettheme", Context.CONTEXT_IGNORE_SECURITY);
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}

		if (this.themeContext != null) {
			themeInflater = (LayoutInflater) themeContext.getSystemService(LAYOUT_INFLATER_SERVICE);
		}
		firstLoad=true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		inflater = null;
		themeInflater = null;
		themeContext = null;
		progressBar = null;
		if(adapter!=null){
			adapter.release();
			adapter=null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click is handled 50 ms later through the handler instead of directly inside the
		// click callback.
		this.handler.postDelayed(new ItemClickRunnable(this, position), 50L);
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

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Loading waits for the first focus change, and the flag stops later focus changes from
		// reloading the list.
		if (this.firstLoad) {
			// The single null argument is ignored by doInBackground; the thread pool executor lets
			// the task run in parallel with other AsyncTasks.
			new ThemeLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{null});
			firstLoad = false;
		}

		// On losing focus, the key set in onCreate is compared with the stored key, and only a
		// difference sends an update. With start type 101 the key is "", so any non-empty stored
		// key counts as a change.
		if (!hasFocus &&!TextUtils.equals(this.themeKey, SettingData.getWidgetClockThemeKey(this))) {
			// Type 101 broadcasts only if a theme was marked selected during loading, and passes
			// the drop-widget flag along; other types broadcast without extras.
			if (startType == 101) {
				if(selectedIndex!=-1){
					Intent intent = new Intent("action_clock_view_update");
					intent.putExtra("extra_is_drop_widget", this.isDropWidget);
					sendBroadcast(intent);
				}
			} else {
				sendBroadcast(new Intent("action_clock_view_update"));
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
