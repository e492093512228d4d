/*
 * Exercises the database stores. The three path tables each keep every path once, in first-saved
 * order. The cleared-size history keeps one row per day. The keep list lists each package once.
 * Paths and package names include apostrophes, so values are checked to be stored and matched just
 * as written.
 */
package com.melnovio.fast.clean.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.melnovio.fast.clean.model.ClearedRecord;
import com.melnovio.fast.clean.model.WhitelistEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static ArrayList list(String... paths) {
        return new ArrayList(Arrays.asList(paths));
    }

    @Test
    public void eachTableKeepsItsOwnPathsOnceInOrder() {
        // A store that was never written loads as an empty list.
        assertEquals(list(), ApkPathStore.loadPaths(context));

        ApkPathStore.savePaths(context, list("/Download", "/it's apks"));
        // The second save repeats "/it's apks" and holds "/Backup" twice; only "/Backup" is added,
        // once, after the earlier paths.
        ApkPathStore.savePaths(context, list("/it's apks", "/Backup", "/Backup"));
        // ShadowCloseGuard counts resources left unclosed; taking the count here measures only the
        // two big-file saves.
        int open = ShadowCloseGuard.getErrors().size();
        // "/Download" is saved here as well, and each table keeps its copy apart from the APK
        // paths.
        BigFilePathStore.saveBigFilePaths(context, list("/Movies", "/Download"));
        BigFilePathStore.saveBigFilePaths(context, list("/Movies"));
        // every lookup's cursor is closed, not only the last
        assertEquals(open, ShadowCloseGuard.getErrors().size());
        ThumbnailPathStore.save(context, list("/logs", "/Download"));
        // "/logs" is skipped as a repeat and "/tmp/x" is appended, giving three paths.
        ThumbnailPathStore.save(context, list("/logs", "/tmp/x"));

        assertEquals(list("/Download", "/it's apks", "/Backup"), ApkPathStore.loadPaths(context));
        assertEquals(list("/Movies", "/Download"), BigFilePathStore.loadBigFilePaths(context));
        assertEquals(list("/logs", "/Download", "/tmp/x"), ThumbnailPathStore.load(context));
    }

    @Test
    public void clearedHistoryKeepsOneSizePerDay() {
        ClearedHistoryStore store = new ClearedHistoryStore(context);
        // A day with no row reads 0.
        assertEquals(0L, store.getClearedSize("2024-05-01"));

        store.insertRecord(record("2024-05-01", 30L << 20));
        // 7L << 30 is 7 GiB, past the int range, so the size must round-trip as a long.
        store.insertRecord(record("2024-05-02", 7L << 30));
        assertEquals(30L << 20, store.getClearedSize("2024-05-01"));
        assertEquals(7L << 30, store.getClearedSize("2024-05-02"));

        // the day's later clean replaces the size with the running total (the screen adds them)
        assertEquals(1L, store.updateRecord(record("2024-05-01", 50L << 20)));
        // A fresh store reads the new 50 MiB, so the update reached the database, and the other
        // day is untouched.
        assertEquals(50L << 20, new ClearedHistoryStore(context).getClearedSize("2024-05-01"));
        assertEquals(7L << 30, store.getClearedSize("2024-05-02"));
        // Updating a day with no row returns 0 and inserts nothing.
        assertEquals(0L, store.updateRecord(record("2024-05-03", 1L)));
        assertEquals(0L, store.getClearedSize("2024-05-03"));
    }

    private static ClearedRecord record(String day, long size) {
        ClearedRecord record = new ClearedRecord();
        record.setDate(day);
        record.setSize(size);
        return record;
    }

    @Test
    public void keepListHoldsEachPackageOnce() {
        KeepListManager.add(context, "com.a");
        // add and addToKeepList both put "com.a" in, yet it is listed once; the same entry added
        // twice is also listed once.
        KeepListManager.addToKeepList(context, "com.a");
        WhitelistEntry entry = new WhitelistEntry();
        entry.setPackageName("com.b'q");
        KeepListManager.addEntry(context, entry);
        KeepListManager.addEntry(context, entry);

        assertEquals(list("com.a", "com.b'q"), KeepListManager.getKeepList(context));
        assertEquals(true, KeepListManager.isInKeepList(context, "com.b'q"));
        assertEquals(false, KeepListManager.isInKeepList(context, "com.c"));

        // Removing one package leaves the other in place.
        KeepListManager.remove(context, "com.a");
        assertEquals(false, KeepListManager.isInKeepList(context, "com.a"));
        assertEquals(list("com.b'q"), KeepListManager.getKeepList(context));
    }
}
