package com.melnovio.fast.clean.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melnovio.fast.clean.util.BaseDao;
import com.melnovio.fast.clean.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The directories where the first full scan found .log files, relative to the storage root, kept
 * in table thumbnailpath so that later scans look only there.
 */
public final class ThumbnailPathStore extends BaseDao {

    /**
     * Returns every stored directory. Returns an empty list when the table is empty or the read
     * throws.
     */
    public static ArrayList load(Context context) {
        ArrayList paths = new ArrayList();
        PathDbHelper dbHelper = new PathDbHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from thumbnailpath", null);
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (Exception ex) {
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

    /**
     * Inserts each directory not yet stored, so repeated calls add no duplicate rows.
     */
    public static void save(Context context, ArrayList paths) {
        PathDbHelper dbHelper = new PathDbHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            Iterator iterator = paths.iterator();
            while (iterator.hasNext()) {
                String path = (String) iterator.next();
                Cursor cursor = db.rawQuery("select * from thumbnailpath where path = ?", new String[]{path});
                if (cursor.getCount() == 0) {
                    db.execSQL("insert into thumbnailpath (path) values(?)", new Object[]{path});
                    Logger.log("db", "save()");
                } else {
                    Logger.log("db", "data is exists");
                }
                cursor.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            db.close();
            dbHelper.close();
        }
    }
}
