package com.melnovio.fast.clean;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * A device answers getProcessMemoryInfo for every pid; Robolectric answers null. This shadow answers with
 * the PSS a test gave the pid (Host.run), 0 KB for other pids as for a process that is gone. Register it
 * with @Config(shadows = ProcessMemoryShadow.class).
 */
@Implements(ActivityManager.class)
public class ProcessMemoryShadow extends ShadowActivityManager {

    private static final Map<Integer, Integer> PSS_KB = new HashMap<>();
    private static volatile CountDownLatch gate;

    static synchronized void give(int pid, int kb) {
        PSS_KB.put(pid, kb);
    }

    /** Holds every caller (e.g. a scan thread) until the returned latch is counted down. */
    public static CountDownLatch hold() {
        gate = new CountDownLatch(1);
        return gate;
    }

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        CountDownLatch held = gate;
        try {
            if (held != null) {
                held.await();
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            synchronized (ProcessMemoryShadow.class) {
                Integer kb = PSS_KB.get(pids[i]);
                infos[i].otherPss = kb == null ? 0 : kb;
            }
        }
        return infos;
    }

    @Resetter
    public static synchronized void reset() {
        ShadowActivityManager.reset();
        PSS_KB.clear();
        gate = null;
    }
}
