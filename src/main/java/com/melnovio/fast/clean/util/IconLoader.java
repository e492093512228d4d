package com.melnovio.fast.clean.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melnovio.fast.clean.model.AdCard;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the icons of the recommended apps. Runs on a background thread.
 */
public final class IconLoader {

	/**
	 * Returns the bitmap at the card's icon URL, or null when it cannot be loaded or decoded.
	 */
	public static Bitmap loadIcon(AdCard card) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(card.getIconUrl()).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			try {
				InputStream in = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
