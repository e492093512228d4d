package com.melnovio.fast.clean.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens cache_whitelist.db at version 1, with one packagename column per row.
 */
public final class CacheWhitelistHelper extends SQLiteOpenHelper {
    public CacheWhitelistHelper(Context context) {
        super(context, "cache_whitelist.db", null, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("create table if not exists cache_whitelist (packagename TEXT)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        // Only creates the table if it is missing; existing rows are kept as they are.
        sQLiteDatabase.execSQL("create table if not exists cache_whitelist (packagename TEXT)");
    }
}
