package com.melnovio.fast.clean.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens keeplist.db at version 1, pairing a packagename with an integer keep value.
 */
public final class KeepListHelper extends SQLiteOpenHelper {
    public KeepListHelper(Context context) {
        super(context, "keeplist.db", null, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("create table if not exists keeplist (packagename TEXT, keep INTEGER)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        // Only creates the table if it is missing; no existing data is changed.
        sQLiteDatabase.execSQL("create table if not exists keeplist (packagename TEXT, keep INTEGER)");
    }
}
