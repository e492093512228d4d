/*
 * Fetches the offer list and the push list whenever the service starts and whenever the screen
 * turns on, on a worker thread. onCreate registers the screen-on receiver and onDestroy
 * unregisters it. Each FetchThread stores a non-empty offer list through AdJsonStore and a
 * non-empty push list under "superadjson_string" in the default preferences. It sends the refresh
 * broadcast only when at least one of the two was stored.
 */
package com.melnovio.fast.clean.imlucky;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.melnovio.fast.clean.net.ServerFetch;

/**
 * Downloads the offer list and the push list when started and on every screen-on, stores them,
 * and tells the home screen to refresh its recommendation.
 */
public class ScreenOpenService extends Service {

	private static final String AD_URL = "https://config-a.example/app/offers.json";
	private static final String PUSH_URL = "https://config-a.example/app/push.json";

	/**
	 * Screen-on is delivered only to receivers registered at runtime, so this receiver lives only
	 * while the service runs.
	 */
	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				new FetchThread().start();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new FetchThread().start();
		// START_STICKY asks the system to recreate the service after it is killed, which registers
		// the receiver again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenReceiver);
	}

	/**
	 * The fetches run on their own thread, since Android throws NetworkOnMainThreadException for
	 * network calls made on the main thread.
	 */
	private final class FetchThread extends Thread {
		@Override
		public final void run() {
			Context context = getApplicationContext();
			// fetchResponse gives "" on any failure; a stored list is then kept as it is.
			String adJson = ServerFetch.fetchResponse(context, AD_URL);
			String pushJson = ServerFetch.fetchResponse(context, PUSH_URL);
			if (!TextUtils.isEmpty(adJson)) {
				AdJsonStore.setAdJson(context, adJson);
			}
			if (!TextUtils.isEmpty(pushJson)) {
				PreferenceManager.getDefaultSharedPreferences(context).edit()
						.putString("superadjson_string", pushJson).commit();
			}
			// If both fetches fail, nothing changed and no refresh is sent.
			if (!TextUtils.isEmpty(adJson) || !TextUtils.isEmpty(pushJson)) {
				sendBroadcast(new Intent("com.melnovio.fast.clean.RefreshBroadcast"));
			}
		}
	}

}
