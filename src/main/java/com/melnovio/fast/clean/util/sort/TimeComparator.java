/*
 * Sorts in descending getDate order, using explicit branches on the longs so no subtraction can
 * overflow; equal dates return 0.
 */
package com.melnovio.fast.clean.util.sort;

import com.melnovio.fast.clean.model.AppInfo;

import java.util.Comparator;

/**
 * Newest first, by last-modified time.
 */
public class TimeComparator implements Comparator<AppInfo> {

    @Override
    public int compare(AppInfo lhs, AppInfo rhs) {
        long left = lhs.getDate();
        long right = rhs.getDate();
        if (left > right) {
            return -1;
        }
        if (left < right) {
            return 1;
        }
        return 0;
    }
}
