/*
 * Drives the RAM boost screen end to end under Robolectric, with ProcessMemoryShadow in place and
 * Host used to install packages and register running processes with their memory. Every test
 * starts from host(), which fixes memory use at 60% and runs this app's own process. Most tests
 * then call runFour to add four other apps, whose pids come from pid(). The boost helpers build
 * the activity and call settleUntil, because the scan works on real threads and the main looper
 * must be settled repeatedly until scanned() sees it end. The row, labels, text and ticked helpers
 * read only the list's laid-out children.
 */
package com.melnovio.fast.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.Host;
import com.melnovio.fast.clean.ProcessMemoryShadow;
import com.melnovio.fast.clean.db.KeepListManager;
import com.melnovio.fast.clean.util.MemoryUtils;
import com.melnovio.fast.clean.util.SizeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** The RAM boost, its row dialog, auto-clean from the shortcut and the home rocket, and the keep list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessMemoryShadow.class)
public class ProcessManagerActicityTest {

    /**
     * Shared by all tests; the manager's shadow is where host() sets memory figures and where
     * tests replace the running process list.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

    /**
     * Runs before each test. Available memory is two fifths of the total, so a 5000 MB total
     * leaves 2000 MB free, and the percent checks later subtract from this 60. The app's own
     * process gets pid 4000, outside the 100 to 104 range that pid() hands out.
     */
    @Before
    public void host() {
        Host.giveFigures();
        // 60% of RAM in use
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = MemoryUtils.getTotalMemory();
        memory.availMem = memory.totalMem / 5 * 2;
        shadowOf(manager).setMemoryInfo(memory);
        Host.run(app.getPackageName(), 4000, 90000);
    }

    /** Four other apps, running with 600, 400, 300 and 200 MB (PSS in KB), listed out of order. */
    private void runFour() {
        // Labels and sizes pair by index (Three gets 300000 KB, Four 200000 KB), and the shuffled
        // order lets the scan's sort be checked rather than insertion order.
        String[] labels = {"Three", "One", "Four", "Two"};
        int[] kb = {300000, 600000, 200000, 400000};
        for (int i = 0; i < 4; i++) {
            // The package is the lowercased label, e.g. com.example.three, which later tests name
            // directly.
            String pkg = "com.example." + labels[i].toLowerCase();
            Host.install(pkg, labels[i]);
            Host.run(pkg, pid(labels[i]), kb[i]);
        }
    }

    private static int pid(String label) {
        // Position in the sorted list plus 101: One is 101 and Four is 104, while a label not in
        // the list gives indexOf -1 and so pid 100.
        return 100 + Arrays.asList("One", "Two", "Three", "Four").indexOf(label) + 1;
    }

    /** The boost as the home screen's gauge and main button open it, after its scan. */
    private ActivityController<ProcessManagerActicity> boost(Intent intent) throws InterruptedException {
        // setup takes the activity through create, start and resume before the scan is awaited.
        ActivityController<ProcessManagerActicity> controller =
                Robolectric.buildActivity(ProcessManagerActicity.class, intent).setup();
        settleUntil(() -> scanned(controller.get()));
        return controller;
    }

    /** The scan's worker threads run in real time: settles until they are seen done. */
    private static void settleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 20 rounds of Host.settle; if the condition still fails, the final assertion ends
        // the test instead of looping forever.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            Host.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Either the searching overlay has gone, or the cleared page shows, which happens when the
     * boost opens soon after a clean and does not scan at all.
     */
    private static boolean scanned(Activity boost) {
        return boost.findViewById(R.id.rl_process_seaching).getVisibility() == View.GONE
                || boost.findViewById(R.id.cleared_page).getVisibility() == View.VISIBLE;
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private ProcessManagerActicity boost() throws InterruptedException {
        return boost(new Intent(app, ProcessManagerActicity.class)).get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Matches rows by their name text among the laid-out children only, and fails with an
     * AssertionError naming the label if none matches.
     */
    private static View row(Activity activity, String label) {
        ListView list = (ListView) activity.findViewById(R.id.process_manager_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, R.id.process_item_name_textview).equals(label)) {
                return row;
            }
        }
        throw new AssertionError(label + " is not listed");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> labels(Activity activity) {
        // Idled first so that list changes posted to the main looper are laid out before the
        // children are counted.
        Host.idle();
        ListView list = (ListView) activity.findViewById(R.id.process_manager_listview);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(text(list.getChildAt(i), R.id.process_item_name_textview));
        }
        return labels;
    }

    private static boolean ticked(View row) {
        ImageView box = (ImageView) row.findViewById(R.id.process_item_checked_imageview);
        // Ticked means the checkbox image was created from the checked drawable resource, which
        // Robolectric's drawable shadow records.
        return shadowOf(box.getDrawable()).getCreatedFromResId() == R.drawable.checkbox_checked;
    }

    private static String size(long kb) {
        // Sizes are KB times 1000 bytes, not 1024: 600000 KB is formatted from 600,000,000 bytes.
        return SizeFormatter.formatSizeWithDecimal(kb * 1000);
    }

    @Test
    public void scanListsOtherRunningAppsBiggestFirstAllTicked() throws Exception {
        // Beyond the four, a kept app and a process with no installed package are both larger at
        // 900000 KB, yet neither may appear.
        runFour();
        Host.install("com.example.kept", "Kept");
        Host.run("com.example.kept", 201, 900000);
        KeepListManager.add(app, "com.example.kept");
        Host.run("com.example.gone", 202, 900000);

        ProcessManagerActicity boost = boost();
        // Biggest first: 600000, 400000, 300000, 200000 KB.
        assertEquals(Arrays.asList("One", "Two", "Three", "Four"), labels(boost));
        View one = row(boost, "One");
        assertEquals(size(600000), text(one, R.id.process_item_memory_textview));
        assertNotNull(((ImageView) one.findViewById(R.id.process_item_icon_imageview)).getDrawable());
        for (String label : labels(boost)) {
            assertTrue(ticked(row(boost, label)));
        }
        assertEquals("4", text(boost, R.id.process_count));
        // 600000 + 400000 + 300000 + 200000 KB; the two 900000 KB processes, kept and uninstalled,
        // are not counted.
        assertEquals(size(1500000), text(boost, R.id.memory_size));
        assertEquals(boost.getString(R.string.clear_process_select_count, 4), text(boost, R.id.clear_result_textview));
        // After the scan the button carries the shortcut name rather than the stop text shown
        // while scanning.
        assertEquals(boost.getString(R.string.chortcut_name), text(boost, R.id.clear_button));
        assertEquals(View.VISIBLE, boost.findViewById(R.id.list_page).getVisibility());
    }

    /** Four apps, the smallest unticked: every other one is killed (the kill walked a list it shrank). */
    @Test
    public void boostKillsTheTickedAppsStoresAndShowsTheResult() throws Exception {
        runFour();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Seeds the running total so the clean's amount must be added to it, not written over it.
        prefs.edit().putLong("total_clear_dirty", 1000).commit();
        ProcessManagerActicity boost = boost();
        // Clicking the tick image unticks Four, dropping the selection count from 4 to 3.
        row(boost, "Four").findViewById(R.id.process_item_checked_imageview).performClick();
        assertEquals(boost.getString(R.string.clear_process_select_count, 3), text(boost, R.id.clear_result_textview));

        // Taken before the click so clean_time can be bracketed between two clock readings.
        long before = System.currentTimeMillis();
        boost.findViewById(R.id.clear_button).performClick();
        settleUntil(() -> shown(boost, R.id.auto_result_page));
        for (String label : new String[]{"One", "Two", "Three"}) {
            assertTrue(label, ShadowProcess.wasKilled(pid(label)));
        }
        assertFalse(ShadowProcess.wasKilled(pid("Four")));

        // One, Two and Three: 600000 + 400000 + 300000 KB, in bytes.
        long freed = 1300000L * 1000;
        // Worked in integer steps: 1,300,000,000 / 1024 gives 1,269,531, times 100, divided by
        // total/1024, with any fraction truncated.
        int percent = (int) (freed / 1024 * 100 / (MemoryUtils.getTotalMemory() / 1024));
        assertEquals(View.GONE, boost.findViewById(R.id.list_page).getVisibility());
        assertEquals(View.VISIBLE, boost.findViewById(R.id.auto_result_page).getVisibility());
        assertEquals(SizeFormatter.formatSizeWithDecimal(freed), text(boost, R.id.clear_auto_momery_size_textview));
        assertEquals(percent + "%", text(boost, R.id.tv_auto_increased_percent));
        SharedPreferences cleantime = app.getSharedPreferences("cleantime", 0);
        // The stored memory use is the 60% from host() less the freed percent.
        assertEquals(60 - percent, cleantime.getInt("current_memo", -1));
        long cleanTime = cleantime.getLong("clean_time", 0);
        assertTrue(cleanTime >= before && cleanTime <= System.currentTimeMillis());
        assertEquals(freed, prefs.getLong("last_clear_dirty", 0));
        // The seeded 1000 plus this clean's bytes.
        assertEquals(1000 + freed, prefs.getLong("total_clear_dirty", 0));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the latest broadcast is checked, so earlier ones sent during the test do not
        // matter.
        assertEquals("memory_down", broadcasts.get(broadcasts.size() - 1).getAction());

        // opened again within 30 s: the cleared page with the stored percent, no scan
        ProcessManagerActicity again = boost();
        assertEquals(View.GONE, again.findViewById(R.id.list_page).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.cleared_page).getVisibility());
        assertEquals((60 - percent) + "%", text(again, R.id.tv_current_percent));
    }

    @Test
    public void stopDuringTheScanAndTheNothingSelectedAndNothingToKillToasts() throws Exception {
        runFour();
        // The latch from hold stays open until the countDown below, so the activity is still in
        // its scanning state when the button is read and clicked.
        CountDownLatch held = ProcessMemoryShadow.hold();
        ProcessManagerActicity boost = Robolectric.buildActivity(ProcessManagerActicity.class,
                new Intent(app, ProcessManagerActicity.class)).setup().get();
        assertEquals(boost.getString(R.string.stop_scan_button), text(boost, R.id.clear_button));
        // While scanning, the button stops the scan, and its text switches at once to the shortcut
        // name.
        boost.findViewById(R.id.clear_button).performClick();
        assertEquals(boost.getString(R.string.chortcut_name), text(boost, R.id.clear_button));
        held.countDown();
        settleUntil(() -> scanned(boost));
        // Stopped early, the list is expected to hold a single app; which one is read back rather
        // than assumed.
        assertEquals(1, labels(boost).size());

        String only = labels(boost).get(0);
        row(boost, only).findViewById(R.id.process_item_checked_imageview).performClick();
        // Unticking the only row leaves a count of 0, and the clean button then only shows the
        // clear_select_null toast without killing the app.
        assertEquals(boost.getString(R.string.clear_process_select_count, 0), text(boost, R.id.clear_result_textview));
        boost.findViewById(R.id.clear_button).performClick();
        assertEquals(boost.getString(R.string.clear_select_null), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(pid(only)));

        // only this app runs
        shadowOf(manager).setProcesses(new ArrayList<>(manager.getRunningAppProcesses().subList(0, 1)));
        ProcessManagerActicity empty = boost();
        empty.findViewById(R.id.clear_button).performClick();
        // With no other app listed, the button answers with the mobile_good_dont_kill toast.
        assertEquals(empty.getString(R.string.mobile_good_dont_kill), ShadowToast.getTextOfLatestToast());
    }

    private Dialog dialog(ProcessManagerActicity boost, String label) {
        ListView list = (ListView) boost.findViewById(R.id.process_manager_listview);
        View row = row(boost, label);
        // The list position doubles as the item id passed to performItemClick.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's title must be the row's label, which confirms the click reached the
        // intended row.
        assertEquals(label, ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        return dialog;
    }

    @Test
    public void rowDialogKeepsForceStopsUninstallsOrBoostsOneApp() throws Exception {
        runFour();
        ActivityController<ProcessManagerActicity> controller = boost(new Intent(app, ProcessManagerActicity.class));
        ProcessManagerActicity boost = controller.get();
        ShadowActivity shadow = shadowOf(boost);

        Dialog dialog = dialog(boost, "One");
        assertEquals(boost.getString(R.string.apk_total_momery_title) + ": " + size(600000),
                ((TextView) dialog.findViewById(R.id.process_memory_textview)).getText().toString());
        // Keeping the app closes the dialog, adds its package to the keep list, toasts the label
        // and removes its row.
        dialog.findViewById(R.id.button_add_white).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(KeepListManager.isInKeepList(app, "com.example.one"));
        assertEquals("One" + boost.getString(R.string.dialog_process_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Two", "Three", "Four"), labels(boost));

        // force stop: the app's details; back, it no longer runs, and its row goes
        dialog(boost, "Two").findViewById(R.id.button_force_stop).performClick();
        Intent details = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.parse("package:com.example.two"), details.getData());
        // Stands in for the force stop having worked: Two's pid is dropped from the running list,
        // since opening the settings screen stops nothing by itself.
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid != pid("Two")) {
                running.add(process);
            }
        }
        shadowOf(manager).setProcesses(running);
        // Pausing and resuming makes the boost rescan; the rescan runs on threads, hence the wait
        // for two rows.
        controller.pause().resume();
        settleUntil(() -> labels(boost).size() == 2);
        assertEquals(Arrays.asList("Three", "Four"), labels(boost));

        // uninstall: the system's uninstall screen; back, the package is gone, and so is its row
        dialog(boost, "Three").findViewById(R.id.button_uninstall_app).performClick();
        Intent uninstall = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.example.three"), uninstall.getData());
        // The uninstall screen removes nothing by itself, so the package is deleted through the
        // package manager's shadow; its process still runs, yet after resume the row is gone.
        shadowOf(app.getPackageManager()).deletePackage("com.example.three");
        controller.pause().resume();
        // No settleUntil here: the assertion follows straight after the resume, with only the idle
        // inside labels.
        assertEquals(Arrays.asList("Four"), labels(boost));

        // button2 boosts just this app: only Four's pid is killed, the toast carries its 200000 KB
        // size, and last_clear_dirty holds its bytes.
        dialog(boost, "Four").findViewById(R.id.button2).performClick();
        assertTrue(ShadowProcess.wasKilled(pid("Four")));
        assertFalse(ShadowProcess.wasKilled(pid("One")));
        assertEquals(boost.getString(R.string.process_manager_kill_one_precess, size(200000)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(200000L * 1000, PreferenceManager.getDefaultSharedPreferences(app).getLong("last_clear_dirty", 0));
        assertEquals(0, labels(boost).size());
        // With the last row gone, the process count drops to 0.
        assertEquals("0", text(boost, R.id.process_count));
    }

    /**
     * The shortcut boosts without a tap and answers 102; the home rocket asks for the same mode and gets 102
     * from the cleared page.
     */
    @Test
    public void autoCleanFromTheShortcutReturns102WhichTheHomeRocketAnswers() throws Exception {
        // The pids match pid() for One and Two, 101 and 102; together they hold 1,000,000 KB to
        // free.
        Host.install("com.example.one", "One");
        Host.run("com.example.one", 101, 600000);
        Host.install("com.example.two", "Two");
        Host.run("com.example.two", 102, 400000);
        Activity shortcut = Robolectric.buildActivity(ClearShortcutActivity.class).setup().get();
        // The shortcut finishes at once and only starts the boost with auto_clean set to 1.
        assertTrue(shortcut.isFinishing());
        Intent auto = shadowOf(shortcut).getNextStartedActivity();
        assertEquals(ProcessManagerActicity.class.getName(), auto.getComponent().getClassName());
        assertEquals(1, auto.getIntExtra("auto_clean", 0));

        ProcessManagerActicity boost = boost(auto).get();
        settleUntil(() -> shown(boost, R.id.auto_result_page));
        // In auto-clean mode the clean button layout is hidden and the boost kills without a tap.
        assertEquals(View.GONE, boost.findViewById(R.id.clear_button_layout).getVisibility());
        assertTrue(ShadowProcess.wasKilled(101));
        assertTrue(ShadowProcess.wasKilled(102));
        assertEquals(View.VISIBLE, boost.findViewById(R.id.auto_result_page).getVisibility());
        boost.findViewById(R.id.button_auto_cleared_ok).performClick();
        assertTrue(boost.isFinishing());
        // Pressing OK on the result page finishes with result code 102.
        assertEquals(102, shadowOf(boost).getResultCode());

        // the home screen, within 30 s of that clean: the rocket flies and opens the boost in auto-clean mode, whose
        // cleared page answers 102 on leaving; the done rocket shows the cleaned sizes and lands once, the RAM gauge
        // then falls and climbs back, and the home buttons are clickable and open their screens again
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Built within 30 s of the clean above, so the rocket's boost shows the cleared page
        // instead of scanning.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Host.settle();
        View rocket = home.findViewById(R.id.iv_little_rocket);
        home.findViewById(R.id.iv_main_button).performClick();
        // Kept so that a new animation after the result can be told apart from the one started by
        // the tap.
        Animation ready = rocket.getAnimation();
        // Two seconds of looper time let the rocket fly and start the boost for a result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowActivity.IntentForResult rocketBoost = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1, rocketBoost.intent.getIntExtra("auto_clean", 0));
        ProcessManagerActicity cleared = boost(rocketBoost.intent).get();
        assertTrue(shown(cleared, R.id.cleared_page));
        cleared.findViewById(R.id.rl_ram_cleared_back).performClick();
        assertTrue(cleared.isFinishing());
        // The cleared page's result code is handed back to the home screen as if the boost had
        // returned.
        shadowOf(home).receiveResult(rocketBoost.intent, shadowOf(cleared).getResultCode(), null);
        assertNotSame(ready, rocket.getAnimation());
        // The landing animation lasts 800 ms.
        assertEquals(800, rocket.getAnimation().computeDurationHint());
        // Both totals show the shortcut's 1,000,000 KB clean, since nothing else was cleaned
        // earlier in this test.
        String freed = SizeFormatter.formatSizeWithDecimal(1000000L * 1000);
        assertEquals(home.getString(R.string.last_clear_dirty, freed), text(home, R.id.last_clear_dirty_num));
        assertEquals(home.getString(R.string.total_clear_dirty, freed), text(home, R.id.total_clear_dirty_num));
        // task by task: a rocket that flew for ever would keep an idling looper busy for ever
        String ram = text(home, R.id.tv_main_memonum);
        for (int i = 0; i < 2000 && ram.equals(text(home, R.id.tv_main_memonum)); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The gauge first shows a lower percent, and by then the rocket's animation has been
        // cleared.
        assertTrue(Integer.parseInt(text(home, R.id.tv_main_memonum).replace("%", "")) < Integer.parseInt(ram.replace("%", "")));
        assertNull(rocket.getAnimation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three more seconds bring the gauge back to its starting text.
        assertEquals(ram, text(home, R.id.tv_main_memonum));
        for (int id : new int[] {R.id.iv_main_button, R.id.rl_main_junk, R.id.rl_main_app, R.id.rl_main_more,
                R.id.ib_main_cache, R.id.ib_main_files, R.id.view_temp, R.id.view_memo, R.id.view_stor}) {
            // After the rocket lands, every one of these home views is clickable again.
            assertTrue(home.findViewById(id).isClickable());
        }
        home.findViewById(R.id.ib_main_files).performClick();
        assertEquals(AppManActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Six apps of 400 MB each, more than an int holds: opened from the home gauge, listed and boosted in full. */
    @Test
    public void totalsPastTwoGigabytesAreListedAndBoosted() throws Exception {
        // Six times 400000 KB is 2,400,000 KB, or 2,400,000,000 bytes, above the int limit of
        // 2,147,483,647.
        for (int i = 1; i <= 6; i++) {
            Host.install("com.example.app" + i, "App " + i);
            Host.run("com.example.app" + i, 300 + i, 400000);
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // The memory gauge opens the boost, and its start intent is fed to the boost helper.
        home.findViewById(R.id.view_memo).performClick();
        ProcessManagerActicity boost = boost(shadowOf(home).getNextStartedActivity()).get();
        assertEquals(size(2400000), text(boost, R.id.memory_size));
        boost.findViewById(R.id.clear_button).performClick();
        settleUntil(() -> shown(boost, R.id.auto_result_page));
        for (int i = 1; i <= 6; i++) {
            assertTrue(ShadowProcess.wasKilled(300 + i));
        }
        assertEquals(size(2400000), text(boost, R.id.clear_auto_momery_size_textview));
    }

    /** Opened from the boost's title bar: installed apps, kept ones first and ticked; a tick writes the list. */
    @Test
    public void keepListFromTheTitleBarDecidesWhatTheScanOffers() throws Exception {
        runFour();
        // Four is kept before the scan, so only three rows appear.
        KeepListManager.add(app, "com.example.four");
        ProcessManagerActicity boost = boost();
        assertEquals(Arrays.asList("One", "Two", "Three"), labels(boost));

        // The title bar's keep icon starts the keep list screen, which is then built from that
        // same intent.
        boost.findViewById(R.id.banner_process_white_imageview).performClick();
        Intent open = shadowOf(boost).getNextStartedActivity();
        Activity keep = Robolectric.buildActivity(AppKeepActivity.class, open).setup().get();
        ListView list = (ListView) keep.findViewById(R.id.keep_list_listview);
        // Its rows are awaited; the four are the apps runFour installed.
        settleUntil(() -> list.getChildCount() == 4);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.keep_item_name_textview));
        }
        // Kept apps come first and start ticked.
        assertEquals("Four", names.get(0));
        assertEquals(4, names.size());
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.keep_item_state_checkbox)).isChecked());
        // Clicking Four's checkbox removes it from the keep list; clicking Two's row, not its box,
        // ticks Two and adds it, leaving only com.example.two stored.
        list.getChildAt(0).findViewById(R.id.keep_item_state_checkbox).performClick();
        View two = list.getChildAt(names.indexOf("Two"));
        assertFalse(((CheckBox) two.findViewById(R.id.keep_item_state_checkbox)).isChecked());
        two.performClick();
        assertTrue(((CheckBox) two.findViewById(R.id.keep_item_state_checkbox)).isChecked());
        assertEquals(Arrays.asList("com.example.two"), KeepListManager.getKeepList(app));

        // A fresh scan now hides Two and lists Four again.
        assertEquals(Arrays.asList("One", "Three", "Four"), labels(boost()));
    }
}
