package com.melnovio.fast.clean.util;

import android.content.Context;
import android.util.Log;

/**
 * Records an analytics event with its label. No analytics service is bundled, so the event goes
 * to the log.
 */
public final class ClickTracker {

	public static void logEvent(Context context, String event, String label) {
		Log.d("ClickTracker", event + ": " + label);
	}

}
