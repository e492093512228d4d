package com.melnovio.fast.clean.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melnovio.fast.clean.util.BaseDao;
import com.melnovio.fast.clean.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public final class BigFilePathStore extends BaseDao {

    /**
     * Returns column 0 of every bigfilepath row. Returns an empty list when there are no rows or
     * the read throws.
     */
    public static ArrayList loadBigFilePaths(Context context) {
        ArrayList<String> paths = new ArrayList();
        PathDbHelper dbHelper = new PathDbHelper(context);
        SQLiteDatabase sQLiteDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = sQLiteDatabase.rawQuery("select * from bigfilepath", null);

        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        paths.add(path);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            sQLiteDatabase.close();
            dbHelper.close();
        }
        return paths;
    }

    /**
     * Adds each path missing from bigfilepath and only logs the ones already stored. Elements must
     * be Strings.
     */
    public static void saveBigFilePaths(Context context, ArrayList apkPaths) {
        Cursor cursor = null;
        PathDbHelper dbHelper = new PathDbHelper(context);
        SQLiteDatabase sQLiteDatabase = dbHelper.getWritableDatabase();
        try {
            Iterator iterator = apkPaths.iterator();
            while (iterator.hasNext()) {
                String str = (String) iterator.next();
                // The previous lookup's cursor is closed before the next lookup. The last one is
                // kept in cursor so that the finally block can close it.
                if (cursor != null) {
                    cursor.close();
                }
                Cursor localCursor = cursor = sQLiteDatabase.rawQuery("select * from bigfilepath where path = ?", new String[]{str});
                // A null or empty result means the path is new.
                if (localCursor == null || localCursor.getCount() == 0) {
                    SQLiteDatabase localSQLiteDatabase = sQLiteDatabase;
                    localSQLiteDatabase.execSQL("insert into bigfilepath (path) values(?)", new Object[]{str});
                    Logger.log("db", "save()");
                } else {
                    Logger.log("db", "data is exists");
                }
                cursor = localCursor;
            }
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
            // Closed on every exit, so callers never receive an open database.
            sQLiteDatabase.close();
            dbHelper.close();
        }
    }
}
