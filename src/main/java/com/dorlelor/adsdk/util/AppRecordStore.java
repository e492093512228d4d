package com.dorlelor.adsdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AppRecordStore {

	/**
	 * Upserts the row for packageName, setting ft to the current time in milliseconds as text.
	 */
	public void markVisited(Context context, String packageName) {
		CacheDbHelper db = new CacheDbHelper(context);
		SQLiteDatabase writeDb = db.getReadableDatabase();
		String sql = "select * from psapps where ap=?";
		String[] selectionArgs = { packageName };

		Cursor cu = writeDb.rawQuery(sql, selectionArgs);
		if (cu != null) {
			if(cu.moveToNext()){
				ContentValues cv = new ContentValues();
		
				cv.put("ft",System.currentTimeMillis() +"");
				writeDb.update("psapps", cv, "ap=?", selectionArgs);
			}else{
				ContentValues cv = new ContentValues();
		
				cv.put("ft",System.currentTimeMillis() +"");
				cv.put("ap",packageName);
				writeDb.insert("psapps", null, cv);
			}
			
			cu.close();
		}

		writeDb.close();
	}

	/**
	 * True when no row exists or the row is at least maxCacheAge ms old. Both ft and maxCacheAge
	 * must parse as long, or NumberFormatException is thrown. Example: ft 1000, now 7000,
	 * maxCacheAge 5000 gives 6000, which is not below 5000, so stale.
	 */
	public boolean isStale(Context context, String packageName,
			String maxCacheAge) {
		CacheDbHelper db = new CacheDbHelper(context);
		SQLiteDatabase writeDb = db.getReadableDatabase();
		String sql = "select * from psapps where ap=?";
		String[] selectionArgs = { packageName };

		boolean result = false;
		Cursor cu = writeDb.rawQuery(sql, selectionArgs);
		
		long curTime = System.currentTimeMillis();
		if (cu != null) {
			if(cu.moveToNext()){
				String visitedText = cu.getString(cu.getColumnIndex("ft"));
				long visitedTime = Long.parseLong(visitedText);
				long subTime = curTime - visitedTime;
				long cacheAge = Long.parseLong(maxCacheAge);
				if(subTime < cacheAge){
				
					result = false;
				}else{
					
					result = true;
				}
			}else{
				
				result = true;
			}
			
			cu.close();
		}

		writeDb.close();
		return result;
	}

}
