/*
 * Opens keeplist.db at schema version 1 and makes sure it holds a keeplist table with a
 * packagename text column and an integer keep column. Create and upgrade run the same
 * create-if-missing statement, so an upgrade leaves stored rows in place.
 */
package com.melnovio.fast.clean.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class KeepListHelper extends SQLiteOpenHelper {
    public KeepListHelper(Context context) {
        super(context, "keeplist.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists keeplist (packagename TEXT, keep INTEGER)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("create table if not exists keeplist (packagename TEXT, keep INTEGER)");
    }
}
