/*
 * Sorts AppInfo items in descending getMemorySize order, using two explicit comparisons so no
 * subtraction can overflow; equal sizes return 0.
 */
package com.melnovio.fast.clean.util;

import com.melnovio.fast.clean.model.AppInfo;

import java.util.Comparator;

/**
 * Orders processes by memory, biggest first.
 */
public final class MemoryComparator implements Comparator<AppInfo> {

	@Override
	public int compare(AppInfo lhs, AppInfo rhs) {
		if (lhs.getMemorySize() > rhs.getMemorySize()) {
			return -1;
		}
		if (lhs.getMemorySize() < rhs.getMemorySize()) {
			return 1;
		}
		return 0;
	}
}
