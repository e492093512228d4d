package com.melnovio.fast.clean;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Gives the app the figures a device always has (disk sizes, memory, battery, mounted storage),
 * which Robolectric starts with as zeros, through Robolectric's own shadows.
 */
public final class Host {

    private Host() {
    }

    /** Disk, memory and battery figures of this machine. */
    public static void giveFigures() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File disk = new File("/");
        int blocks = (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE);
        int free = (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, free, free);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, free, free);
        ShadowStatFs.registerStats(Environment.getRootDirectory(), blocks, free, free);

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = meminfo("MemTotal:");
        memoryInfo.availMem = meminfo("MemAvailable:");
        memoryInfo.threshold = memoryInfo.totalMem / 10;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 76);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 312);
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 4012);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        context.sendStickyBroadcast(battery);
    }

    /** A figure of this machine's /proc/meminfo, in bytes. */
    private static long meminfo(String key) {
        try {
            for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
                if (line.startsWith(key)) {
                    return Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024;
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException(key);
    }

    /** An installed app: its label, and a source apk as every installed app has. */
    public static void install(String pkg, String label) {
        install(pkg, label, "/data/app/" + pkg + "/base.apk");
    }

    /** An installed app whose sizes the platform won't tell (no stats); its apk file holds apkBytes. */
    public static void installApk(String pkg, long apkBytes) throws IOException {
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), pkg + ".apk");
        RandomAccessFile file = new RandomAccessFile(apk, "rw");
        file.setLength(apkBytes);
        file.close();
        install(pkg, pkg, apk.getPath());
    }

    private static void install(String pkg, String label, String apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk;
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A running process of pkg holding pssKb of memory (answered by ProcessMemoryShadow). */
    public static void run(String pkg, int pid, int pssKb) {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        if (manager.getRunningAppProcesses() != null) {
            processes.addAll(manager.getRunningAppProcesses());
        }
        processes.add(new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg}));
        shadowOf(manager).setProcesses(processes);
        ProcessMemoryShadow.give(pid, pssKb);
    }

    /** Runs what worker threads posted to the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets worker threads and the main looper run for about two seconds of the app's time. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Parse keeps static state across tests, while Robolectric makes the application anew for each. */
    public static void resetParse() {
        try {
            Class<?> parse = Class.forName("com.parse.Parse");
            // its offline queue belongs to the previous test's application and can't be closed from here
            Field queue = parse.getDeclaredField("eventuallyQueue");
            queue.setAccessible(true);
            queue.set(null, null);
            Method destroy = parse.getDeclaredMethod("destroy");
            destroy.setAccessible(true);
            destroy.invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
