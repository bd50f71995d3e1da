/*
 * Runs a background service that drives three separate features, each switched on and off by start
 * commands: a custom notification toolbar of quick tools (boost, WiFi, mobile data, torch, all
 * apps, app shortcuts), a sidebar overlay run through SidebarManager, and a foreground keep-alive
 * mode. onStartCommand dispatches on the intent action, then on an integer code taken from an
 * extra or from the intent's flags. Toolbar taps come back to this same service as PendingIntents
 * carrying an operation code; they change cached state and call updateNotification to redraw the
 * RemoteViews. Each feature has a running flag, and the service stops itself once all three are
 * off.
 */
package com.zentelin.iphone.launcher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.zentelin.iphone.analytics.EventTracker;
import com.zentelin.iphone.cleanupwidget.MemoryCleaner;
import com.zentelin.iphone.cleanupwidget.MemoryFormatter;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.util.AppUtil;
import com.zentelin.iphone.notificationtoolbar.NotificationToolbarMoreActivity;
import com.zentelin.iphone.sidebar.SidebarConfig;
import com.zentelin.iphone.sidebar.SidebarManager;
import com.zentelin.iphone.sidebar.keepalive.KeepAliveHandler;
import com.zentelin.iphone.widget.ClearAdDialogActivity;
import com.welrovan.ios.iphone.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class LauncherService extends Service {
	public static int count = 49;
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mNotifyBuilder;
	private RemoteViews mRemoteView;
	/**
	 * notiRunning, switchRunning and liveRunning record which of the three features is active;
	 * onStartCommand calls stopSelf only when all three are false.
	 */
	private boolean notiRunning = false;
	private boolean switchRunning = false;
	private boolean liveRunning = false;
	/**
	 * Static, so it is shared across instances; set true when the sidebar starts and checked
	 * before the sidebar layout is refreshed on a configuration change.
	 */
	private static boolean mIsRunning;
	private static int NOTIFI_ID = 110;
	private static boolean DEBUG = false;
	/**
	 * The process id doubles as the notification id for the keep-alive foreground notification,
	 * both in this service and in the helper service.
	 */
	private final int PID = Process.myPid();
	private AssistServiceConnection mConnection;
	/**
	 * Cached WiFi and mobile-data on/off states that updateNotification draws; taps toggle them
	 * and broadcasts refresh them.
	 */
	boolean mIsConnectWiFi;
	boolean mIsConnectMoblie;
	/**
	 * Image view ids of the toolbar slots that show WiFi, data or torch, filled by
	 * initToolInfoList so updateNotification knows which icons to swap. A list can hold several
	 * ids if the same tool is saved more than once.
	 */
	private ArrayList<Integer> mWifiImageViewIdList = new ArrayList<Integer>();
	private ArrayList<Integer> mDataImageViewIdList = new ArrayList<Integer>();
	private ArrayList<Integer> mTorchImageViewIdList = new ArrayList<Integer>();
	// 是否打开闪光灯
	private boolean isOpenFlashLight;
	/**
	 * Held open only while this service has the torch on; isOpenLight reads its flash mode, so a
	 * null camera reads as off.
	 */
	private Camera camera;

	private SharedPreferences mPrefs;
	private SharedPreferences.OnSharedPreferenceChangeListener mPrefsListener;

	private RecentsReceiver mReceiver;
	private SidebarManager mManager;
	private SidebarConfig mConfiguration;
	private KeepAliveHandler mKeephandler;
	private boolean isShowHandle = true;

	/**
	 * Frees memory off the main thread and reports how much was released through a dialog
	 * activity. onPreExecute must run first: it sets mContext, which doInBackground uses, and
	 * records used memory (total minus available) before the clean.
	 */
	final class CleanTask extends AsyncTask {
		String AvailMemory = "";
		String RemainMemory = "";
		long totalMemorySize = 0;
		long RemainMemorySize = 0;
		boolean isCleaning;
		Context mContext;
		long mOldRemain;
		@Override
		protected Object doInBackground(Object... params) {
			MemoryCleaner.cleanMemory(LauncherService.this.getApplicationContext());
			totalMemorySize = MemoryCleaner.getTotalMemory();
			// This holds used memory, total minus available, the same measure taken in
			// onPreExecute, so the two can be subtracted in onPostExecute.
			RemainMemorySize = totalMemorySize - MemoryCleaner.getAvailableMemory(mContext);
			RemainMemory = MemoryFormatter.formatSize(RemainMemorySize);
			AvailMemory = MemoryFormatter.formatSize(MemoryCleaner.getAvailableMemory(mContext));
			return 0;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			SharedPreferences sp = mContext.getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE);
			Intent intent;

			// Shifting right by 20 turns bytes into whole megabytes before the subtraction, so
			// 157286400 bytes becomes 150. A remain of 150 after cleaning against 200 measured
			// before gives 50 released.
			float remainAfterMb = RemainMemorySize >> 20; // 清理后的剩余
			float remainBeforeMb = mOldRemain >> 20; // 清理前的剩余
			float releasedMb = remainBeforeMb - remainAfterMb; // 清理了多少M
			int released = (int) releasedMb;
			// Zero or negative means cleaning freed less than a whole megabyte, or usage grew in
			// the meantime; both cases show the nothing-to-release message.
			if (released <= 0) {
				String text = getString(R.string.cleaner_widget_toast_have_nothing_to_release);
				intent = new Intent(LauncherService.this.getBaseContext(), ClearAdDialogActivity.class);
				intent.putExtra("message", text);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				LauncherService.this.getApplication().startActivity(intent);

			} else {
				String text = getString(R.string.cleaner_widget_toast_have_release, released);
				intent = new Intent(LauncherService.this.getBaseContext(), ClearAdDialogActivity.class);
				intent.putExtra("message", text);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				LauncherService.this.getApplication().startActivity(intent);
			}
			// The remaining size after this clean is stored as the last clean's result.
			sp.edit().putLong("RemainMemorySize", RemainMemorySize).commit();
		}

		@Override
		protected void onPreExecute() {
			mContext = LauncherService.this.getApplicationContext();
			// Measured in bytes. For example, with 2048 MB total and 548 MB available this records
			// 1500 MB in use; if 748 MB are available after the clean, 1300 MB is in use and 200
			// is reported.
			mOldRemain = MemoryCleaner.getTotalMemory() - MemoryCleaner.getAvailableMemory(mContext);
			isCleaning = true;
			super.onPreExecute();

		}
	}

	/**
	 * Collapses the notification shade through the statusbar system service by reflection, trying
	 * collapsePanels first and falling back to the method named collapse; if both fail the error
	 * is only printed.
	 */
	private static void closeStatusBar(Context context) {
		try {
			@SuppressWarnings("rawtypes")
			Class statusbarManager = Class.forName("android.app.StatusBarManager");

			Object statusbar = context.getSystemService("statusbar");

			Method collapse = statusbarManager.getMethod("collapsePanels");
			collapse.setAccessible(true);
			collapse.invoke(statusbar);
		} catch (Exception ex) {
			try {
				@SuppressWarnings("rawtypes")
				Class statusbarManager = Class.forName("android.app.StatusBarManager");

				Object statusbar = context.getSystemService("statusbar");
				Method collapse = statusbarManager.getMethod("collapse");
				collapse.invoke(statusbar);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Wires click handling into the toolbar RemoteViews. Slot 5 is always the More button
	 * (operation 1); every other tool gets its icon, its title and a PendingIntent back to this
	 * service carrying its operation code, plus the component string for app shortcuts (operation
	 * 10).
	 */
	private void initRemoteView(ArrayList<ToolInfo> toolList) {
		mRemoteView.setOnClickPendingIntent(R.id.tools_notify_parent5,
				PendingIntent.getService(getApplicationContext(), 1, new Intent(
						"com.zentelin.iphone.launcher.ACTION_NOTIFICATION_TOOLBAR").setPackage(getPackageName())
						.putExtra("extra_tools_notify_operation", 1), PendingIntent.FLAG_UPDATE_CURRENT));

		Iterator<ToolInfo> iterator = toolList.iterator();
		while (iterator.hasNext()) {
			ToolInfo info = iterator.next();
			mRemoteView.setImageViewBitmap(info.imageId, info.bitmap);
			mRemoteView.setTextViewText(info.textId, info.title);
			if (info.notify == 10) {
				// Each PendingIntent uses the slot's parent view id as its request code; intents
				// that differ only in extras would otherwise match one PendingIntent, and
				// FLAG_UPDATE_CURRENT would give every slot the extras of the last one set.
				mRemoteView.setOnClickPendingIntent(info.parentId, PendingIntent.getService(getApplicationContext(),
						info.parentId, new Intent("com.zentelin.iphone.launcher.ACTION_NOTIFICATION_TOOLBAR").setPackage(getPackageName())
								.putExtra("extra_tools_notify_operation", info.notify)
								.putExtra("extra_tools_notify_com", info.tabStr), PendingIntent.FLAG_UPDATE_CURRENT));
			} else {
				mRemoteView.setOnClickPendingIntent(info.parentId, PendingIntent.getService(getApplicationContext(),
						info.parentId, new Intent("com.zentelin.iphone.launcher.ACTION_NOTIFICATION_TOOLBAR").setPackage(getPackageName())
								.putExtra("extra_tools_notify_operation", info.notify),
						PendingIntent.FLAG_UPDATE_CURRENT));
			}

		}
	}

	/**
	 * Parses the saved tool string, with entries separated by semicolons, into ToolInfo objects
	 * for the notification. Known tool constants map to a built-in icon, a title and an operation
	 * code; any other entry is treated as a flattened ComponentName and resolved through the
	 * package manager and icon cache. The three id lists are emptied first so they hold only views
	 * of the layout being built.
	 */
	private void initToolInfoList(String tools, ArrayList<ToolInfo> toolList) {
		String[] toolArray = tools.split(";");
		if (mWifiImageViewIdList == null) {
			mWifiImageViewIdList = new ArrayList<Integer>();
		} else {
			mWifiImageViewIdList.clear();
		}
		if (mDataImageViewIdList == null) {
			mDataImageViewIdList = new ArrayList<Integer>();
		} else {
			mDataImageViewIdList.clear();
		}
		if (mTorchImageViewIdList == null) {
			mTorchImageViewIdList = new ArrayList<Integer>();
		} else {
			mTorchImageViewIdList.clear();
		}
		Resources resources = getApplicationContext().getResources();
		LauncherModel model = LauncherAppState.getInstance().getModel();
		PackageManager pm = getApplicationContext().getPackageManager();
		for (int i = 0; i < toolArray.length; i++) {
			int parentId = 0;
			int imageId = 0;
			int textId = 0;
			// Indices 0 to 3 fill slots 1 to 4 and index 4 fills slot 6, because slot 5 is
			// reserved for the More button set up in initRemoteView.
			if (i == 0) {
				parentId = R.id.tools_notify_parent1;
				imageId = R.id.tools_notify_image1;
				textId = R.id.tools_notify_text1;
			} else if (i == 1) {
				parentId = R.id.tools_notify_parent2;
				imageId = R.id.tools_notify_image2;
				textId = R.id.tools_notify_text2;
			} else if (i == 2) {
				parentId = R.id.tools_notify_parent3;
				imageId = R.id.tools_notify_image3;
				textId = R.id.tools_notify_text3;
			} else if (i == 3) {
				parentId = R.id.tools_notify_parent4;
				imageId = R.id.tools_notify_image4;
				textId = R.id.tools_notify_text4;
			} else if (i == 4) {
				parentId = R.id.tools_notify_parent6;
				imageId = R.id.tools_notify_image6;
				textId = R.id.tools_notify_text6;
			}
			ToolInfo info = null;
			// The operation codes chosen here are the cases handled in onStartCommand: 5 all apps,
			// 2 WiFi, 3 data, 4 torch, 0 boost, 10 app. For instance, a saved value whose first
			// entry is the WiFi constant and whose second is an app component gives slot 1 with
			// operation 2, with its image id added to mWifiImageViewIdList, and slot 2 with
			// operation 10.
			if (TextUtils.equals(toolArray[i], NotificationToolbarMoreActivity.TOOL_ALL_APPS)) {
				info = new ToolInfo(((BitmapDrawable) resources.getDrawable(R.drawable.tool_app)).getBitmap(),
						resources.getString(R.string.switch_all_apps), 5, toolArray[i], parentId, imageId, textId);
			} else if (TextUtils.equals(toolArray[i], NotificationToolbarMoreActivity.TOOL_WIFI)) {
				info = new ToolInfo(((BitmapDrawable) resources.getDrawable(R.drawable.switch_wifi_off)).getBitmap(),
						resources.getString(R.string.switcher_wifi), 2, toolArray[i], parentId, imageId, textId);
				mWifiImageViewIdList.add(imageId);
			} else if (TextUtils.equals(toolArray[i], NotificationToolbarMoreActivity.TOOL_DATA)) {
				info = new ToolInfo(((BitmapDrawable) resources.getDrawable(R.drawable.switch_network_off))
						.getBitmap(), resources.getString(R.string.switch_apnswitch), 3, toolArray[i], parentId,
						imageId, textId);
				mDataImageViewIdList.add(imageId);
			} else if (TextUtils.equals(toolArray[i], NotificationToolbarMoreActivity.TOOL_TORCH)) {
				info = new ToolInfo(((BitmapDrawable) resources.getDrawable(R.drawable.switch_flash_light_state_off))
						.getBitmap(), resources.getString(R.string.switch_torch), 4, toolArray[i], parentId, imageId,
						textId);
				mTorchImageViewIdList.add(imageId);
			} else if (TextUtils.equals(toolArray[i], NotificationToolbarMoreActivity.TOOL_BOOST)) {
				info = new ToolInfo(
						((BitmapDrawable) resources
								.getDrawable(R.drawable.notification_toolbar_clean_large_icon))
								.getBitmap(), resources.getString(R.string.switch_boost), 0, toolArray[i],
						parentId, imageId, textId);
			} else {
				// If parsing, resolving or building the app entry throws, info stays null and the
				// entry is skipped, so its slot is left unfilled.
				try {
					ComponentName componentName = ComponentName
							.unflattenFromString(toolArray[i]);
					Intent intent = new Intent();
					intent.setComponent(componentName);
					ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
					AppInfo appInfo = new AppInfo(resolveInfo, model.mIconCache);
					info = new ToolInfo(appInfo.iconBitmap, appInfo.title.toString(), 10, toolArray[i], parentId,
							imageId, textId);
				} catch (Exception e) {
				}
			}
			if (info != null) {
				toolList.add(info);
			}
		}
	}

    /**
     * One toolbar slot: the icon and title to draw, the operation code sent on a tap, the raw
     * saved entry (the component string for apps), and the three view ids it targets.
     */
    final class ToolInfo {
        private int notify;
        private String title;
        private Bitmap bitmap;
        private String tabStr;
        int parentId;
        int imageId;
        int textId;

        public ToolInfo(Bitmap bitmap, String title,
                int notify, String tabStr,
                int parentId, int imageId, int textId) {
            this.bitmap = bitmap;
            this.title = title;
            this.tabStr = tabStr;
            this.notify = notify;
            this.parentId = parentId;
            this.imageId = imageId;
            this.textId = textId;
        }
    }

	/**
	 * Keeps the WiFi and data icons in step with the system; it is registered only by operation
	 * 100, and only when a WiFi or data tool is present.
	 */
	private BroadcastReceiver wifiAndDataObserver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
				// Only the ENABLING and DISABLING states change the flag, so the icon flips when a
				// transition starts; ENABLED, DISABLED and UNKNOWN leave it unchanged.
				if (wifiState == WifiManager.WIFI_STATE_ENABLING) {
					mIsConnectWiFi = true;
					updateNotification();
				} else if (wifiState == WifiManager.WIFI_STATE_DISABLING) {
					mIsConnectWiFi = false;
					updateNotification();
				}
			} else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// A connectivity change only redraws with the cached flags.
				updateNotification();
			} else if (action.equals("con.kk.launcher.ACTION_MOBILE_STATE")) {
				// Rereads the actual data setting and writes it through AppUtil only when the
				// stored value differs.
				mIsConnectMoblie = isConnectMobile();
				if (mIsConnectMoblie != AppUtil.getMobileConnected(context)) {
					AppUtil.setMobileConnected(context, mIsConnectMoblie);
				}
				updateNotification();
			}
		}
	};

	/**
	 * Reports true only when this service holds the camera and its flash mode is torch; a torch
	 * lit by another app reads as off, and a failed parameter read also counts as off.
	 */
	private boolean isOpenLight() {
		boolean torchOn = false;
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			if (camera != null) {
				try {
					Parameters parameters = camera.getParameters();
					if (parameters != null && Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
						torchOn = true;
					}
				} catch (Exception e) {
					torchOn = false;
				}
			}
		}

		return torchOn;
	}

	/**
	 * Toggles the torch based on isOpenFlashLight rather than the camera's own state. Turning on
	 * opens the camera if needed, sets torch flash mode and starts a preview on a dummy
	 * SurfaceTexture; turning off stops the preview and releases the camera so it can be opened
	 * again.
	 */
	private void openOrCloseLight() {
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			try {
				if (camera == null) {
					camera = Camera.open();
				}
				if (isOpenFlashLight) {// 关闭
					camera.stopPreview();
					camera.release();
					camera = null;
					isOpenFlashLight = false;

				} else {
					Parameters parameters = camera.getParameters();
					parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameters);
					SurfaceTexture surfaceTexture = new SurfaceTexture(0);
					camera.setPreviewTexture(surfaceTexture);
					camera.startPreview();
					isOpenFlashLight = true;
				}
				updateNotification();
			} catch (Exception e) {
				// Any failure releases the camera and resets the flag. A RuntimeException, which
				// Camera.open throws when the camera cannot be opened, also collapses the shade
				// and starts Launcher with a camera-check action.
				if (camera != null) {
					camera.stopPreview();
					camera.release();
					camera = null;
					isOpenFlashLight = false;
				}
				if (e instanceof RuntimeException) {
					closeStatusBar(getApplicationContext());
					Intent intent = new Intent("com.zentelin.iphone.launcher.CHECK_ACMERA_ACTION");
					intent.setComponent(new ComponentName(getApplicationContext(), Launcher.class));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The try absorbs the exception raised when the sidebar was never started and mManager is
		// still null; a showing overlay is hidden before the layout is refreshed for the new
		// configuration.
		super.onConfigurationChanged(newConfig);
		try {
			if (mManager.isOverlayShowing()) {
				mReceiver.hide();
			}
		} catch (Exception e) {
		}

		if (mIsRunning) {
			if (null != mManager) {
				mManager.refreshLayout();
			}
		}
	}

	@Override
	public void onCreate() {
		// Creates the keep-alive handler once per instance; each command branch in onStartCommand
		// also creates it if it is missing.
		super.onCreate();

		if (mKeephandler == null) {
			mKeephandler = new KeepAliveHandler(this);
			mKeephandler.keepAlive(this);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Three command families are dispatched by action. Toolbar commands take their code from
		// the operation extra; sidebar and keep-alive commands read theirs from the intent's flags
		// value, so senders must put 300, 301, 200 or 201 there. A null intent, as after a sticky
		// restart, skips all handling.
		if (intent != null) {

			int what = intent.getFlags();
			String action = intent.getAction();
			if ("com.zentelin.iphone.launcher.ACTION_NOTIFICATION_TOOLBAR".equals(action)) {
				switch (intent.getIntExtra("extra_tools_notify_operation", -1)) {
				case 0:
					umengMobclickAgent("CLEAN");
					closeStatusBar(getApplicationContext());
					new CleanTask().execute();
					break;
				case 1:
					umengMobclickAgent("MORE");
					closeStatusBar(getApplicationContext());
					NotificationToolbarMoreActivity.start(getApplicationContext());
					break;
				case 2:
					umengMobclickAgent("WIFI");
					// The flag is flipped before the system reports the change; when
					// wifiAndDataObserver is registered, the following ENABLING or DISABLING
					// broadcast sets it again.
					mIsConnectWiFi = !mIsConnectWiFi;
					WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
					wifiManager.setWifiEnabled(mIsConnectWiFi);
					updateNotification();
					break;
				case 3:
					umengMobclickAgent("DATA");
					// Only the cached flag and AppUtil's stored value change here; the redrawn
					// icon follows the new flag.
					mIsConnectMoblie = !mIsConnectMoblie;
					AppUtil.setMobileConnected(getApplicationContext(), mIsConnectMoblie);
					updateNotification();
					break;
				case 4:
					umengMobclickAgent("TORCH");
					openOrCloseLight();
					updateNotification();
					break;
				case 5:
					umengMobclickAgent("ALL_APPS");
					Intent startLauncher = new Intent(getApplicationContext(), Launcher.class);
					startLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startLauncher.putExtra("EXTRA_IS_START_ALL_APPS", true);
					startActivity(startLauncher);
					sendBroadcast(new Intent("com.zentelin.iphone.launcher.ACTION_ALL_APPS"));
					closeStatusBar(getApplicationContext());
					break;
				case 10:

					umengMobclickAgent("APP");
					closeStatusBar(getApplicationContext());
					String tabStr = intent.getStringExtra("extra_tools_notify_com");
					Intent launchIntent = new Intent(Intent.ACTION_MAIN);
					launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					// tabStr is the component string that initRemoteView attached for this slot; a
					// launch failure, such as a removed app, is ignored.
					ComponentName componentName = ComponentName.unflattenFromString(tabStr);
					launchIntent.setComponent(componentName);
					try {
						getApplicationContext().startActivity(launchIntent);
					} catch (Exception e) {
					}
					break;
				case 100:
					// Operation 100 builds the toolbar notification from the saved tool list,
					// registers for network changes only when a WiFi or data tool is shown, and reads the
					// current torch and data state before the first draw.
					mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					// The builder, view and id lists are kept in fields because updateNotification
					// rebuilds and reposts the notification on every state change.
					mNotifyBuilder = new NotificationCompat.Builder(getApplicationContext());
					mNotifyBuilder.setAutoCancel(true);
					mNotifyBuilder.setOngoing(true);
					mNotifyBuilder.setContentText("Hello");
					mNotifyBuilder.setContentTitle("Notification");
					mNotifyBuilder.setSmallIcon(R.drawable.notification_toolbar_samll_icon);
					mNotifyBuilder.setWhen(System.currentTimeMillis());
					String notificationToolbarMore = SettingData.getNotificationToolbarMore(getApplicationContext());
					mRemoteView = new RemoteViews(getPackageName(), R.layout.notify_tools);
					ArrayList<ToolInfo> toolList = new ArrayList<ToolInfo>();
					initToolInfoList(notificationToolbarMore, toolList);
					initRemoteView(toolList);
					mNotifyBuilder.setContent(mRemoteView);
					if (mWifiImageViewIdList.size() > 0 || mDataImageViewIdList.size() > 0) {
						try {
							IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
							intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
							registerReceiver(wifiAndDataObserver, intentFilter);
						} catch (Exception e) {
						}
						try {
							IntentFilter intentFilter = new IntentFilter("con.kk.launcher.ACTION_MOBILE_STATE");
							registerReceiver(wifiAndDataObserver, intentFilter);
						} catch (Exception e) {
						}
					}
					// WiFi state is always read, even without a WiFi tool; torch and data state
					// are read only when those tools are shown.
					mIsConnectWiFi = ((WifiManager) getSystemService(WIFI_SERVICE)).isWifiEnabled();
					if (mTorchImageViewIdList.size() > 0) {
						isOpenFlashLight = isOpenLight();
					}
					if (mDataImageViewIdList.size() > 0) {
						mIsConnectMoblie = isConnectMobile();
					}
					updateNotification();
					notiRunning = true;

					if (mKeephandler == null) {
						mKeephandler = new KeepAliveHandler(this);
					}
					mKeephandler.keepAlive(this);
					break;
				case 101:
					// Undoes operation 100: cancels the notification, nulls mRemoteView so later
					// updateNotification calls do nothing, drops the receiver (the exception when
					// it was never registered is ignored), turns the torch off if this service lit
					// it, and empties the id lists.
					if (mNotificationManager != null) {
						mNotificationManager.cancel(NOTIFI_ID);
					}
					mRemoteView = null;
					if (wifiAndDataObserver != null) {
						try {
							unregisterReceiver(wifiAndDataObserver);
						} catch (Exception e) {
						}
					}
					if (isOpenFlashLight) {
						openOrCloseLight();
					}
					if (mWifiImageViewIdList != null) {
						mWifiImageViewIdList.clear();
						mDataImageViewIdList.clear();
						mTorchImageViewIdList.clear();
					}
					notiRunning = false;
					if (mKeephandler == null) {
						mKeephandler = new KeepAliveHandler(this);
					}
					mKeephandler.keepAlive(this);
					break;
				default:
					break;
				}
			} else if (action.equals("com.zentelin.iphone.launcher.LauncherService.ACTION_SIDEBAR")) {

				switch (what) {
				case 300:
					// switchRunning stops a second start from registering the receiver and the
					// preference listener twice.
					if (!switchRunning) {
						mConfiguration = SidebarConfig.getInstance(this);
						mManager = new SidebarManager(this);
						mReceiver = new RecentsReceiver();
						final IntentFilter filter = new IntentFilter();
						filter.addAction("com.zentelin.iphone.launcher.toucher.ACTION_SHOW_OVERLAY");
						filter.addAction("com.zentelin.iphone.launcher.toucher.ACTION_HIDE_OVERLAY");
						filter.addAction("com.zentelin.iphone.launcher.toucher.ACTION_HANDLE_HIDE");
						filter.addAction("com.zentelin.iphone.launcher.toucher.ACTION_HANDLE_SHOW");
						filter.addAction("com.zentelin.iphone.launcher.toucher.ACTION_TOGGLE_OVERLAY");
						filter.addAction(Intent.ACTION_SHUTDOWN);
						filter.addAction(Intent.ACTION_SCREEN_OFF);
						registerReceiver(mReceiver, filter);

						mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
						// Applies the current preferences once before listening for changes; it
						// needs mConfiguration and mManager, which are assigned just above.
						updatePrefs(this, mPrefs, null);
						mPrefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
							@Override
							public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
							        final String key) {
								updatePrefs(LauncherService.this, mPrefs, key);
							}
						};
						mPrefs.registerOnSharedPreferenceChangeListener(mPrefsListener);

						mIsRunning = true;

						switchRunning = true;
					}
					if (mKeephandler == null) {
						mKeephandler = new KeepAliveHandler(this);
					}
					mKeephandler.keepAlive(this);
					break;
				case 301:
					if (switchRunning) {

						if (mReceiver != null) {
							try {
								unregisterReceiver(mReceiver);
							} catch (Exception e) {
							}
						}
						// The preference listener is unregistered only when mManager exists,
						// matching the start path, which creates both together.
						if (null != mManager) {
							mManager.hideOverlay();
							mManager.destroy();

							mPrefs.unregisterOnSharedPreferenceChangeListener(mPrefsListener);
						}

						switchRunning = false;
					}
					if (mKeephandler == null) {
						mKeephandler = new KeepAliveHandler(this);
					}
					mKeephandler.keepAlive(this);
					break;
				default:
					break;
				}
			} else if (action.equals("com.zentelin.iphone.launcher.LauncherService.ACTION_NOT_BE_KILL")) {
				switch (what) {
				case 200:
					// Before Jelly Bean MR2 the service goes foreground with an empty
					// Notification. From then on it binds AssistService, whose connection callback
					// does the foreground work; one device brand skips this. START_STICKY is
					// returned at once, so the stopSelf check below is not reached for this
					// command.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
						Notification notification = new Notification();
						startForeground(PID, notification);
					} else {
						if (!("LG".equals(Build.BRAND))) {
							if (mConnection == null) {
								mConnection = new AssistServiceConnection();
							}
							Intent assistIntent = new Intent(LauncherService.this, AssistService.class);
							bindService(assistIntent, mConnection, Context.BIND_AUTO_CREATE);
						}
					}
					liveRunning = true;
					return START_STICKY;
				case 201:
					stopForeground(true);
					liveRunning = false;
					break;
				default:
					break;
				}

			}
			Log.e(">>>>>>>>>>>>>>>>>>" + action, "laucherservice的个数" + notiRunning + switchRunning + liveRunning);
			// Reached after every other toolbar, sidebar and keep-alive command; once no feature
			// is active the service ends itself.
			if (!(notiRunning || switchRunning || liveRunning)) {
				stopSelf();
			}

		}
		return super.onStartCommand(intent, flags, startId);
	}

	/*
	 * 更新通知栏视图
	 */
	public final void updateNotification() {
		// Redraws the WiFi, data and torch icons from the cached flags for every registered image
		// id, then reposts the whole notification under NOTIFI_ID. Nothing happens while
		// mRemoteView is null, that is before operation 100 or after 101; posting failures are
		// swallowed.
		if (mRemoteView != null) {
			for (int i = 0; i < mTorchImageViewIdList.size(); i++) {
				if (isOpenFlashLight) {
					mRemoteView.setImageViewResource(mTorchImageViewIdList.get(i),
							R.drawable.switch_flash_light_state_on);
				} else {
					mRemoteView.setImageViewResource(mTorchImageViewIdList.get(i),
							R.drawable.switch_flash_light_state_off);
				}
			}
			for (int i = 0; i < mDataImageViewIdList.size(); i++) {
				if (mIsConnectMoblie) {
					mRemoteView.setImageViewResource(mDataImageViewIdList.get(i), R.drawable.switch_network_on);
				} else {
					mRemoteView.setImageViewResource(mDataImageViewIdList.get(i), R.drawable.switch_network_off);
				}
			}
			for (int i = 0; i < mWifiImageViewIdList.size(); i++) {
				if (mIsConnectWiFi) {
					mRemoteView.setImageViewResource(mWifiImageViewIdList.get(i), R.drawable.switch_wifi_on);
				} else {
					mRemoteView.setImageViewResource(mWifiImageViewIdList.get(i), R.drawable.switch_wifi_off);
				}
			}
			try {
				mNotificationManager.notify(NOTIFI_ID, mNotifyBuilder.build());
			} catch (Exception e) {
			}
		}
	}

	private void umengMobclickAgent(String type) {
		// Logs which toolbar tool was tapped as an analytics event with the given type string.
		EventTracker.logEvent(getApplicationContext(), "click_notification_toolbar_type", type);
	}

	/**
	 * 是否开启了移动网络开关
	 */
	public final boolean isConnectMobile() {
		// Returns false when the network operator name is null or empty. Otherwise it calls
		// getMobileDataEnabled on ConnectivityManager by reflection and parses the result as a
		// boolean; any reflection failure also gives false.
		boolean state = false;
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		String simName = telephony.getNetworkOperatorName();
		if (simName == null || simName.length() == 0) {
			return state;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			try {
				Method getMobileDataEnabledMethod = cm.getClass().getMethod("getMobileDataEnabled");
				Object enabled = getMobileDataEnabledMethod.invoke(cm);
				if (enabled != null) {
					state = Boolean.valueOf(enabled.toString()).booleanValue();
				}
			} catch (Exception e) {
				e.printStackTrace();
				state = false;
			}
		}
		return state;
	}

	/**
	 * Reloads sidebar settings into the shared SidebarConfig and tells the manager which key
	 * changed, null for a full reload. It is valid only after the sidebar start has set
	 * mConfiguration and mManager.
	 */
	public final void updatePrefs(Context context, SharedPreferences prefs, String key) {
		mConfiguration.loadPreferences(context, prefs);
		mManager.onPreferenceChanged(key);
	}

	/**
	 * Helper connection used by keep-alive mode on Jelly Bean MR2 and later.
	 */
	private final class AssistServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName cn, IBinder ibinder) {
			// Both services post a foreground notification under the same id, PID; the helper then
			// calls stopForeground(true), removing the notification posted under that id while
			// this service's own startForeground call stays in effect. The binding is dropped at
			// once and mConnection cleared, so the next command 200 builds a fresh one.
			Service service = ((AssistService.LocalBinder) ibinder).getService();
			if (Utilities.ATLEAST_JB) {
				Intent nfIntent = new Intent(LauncherService.this, Launcher.class);
				PendingIntent pendingIntent = PendingIntent.getActivity(LauncherService.this, 0, nfIntent, 0);
				Notification.Builder builder = new Notification.Builder(getApplicationContext()).setContentIntent(pendingIntent);
				startForeground(PID, builder.build());
				Intent nfIntent2 = new Intent(LauncherService.this, Launcher.class);
				PendingIntent pendingIntent2 = PendingIntent.getActivity(LauncherService.this, 0, nfIntent2, 0);
				Notification.Builder builder2 = new Notification.Builder(getApplicationContext()).setContentIntent(pendingIntent2);
				service.startForeground(PID, builder2.build());
				service.stopForeground(true);
			}
			LauncherService.this.unbindService(mConnection);
			mConnection = null;

		}

		@Override
		public void onServiceDisconnected(ComponentName cn) {
		}

	}

	/**
	 * Handles sidebar overlay and handle commands while the sidebar runs; it is registered by
	 * sidebar start (code 300) and unregistered by sidebar stop (code 301).
	 */
	public class RecentsReceiver extends BroadcastReceiver {

		private void hide() {
			mManager.hideOverlay();
		}

		private void show() {
			mManager.showOverlay();

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zentelin.iphone.launcher.toucher.ACTION_SHOW_OVERLAY".equals(action)) {
				if (!mManager.isOverlayShowing()) {
					if (DEBUG) {
						new StringBuilder("ACTION_SHOW_OVERLAY ").append(System.currentTimeMillis());
					}
					show();
				}
			} else if ("com.zentelin.iphone.launcher.toucher.ACTION_HIDE_OVERLAY".equals(action)) {
				if (mManager.isOverlayShowing()) {
					hide();
				}
			} else if ("com.zentelin.iphone.launcher.toucher.ACTION_HANDLE_SHOW".equals(action)) {
				isShowHandle = true;

				// isShowHandle records the request, but the handle appears only when the handle
				// setting is enabled; hiding is unconditional.
				if (mConfiguration.handleEnabled) {
					mManager.getHandle().show();
				}
			} else if ("com.zentelin.iphone.launcher.toucher.ACTION_HANDLE_HIDE".equals(action)) {
				isShowHandle = false;

				mManager.getHandle().hide();
			} else if ("com.zentelin.iphone.launcher.toucher.ACTION_TOGGLE_OVERLAY".equals(action)) {

				if (mManager.isOverlayShowing()) {
					hide();
				} else {
					show();
				}
			} else if (Intent.ACTION_SHUTDOWN.equals(action)) {

			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				// screen is going off, hide now
				final Intent hideOverlayIntent = new Intent("com.zentelin.iphone.launcher.toucher.ACTION_HIDE_OVERLAY");
				// Screen-off resends the hide action instead of hiding directly; this same
				// receiver then gets it and hides the overlay if it is showing.
				sendBroadcast(hideOverlayIntent);
			}
		}

	}
}
