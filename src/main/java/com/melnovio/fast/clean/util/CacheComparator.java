/*
 * Comparator for JunkItem lists that puts larger cache sizes first and treats equal sizes as ties.
 */
package com.melnovio.fast.clean.util;

import com.melnovio.fast.clean.model.JunkItem;

import java.util.Comparator;

/**
 * Orders app cache entries by cache size, biggest first.
 */
public final class CacheComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		long lhsSize = ((JunkItem) lhs).getCacheSize();
		long rhsSize = ((JunkItem) rhs).getCacheSize();
		// Explicit comparisons avoid the overflow that subtracting longs could cause.
		if (lhsSize > rhsSize) {
			return -1;
		}
		if (lhsSize < rhsSize) {
			return 1;
		}
		return 0;
	}
}
