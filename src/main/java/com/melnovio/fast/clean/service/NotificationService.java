/*
 * Keeps an ongoing foreground notification that shows the share of RAM in use and offers tap
 * targets for the main screen, a boost shortcut, the system recents screen, flashlight, camera and
 * settings. onCreate registers a receiver for screen on/off and two custom actions, and resolves
 * the foreground methods by reflection. onStartCommand builds the notification and starts a
 * self-repeating Handler message with what 1. The receiver pauses that loop when the screen turns
 * off and restarts it when the screen turns on, and screenOn decides whether each run posts the
 * next one. onDestroy stops the loop, unregisters the receiver and leaves the foreground through
 * whichever reflected method was found.
 */
package com.melnovio.fast.clean.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.activity.CameraActivity;
import com.melnovio.fast.clean.activity.ClearShortcutActivity;
import com.melnovio.fast.clean.activity.FlashLightActivity;
import com.melnovio.fast.clean.activity.MainActivity;
import com.melnovio.fast.clean.activity.SettingsActivity;
import com.melnovio.fast.clean.custom.CustomRemoteViews;
import com.melnovio.fast.clean.util.AppSettings;
import com.melnovio.fast.clean.util.Logger;
import com.melnovio.fast.clean.util.MemoryUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class NotificationService extends Service {
	// Parameter types used to look up the foreground methods by reflection
	 private static final Class[] STOP_FOREGROUND_SIGNATURE = {
	 boolean.class };
	 private static final Class[] START_FOREGROUND_SIGNATURE = {
	 int.class, Notification.class };
	 private static final Class[] SET_FOREGROUND_SIGNATURE = { boolean.class
	 };
	 /**
	  * Set together, so either both are null or both are non-null; when null, setForegroundMethod
	  * holds the fallback and callers test one of these two to choose a path.
	  */
	 private Method stopForegroundMethod;
	 private Method startForegroundMethod;
	 private Method setForegroundMethod;
	 /**
	  * Argument arrays reused on every reflective call; their slots are overwritten just before
	  * each invoke.
	  */
	 private Object[] setForegroundArgs = new Object[1];
	 private Object[] startForegroundArgs = new Object[2];
	 private Object[] stopForegroundArgs = new Object[1];

	private RemoteViews remoteViews;
	private int updateInterval; // notification refresh interval in milliseconds
	/**
	 * Percent of RAM in use, either computed from the memory totals or taken from the stored
	 * setting.
	 */
	private int memoryPercent;
	/**
	 * Read by the handler: while true, each refresh posts the next one; it is cleared on screen
	 * off and in onDestroy.
	 */
	public boolean screenOn;
	private Notification notification;
	/**
	 * Fetched anew in each updateNotification; onDestroy treats non-null as proof that a
	 * notification was posted.
	 */
	private NotificationManager notificationManager;
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound; returning null refuses any bind request.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction("notification_update_time_set");
		intentFilter.addAction("memory_down");
		// Must stay paired with the unregisterReceiver call in onDestroy, which throws if the
		// receiver was never registered.
		registerReceiver(screenReceiver, intentFilter);
		// Prefers the startForeground/stopForeground pair; if either lookup fails, both are
		// cleared and setForeground is looked up instead.
		try {
			startForegroundMethod = getClass().getMethod("startForeground",
					START_FOREGROUND_SIGNATURE);
			stopForegroundMethod = getClass().getMethod("stopForeground",
					STOP_FOREGROUND_SIGNATURE);
		} catch (NoSuchMethodException e) {
			stopForegroundMethod = null;
			startForegroundMethod = null;
			try {
				setForegroundMethod = getClass().getMethod("setForeground",
						SET_FOREGROUND_SIGNATURE);
			} catch (NoSuchMethodException e2) {
				// With neither API available the service cannot enter the foreground, so creation
				// fails outright.
				throw new IllegalStateException(
						"OS doesn't have Service.startForeground OR Service.setForeground!");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		screenOn = false;
		// Drops any queued refresh so the handler does not rebuild the notification after the
		// service is gone.
		handler.removeMessages(1);
		unregisterReceiver(screenReceiver);
		// Null only if updateNotification never ran, in which case there is nothing to take down.
		if (notificationManager != null) {
			if (stopForegroundMethod != null) {
				// true tells stopForeground to remove the notification as well.
				stopForegroundArgs[0] = Boolean.TRUE;
				invokeMethod(stopForegroundMethod, stopForegroundArgs);
			} else {
				// The fallback path posted with notify, so the same id is cancelled here.
				notificationManager.cancel(131313);
				setForegroundArgs[0] = Boolean.FALSE;
				invokeMethod(setForegroundMethod, setForegroundArgs);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Posts the notification at once, then scheduleUpdate queues the first delayed refresh;
		// START_STICKY asks the system to recreate the service if it is killed.
		updateNotification();
		screenOn = true;
		scheduleUpdate();
		return START_STICKY;
	}

	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

		// Overwritten on every broadcast; it holds only the action currently being handled.
		private String action = null;

		@Override
		public final void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				Logger.log("debug", "ACTION_SCREEN_ON");
				screenOn = true;
				// Clears any queued message before sending one for now, so turning the screen on
				// never leaves two refresh chains running.
				handler.removeMessages(1);
				handler.sendEmptyMessage(1);
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				Logger.log("debug", "ACTION_SCREEN_OFF");
				screenOn = false;
				// No refreshes run while the screen is off; the next ACTION_SCREEN_ON restarts the
				// chain.
				handler.removeMessages(1);
			} else if ("notification_update_time_set".equals(action)) {
				// The interval setting changed: recompute it and restart the timer.
				scheduleUpdate();
			} else if ("memory_down".equals(action)) {
				// Refreshes now without changing the schedule.
				updateNotification();
			}
		}
	};

	/**
	 * Created without a Looper, so it binds to the thread that constructs the service, and
	 * messages run there.
	 */
	Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				updateNotification();
				// Posts the next refresh only while the screen is on; otherwise the chain ends
				// until ACTION_SCREEN_ON.
				if (screenOn) {
					handler.sendEmptyMessageDelayed(1, updateInterval);
				}
				break;
			default:
				break;
			}
		}
	};

	private void updateNotification() {
		// Within 60 seconds of the stored clean time, the stored percentage is shown instead of a
		// new reading. With the default of -1 (no clean time saved), the difference is always at
		// least 60000, so memory is measured.
		if (System.currentTimeMillis() - AppSettings.getCleanTime(NotificationService.this, -1L) >= 60 * 1000) {
			long totalSize = MemoryUtils.getTotalMemory();
			// Multiplying before dividing keeps integer precision, e.g. total 4000, available 1000
			// gives (3000*100)/4000 = 75.
			memoryPercent = (int) ((totalSize - MemoryUtils
					.getAvailableMemory(getApplicationContext()))  * 100/ totalSize);
		} else {
			memoryPercent = AppSettings.getCurrentMemo(NotificationService.this);
		}
		String text = memoryPercent + "%";
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Content intent wraps an empty Intent; each area of the layout gets its own PendingIntent
		// below.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
		// API 16 and later use the layout with the RAM bar; older versions use the low layout and
		// skip the RAM views below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			remoteViews = new CustomRemoteViews(
					this.getPackageName(), R.layout.phone_state_notification);
		} else {
			remoteViews = new CustomRemoteViews(
					this.getPackageName(),
					R.layout.phone_state_notification_low);
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this).setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.main_ic).setAutoCancel(true)
				.setPriority(Integer.MAX_VALUE)
				.setContent(remoteViews);

		remoteViews.setCharSequence(R.id.notify_main_title_textview, "setText",
				getString(R.string.notify_main));
		remoteViews.setCharSequence(R.id.notify_boost_title_textview,
				"setText", getString(R.string.notify_boost));
		remoteViews.setCharSequence(R.id.notify_clean_title_textview, "setText",
				getString(R.string.notify_recent_app));
		remoteViews.setCharSequence(R.id.notify_app_title_textview, "setText",
				getString(R.string.notify_light));
		remoteViews.setCharSequence(R.id.notify_camera_title_textview,
				"setText", getString(R.string.notify_cam));
		remoteViews.setCharSequence(R.id.notify_setting_title_textview,
				"setText", getString(R.string.settings));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			remoteViews
					.setCharSequence(R.id.tv_notify_ram_title, "setText", getString(R.string.notify_ram));
			remoteViews.setProgressBar(R.id.pb, 100, memoryPercent, false);
			remoteViews.setCharSequence(R.id.tv_notify_ram, "setText", text);
		}
		// Each app activity is launched with the extra data=notify.
		Intent mainIntent = new Intent(NotificationService.this,
				MainActivity.class);
		mainIntent.putExtra("data","notify");
		Intent boostIntent = new Intent(NotificationService.this,
				ClearShortcutActivity.class);
		boostIntent.putExtra("data","notify");
		// Opens the system UI recents activity by its explicit class name.
		Intent recentAppsIntent = new Intent()
				.setClassName("com.android.systemui",
						"com.android.systemui.recent.RecentsActivity");
		Intent flashLightIntent = new Intent(NotificationService.this,
				FlashLightActivity.class);
		flashLightIntent.putExtra("data","notify");
		Intent cameraIntent = new Intent(NotificationService.this,
				CameraActivity.class);
		cameraIntent.putExtra("data","notify");
		Intent settingIntent = new Intent(NotificationService.this,
				SettingsActivity.class);
		settingIntent.putExtra("data","notify");

		// Each target uses its own request code; FLAG_UPDATE_CURRENT replaces the extras of a
		// matching existing PendingIntent.
		PendingIntent mainPendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, mainIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.notify_main_layout,
				mainPendingIntent);

		PendingIntent boostPendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 1, boostIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.notify_boost_layout,
				boostPendingIntent);
		
		PendingIntent recentAppsPendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 6, recentAppsIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.notify_clean_layout,
				recentAppsPendingIntent);
		

		PendingIntent flashLightPendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 3, flashLightIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.notify_app_layout,
				flashLightPendingIntent);
		

		PendingIntent cameraPendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 4, cameraIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.notify_camera_layout,
				cameraPendingIntent);
		

		PendingIntent settingPendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 5, settingIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.notify_setting_layout,
				settingPendingIntent);

		notification = builder.build();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// On API 16 and later, the same views also serve as the expanded layout.
			notification.bigContentView = remoteViews;
		}
		// Assignment replaces the flags set by the builder, including auto-cancel, leaving the
		// notification ongoing and not clearable.
		notification.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_NO_CLEAR;
		// Each refresh calls startForeground again with the same id, which replaces the
		// notification being shown.
		if (startForegroundMethod != null) {
			startForegroundArgs[0] = Integer.valueOf(131313);
			startForegroundArgs[1] = notification;
			invokeMethod(startForegroundMethod, startForegroundArgs);
		} else {
			setForegroundArgs[0] = Boolean.TRUE;
			invokeMethod(setForegroundMethod, setForegroundArgs);
			notificationManager.notify(131313, notification);
		}
	}

	/**
	 * Failures of the reflective call are caught and dropped, so callers get no sign that it
	 * failed.
	 */
	private void invokeMethod(Method method, Object[] args) {
		try {
			method.invoke(this, args);
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		}
	}

	private void scheduleUpdate() {
		// Maps stored choices 0–4 to 20–60 seconds in 10-second steps, and -1 to 40 seconds
		// (choice 2 gives 40000 ms). Any other value keeps the previous interval, which is 0
		// before the first assignment.
		switch (AppSettings.getUpdateProcess(getApplicationContext())) {
		case 0:
			updateInterval = 20 * 1000;
			break;
		case 1:
			updateInterval = 30 * 1000;
			break;
		case 2:
			updateInterval = 40 * 1000;
			break;
		case 3:
			updateInterval = 50 * 1000;
			break;
		case 4:
			updateInterval = 60 * 1000;
			break;
		case -1:
			updateInterval = 40 * 1000;
			break;
		}
		// Clears any pending message first, so the chain restarts from now with the new interval.
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, updateInterval);
	}

}
