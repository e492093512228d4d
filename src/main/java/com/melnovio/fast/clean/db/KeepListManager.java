package com.melnovio.fast.clean.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melnovio.fast.clean.model.WhitelistEntry;

import java.util.ArrayList;

/**
 * The process keep list: packages in the keeplist table of KeepListHelper, never killed by the
 * memory boost. add, addToKeepList and addEntry are one action under the names the screens use.
 * Each call opens and closes its own connection.
 */
public final class KeepListManager {

    /**
     * Adds the package once, with keep 1; a package already kept gets no second row.
     */
    public static void add(Context context, String packageName) {
        KeepListHelper dbHelper = new KeepListHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select packagename from keeplist where packagename = ?", new String[]{packageName});
        try {
            if (cursor.getCount() == 0) {
                db.execSQL("insert into keeplist (packagename, keep) values(?, ?)", new Object[]{packageName, Integer.valueOf(1)});
            }
        } finally {
            cursor.close();
            db.close();
            dbHelper.close();
        }
    }

    public static void addToKeepList(Context context, String packageName) {
        add(context, packageName);
    }

    public static void addEntry(Context context, WhitelistEntry entry) {
        add(context, entry.getPackageName());
    }

    public static void remove(Context context, String packageName) {
        KeepListHelper dbHelper = new KeepListHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.execSQL("delete from keeplist where packagename = ?", new Object[]{packageName});
        } finally {
            db.close();
            dbHelper.close();
        }
    }

    public static boolean isInKeepList(Context context, String packageName) {
        KeepListHelper dbHelper = new KeepListHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select packagename from keeplist where packagename = ?", new String[]{packageName});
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
    public static ArrayList getKeepList(Context context) {
        ArrayList packages = new ArrayList();
        KeepListHelper dbHelper = new KeepListHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select packagename from keeplist", null);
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
