/*
 * Registers fake partition statistics and memory info with Robolectric shadows, then checks that
 * each StorageInfo and MemoryUtils getter returns the figure of the partition or source it names.
 */
package com.melnovio.fast.clean.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StorageInfoTest {

    private static final long BLOCK = ShadowStatFs.BLOCK_SIZE;

    @Test
    public void everyNameReadsItsOwnPartitionsAvailableBlocks() {
        // counts past 2^31 bytes, and free != available, so int products or free blocks show
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 600000, 500000);
        String sd = Environment.getExternalStorageDirectory().getPath();
        ShadowStatFs.registerStats(sd, 2000000, 1500000, 1200000);

        // BLOCK is a long, so these expected products are computed without int overflow.
        long dataTotal = 1000000 * BLOCK;
        long dataAvailable = 500000 * BLOCK;
        assertEquals(dataTotal, StorageInfo.getInternalTotalSize());
        assertEquals(dataAvailable, StorageInfo.getInternalAvailableSize());
        assertEquals(dataTotal, StorageInfo.getSystemTotal());
        assertEquals(dataAvailable, StorageInfo.getSystemAvailable());
        // The free size must match the 500000 available blocks, not the 600000 free ones.
        assertEquals(dataAvailable, StorageInfo.getInternalFreeSize());

        long sdTotal = 2000000 * BLOCK;
        long sdAvailable = 1200000 * BLOCK;
        assertEquals(sdTotal, StorageInfo.getExternalTotalSize());
        assertEquals(sdAvailable, StorageInfo.getExternalAvailableSize());
        assertEquals(sdTotal, StorageInfo.getCurrentTotal());
        assertEquals(sdAvailable, StorageInfo.getCurrentAvailable());
        // An explicit path resolves to the same registered external stats as the named getters.
        assertEquals(sdTotal, StorageInfo.getPathTotal(sd));
        assertEquals(sdAvailable, StorageInfo.getPathAvailable(sd));
        assertEquals(sdAvailable, StorageInfo.getFreeSize(sd));
    }

    @Test
    public void memoryFiguresComeFromTheSystem() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Total is 3 GiB and available is 5 GiB / 4 = 1342177280 bytes, both beyond int range.
        info.totalMem = 3L << 30;
        info.availMem = (5L << 30) / 4;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);

        // Both availability getters must return availMem exactly as set on the shadowed
        // ActivityManager.
        assertEquals(info.availMem, MemoryUtils.getAvailableMemory(context));
        assertEquals(info.availMem, MemoryUtils.getAvailMemory(context));
        // MemTotal is in kB in /proc/meminfo and comes out in bytes
        long total = MemoryUtils.getTotalMemory();
        // The total is never compared with info.totalMem; only its form is checked, as a whole
        // number of kB above 64 MiB.
        assertEquals(0, total % 1024);
        assertEquals(true, total > (64L << 20));
    }
}
