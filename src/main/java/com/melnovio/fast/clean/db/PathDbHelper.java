package com.melnovio.fast.clean.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens path.db at version 1. Each table holds one path column, so path is column 0: apkpath for
 * the directories holding apk files, bigfilepath for those holding big files and thumbnailpath
 * for those holding log files.
 */
public final class PathDbHelper extends SQLiteOpenHelper {
    public PathDbHelper(Context context) {
        super(context, "path.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only creates the tables that are missing; stored paths are kept.
        createTables(db);
    }

    private static void createTables(SQLiteDatabase db) {
        db.execSQL("create table if not exists apkpath (path TEXT)");
        db.execSQL("create table if not exists bigfilepath (path TEXT)");
        db.execSQL("create table if not exists thumbnailpath (path TEXT)");
    }
}
