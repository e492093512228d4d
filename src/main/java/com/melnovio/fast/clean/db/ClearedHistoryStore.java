/*
 * Records cleanup results in the history table of cleared_db, each row pairing a clearedTime
 * string with a clearedSize number. Each store instance owns one helper and one ReentrantLock.
 * Every read, insert and update takes that lock, opens the writable database, and closes it before
 * unlocking, so calls through one instance run one at a time. Calls made through different
 * instances do not share a lock.
 */
package com.melnovio.fast.clean.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melnovio.fast.clean.model.ClearedRecord;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ClearedHistoryStore {
    public static List records = new LinkedList();
    private final Context context;
    private ClearedHistoryDbHelper dbHelper;
    /**
     * Guards each open, use and close of the database for this instance only.
     */
    private Lock lock;

    public ClearedHistoryStore(Context context) {
        this.context = context;
        this.dbHelper = new ClearedHistoryDbHelper(this.context);
        this.lock = new ReentrantLock();
    }

    /**
     * Returns the clearedSize of the first row with the given clearedTime. Returns 0 if no row
     * matches or the query throws.
     */
    public final long getClearedSize(String clearedTime) {
        long clearedSize = 0;
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            this.lock.lock();

            database = dbHelper.getWritableDatabase();
            cursor = database.rawQuery("select * from history where clearedTime=?", new String[]{clearedTime});
            // Only the first match is read. If two inserts used the same clearedTime, the size of
            // whichever row the query returns first wins.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The column is looked up by name, so its position in the table does not matter
                // here.
                clearedSize = cursor.getLong(cursor.getColumnIndex("clearedSize"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
            // The cursor and database are closed before unlocking, so the next locked call never
            // opens the database while this one is still closing it.
            lock.unlock();
        }
        return clearedSize;
    }

    public final void insertRecord(ClearedRecord clearedRecord) {
        // The database is opened under the lock, so no other call can close it before the insert.
        SQLiteDatabase database = null;
        try {
            this.lock.lock();
            database = this.dbHelper.getWritableDatabase();
            // Each call adds a new row even when clearedTime already exists; use updateRecord to
            // change the size stored for an existing time.
            database.execSQL("insert into history (clearedTime,clearedSize) values(?,?)", new Object[]{clearedRecord.getClearedTime(), Long.valueOf(clearedRecord.getClearedSize())});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
            this.lock.unlock();
        }
    }

    public final long updateRecord(ClearedRecord clearedRecord) {
        SQLiteDatabase database = null;
        try {
            this.lock.lock();
            database = this.dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("clearedSize", Long.valueOf(clearedRecord.getClearedSize()));
            // Returns the count of rows whose clearedTime matched, all set to the new size. A
            // result of 0 means nothing matched. The finally block still closes the database and
            // unlocks after this value is computed.
            return database.update("history", contentValues, "clearedTime=?", new String[]{clearedRecord.getClearedTime()});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
            this.lock.unlock();
        }
        // Reached only when the update threw, so -1 marks a failure apart from a result of 0
        // matches.
        return -1;
    }

    /**
     * Builds the version 1 schema: an autoincrement _id key, plus a clearedTime text column and a
     * clearedSize long column, both not null.
     */
    private static final class ClearedHistoryDbHelper extends SQLiteOpenHelper {
        ClearedHistoryDbHelper(Context context) {
            super(context, "cleared_db", null, 1);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            Log.i("HistoryClearedDBUitil", "Creating DataBase: create table history (_id integer primary key autoincrement, clearedTime text not null, clearedSize long not null );");
            db.execSQL("create table history (_id integer primary key autoincrement, clearedTime text not null, clearedSize long not null );");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade only logs the version change and leaves the table as it is.
            Log.w("HistoryClearedDBUitil", "Upgrading database from version " + oldVersion + " to " + newVersion);
        }
    }
}
