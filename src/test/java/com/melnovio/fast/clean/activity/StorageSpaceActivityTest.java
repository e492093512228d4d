/*
 * Robolectric tests of the storage screen. They fake the disks with ShadowStatFs, the media tables
 * with a content provider and the app sizes with package stats, or they store figures in
 * preferences; then they start the activity and check its four size texts and the ring view's
 * private fields and pixels. start() waits until the free-space text is filled, because the
 * figures come from a worker. The first test traces how disks, media and packages add up to the
 * four arcs. The second shows that stored figures replace the disk readings and that each arc is
 * painted at its angle.
 */
package com.melnovio.fast.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/** The storage screen as the home storage gauge and the recommendations start it. */
@RunWith(RobolectricTestRunner.class)
public class StorageSpaceActivityTest {

    private static final long GB = 1L << 30;
    private static final long MB = 1L << 20;

    /** The media tables of the host: rows with a SIZE column. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Segment 1 names the table: for a path like external/images/media it is "images".
            String table = uri.getPathSegments().get(1);
            if (table.equals("images")) {
                cursor.addRow(new Object[] {768 * MB});
                cursor.addRow(new Object[] {256 * MB});
            } else if (table.equals("video")) {
                cursor.addRow(new Object[] {768 * MB});
            } else if (table.equals("audio")) {
                cursor.addRow(new Object[] {256 * MB});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private StorageSpaceActivity start() throws InterruptedException {
        StorageSpaceActivity activity = Robolectric.buildActivity(StorageSpaceActivity.class,
                new Intent(context, StorageSpaceActivity.class)).setup().get();
        // the worker waits on package sizes that come through the main looper
        for (int i = 0; i < 500 && text(activity, R.id.avil_size_textview).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // A further 3 s of looper time lets work posted after the texts appear run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        return activity;
    }

    private static String text(StorageSpaceActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Object field(Object view, String name) throws Exception {
        Field field = view.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(view);
    }

    /**
     * Converts byte counts into ShadowStatFs blocks and gives the same figure for free and
     * available blocks. The int casts hold because these sizes divided by the block size stay far
     * below Integer.MAX_VALUE.
     */
    private static void disk(File path, long total, long available) {
        ShadowStatFs.registerStats(path, (int) (total / ShadowStatFs.BLOCK_SIZE),
                (int) (available / ShadowStatFs.BLOCK_SIZE), (int) (available / ShadowStatFs.BLOCK_SIZE));
    }

    @Test
    public void disksMediaAndPackagesGiveFourPartsOfTheRing() throws Exception {
        // Data 12 GB with 3 free, plus external 8 GB with 2 free, gives the 20 GB total and 5 GB
        // free asserted below.
        disk(Environment.getDataDirectory(), 12 * GB, 3 * GB);
        disk(Environment.getExternalStorageDirectory(), 8 * GB, 2 * GB);
        Robolectric.buildContentProvider(Media.class).create("media");
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.sourceDir = "/data/app/game.apk";
        // The five sizes add up to 3 GB: 2 GB of code plus four times 256 MB. With the tool's 1 GB
        // apk, apps come to the 4 GB asserted below.
        PackageStats stats = new PackageStats(game.packageName);
        stats.codeSize = 2 * GB;
        stats.dataSize = 256 * MB;
        stats.externalDataSize = 256 * MB;
        stats.cacheSize = 256 * MB;
        stats.externalCacheSize = 256 * MB;
        shadowOf(context.getPackageManager()).addPackage(game, stats);
        Host.installApk("com.example.tool", GB); // its sizes refused: its apk counts

        ShadowChoreographer.setPaused(true); // one frame per idle: the last step is still counting
        StorageSpaceActivity activity = start();

        // 20 GB in all, 5 GB free: media 2 GB, apps 4 GB, the rest 9 GB
        assertEquals("2.00 GB 10.0%", text(activity, R.id.media_size_textview));
        assertEquals("4.00 GB 20.0%", text(activity, R.id.app_size_textview));
        assertEquals("9.00 GB 45.0%", text(activity, R.id.other_size_textview));
        assertEquals("5.00 GB 25.0%", text(activity, R.id.avil_size_textview));
        Object ring = activity.findViewById(R.id.memory_chart_view);
        // Each sweep is the share times 360°. Media 10% gives 36, apps 20% gives 72, other 45%
        // gives 162 and free 25% gives 90.
        assertEquals(4, field(ring, "arcCount"));
        assertEquals(36f, (Float) field(ring, "target1Sweep"), 0.01f);
        assertEquals(72f, (Float) field(ring, "target2Sweep"), 0.01f);
        assertEquals(162f, (Float) field(ring, "target3Sweep"), 0.01f);
        assertEquals(90f, (Float) field(ring, "target4Sweep"), 0.01f);
        // a frame drawn while the last arc grows shows the count reached so far
        float counted = (Float) field(ring, "currentValue");
        ((View) ring).draw(new Canvas());
        assertEquals(counted, (Float) field(ring, "currentValue"), 0f);
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Once frames run again, the count ends at 25, the free share in percent.
        assertEquals(25f, (Float) field(ring, "currentValue"), 0.01f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeScreensStoredFiguresWinOverTheDisksAndTheRingShowsThem() throws Exception {
        Host.giveFigures();
        // Total 40 GB, free 10, media 4 and apps 8 leave 18 GB of other. That is the same
        // 10/20/45/25 split as the first test at twice the size, so the arcs keep the same angles.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("total_memory", 40 * GB)
                .putLong("ava_memory", 10 * GB).putLong("media_memory", 4 * GB).putLong("app_memory", 8 * GB).commit();

        StorageSpaceActivity activity = start();

        assertEquals("4.00 GB 10.0%", text(activity, R.id.media_size_textview));
        assertEquals("8.00 GB 20.0%", text(activity, R.id.app_size_textview));
        assertEquals("18.00 GB 45.0%", text(activity, R.id.other_size_textview));
        assertEquals("10.00 GB 25.0%", text(activity, R.id.avil_size_textview));

        View ring = activity.findViewById(R.id.memory_chart_view);
        ring.clearAnimation();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        FileOutputStream out = new FileOutputStream(new File("target/storage.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // largest first from 12 o'clock, clockwise: other 162°, free 90°, apps 72°, media 36°
        int[] at = new int[2];
        ring.getLocationInWindow(at);
        // The sample radius is half the view's width minus a margin in dp, converted to pixels
        // with the display density, so that the points land on the ring's stroke.
        float radius = ring.getWidth() / 2f - 22 * activity.getResources().getDisplayMetrics().density;
        // Each angle is the middle of one arc, with 0° at 3 o'clock and angles growing clockwise.
        // Other runs from -90 to 72, so -9; free from 72 to 162, so 117; apps from 162 to 234, so
        // 198; media from 234 to 270, so 252.
        int[] angles = {-9, 117, 198, 252};
        int[] colours = {0xffeaad44, 0xffffffff, 0xff48abd4, 0xfff85758};
        for (int i = 0; i < 4; i++) {
            double a = Math.toRadians(angles[i]);
            int x = at[0] + Math.round(ring.getWidth() / 2f + radius * (float) Math.cos(a));
            int y = at[1] + Math.round(ring.getHeight() / 2f + radius * (float) Math.sin(a));
            // Colours are compared as hex strings, so a failure message shows both colours
            // readably.
            assertEquals("arc at " + angles[i] + "°", Integer.toHexString(colours[i]),
                    Integer.toHexString(bitmap.getPixel(x, y)));
        }
    }
}
