/*
 * Runs DailyClearActivity under Robolectric against a fixture that host() rebuilds before every
 * test: one installed package with cache sizes, and files of set sizes under external storage that
 * land in the screen's cache, residual, ad, apk, big-file, log, thumbnail and empty-folder rows.
 * Each test starts the screen, waits with until() for the scan to end, then reads row texts or
 * clicks checkboxes, list rows and popups. Expected sizes are worked out from the fixture and
 * formatted the same way the screen formats them. Root access is set on RootUtils by reflection
 * before each test and cleared afterwards.
 */
package com.melnovio.fast.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.facebook.share.widget.ShareDialog;
import com.melnovio.fast.clean.Host;
import com.melnovio.fast.clean.db.ClearedHistoryStore;
import com.melnovio.fast.clean.db.KeepAppStore;
import com.melnovio.fast.clean.util.CacheDirs;
import com.melnovio.fast.clean.util.RootUtils;
import com.melnovio.fast.clean.util.SizeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The junk screen as the home screen opens it, on files under the host's external storage and
 * packages in its package manager.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyClearActivityTest {

    /**
     * 10 × 1024 × 1024 bytes. The three large files are this size plus 100, 200 and 300, so the
     * big-file row expects 3 * BIG + 600.
     */
    private static final long BIG = 10485760L;
    /** The installed app's whole cache (package sizes) and its two rule folders, one ticked by default. */
    private static final long APP_CACHE = 40960, LOGS = 3000, DOWNLOADS = 2000;

    /**
     * Source of the resources, string formats and default preferences that every assertion reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow external storage directory; every fixture path is relative to it.
     */
    private File root;

    @Before
    public void host() throws Exception {
        Host.giveFigures();
        root = Environment.getExternalStorageDirectory();
        // Points CacheDirs at the same directory the fixture writes to, so the scans walk these
        // files.
        CacheDirs.rootPath = root.getAbsolutePath();
        // Starts every test with root refused, so the cache popup offers one entry until a test
        // grants root.
        root(Boolean.FALSE);
        // A single installed package whose label and cache feed the cache row's two groups.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.sourceDir = "/data/app/mm.apk";
        wechat.applicationInfo.nonLocalizedLabel = "WeChat";
        wechat.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(wechat.packageName);
        // 40000 internal plus 960 external gives APP_CACHE, the whole-app figure shown under the
        // system-cache group.
        stats.cacheSize = APP_CACHE - 960;
        stats.externalCacheSize = 960;
        shadowOf(app.getPackageManager()).addPackage(wechat, stats);
        // These two files sit in the app's two rule folders. The selection test shows the log
        // folder ticked at start and the download folder unticked.
        file("tencent/MicroMsg/xlog/1.xlog", LOGS);
        file("tencent/MicroMsg/Download/d.jpg", DOWNLOADS);
        // residual folders of two apps that are not installed, two ad folders
        file("sina/weibo/w.dat", 4000);
        file("qiyivideo/q.dat", 5000);
        file("GDTDOWNLOAD/g.dat", 6000);
        file("domob/m.dat", 7000);
        // apks: this app's own package (installed), another package (not installed), a broken one,
        // and two in the folders the walk leaves out
        file("Download/broken.apk", 1000);
        // The built resources package declares this app's own package, so it counts as installed
        // and shows the app_name label.
        Files.copy(new File("target/resources.ap_").toPath(), new File(root, "Download/app.apk").toPath());
        // Same contents under a renamed package, which the package manager does not know, so it
        // goes to the uninstalled group.
        otherPackage(new File("target/resources.ap_"), new File(root, "Download/other.apk"));
        // These two apks are never counted: apks() leaves them out and the apk row expects three
        // files only.
        file("DCIM/skip.apk", 1500);
        file(".expand/skip.apk", 1500);
        // Logs 700 + 300 give the log row's 1000 bytes and its count of 2.
        file("Download/a.log", 700);
        file("logs/b.log", 300);
        // The .mp4 and .avi files make the video group (2 * BIG + 300); the .bin file alone makes
        // the others group (BIG + 300).
        file("Movies/m.mp4", BIG + 100);
        file("Movies/n.avi", BIG + 200);
        file("Download/x.bin", BIG + 300);
        // Thumbnails 800 + 200 give 1000 bytes and a count of 2.
        file("DCIM/.thumbnails/t1.jpg", 800);
        file("DCIM/.thumbnails/t2.jpg", 200);
        // Empty2 only holds Sub, yet the expected count is 2: Empty1 and Sub. Their sizes are
        // measured, not constants, because a directory's length depends on the file system.
        new File(root, "Empty1").mkdirs();
        new File(root, "Empty2/Sub").mkdirs();
    }

    @After
    public void askSuAgain() throws Exception {
        // Clears the stored answer so the next test starts with nothing recorded.
        root(null);
    }

    @Test
    public void scanFillsTheEightRowsAndEndsReadyToClean() throws Exception {
        DailyClearActivity a = scanned();
        assertEquals(fmt(APP_CACHE + LOGS + DOWNLOADS), text(a, R.id.cache_size_textview));
        assertEquals(fmt(9000), text(a, R.id.depth_size_textview));
        assertEquals(fmt(13000), text(a, R.id.ad_size_textview));
        assertEquals(fmt(apks()), text(a, R.id.apk_size_textview));
        assertEquals(fmt(3 * BIG + 600), text(a, R.id.bigfile_size_textview));
        assertEquals(fmt(1000), text(a, R.id.log_size_textview));
        assertEquals(fmt(1000), text(a, R.id.thumbnails_size_textview));
        assertEquals(fmt(emptyFolders()), text(a, R.id.empty_folder_size_textview));
        assertEquals("2", text(a, R.id.log_count_textview));
        assertEquals("2", text(a, R.id.thumbnails_count_textview));
        assertEquals("2", text(a, R.id.empty_folder_count_textview));
        // 2600 is 600 of big-file overflow plus 1000 of logs and 1000 of thumbnails. The total
        // uses formatSize, not the decimal format the rows use.
        assertEquals(SizeFormatter.formatSize(APP_CACHE + LOGS + DOWNLOADS + 9000 + 13000 + apks() + 3 * BIG + 2600
                + emptyFolders()), text(a, R.id.total_momery_size_textview2));

        expandAll((ExpandableListView) a.findViewById(R.id.cache_clear_expandlistview));
        // Two groups: the system cache holding the app's whole cache, then the app's own folders
        // holding its two rule folders (LOGS + DOWNLOADS).
        assertEquals(Arrays.asList(s(R.string.system_cache_title), fmt(APP_CACHE), "WeChat", fmt(APP_CACHE),
                "WeChat", fmt(LOGS + DOWNLOADS), "WeChat logs", fmt(LOGS), "WeChat downloads", fmt(DOWNLOADS)),
                texts(a.findViewById(R.id.cache_clear_expandlistview)));
        // In both lists the larger folder (5000 bytes, 7000 bytes) is expected ahead of the
        // smaller one. Each row shows name, size, then absolute path.
        assertEquals(Arrays.asList("iQIYI leftovers", fmt(5000), path("qiyivideo"), "Weibo leftovers", fmt(4000),
                path("sina/weibo")), texts(a.findViewById(R.id.depth_clear_listview)));
        assertEquals(Arrays.asList("Domob ad cache", fmt(7000), path("domob"), "GDT ad downloads", fmt(6000),
                path("GDTDOWNLOAD")), texts(a.findViewById(R.id.ad_clear_listview)));
        expandAll((ExpandableListView) a.findViewById(R.id.apk_clear_expandlistview));
        String label = s(R.string.app_name), size = s(R.string.memory_size_title, fmt(len("Download/app.apk")));
        // The installed group counts 2 (the app apk and the broken one shown as incomplete). The
        // uninstalled group counts 1, with the same label because it shares the app's resources.
        assertEquals(Arrays.asList(s(R.string.app_type_install), "2", label, size, s(R.string.apk_not_full),
                s(R.string.memory_size_title, fmt(1000)), s(R.string.app_type_uninstall), "1", label,
                s(R.string.memory_size_title, fmt(len("Download/other.apk")))),
                texts(a.findViewById(R.id.apk_clear_expandlistview)));
        assertEquals(Arrays.asList(s(R.string.bigfiles_video), fmt(2 * BIG + 300), s(R.string.bigfiles_others),
                fmt(BIG + 300)), texts(a.findViewById(R.id.bigfile_clear_listview)));

        assertEquals(View.GONE, a.findViewById(R.id.rl_cache_seaching).getVisibility());
        // The eight row names build view ids by name through view(), so each id is checked for
        // every row.
        for (String row : new String[] {"cache", "depth", "ad", "apk", "bigfile", "log", "thumbnails", "empty_folder"}) {
            assertEquals(row, View.GONE, view(a, row + "_duigou_imageview").getVisibility());
            // the big-file row has no select-all: each group's own box asks first
            assertEquals(row, row.equals("bigfile") ? View.GONE : View.VISIBLE,
                    view(a, row + "_group_checkbox").getVisibility());
        }
    }

    @Test
    public void whileScanningTheFindsListShowsEveryFindWithItsSize() throws Exception {
        // Built and created only, so the listener below is attached before start() lets the scan
        // add any rows.
        ActivityController<DailyClearActivity> screen = Robolectric.buildActivity(DailyClearActivity.class,
                new Intent(app, DailyClearActivity.class)).create();
        final DailyClearActivity a = screen.get();
        final List<String> finds = new ArrayList<>();
        ((ViewGroup) a.findViewById(R.id.ll_junkview_detail)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        // Records every row ever added, including rows the panel drops later.
                        finds.add(text(child, R.id.tv_item_name) + " " + text(child, R.id.tv_item_size));
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
        screen.start().resume().visible();
        until(() -> text(a, R.id.clear_button).equals(s(R.string.one_clear_button)));
        // the app's two cache folders and its whole cache, two residual and two ad folders; the last five stay
        assertEquals(7, finds.size());
        assertTrue(finds.toString(), finds.containsAll(Arrays.asList("WeChat logs " + fmt(LOGS),
                "WeChat downloads " + fmt(DOWNLOADS), "WeChat " + fmt(APP_CACHE), "Domob ad cache " + fmt(7000))));
        // Seven finds were added but only five remain in the panel afterwards.
        assertEquals(5, ((ViewGroup) a.findViewById(R.id.ll_junkview_detail)).getChildCount());
    }

    @Test
    public void groupAndItemChecksMoveTheSelectedSize() throws Exception {
        DailyClearActivity a = scanned();
        long installed = len("Download/app.apk") + 1000, empty = emptyFolders();
        // Order: cache, depth, ad, apk, log, thumbnails, empty folders. Big files are never part
        // of the selection. At start, downloads, residuals and the uninstalled apk are unticked;
        // everything else is ticked.
        long[] sel = {APP_CACHE + LOGS, 0, 13000, installed, 1000, 1000, empty};
        assertSelected(a, sel);
        sel[0] = APP_CACHE + LOGS + DOWNLOADS;
        // Each group checkbox inverts its row: off rows become fully ticked (cache, depth, apk)
        // and on rows become 0.
        assertSelected(click(a, R.id.cache_group_checkbox), sel);
        sel[1] = 9000;
        assertSelected(click(a, R.id.depth_group_checkbox), sel);
        sel[2] = 0;
        assertSelected(click(a, R.id.ad_group_checkbox), sel);
        sel[3] = apks();
        assertSelected(click(a, R.id.apk_group_checkbox), sel);
        sel[4] = 0;
        assertSelected(click(a, R.id.log_group_checkbox), sel);
        sel[5] = 0;
        assertSelected(click(a, R.id.thumbnails_group_checkbox), sel);
        sel[6] = 0;
        assertSelected(click(a, R.id.empty_folder_group_checkbox), sel);

        ExpandableListView cache = a.findViewById(R.id.cache_clear_expandlistview);
        expandAll(cache);
        // Group 1, child 1 is the download folder; unticking it removes DOWNLOADS from the cache
        // figure.
        child(cache, 1, 1).findViewById(R.id.clear_trash_child_checked_imageview).performClick();
        sel[0] -= DOWNLOADS;
        assertSelected(a, sel);
        Host.idle();
        // Ticking group 1 as a whole brings the download folder back.
        group(cache, 1).findViewById(R.id.clear_trash_group_checked_imageview).performClick();
        sel[0] += DOWNLOADS;
        assertSelected(a, sel);
        ExpandableListView apk = a.findViewById(R.id.apk_clear_expandlistview);
        expandAll(apk);
        // Group 1 is the uninstalled apk; unticking it leaves only the installed group's sizes.
        group(apk, 1).findViewById(R.id.clear_trash_group_checked_imageview).performClick();
        sel[3] = installed;
        assertSelected(a, sel);
        Host.idle();
        // Child 1 of the installed group is the broken apk, so 1000 bytes leave the selection.
        child(apk, 0, 1).findViewById(R.id.clear_trash_child_checked_imageview).performClick();
        sel[3] -= 1000;
        assertSelected(a, sel);
        // Depth was fully ticked; unticking row 0 (5000 bytes) leaves the 4000-byte folder.
        row(a, R.id.depth_clear_listview, 0).findViewById(R.id.depth_item_checked_imageview).performClick();
        sel[1] = 4000;
        assertSelected(a, sel);
        // Ad was at 0; ticking row 1 (the 6000-byte folder) selects just that one.
        row(a, R.id.ad_clear_listview, 1).findViewById(R.id.depth_item_checked_imageview).performClick();
        sel[2] = 6000;
        assertSelected(a, sel);
        sel[4] = 1000;
        assertSelected(click(a, R.id.log_checked_imageview), sel);
        sel[5] = 1000;
        assertSelected(click(a, R.id.thumbnails_checked_imageview), sel);
        sel[6] = empty;
        assertSelected(click(a, R.id.empty_folder_checked_imageview), sel);
    }

    @Test
    public void cleanDeletesTheSelectionOnlyAndRecordsItOnce() throws Exception {
        DailyClearActivity a = scanned();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A prior total of 1000 shows that cleaning adds to it rather than replacing it.
        prefs.edit().putLong("total_clear_dirty", 1000).commit();
        // Ticks the residual folders, which start unticked.
        click(a, R.id.depth_group_checkbox);
        // unticked rows stay on storage
        click(a, R.id.log_group_checkbox);
        click(a, R.id.thumbnails_group_checkbox);
        click(a, R.id.empty_folder_group_checkbox);
        // the whole-app cache counts as cleaned (the system cache is cleared as a whole)
        long cleaned = APP_CACHE + LOGS + 9000 + 13000 + appApk() + 1000;
        cleanToResult(a);

        // Every ticked target must be gone; the ad and residual folders go as whole directories.
        for (String gone : new String[] {"tencent/MicroMsg/xlog", "sina/weibo", "qiyivideo", "GDTDOWNLOAD", "domob",
                "Download/app.apk", "Download/broken.apk"}) {
            assertFalse(gone, new File(root, gone).exists());
        }
        // Unticked items and big files must survive the clean.
        for (String kept : new String[] {"tencent/MicroMsg/Download", "Download/other.apk", "Movies/m.mp4",
                "Download/x.bin", "Download/a.log", "logs/b.log", "DCIM/.thumbnails/t1.jpg", "Empty1", "Empty2/Sub"}) {
            assertTrue(kept, new File(root, kept).exists());
        }
        assertEquals(SizeFormatter.formatSize(cleaned), text(a, R.id.clear_momery_size_textview));
        assertEquals(cleaned, prefs.getLong("last_clear_dirty", 0));
        assertEquals(1000 + cleaned, prefs.getLong("total_clear_dirty", 0));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // History is keyed by today's date in yyyy-MM-dd form, the same key the store is read
        // with.
        assertEquals(cleaned, new ClearedHistoryStore(app).getClearedSize(today));
    }

    @Test
    public void stopDuringTheScanStopsItAndEveryRowStillFinishes() throws Exception {
        ActivityController<DailyClearActivity> screen = Robolectric.buildActivity(DailyClearActivity.class,
                new Intent(app, DailyClearActivity.class)).create();
        final DailyClearActivity a = screen.get();
        // The button reads the stop label while the scan has only been created.
        assertEquals(s(R.string.stop_scan_button), text(a, R.id.clear_button));
        // Pressing stop before start flips the button straight to the clean label.
        click(a, R.id.clear_button);
        assertEquals(s(R.string.one_clear_button), text(a, R.id.clear_button));
        screen.start().resume().visible();
        until(() -> a.findViewById(R.id.rl_cache_seaching).getVisibility() == View.GONE);
        // Even after the stop, the scan panel is hidden and the ad row shows its checkbox.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ad_group_checkbox).getVisibility());

        // a stop pressed while the ad or residual scan is inside a found folder still ends that row
        Field cancelled = DailyClearActivity.class.getDeclaredField("scanCancelled");
        cancelled.setAccessible(true);
        // Fresh scan threads are run inline on the test thread, with handlers that record messages
        // instead of posting them.
        DailyClearActivity.AdScanThread ad = a.new AdScanThread();
        DailyClearActivity.ResidualScanThread residual = a.new ResidualScanThread();
        List<Integer> adSent = new ArrayList<>(), residualSent = new ArrayList<>();
        ad.handler = stopInsideFolder(a, adSent);
        residual.handler = stopInsideFolder(a, residualSent);
        // The flag is reset before each run because the earlier stop left it set.
        cancelled.set(a, false);
        ad.run();
        cancelled.set(a, false);
        residual.run();
        // Exactly two messages each, code 1 then code 2: the stop pressed on code 1 still lets the
        // end message out.
        assertEquals(Arrays.asList(1, 2), adSent);
        assertEquals(Arrays.asList(1, 2), residualSent);
    }

    @Test
    public void cacheEntriesOfferAppDetailsKeepAndTheirDeleteDialog() throws Exception {
        DailyClearActivity a = scanned();
        ExpandableListView cache = a.findViewById(R.id.cache_clear_expandlistview);
        expandAll(cache);
        // Group 0, child 0 is the app under the system-cache group; with root refused, its popup
        // offers only the details entry.
        clickChild(cache, 0, 0);
        assertEquals(Arrays.asList(s(R.string.trash_clear_cache_button)), texts(popup()));
        popup().getChildAt(0).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details screen is opened for the app's package through a package: URI.
        assertEquals("package:com.tencent.mm", details.getDataString());

        // Group 1, child 0 is the log folder. button2 in its dialog deletes it and takes LOGS off
        // the row.
        clickChild(cache, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertFalse(new File(root, "tencent/MicroMsg/xlog").exists());
        assertEquals(fmt(APP_CACHE + DOWNLOADS), text(a, R.id.cache_size_textview));

        // Granting root adds the keep entry to the popup.
        root(Boolean.TRUE);
        Host.idle();
        clickChild(cache, 0, 0);
        assertEquals(Arrays.asList(s(R.string.trash_clear_cache_button), s(R.string.process_keepapp_button)),
                texts(popup()));
        popup().getChildAt(1).performClick();
        assertTrue(KeepAppStore.isKept(app, "com.tencent.mm"));
        // Keeping the app removes its whole cache from the row, leaving only the download folder.
        assertEquals(fmt(DOWNLOADS), text(a, R.id.cache_size_textview));
    }

    @Test
    public void apkEntriesInstallOrDelete() throws Exception {
        DailyClearActivity a = scanned();
        ExpandableListView apk = a.findViewById(R.id.apk_clear_expandlistview);
        expandAll(apk);
        File other = new File(root, "Download/other.apk");
        // Group 1, child 0 is the uninstalled apk: its popup offers install and delete.
        clickChild(apk, 1, 0);
        assertEquals(Arrays.asList(s(R.string.recyle_restore_app_button), s(R.string.clear_depth_button_delete)),
                texts(popup()));
        popup().getChildAt(0).performClick();
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // Install opens the apk file itself through ACTION_VIEW with a file URI.
        assertEquals(Uri.fromFile(other), install.getData());

        // The expected remainder is taken before deleting, while the file still has its length.
        long left = apks() - other.length();
        clickChild(apk, 1, 0);
        popup().getChildAt(1).performClick();
        assertFalse(other.exists());
        assertEquals(fmt(left), text(a, R.id.apk_size_textview));
    }

    @Test
    public void residualAndAdFoldersAskFirstUnlessToldNotTo() throws Exception {
        DailyClearActivity a = scanned();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        clickRow(a, R.id.depth_clear_listview, 0);
        Dialog tips = ShadowDialog.getLatestDialog();
        // Ticking the dialog's checkbox stores that the dialog should not be asked again.
        find(tips.getWindow().getDecorView(), CheckBox.class).performClick();
        assertTrue(prefs.getBoolean("depth_tips_checked", false));
        tips.findViewById(R.id.button2).performClick();
        assertFalse(new File(root, "qiyivideo").exists());
        // After the first folder goes, row 0 is the remaining residual folder.
        Host.idle();
        clickRow(a, R.id.depth_clear_listview, 0);
        // No new dialog is shown: the second delete happens without asking.
        assertSame(tips, ShadowDialog.getLatestDialog());
        assertFalse(new File(root, "sina/weibo").exists());
        assertEquals(fmt(0), text(a, R.id.depth_size_textview));

        clickRow(a, R.id.ad_clear_listview, 0);
        Dialog adTips = ShadowDialog.getLatestDialog();
        find(adTips.getWindow().getDecorView(), CheckBox.class).performClick();
        // button1 leaves the folder in place, and the stored flag reads false even against a true
        // default.
        adTips.findViewById(R.id.button1).performClick();
        assertFalse(prefs.getBoolean("ad_tips_checked", true));
        assertTrue(new File(root, "domob").exists());
    }

    @Test
    public void bigFileDetailDeletesTickedFilesAndTheRowShowsWhatIsLeft() throws Exception {
        DailyClearActivity a = scanned();
        // a result of another request is not read as the detail screen's
        shadowOf(a).callOnActivityResult(7, Activity.RESULT_CANCELED, null);
        clickRow(a, R.id.bigfile_clear_listview, 0);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // 101 is the request code the screen uses for the detail screen. The title extra names the
        // group that was clicked.
        assertEquals(101, started.requestCode);
        assertEquals(s(R.string.bigfiles_video), started.intent.getStringExtra("title"));
        BigFileDetailActivity detail = Robolectric.buildActivity(BigFileDetailActivity.class, started.intent)
                .setup().get();
        // Reads the first file's path from the detail list and keeps its size before it is
        // deleted.
        View first = ((ListView) detail.findViewById(R.id.bigfile_detail_listview)).getChildAt(0);
        File ticked = new File(text(first, R.id.bigfile_item_path_textview));
        long size = ticked.length();
        first.findViewById(R.id.bigfile_item_checked_imageview).performClick();
        detail.findViewById(R.id.bigfile_delete_button).performClick();
        assertFalse(ticked.exists());
        detail.finish();
        // Passes the detail screen's result back as a successful result for the same intent.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        Host.idle();
        assertEquals(fmt(3 * BIG + 600 - size), text(a, R.id.bigfile_size_textview));
        assertEquals(Arrays.asList(s(R.string.bigfiles_video), fmt(2 * BIG + 300 - size), s(R.string.bigfiles_others),
                fmt(BIG + 300)), texts(a.findViewById(R.id.bigfile_clear_listview)));
    }

    @Test
    public void resultPageOpensItsRecommendationSharesAndGoesBack() throws Exception {
        final DailyClearActivity a = scanned();
        cleanToResult(a);
        until(() -> a.findViewById(R.id.ll_next_view).getVisibility() == View.VISIBLE);
        String title = text(a, R.id.tv_tuijian_title);
        click(a, R.id.ll_tuijian_page);
        // The card shown is random, so the expected target is chosen from the title now on screen;
        // any other title means the app manager.
        Class<?> opened = title.equals(s(R.string.system_detail_title)) ? SystemDetailActivity.class
                : title.equals(s(R.string.storage_space_title)) ? StorageSpaceActivity.class : AppManActivity.class;
        assertEquals(opened.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // the storage card, picked at random, states the disk's free space
        Method pick = DailyClearActivity.class.getDeclaredMethod("showRandomRecommendation");
        pick.setAccessible(true);
        // Re-rolls the private picker until the storage card comes up, so the free-space text can
        // be checked.
        while (!text(a, R.id.tv_tuijian_title).equals(s(R.string.storage_space_title))) {
            pick.invoke(a);
        }
        // Free space of the data partition, formatted with the same decimal formatter as the card.
        long free = new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
        assertEquals(s(R.string.storage_space_describe, fmt(free)), text(a, R.id.tv_tuijian_describe));
        click(a, R.id.fb_share_button);
        assertEquals(Uri.parse(s(R.string.facebook_share_url)), ShareDialog.getLastShown().getContentUrl());
        click(a, R.id.button_auto_cleared_ok);
        assertTrue(a.isFinishing());
    }

    // --- the screen

    private DailyClearActivity start() {
        // setup() runs create, start, resume and visible, so the scan starts right away.
        return Robolectric.buildActivity(DailyClearActivity.class, new Intent(app, DailyClearActivity.class))
                .setup().get();
    }

    /** Started and scanned to the end, when the clear button reads its clean label. */
    private DailyClearActivity scanned() throws Exception {
        final DailyClearActivity a = start();
        // Host.settle() runs once more after the label changes, before the test reads any rows.
        until(() -> text(a, R.id.clear_button).equals(s(R.string.one_clear_button)));
        Host.settle();
        return a;
    }

    private static void cleanToResult(final DailyClearActivity a) throws Exception {
        click(a, R.id.clear_button);
        // Waits until the clean has finished and the result page is showing.
        until(() -> a.findViewById(R.id.result_page).getVisibility() == View.VISIBLE);
    }

    private static void until(Callable<Boolean> done) throws Exception {
        // Gives up after 100 settle rounds; the final assert then fails the test instead of
        // looping forever.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Host.settle();
        }
        assertTrue(done.call());
    }

    private static Handler stopInsideFolder(final DailyClearActivity a, final List<Integer> sent) {
        // Send calls that pass through sendMessageAtTime are captured here. Returning true without
        // queueing means the activity never handles these messages.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                sent.add(msg.what);
                if (msg.what == 1) {
                    ((TextView) a.findViewById(R.id.clear_button)).setText(R.string.stop_scan_button);
                    a.findViewById(R.id.clear_button).performClick();
                }
                return true;
            }
        };
    }

    private void assertSelected(Activity a, long[] selected) {
        long sum = 0;
        for (long size : selected) {
            sum += size;
        }
        // Sums the seven row selections and compares them with the screen's formatted
        // selected-size line.
        assertEquals(s(R.string.clear_select_memory_size, fmt(sum)), text(a, R.id.select_clear_textview));
    }

    /**
     * Returns the activity so a click can be passed straight into assertSelected.
     */
    private static Activity click(Activity a, int id) {
        a.findViewById(id).performClick();
        return a;
    }

    private static View view(Activity a, String id) {
        // Resolves an id from its resource name in the app's package, for ids built from strings.
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private static View row(Activity a, int listId, int position) {
        Host.idle();
        // getChildAt indexes the laid-out rows, which match adapter positions while the list sits
        // at its top.
        return ((ListView) a.findViewById(listId)).getChildAt(position);
    }

    private static void clickRow(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        // performItemClick goes to the list's item click listener, as a tap on that row would.
        list.performItemClick(row(a, listId, position), position, list.getItemIdAtPosition(position));
    }

    private static void expandAll(ExpandableListView list) {
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            list.expandGroup(i);
        }
        Host.idle();
    }

    private static View group(ExpandableListView list, int group) {
        // A packed group position becomes a flat list position, which then picks the laid-out row
        // view.
        return list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
    }

    private static View child(ExpandableListView list, int group, int child) {
        return list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
    }

    private static void clickChild(ExpandableListView list, int group, int child) {
        Host.idle();
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // The item click listener receives the flat position, the same one a tap on that row would
        // report.
        list.performItemClick(list.getChildAt(flat), flat, list.getItemIdAtPosition(flat));
    }

    private ViewGroup popup() {
        // Content of the latest popup window the application has shown, whose children are the
        // popup's entries.
        return (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /**
     * Depth-first search that returns the first view of the type, or null if none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown under a view, in order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden views and everything under them are skipped. CheckBoxes are TextViews but are
        // left out, as are empty texts.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && !(view instanceof CheckBox) && ((TextView) view).length() > 0) {
                texts.add(((TextView) view).getText().toString());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    private static String text(View view, int id) {
        TextView text = view.findViewById(id);
        // A missing id fails here as an assertion rather than later as a null dereference.
        assertNotNull(text);
        return text.getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private String s(int id, Object... args) {
        // Formats the resource string with the given arguments, the same way the screen fills its
        // labels.
        return app.getString(id, args);
    }

    private static String fmt(long size) {
        // Uses the decimal format the rows show; totals use formatSize instead.
        return SizeFormatter.formatSizeWithDecimal(size);
    }

    // --- the host

    private static void root(Boolean granted) throws Exception {
        // su is asked once per process; say what this run's host answers (null: ask again)
        Field rootAccess = RootUtils.class.getDeclaredField("rootAccess");
        // The field is static, so no instance is passed. It holds true, false, or null for an
        // answer not yet recorded.
        rootAccess.setAccessible(true);
        rootAccess.set(null, granted);
    }

    private void file(String path, long size) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        // setLength gives the file exactly size bytes without writing any content.
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        out.setLength(size);
        out.close();
    }

    private long len(String path) {
        // For a directory, File.length is unspecified, so folder sizes are measured rather than
        // assumed.
        return new File(root, path).length();
    }

    private String path(String dir) {
        return new File(root, dir).getAbsolutePath();
    }

    private long appApk() {
        return len("Download/app.apk");
    }

    private long apks() {
        // The app apk, the renamed apk and the 1000-byte broken one. The two skipped apks are not
        // counted.
        return appApk() + len("Download/other.apk") + 1000;
    }

    private long emptyFolders() {
        return len("Empty1") + len("Empty2/Sub");
    }

    /** The app's own resources package under another package name: an apk that is not installed. */
    private static void otherPackage(File apk, File out) throws Exception {
        // The two names are the same length, so the swap keeps every byte offset in the manifest
        // unchanged. The manifest strings are searched as UTF-16LE bytes.
        byte[] from = "com.ads.acb.vcb.pro".getBytes("UTF-16LE"), to = "com.ads.acb.vcb.zzz".getBytes("UTF-16LE");
        ZipInputStream in = new ZipInputStream(new FileInputStream(apk));
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out));
        for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
            byte[] bytes = readAll(in);
            // Only the manifest entry is scanned; other entries are copied byte for byte under the
            // same name.
            for (int i = 0; entry.getName().equals("AndroidManifest.xml") && i + from.length <= bytes.length; i++) {
                if (Arrays.equals(Arrays.copyOfRange(bytes, i, i + from.length), from)) {
                    System.arraycopy(to, 0, bytes, i, to.length);
                }
            }
            zip.putNextEntry(new ZipEntry(entry.getName()));
            zip.write(bytes);
        }
        in.close();
        zip.close();
    }

    private static byte[] readAll(ZipInputStream in) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // ZipInputStream returns -1 at the end of the current entry, which ends the loop for that
        // entry only.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
