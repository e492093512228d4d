package com.melnovio.fast.clean.db;

import android.content.Context;

import com.melnovio.fast.clean.model.WhitelistEntry;

import java.util.ArrayList;

/**
 * The process keep list: packages in the keeplist table of KeepListHelper, never killed by the
 * memory boost. add, addToKeepList and addEntry are one action under the names the screens use.
 */
public final class KeepListManager {

    /**
     * Adds the package once, with keep 1; a package already kept gets no second row.
     */
    public static void add(Context context, String packageName) {
        PackageTable.add(new KeepListHelper(context), "keeplist",
                "insert into keeplist (packagename, keep) values(?, ?)", new Object[]{packageName, Integer.valueOf(1)});
    }

    public static void addToKeepList(Context context, String packageName) {
        add(context, packageName);
    }

    public static void addEntry(Context context, WhitelistEntry entry) {
        add(context, entry.getPackageName());
    }

    public static void remove(Context context, String packageName) {
        PackageTable.remove(new KeepListHelper(context), "keeplist", packageName);
    }

    public static boolean isInKeepList(Context context, String packageName) {
        return PackageTable.contains(new KeepListHelper(context), "keeplist", packageName);
    }

    /**
     * Returns the kept package names as Strings.
     */
    public static ArrayList getKeepList(Context context) {
        return PackageTable.list(new KeepListHelper(context), "keeplist");
    }
}
