package com.melnovio.fast.clean.util;

import java.util.Locale;

/**
 * Turns byte counts into short texts. formatSizeWithDecimal puts a space before the unit
 * ("1.5 MB"); formatSize does not and always ends in a two-letter unit ("12.5MB").
 */
public final class SizeFormatter {

	public static String formatSizeWithDecimal(long size) {
		if (size < 1024L) {
			return size + " B";
		}
		return format(size, " ");
	}

	/**
	 * Sizes under 1 KB are shown in KB too, so the last two characters are always the unit.
	 */
	public static String formatSize(long size) {
		return format(size, "");
	}

	/**
	 * True when both sizes give the same formatSizeWithDecimal text.
	 */
	public static boolean isSameFormattedSize(long size1, long size2) {
		return formatSizeWithDecimal(size1).equals(formatSizeWithDecimal(size2));
	}

	public static float roundOneDecimal(float value) {
		return Math.round(value * 10f) / 10f;
	}

	private static String format(long size, String space) {
		if (size < 1048576L) {
			return String.format(Locale.US, "%.1f%sKB", size / 1024f, space);
		}
		if (size < 1073741824L) {
			return String.format(Locale.US, "%.1f%sMB", size / 1048576f, space);
		}
		return String.format(Locale.US, "%.2f%sGB", size / 1073741824f, space);
	}
}
