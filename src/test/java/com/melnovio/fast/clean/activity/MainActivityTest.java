/*
 * Drives the home screen under Robolectric with seeded system figures and preferences, then checks
 * what it shows, stores and starts. Each test prepares shadow services, preferences, packages or
 * content providers before launching, because the screen reads them while it starts up. Results
 * come back from the views, from the default preferences the screen writes, and from the shadow
 * application's queues of started activities, services and broadcasts. Reading the activity and
 * service queues removes what was read, so each check sees only what happened since the previous
 * read.
 */
package com.melnovio.fast.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.facebook.share.widget.ShareDialog;
import com.melnovio.fast.clean.Host;
import com.melnovio.fast.clean.db.KeepListManager;
import com.melnovio.fast.clean.service.NotificationService;
import com.melnovio.fast.clean.util.AppSettings;
import com.melnovio.fast.clean.util.MemoryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the default preferences the screen both reads (cleaned totals, rate count,
     * version) and writes (storage and media sizes), so tests seed them before launching and read
     * them back afterwards.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void figures() {
        Host.giveFigures();
    }

    /** Starts the home screen from the launcher's intent and lets its workers and gauges settle. */
    private ActivityController<MainActivity> launch() throws InterruptedException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, intent).setup();
        Host.settle();
        return controller;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String next(MainActivity activity) {
        // This pops one entry from the queue, so each call returns the next screen started, and it
        // fails with a null dereference if nothing was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void gaugesShowRamStorageAndTemperatureInTheSetUnit() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = MemoryUtils.getTotalMemory();
        // A quarter of memory is free, so the gauge shows 75% used.
        memory.availMem = memory.totalMem / 4;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // a card beside the data partition: both are counted
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);
        // Together the two filesystems hold 4000 blocks with 1400 free, so 2600 are used, which is
        // 65%; the totals are also stored in bytes as 4000 and 1400 blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 3000, 1000, 1000);

        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        assertEquals("75%", text(activity, R.id.tv_main_memonum));
        assertEquals("65%", text(activity, R.id.tv_main_stornum));
        assertEquals(4000L * ShadowStatFs.BLOCK_SIZE, prefs.getLong("total_memory", 0));
        assertEquals(1400L * ShadowStatFs.BLOCK_SIZE, prefs.getLong("ava_memory", 0));
        // the battery reads 31.2 ℃
        assertEquals("87°F", text(activity, R.id.tv_main_tempnum));

        AppSettings.setTemperatureUnit(activity, "Celsius");
        // The unit is only reread when the screen comes back, so it is cycled through restart
        // before checking the Celsius reading.
        controller.pause().stop().restart().start().resume();
        Host.settle();
        assertEquals("31℃", text(activity, R.id.tv_main_tempnum));
        assertEquals("75%", text(activity, R.id.tv_main_memonum));
    }

    @Test
    public void cleanedSizesShowAndRefreshOnReturn() throws Exception {
        // These are 3 MB and 512 KB, shown with one decimal; after the restart, 5 GB is shown with
        // two decimals and 700 bytes with none.
        prefs.edit().putLong("total_clear_dirty", 3L << 20).putLong("last_clear_dirty", 512L << 10).commit();
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        assertEquals("Total cleaned: 3.0 MB", text(activity, R.id.total_clear_dirty_num));
        assertEquals("Last cleaned: 512.0 KB", text(activity, R.id.last_clear_dirty_num));

        // the junk clean adds to them while the home screen is hidden
        activity.findViewById(R.id.ib_main_cache).performClick();
        controller.pause().stop();
        prefs.edit().putLong("total_clear_dirty", 5L << 30).putLong("last_clear_dirty", 700).commit();
        // The new totals appear only because returning to the screen rereads the preferences.
        controller.restart().start().resume();
        assertEquals("Total cleaned: 5.00 GB", text(activity, R.id.total_clear_dirty_num));
        assertEquals("Last cleaned: 700 B", text(activity, R.id.last_clear_dirty_num));
    }

    @Test
    public void buttonsAndGaugesOpenTheirScreens() throws Exception {
        MainActivity activity = launch().get();
        int[] views = {R.id.ib_main_cache, R.id.rl_main_junk, R.id.ib_main_files, R.id.rl_main_app,
                R.id.view_memo, R.id.view_temp, R.id.view_stor, R.id.iv_main_button};
        // Each entry matches the view at the same index, so both arrays must keep the same length
        // and order.
        Class[] screens = {DailyClearActivity.class, DailyClearActivity.class, AppManActivity.class,
                AppManActivity.class, ProcessManagerActicity.class, SystemDetailActivity.class,
                StorageSpaceActivity.class, ProcessManagerActicity.class};
        for (int i = 0; i < views.length; i++) {
            activity.findViewById(views[i]).performClick();
            assertEquals(screens[i].getName(), next(activity));
        }

        // cleaned within 30 s: the rocket flies first, then the boost opens for a result
        app.getSharedPreferences("cleantime", 0).edit().putLong("clean_time", System.currentTimeMillis()).commit();
        activity.findViewById(R.id.iv_main_button).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // While the rocket flies, the other buttons stop taking clicks.
        assertFalse(activity.findViewById(R.id.ib_main_files).isClickable());
        // The main looper is advanced by 2 seconds so that the delayed start of the boost can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowActivity.IntentForResult boost = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ProcessManagerActicity.class.getName(), boost.intent.getComponent().getClassName());
        assertEquals(1, boost.requestCode);
    }

    @Test
    public void moreMenuShowsItsEntriesAndEachRuns() throws Exception {
        MainActivity activity = launch().get();
        View more = activity.findViewById(R.id.rl_main_more);
        more.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // A second tap on the same button closes the popup rather than opening another one.
        more.performClick();
        assertFalse(popup.isShowing());

        ViewGroup rows = (ViewGroup) popup.getContentView().findViewById(R.id.menu_list_container);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.menu_item_title)).getText().toString());
        }
        assertEquals(Arrays.asList("More apps", "Recommended for you", "Recommend", "Settings", "Feedback", "Rate us",
                "About", "Share"), titles);

        // Index 5 is null because the rate entry opens a market link, checked by its data; the
        // share entry at index 7 lies beyond this array and is checked through the share dialog
        // after the loop.
        String[] opened = {AppManActivity.class.getName(), AdPageActivity.class.getName(),
                YeahmobiSimpleWall.class.getName(), SettingsActivity.class.getName(),
                FeedbackActivity.class.getName(), null, AboutActivity.class.getName()};
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every entry closes the popup, so it is reopened before each tap.
            more.performClick();
            rows.getChildAt(i).performClick();
            assertFalse(popup.isShowing());
            if (i == 5) {
                assertEquals(Uri.parse("market://details?id=com.melnovio.fast.clean"),
                        shadowOf(activity).getNextStartedActivity().getData());
            } else if (i < opened.length) {
                assertEquals(opened[i], next(activity));
            }
        }
        assertEquals("Fast Clean", ShareDialog.getLastShown().getContentTitle());
    }

    @Test
    public void rateDialogShowsOnTheLaunchWhoseCountReachesFive() throws Exception {
        // Each launch raises the count by one, so launches two, three and four leave it at 4, 5
        // and 6; only the one reaching 5 shows the dialog.
        prefs.edit().putInt("version", 1).putInt("count", 3).commit();
        launch();
        assertNull(ShadowDialog.getLatestDialog());

        MainActivity activity = launch().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rate us", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.findViewById(R.id.button2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Uri.parse("market://details?id=com.melnovio.fast.clean"),
                shadowOf(activity).getNextStartedActivity().getData());

        launch();
        // The fourth launch brings up no new dialog, so the latest one is still the one from the
        // second launch.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(6, prefs.getInt("count", 0));
    }

    @Test
    public void keepListIsSeededOnce() throws Exception {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "org.example.home";
        home.activityInfo.name = "org.example.home.Launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        // Only the package part before the slash, org.example.keys, ends up in the keep list.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "org.example.keys/.Keyboard");

        launch();
        // The seeded list is fixed packages followed by the resolved home launcher and the
        // keyboard package, in that order.
        assertEquals(Arrays.asList("com.android.launcher", "com.tencent.mm", "com.android.phone", "android",
                "com.google.android.gsf", "com.tencent.mobileqq", "com.tencent.padqq", "com.android.systemui",
                "com.lge.quickcover", "com.sec.android.sviewcover", "org.example.home", "org.example.keys"),
                KeepListManager.getKeepList(app));

        KeepListManager.remove(app, "com.tencent.mm");
        // The removed package stays out after another launch, which shows the list is not seeded
        // again.
        launch();
        assertFalse(KeepListManager.getKeepList(app).contains("com.tencent.mm"));
    }

    /** The device's media store: sizes of two images, one song and one video. */
    public static final class MediaFigures extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row carries one value, so the screen's query is expected to ask for a single
            // size column.
            MatrixCursor cursor = new MatrixCursor(projection);
            String path = uri.getPath();
            if (path.contains("images")) {
                cursor.addRow(new Object[] {3000L});
                cursor.addRow(new Object[] {2000L});
            } else {
                // Paths without images or audio get the 40000-byte video row.
                cursor.addRow(new Object[] {path.contains("audio") ? 700L : 40000L});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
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

    @Test
    public void mediaAndAppSizesAreStoredForTheStorageScreen() throws Exception {
        // The provider is registered under the media store authority, so the screen's media
        // queries reach these figures.
        Robolectric.setupContentProvider(MediaFigures.class, MediaStore.AUTHORITY);
        PackageInfo game = new PackageInfo();
        game.packageName = "org.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.sourceDir = "/data/app/org.example.game/base.apk";
        PackageStats stats = new PackageStats(game.packageName);
        stats.codeSize = 1L << 20;
        stats.dataSize = 2L << 20;
        stats.cacheSize = 3L << 20;
        stats.externalCacheSize = 4L << 20;
        stats.externalDataSize = 5L << 20;
        stats.externalCodeSize = 6L << 20;
        stats.externalObbSize = 7L << 20;
        shadowOf(app.getPackageManager()).addPackage(game, stats);
        Host.installApk("org.example.tool", 5L << 20); // its sizes refused: its apk counts

        launch();
        // The media total is the sum of every row the provider returns.
        assertEquals(3000L + 2000L + 700L + 40000L, prefs.getLong("media_memory", -1));
        long ownApk = new File(app.getApplicationInfo().sourceDir).length(); // no stats for this app either
        // The seven game stats add up to 1+2+…+7 = 28 MB, and the tool's 5 MB apk brings that to
        // 33 MB, plus this app's own apk size.
        assertEquals((33L << 20) + ownApk, prefs.getLong("app_memory", -1));
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<String>();
        Intent service;
        // Draining the queue means a later call only sees services started after this one.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            names.add(service.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void notificationServiceStartsOnlyWhenItsSettingIsOn() throws Exception {
        launch();
        assertTrue(startedServices().contains(NotificationService.class.getName()));

        // With the toggle off, the second launch must not start the service again; the earlier
        // start was already drained.
        AppSettings.setNotificationToggle(app, false);
        launch();
        assertFalse(startedServices().contains(NotificationService.class.getName()));
    }

    private List<Intent> shortcuts() {
        List<Intent> found = new ArrayList<Intent>();
        // The broadcast list is cumulative and is not drained, so the count after a second launch
        // shows whether a new request was sent.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(broadcast.getAction())) {
                found.add(broadcast);
            }
        }
        return found;
    }

    @Test
    public void boostShortcutIsAskedForOnTheFirstLaunchOnly() throws Exception {
        launch();
        assertEquals(1, shortcuts().size());
        Intent target = (Intent) shortcuts().get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ClearShortcutActivity.class.getName(), target.getComponent().getClassName());

        launch();
        assertEquals(1, shortcuts().size());
    }
}
