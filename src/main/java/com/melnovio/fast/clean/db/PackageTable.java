package com.melnovio.fast.clean.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * A list of package names in the packagename column of one table: the keep list of KeepListManager
 * and the cache ignore list of KeepAppStore. Each call opens and closes its own connection.
 */
final class PackageTable {

    /**
     * Runs the insert (whose first value is the package name) unless the package has a row already.
     */
    static void add(SQLiteOpenHelper dbHelper, String table, String insert, Object[] values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select packagename from " + table + " where packagename = ?", new String[]{(String) values[0]});
        try {
            if (cursor.getCount() == 0) {
                db.execSQL(insert, values);
            }
        } finally {
            cursor.close();
            db.close();
            dbHelper.close();
        }
    }

    static void remove(SQLiteOpenHelper dbHelper, String table, String packageName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.execSQL("delete from " + table + " where packagename = ?", new Object[]{packageName});
        } finally {
            db.close();
            dbHelper.close();
        }
    }

    static boolean contains(SQLiteOpenHelper dbHelper, String table, String packageName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select packagename from " + table + " where packagename = ?", new String[]{packageName});
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
            db.close();
            dbHelper.close();
        }
    }

    /**
     * Returns the package names as Strings.
     */
    static ArrayList list(SQLiteOpenHelper dbHelper, String table) {
        ArrayList packages = new ArrayList();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select packagename from " + table, null);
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
