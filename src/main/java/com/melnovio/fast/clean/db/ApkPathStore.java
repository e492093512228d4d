/*
 * Keeps a list of path strings in the apkpath table, reached through PathDbHelper. loadPaths reads
 * back the first column of each row in query order. savePaths inserts each given path only when no
 * row holds that exact path already, so repeated saves add no duplicates. Each call opens its own
 * database and closes the cursor, database and helper before it returns.
 */
package com.melnovio.fast.clean.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melnovio.fast.clean.util.BaseDao;
import com.melnovio.fast.clean.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public final class ApkPathStore extends BaseDao {

    public static ArrayList loadPaths(Context context) {
        ArrayList paths = new ArrayList();
        PathDbHelper dbHelper = new PathDbHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from apkpath", null);
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Column 0 of select * is taken as the path, so this depends on path being
                        // the table's first column.
                        paths.add(cursor.getString(0));
                    }
                }
            }
        } catch (Exception ex) {
            // A read error is only printed; the paths gathered so far are still returned, and an
            // empty table gives an empty list.
            ex.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
            db.close();
            dbHelper.close();
        }

        return paths;
    }

    public static void savePaths(Context context, ArrayList paths) {
        Cursor cursor = null;
        PathDbHelper dbHelper = new PathDbHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            Iterator iterator = paths.iterator();
            while (iterator.hasNext()) {
                String path = (String) iterator.next();
                // The previous path's lookup is closed before the next one; finally closes the last.
                if (cursor != null) {
                    cursor.close();
                }
                cursor = db.rawQuery("select * from apkpath where path = ?", new String[]{path});
                // A path is inserted only when its lookup finds no row. For example, saving [a, b,
                // a] when a is already stored inserts just b.
                if (cursor == null || cursor.getCount() == 0) {
                    db.execSQL("insert into apkpath (path) values(?)", new Object[]{path});
                    Logger.log("db", "save()");
                } else {
                    Logger.log("db", "data is exists");
                }
            }
        } catch (SQLException ex) {
            // An SQL error ends the loop, but rows inserted before it stay, since no transaction
            // wraps the inserts.
            ex.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
            db.close();
            dbHelper.close();
        }
    }
}
