package com.melnovio.fast.clean.db;

import android.content.Context;

import java.util.ArrayList;

/**
 * The cache ignore list: packages in the cache_whitelist table of CacheWhitelistHelper. The cache
 * scan does not measure a kept app.
 */
public final class KeepAppStore {

    /**
     * Adds the package once; a package already kept gets no second row.
     */
    public static void keepApp(Context context, String packageName) {
        PackageTable.add(new CacheWhitelistHelper(context), "cache_whitelist",
                "insert into cache_whitelist (packagename) values(?)", new Object[]{packageName});
    }

    public static void removeApp(Context context, String packageName) {
        PackageTable.remove(new CacheWhitelistHelper(context), "cache_whitelist", packageName);
    }

    public static boolean isKept(Context context, String packageName) {
        return PackageTable.contains(new CacheWhitelistHelper(context), "cache_whitelist", packageName);
    }

    /**
     * Returns the kept package names as Strings.
     */
    public static ArrayList getKeptApps(Context context) {
        return PackageTable.list(new CacheWhitelistHelper(context), "cache_whitelist");
    }
}
