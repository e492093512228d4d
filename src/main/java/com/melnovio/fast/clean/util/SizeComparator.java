package com.melnovio.fast.clean.util;

import com.melnovio.fast.clean.model.AppInfo;

import java.util.Comparator;

/**
 * Orders apps, apk files and junk entries by size, biggest first.
 */
public final class SizeComparator implements Comparator<AppInfo> {

	@Override
	public int compare(AppInfo lhs, AppInfo rhs) {
		if (lhs.getSize() > rhs.getSize()) {
			return -1;
		}
		if (lhs.getSize() < rhs.getSize()) {
			return 1;
		}
		return 0;
	}
}
