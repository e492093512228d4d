package com.melnovio.fast.clean.util;

/**
 * Same debug log as Logger, under the name some screens use.
 */
public final class LogHelper {

	public static void log(String tag, String msg) {
		Logger.log(tag, msg);
	}
}
