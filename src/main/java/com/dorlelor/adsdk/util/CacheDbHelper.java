package com.dorlelor.adsdk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema version 2. Upgrade only creates psapps if absent, so existing rows survive. ft holds
 * milliseconds as text.
 */
public class CacheDbHelper extends SQLiteOpenHelper {

	public CacheDbHelper(Context context) {
		super(context, "psdata.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		String sql = "CREATE TABLE IF NOT EXISTS psapps (ai INTEGER PRIMARY KEY AUTOINCREMENT, ap TEXT NULL, ft TEXT NULL);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "CREATE TABLE IF NOT EXISTS psapps (ai INTEGER PRIMARY KEY AUTOINCREMENT, ap TEXT NULL, ft TEXT NULL);";
		db.execSQL(sql);
	}

}
