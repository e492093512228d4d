/*
 * Keeps a list of big-file path strings in the bigfilepath table, reached through PathDbHelper.
 * loadBigFilePaths returns the first column of each row in query order. saveBigFilePaths adds only
 * the paths not yet stored, checking each one with a lookup before inserting it. Each call opens
 * its own database and closes the cursor, database and helper in finally, on error as well.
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

public final class BigFilePathStore extends BaseDao {

    public static ArrayList loadBigFilePaths(Context context) {
        ArrayList<String> paths = new ArrayList();
        PathDbHelper dbHelper = new PathDbHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from bigfilepath", null);

        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Column 0 of select * is read as the path, so this depends on path being
                        // the table's first column.
                        String path = cursor.getString(0);
                        paths.add(path);
                    }
                }
            }
        } catch (Exception ex) {
            // A read error is only printed; paths read before it are still returned, and an empty
            // table yields an empty list.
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

    public static void saveBigFilePaths(Context context, ArrayList paths) {
        Cursor cursor = null;
        PathDbHelper dbHelper = new PathDbHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            Iterator iterator = paths.iterator();
            while (iterator.hasNext()) {
                String path = (String) iterator.next();
                // The previous lookup's cursor is closed before the next lookup. The last one is
                // kept in cursor so that the finally block can close it.
                if (cursor != null) {
                    cursor.close();
                }
                cursor = db.rawQuery("select * from bigfilepath where path = ?", new String[]{path});
                // An insert happens only when the lookup is empty. For example, saving [x, y, x]
                // into an empty table inserts x and y once each, since the first insert of x is
                // seen by the later lookup.
                if (cursor == null || cursor.getCount() == 0) {
                    db.execSQL("insert into bigfilepath (path) values(?)", new Object[]{path});
                    Logger.log("db", "save()");
                } else {
                    Logger.log("db", "data is exists");
                }
            }
        } catch (SQLException ex) {
            // An SQL error stops the loop, but earlier inserts are kept because no transaction
            // wraps them.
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
