package com.melnovio.fast.clean.util;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;

public final class Flashlight {
	
	private static Camera camera;
	
	/**
	 * The stored LED flag, not the hardware, decides the direction. Turning on keeps the camera
	 * held in the static field, so the torch stays lit.
	 */
	public static void toggleFlashlight(Context	context) {
		try {
			if(null != camera) {
				camera.release();
			}
			camera = Camera.open();
			Parameters p = camera.getParameters();
			if(AppSettings.isLed(context)) {
				p.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(p);
				camera.release();
				camera = null;
				
				AppSettings.setLed(context, false);
			} else {
				p.setFlashMode(Parameters.FLASH_MODE_TORCH);
				camera.setParameters(p);
				camera.startPreview();
				
				AppSettings.setLed(context, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
