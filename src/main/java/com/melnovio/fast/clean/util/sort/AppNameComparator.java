package com.melnovio.fast.clean.util.sort;

import com.melnovio.fast.clean.model.AppInfo;

import java.util.Comparator;

/**
 * By sort letter, with "#" after the letters and digits, then by name within one letter.
 */
public class AppNameComparator implements Comparator<AppInfo> {

    @Override
    public int compare(AppInfo lhs, AppInfo rhs) {
        String left = lhs.getSortLetter();
        String right = rhs.getSortLetter();
        if (!left.equals(right)) {
            if ("#".equals(left)) {
                return 1;
            }
            if ("#".equals(right)) {
                return -1;
            }
            return left.compareTo(right);
        }
        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
