package com.melnovio.fast.clean.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The cache ignore list: packages in the cache_whitelist table of CacheWhitelistHelper. The cache
 * scan does not measure a kept app. Each call opens and closes its own connection.
 */
public final class KeepAppStore {

    /**
     * Adds the package once; a package already kept gets no second row.
     */
    public static void keepApp(Context context, String packageName) {
        CacheWhitelistHelper dbHelper = new CacheWhitelistHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select packagename from cache_whitelist where packagename = ?", new String[]{packageName});
        try {
            if (cursor.getCount() == 0) {
                db.execSQL("insert into cache_whitelist (packagename) values(?)", new Object[]{packageName});
            }
        } finally {
            cursor.close();
            db.close();
            dbHelper.close();
        }
    }

    public static void removeApp(Context context, String packageName) {
        CacheWhitelistHelper dbHelper = new CacheWhitelistHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.execSQL("delete from cache_whitelist where packagename = ?", new Object[]{packageName});
        } finally {
            db.close();
            dbHelper.close();
        }
    }

    public static boolean isKept(Context context, String packageName) {
        CacheWhitelistHelper dbHelper = new CacheWhitelistHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select packagename from cache_whitelist where packagename = ?", new String[]{packageName});
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
            db.close();
            dbHelper.close();
        }
    }

    /**
     * Returns the kept package names as Strings.
     */
    public static ArrayList getKeptApps(Context context) {
        ArrayList packages = new ArrayList();
        CacheWhitelistHelper dbHelper = new CacheWhitelistHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select packagename from cache_whitelist", null);
        try {
            while (cursor.moveToNext()) {
                packages.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
            db.close();
            dbHelper.close();
        }
        return packages;
    }
}
