/*
 * Runs the app manager as a user reaches it: the home screen starts from the launcher intent, its
 * Apps button is clicked, and AppManActivity is built from the intent the home activity recorded.
 * Installed packages go into Robolectric's package manager backed by real apk files, so sizes and
 * times come from those files. APK files on storage are real files whose archive info is either
 * registered or left out, in which case they read as incomplete. Before each test, Host figures
 * are given and the app's static storage paths are pointed at this test's external folder. Before
 * and after each test the cached root flag is cleared by reflection.
 */
package com.melnovio.fast.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.Host;
import com.melnovio.fast.clean.custom.IosProgressDialog;
import com.melnovio.fast.clean.db.ApkPathStore;
import com.melnovio.fast.clean.model.AppInfo;
import com.melnovio.fast.clean.service.SearchApkService;
import com.melnovio.fast.clean.util.ApkInfoUtils;
import com.melnovio.fast.clean.util.CacheDirs;
import com.melnovio.fast.clean.util.RootUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The app manager as the home screen opens it, on packages and APK files each test makes. */
@RunWith(RobolectricTestRunner.class)
public class AppManActivityTest {

    /**
     * One day in milliseconds, used to space file times so the newest-first order is known ahead.
     */
    private static final long DAY = 86400000L;
    // 2021-03-04 12:00 UTC: the same date in every time zone
    private static final long NOON = 1614859200000L;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This test's external storage root; every storage APK path is built under it.
     */
    private String ext;
    /**
     * Kept so tests can pause, resume or destroy the screen they started.
     */
    private ActivityController<AppManActivity> controller;
    private ActivityController<MainActivity> home;
    private AppManActivity screen;

    @Before
    public void host() throws Exception {
        // Figures come first, so storage reads as mounted with real sizes before any path is taken
        // from it.
        Host.giveFigures();
        // these are set at class load, while each test has its own storage folder
        ext = Environment.getExternalStorageDirectory().getAbsolutePath();
        // These static fields keep whatever path they held at class load, which may be a former
        // test's folder, so each test sets them again.
        CacheDirs.rootPath = ext;
        ApkInfoUtils.externalPath = ext;
        ApkInfoUtils.downloadDirs = new String[] {ext + "/Download/"};
        // Every test starts without root; a test that needs it sets it itself.
        root(false);
    }

    @After
    public void noRoot() throws Exception {
        // the answer is cached per process; later test classes must not inherit root
        root(false);
    }

    /**
     * Writes RootUtils' private static field directly, choosing whether the screen takes its root
     * path (confirm, then silent uninstall) or hands apps to the system.
     */
    private static void root(boolean root) throws Exception {
        Field rootAccess = RootUtils.class.getDeclaredField("rootAccess");
        rootAccess.setAccessible(true);
        rootAccess.set(null, root);
    }

    /**
     * Writes size zero bytes, then sets the modification time. The parent folders are made first,
     * because the stream can't create them; the result of setLastModified is not checked.
     */
    private static File file(String path, int size, long time) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        file.setLastModified(time);
        return file;
    }

    /**
     * A package record with version 1.0. apk() passes a null path, since archive info only needs
     * the name and label.
     */
    private static PackageInfo pkg(String name, String label, String path, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = path;
        info.applicationInfo.publicSourceDir = path;
        info.applicationInfo.flags = flags;
        return info;
    }

    /** An installed package whose base apk is a file of the given size and time. */
    private void install(String name, String label, int size, long time, int flags) throws IOException {
        // The file's size is what the Apps tab shows; 2048 bytes, for example, appear as 2.0 KB.
        File apk = file(context.getFilesDir() + "/apps/" + name + ".apk", size, time);
        shadowOf(context.getPackageManager()).installPackage(pkg(name, label, apk.getPath(), flags));
    }

    /** An APK file on storage; with a package name it reads as that package, else it is unreadable. */
    private File apk(String path, int size, String name, String label) throws IOException {
        // Every storage APK gets the NOON time; tests that need another order change it
        // afterwards.
        File apk = file(ext + path, size, NOON);
        // With no name nothing is registered, so the path has no archive info and the screen is
        // expected to list it as "Incomplete package".
        if (name != null) {
            shadowOf(context.getPackageManager()).setPackageArchiveInfo(apk.getPath(), pkg(name, label, null, 0));
        }
        return apk;
    }

    /** The home screen from the launcher, then its Apps button. */
    private AppManActivity start() throws InterruptedException {
        // The launcher intent starts the home screen as a device would; setup() takes it through
        // create, start and resume.
        home = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        home.get().findViewById(R.id.rl_main_app).performClick();
        // The Apps click should record an intent on the home activity, and that intent starts the
        // screen.
        controller = Robolectric.buildActivity(AppManActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        screen = controller.get();
        // Gives the screen's background scans about two seconds of app time; the lists are read
        // after this.
        Host.settle();
        return screen;
    }

    /**
     * Raw list type, because the screen's lists are read here only as objects; each item is cast
     * to AppInfo.
     */
    private static List<String> names(List items) {
        List<String> names = new ArrayList<String>();
        for (Object item : items) {
            names.add(((AppInfo) item).getName());
        }
        return names;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        Host.idle();
    }

    /**
     * A depth-first search that returns the first view whose text equals the given one, in child
     * order, or null.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the sort popup, finds the option by its text in the latest popup window, and clicks
     * that text's parent view.
     */
    private void sortBy(String title) {
        click(R.id.rl_sort_rectangle);
        ((View) withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), title).getParent())
                .performClick();
    }

    /** The row on screen showing this name (the list is laid out first). */
    private View row(int listId, String name) {
        // Measuring and laying the list out at 1080 by 2000 makes it create its row views. Only
        // rows that fit in that height can be found.
        ViewGroup list = (ViewGroup) screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
        // The name is not among the rows laid out.
        throw new AssertionError("no row " + name);
    }

    private void tick(int listId, String name) {
        // Clicks the row's checkbox, then idles so the button's count updates.
        row(listId, name).findViewById(R.id.appuninstall_item_checked_checkbox).performClick();
        Host.idle();
    }

    /** ClearResultActivity started for the given request; the user confirms and the result comes back. */
    private void confirm(int requestCode) {
        // Consumes the next start-for-result. Its request code must match: 69 is used here for the
        // root uninstall and 70 for deleting APK files.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(ClearResultActivity.class.getName(), started.intent.getComponent().getClassName());
        // Builds the confirm screen from that intent, presses confirm, and feeds its result code
        // and data back to the app manager as a returning result.
        ClearResultActivity confirmScreen = Robolectric.buildActivity(ClearResultActivity.class, started.intent)
                .setup().get();
        confirmScreen.findViewById(R.id.clear_result_confirm).performClick();
        shadowOf(screen).receiveResult(started.intent, shadowOf(confirmScreen).getResultCode(),
                shadowOf(confirmScreen).getResultIntent());
    }

    @Test
    public void appsTabListsUserAppsNewestFirstAndSortsFromThePopup() throws Exception {
        install("com.example.gamma", "Gamma", 2048, NOON, 0);
        install("com.example.alpha", "alpha", 100, NOON - DAY, 0);
        install("com.example.beta", "Beta", 300, NOON - 2 * DAY, 0);
        install("com.example.upd", "Upd", 50, NOON - 3 * DAY,
                ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        install("com.example.sys", "Sys", 50, NOON + DAY, ApplicationInfo.FLAG_SYSTEM);
        start();

        // Newest first: Gamma at NOON, alpha a day older, Beta two days, Upd three days. Sys is
        // left out even though it is the newest, because it is a system app without the updated
        // flag.
        assertEquals(Arrays.asList("Gamma", "alpha", "Beta", "Upd"), names(screen.allApps));
        assertEquals("Total   4", text(R.id.tv_app_count));
        assertEquals("Time", text(R.id.tv_sort));
        View gamma = row(R.id.lv_pre_install, "Gamma");
        assertEquals("2.0 KB", ((TextView) gamma.findViewById(R.id.appuninstall_item_size_textview)).getText());
        // The tip shows the date of the apk file's time.
        assertEquals("2021-03-04", ((TextView) gamma.findViewById(R.id.appuninstall_item_tip_textview)).getText());

        sortBy("Name");
        // The name order ignores case, so "alpha" comes before "Beta".
        assertEquals(Arrays.asList("alpha", "Beta", "Gamma", "Upd"), names(screen.allApps));
        assertEquals("Name", text(R.id.tv_sort));
        sortBy("Size");
        // Size order is largest first: 2048, 300, 100, 50 bytes.
        assertEquals(Arrays.asList("Gamma", "Beta", "alpha", "Upd"), names(screen.allApps));
        assertEquals("Size", text(R.id.tv_sort));
        // Picking an option also closes the popup.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    private void threeApps() throws IOException {
        install("com.example.a", "Alpha", 100, NOON, 0);
        install("com.example.b", "Beta", 100, NOON - DAY, 0);
        install("com.example.c", "Gamma", 100, NOON - 2 * DAY, 0);
    }

    @Test
    public void uninstallWithoutRootHandsAppsToTheSystemAndDropsTheGoneOnes() throws Exception {
        threeApps();
        start();
        // With nothing ticked, the button only shows a toast and starts no activity.
        click(R.id.clear_button);
        assertEquals("Nothing is selected", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        tick(R.id.lv_pre_install, "Alpha");
        tick(R.id.lv_pre_install, "Beta");
        assertEquals("Uninstall (2)", text(R.id.clear_button));
        click(R.id.clear_button);
        // One delete intent per ticked app, expected in the reverse of the order ticked: b, then
        // a.
        for (String name : new String[] {"com.example.b", "com.example.a"}) {
            Intent sent = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_DELETE, sent.getAction());
            assertEquals("package:" + name, sent.getDataString());
        }

        // the system uninstaller removes both; its broadcast names the last one
        shadowOf(context.getPackageManager()).removePackage("com.example.a");
        shadowOf(context.getPackageManager()).removePackage("com.example.b");
        // The broadcast names only b, so only Beta leaves the list at once, although Alpha is gone
        // too.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.b")));
        Host.idle();
        assertEquals(Arrays.asList("Alpha", "Gamma"), names(screen.allApps));

        ShadowToast.reset();
        // Pausing and resuming makes the screen check again: Alpha, no longer installed, is
        // dropped and "Deleted" is shown.
        controller.pause().resume();
        assertEquals(Arrays.asList("Gamma"), names(screen.allApps));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("Total   1", text(R.id.tv_app_count));
        // With nothing left ticked, the button label has no count.
        assertEquals("Uninstall", text(R.id.clear_button));
    }

    @Test
    public void uninstallWithRootConfirmsAndWalksTheWholeSelectionWithTheProgressDialog() throws Exception {
        root(true);
        threeApps();
        start();
        tick(R.id.lv_pre_install, "Alpha");
        tick(R.id.lv_pre_install, "Beta");
        tick(R.id.lv_pre_install, "Gamma");
        click(R.id.clear_button);
        // Alpha is at index 0, since it is the newest.
        AppInfo alpha = (AppInfo) screen.allApps.get(0);

        // su can't run here, so every silent uninstall fails. While the worker waits to post its
        // first answer, the UI thread takes one app out of the selection as message 71 does.
        Object queue = Looper.getMainLooper().getQueue();
        // MessageQueue enqueues while holding its own monitor, so holding that lock stalls the
        // worker when it first posts. The call below thus runs before any of the worker's answers.
        synchronized (queue) {
            // Confirming starts the worker and shows the progress dialog, both while the queue is
            // still locked.
            confirm(69);
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof IosProgressDialog && progress.isShowing());
            // Returns once some thread with AppManActivity in its stack is BLOCKED, which is the
            // worker waiting on the queue.
            awaitBlockedWorker();
            // Called directly because the locked queue can't deliver the message; it carries Alpha
            // as its object.
            screen.handler.handleMessage(Message.obtain(screen.handler, 71, alpha));
        }
        // Leaving the lock lets the worker post; settling then runs its answers.
        Host.settle();

        // three failures and no success toast
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Uninstall failed", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Alpha, taken out by message 71, leaves the list, while the failed Beta and Gamma stay;
        // the walk ends with nothing selected.
        assertEquals(Arrays.asList("Beta", "Gamma"), names(screen.allApps));
        assertEquals(0, screen.selectedItems.size());
    }

    /**
     * Polls at most 500 times, 10 ms apart, which is about five seconds of real time.
     */
    private static void awaitBlockedWorker() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getState() == Thread.State.BLOCKED
                        && Arrays.toString(thread.getStackTrace()).contains("AppManActivity")) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("worker never posted");
    }

    /**
     * A sorted copy, because the test does not depend on the order in which the scan finds
     * uninstalled APKs.
     */
    private static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<String>(names);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void apkFilesAreSplitByInstallStateAndTheirFoldersStoredAndReusedOnTheNextStart() throws Exception {
        // Kit is installed, so kit.apk counts as an installed APK. tool.apk does not; .tmp.apk is
        // a hidden file and /DCIM is not expected to be scanned. broken.apk becomes the
        // placeholder.
        install("com.example.kit", "Kit", 100, NOON, 0);
        File broken = apk("/Download/broken.apk", 100, null, null);
        apk("/apks/kit.apk", 200, "com.example.kit", "Kit");
        apk("/apks/tool.apk", 300, "com.example.tool", "Tool");
        apk("/apks/.tmp.apk", 300, "com.example.tmp", "Tmp");
        apk("/DCIM/cam.apk", 300, "com.example.cam", "Cam");

        // The second run starts afresh, after the folders stored in the first run have been saved
        // again.
        for (int run = 0; run < 2; run++) {
            start();
            assertEquals(Arrays.asList("Kit"), names(screen.installedApks));
            assertEquals(Arrays.asList("Incomplete package", "Tool"), sorted(names(screen.uninstalledApks)));
            AppInfo placeholder = (AppInfo) screen.uninstalledApks.get(
                    names(screen.uninstalledApks).indexOf("Incomplete package"));
            assertEquals(broken.getPath(), placeholder.getPath());
            assertEquals(100, placeholder.getSize());
            // The placeholder starts out selected, yet the button shows no count; ticking Kit on
            // the Apps tab then gives "(1)".
            assertTrue(placeholder.isSelected());
            assertEquals("Uninstall", text(R.id.clear_button));
            tick(R.id.lv_pre_install, "Kit");
            assertEquals("Uninstall (1)", text(R.id.clear_button));
            // The stored folders are relative to the external root: /Download and /apks, but not
            // /DCIM.
            assertEquals(new HashSet<Object>(Arrays.asList("/Download", "/apks")),
                    new HashSet<Object>(ApkPathStore.loadPaths(context)));
            // This preference is expected to be set to true once the folders have been collected.
            assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("apkPathcollection", false));
            // CloseGuard must report no unclosed resource opened inside ApkPathStore.
            for (Throwable open : ShadowCloseGuard.getErrors()) {
                assertFalse(Arrays.toString(open.getStackTrace()).contains("ApkPathStore"));
            }
            // Both activities are torn down so that the next run starts from the launcher again.
            controller.pause().stop().destroy();
            // leaving the home screen starts SearchApkService, which saves folders too, but not /DCIM
            home.pause().stop().destroy();
            Intent started;
            // Skips any other started services until SearchApkService comes up.
            do {
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (!started.getComponent().getClassName().equals(SearchApkService.class.getName()));
            // Runs the service's work synchronously on this thread, so its saved folders are in
            // place before the next run.
            Robolectric.buildIntentService(SearchApkService.class, started).create().handleIntent();
        }
    }

    /**
     * Setting the pager's page stands in for a swipe; idling then runs what the page change
     * posted.
     */
    private void apkTab() {
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        Host.idle();
    }

    @Test
    public void apkTabBySwipeSortsTicksAndDeletesThroughClearResult() throws Exception {
        File broken = apk("/Download/broken.apk", 100, null, null);
        File note = apk("/Download/note.apk", 50, "com.example.note", "Note");
        File tool1 = apk("/apks/tool1.apk", 300, "com.example.tool", "Tool");
        File tool2 = apk("/apks/tool2.apk", 200, "com.example.tool", "Tool");
        start();

        apkTab();
        assertTrue(((RadioButton) screen.findViewById(R.id.raBtnApk)).isChecked());
        assertEquals("Total   4", text(R.id.tv_app_count));
        assertEquals("Delete", text(R.id.clear_button));
        // The selected tab's text is white and the other tab's is black.
        assertEquals(0xffffffff, ((TextView) screen.findViewById(R.id.raBtnApk)).getCurrentTextColor());
        assertEquals(0xff000000, ((TextView) screen.findViewById(R.id.raBtnApp)).getCurrentTextColor());

        sortBy("Size");
        assertEquals("Size", text(R.id.tv_sort));
        List<AppInfo> bySize = new ArrayList<AppInfo>(screen.uninstalledApks);
        // Largest first: tool1 at 300, tool2 at 200, broken at 100, note at 50 bytes.
        assertEquals(Arrays.asList(tool1.getPath(), tool2.getPath(), broken.getPath(), note.getPath()),
                Arrays.asList(bySize.get(0).getPath(), bySize.get(1).getPath(), bySize.get(2).getPath(),
                        bySize.get(3).getPath()));

        // The first "Tool" row is tool1. Together with the preselected placeholder, that makes
        // two.
        tick(R.id.apk_custom_listview, "Tool");
        assertEquals("Uninstall (2)", text(R.id.clear_button));
        click(R.id.clear_button);
        // 70 is the request used for deleting APK files.
        confirm(70);

        // the placeholder and the ticked version go; the other version of that package stays listed
        assertFalse(broken.exists() || tool1.exists());
        assertTrue(tool2.exists() && note.exists());
        // tool2 stays ahead of Note, because the list is still in size order.
        assertEquals(Arrays.asList("Tool", "Note"), names(screen.uninstalledApks));
        assertEquals(tool2.getPath(), ((AppInfo) screen.uninstalledApks.get(0)).getPath());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apkTabOpensInTimeOrderAndSortsByTheShownLabel() throws Exception {
        // the download folder is scanned first, so the scan order is not the time order
        apk("/Download/a-wx.apk", 100, "com.example.wx", "微信助手").setLastModified(NOON - DAY);
        // Keeps the NOON time, so it is the newest, though it is not in the folder scanned first.
        apk("/apks/new.apk", 100, "com.example.notes", "Notes");
        apk("/apks/z-maps.apk", 100, "com.example.maps", "Maps").setLastModified(NOON - 2 * DAY);
        start();
        click(R.id.raBtnApk);
        assertEquals("Time", text(R.id.tv_sort));
        // Newest first: NOON, then one day older, then two.
        assertEquals(Arrays.asList("Notes", "微信助手", "Maps"), names(screen.uninstalledApks));
        sortBy("Name");
        // In name order the Chinese label comes after Maps and Notes.
        assertEquals(Arrays.asList("Maps", "Notes", "微信助手"), names(screen.uninstalledApks));
    }

    @Test
    public void groupBoxesSelectTheirOwnGroupAndFilesDeletedInASearchStayGone() throws Exception {
        install("com.example.kit", "Kit", 100, NOON, 0);
        apk("/apks/kit.apk", 200, "com.example.kit", "Kit");
        apk("/Download/broken.apk", 100, null, null);
        File tool1 = apk("/apks/tool1.apk", 300, "com.example.tool", "Tool");
        File tool2 = apk("/apks/tool2.apk", 200, "com.example.tool", "Tool");
        start();
        click(R.id.raBtnApk);
        // Ticks the Installed group (kit) and the Not installed group (tool1, tool2 and the
        // already selected placeholder), four files in all.
        for (String group : new String[] {"Installed", "Not installed"}) {
            row(R.id.apk_custom_listview, group).findViewById(R.id.uninstall_all_item_checkbox).performClick();
            Host.idle();
        }
        assertEquals("Uninstall (4)", text(R.id.clear_button));

        // one version through its row dialog, the other through the clear button, both in a search
        click(R.id.banner_about_imageview);
        // The search narrows the APK list to the two Tool versions.
        type("tool");
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.apk_custom_listview);
        View row = row(R.id.apk_custom_listview, "Tool");
        // Opens the row's dialog; its button2 deletes that one file.
        list.performItemClick(row, list.indexOfChild(row), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        // The clear button deletes the other ticked version still shown in the search, after
        // confirmation under code 70.
        click(R.id.clear_button);
        confirm(70);
        click(R.id.banner_back_imageview);
        assertFalse(tool1.exists() || tool2.exists());
        // The placeholder, although ticked, is left: only the files matching the search were
        // deleted.
        assertEquals(Arrays.asList("Incomplete package"), names(screen.uninstalledApks));
        // Group 1, the not-installed group, keeps one child after the search closes, so the
        // deleted files do not come back.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
    }

    @Test
    public void tappingAnAppRowTicksItAndCountsItOnTheButton() throws Exception {
        Host.install("com.example.one", "One");
        start();
        ListView apps = (ListView) screen.findViewById(R.id.lv_pre_install);
        View row = row(R.id.lv_pre_install, "One");
        // Tapping the row itself, not its checkbox, is also expected to tick it.
        apps.performItemClick(row, apps.indexOfChild(row), 0);
        Host.idle();
        assertEquals("Uninstall (1)", text(R.id.clear_button));
    }

    @Test
    public void apkTabByRadioAndARowDialogInstallsOrDeletesThatFile() throws Exception {
        File broken = apk("/Download/broken.apk", 100, null, null);
        File tool = apk("/apks/tool.apk", 2048, "com.example.tool", "Tool");
        start();
        click(R.id.raBtnApk);
        // The radio button turns the pager to page 1, the APK tab.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());

        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.apk_custom_listview);
        View row = row(R.id.apk_custom_listview, "Tool");
        list.performItemClick(row, list.indexOfChild(row), 0);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog shows the 2048-byte file as 2.0 KB, together with its full path.
        assertTrue(withText(dialog, "Size: 2.0 KB") != null);
        assertTrue(withText(dialog, "Path: " + tool.getPath()) != null);
        // Install should send a view intent carrying the file's URI and the APK MIME type, and
        // should close the dialog.
        dialog.findViewById(R.id.button_install).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(Uri.fromFile(tool), sent.getData());
        assertEquals("application/vnd.android.package-archive", sent.getType());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        row = row(R.id.apk_custom_listview, "Incomplete package");
        list.performItemClick(row, list.indexOfChild(row), 0);
        // button2 in the placeholder's dialog deletes only that file.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertFalse(broken.exists());
        assertTrue(tool.exists());
        assertEquals(Arrays.asList("Tool"), names(screen.uninstalledApks));
    }

    /**
     * Setting the text fires the screen's text listener; idling runs any filtering it posted.
     */
    private void type(String query) {
        ((TextView) screen.findViewById(R.id.et_search)).setText(query);
        Host.idle();
    }

    @Test
    public void searchByLabelOrPinyinOnBothTabsThenCloseAndBackLeaveIt() throws Exception {
        install("com.example.wx", "微信", 100, NOON, 0);
        install("com.example.maps", "Maps", 100, NOON - DAY, 0);
        apk("/apks/tool.apk", 300, "com.example.tool", "Tool");
        start();
        ListView apps = (ListView) screen.findViewById(R.id.lv_pre_install);

        click(R.id.banner_about_imageview);
        assertTrue(shown(R.id.lv_search));
        assertFalse(shown(R.id.rl_sort));
        // "xin" has to match 微信, whose label contains no Latin letters, as the test name's pinyin
        // search.
        type("xin");
        assertEquals(1, apps.getAdapter().getCount());
        assertEquals("微信", ((AppInfo) apps.getAdapter().getItem(0)).getName());
        type("zzz");
        assertEquals(0, apps.getAdapter().getCount());
        assertEquals("No app matches your search", text(R.id.tv_search_result));
        assertTrue(shown(R.id.tv_search_result));
        // Closing clears the query, so both apps are listed again.
        click(R.id.iv_search_close);
        assertEquals(2, apps.getAdapter().getCount());
        assertFalse(shown(R.id.tv_search_result));
        // With the search open, the back key is consumed and closes the search; it does not finish
        // the screen.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(shown(R.id.lv_search));
        assertTrue(shown(R.id.rl_sort));
        // The screen has stored false under appSearch in the searchOne preferences.
        assertFalse(context.getSharedPreferences("searchOne", 0).getBoolean("appSearch", true));
        assertFalse(screen.isFinishing());

        click(R.id.raBtnApk);
        ExpandableListView apks = (ExpandableListView) screen.findViewById(R.id.apk_custom_listview);
        click(R.id.banner_about_imageview);
        type("tool");
        // Group 1 holds only the one matching APK.
        assertEquals(1, apks.getExpandableListAdapter().getChildrenCount(1));
        type("zzz");
        assertEquals("No APK file matches your search", text(R.id.tv_search_result));
        // When nothing matches, the APK list is hidden and the message is shown instead.
        assertFalse(shown(R.id.apk_custom_listview));
        // The first back closes the search; the second one finishes the screen.
        click(R.id.banner_back_imageview);
        assertTrue(shown(R.id.apk_custom_listview));
        assertFalse(shown(R.id.lv_search));
        assertFalse(screen.isFinishing());
        click(R.id.banner_back_imageview);
        assertTrue(screen.isFinishing());
    }
}
