/*
 * Switches the camera torch on or off based on the persisted LED flag from AppSettings, keeping a
 * static Camera handle open while the torch is lit.
 */
package com.melnovio.fast.clean.util;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;

public final class Flashlight {
	
	private static Camera camera;
	
	public static void toggleFlashlight(Context	context) {
		try {
			// Releases any handle left from an earlier call first, because Camera.open fails while
			// another open handle still holds the camera.
			if(null != camera) {
				camera.release();
			}
			camera = Camera.open();
			Parameters params = camera.getParameters();
			if(AppSettings.isLed(context)) {
				params.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(params);
				camera.release();
				camera = null;
				
				AppSettings.setLed(context, false);
			} else {
				params.setFlashMode(Parameters.FLASH_MODE_TORCH);
				camera.setParameters(params);
				camera.startPreview();
				
				AppSettings.setLed(context, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
