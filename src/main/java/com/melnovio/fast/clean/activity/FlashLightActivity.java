package com.melnovio.fast.clean.activity;

import android.app.Activity;
import android.os.Bundle;

import com.melnovio.fast.clean.util.Flashlight;

/**
 * Torch button of the notification: switches the flashlight and finishes. It has no layout.
 */
public class FlashLightActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Flashlight.toggleFlashlight(getApplicationContext());
		finish();
	}
}
