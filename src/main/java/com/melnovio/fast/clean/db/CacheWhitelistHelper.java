/*
 * Opens cache_whitelist.db at schema version 1 and makes sure it holds a cache_whitelist table
 * with one packagename text column. Create and upgrade run the same create-if-missing statement,
 * so an upgrade keeps any stored rows.
 */
package com.melnovio.fast.clean.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class CacheWhitelistHelper extends SQLiteOpenHelper {
    public CacheWhitelistHelper(Context context) {
        super(context, "cache_whitelist.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists cache_whitelist (packagename TEXT)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("create table if not exists cache_whitelist (packagename TEXT)");
    }
}
