/*
 * Robolectric tests that drive the settings screen by clicks and then read AppSettings,
 * SharedPreferences, the started and stopped services, the broadcasts and the started activities
 * to see what each control wrote. SWITCHES and stored() list the eight on/off switches in the same
 * order, so index i of a boolean array means the same setting in both, and assertShows checks a
 * screen's icons against such an array. Most tests build a SettingsActivity, act on it, then build
 * a second one to show that the state survives reopening. The ignore-list test follows a Settings
 * row to the list screen it starts and reads that list's rows through its adapter.
 */
package com.melnovio.fast.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.Host;
import com.melnovio.fast.clean.db.KeepAppStore;
import com.melnovio.fast.clean.db.KeepListManager;
import com.melnovio.fast.clean.service.NotificationService;
import com.melnovio.fast.clean.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The application that every setting, service and broadcast is read back from. The assertions
     * only hold because the activities write to the same context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The switch icons, in the order stored() reads their settings. The last one belongs to the
     * shortcut, and its icon uses the same on/off drawables as the other seven.
     */
    private static final int[] SWITCHES = {R.id.iv_notification, R.id.iv_download, R.id.iv_ram_percentage,
            R.id.iv_junk_reminder, R.id.iv_ram_reminder, R.id.iv_file_reminder, R.id.iv_apk_reminder,
            R.id.rv_creat_a_shortcut_check};

    /**
     * Reads the eight stored switch values in SWITCHES order. The result can then be compared
     * element by element with the before and after arrays of the first test.
     */
    private boolean[] stored() {
        return new boolean[]{AppSettings.isNotificationToggle(app), AppSettings.isDownloadSpeed(app),
                AppSettings.isRamPercentage(app), AppSettings.isJunkReminder(app), AppSettings.isRamReminder(app),
                AppSettings.isFileReminder(app), AppSettings.isApkReminder(app), AppSettings.isShortCut(app)};
    }

    /**
     * Returns the resource id that the ImageView's drawable was created from, read through its
     * Robolectric shadow. Comparing ids avoids comparing Drawable objects.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The refresh-time controls depend only on on[0], the notification switch: the bar is enabled
     * and its label visible only while notifications are on, and the label is GONE otherwise.
     */
    private static void assertShows(Activity settings, boolean[] on, boolean fahrenheit) {
        for (int i = 0; i < SWITCHES.length; i++) {
            // The message carries the index, so a failure names the switch that differs.
            assertEquals("switch " + i, on[i] ? R.drawable.setting_item_on : R.drawable.setting_item_off,
                    icon(settings, SWITCHES[i]));
        }
        assertEquals(fahrenheit ? R.drawable.temparature_f : R.drawable.temparature_c,
                icon(settings, R.id.iv_temparature_unit));
        assertEquals(on[0], settings.findViewById(R.id.sb_notification_timeset).isEnabled());
        assertEquals(on[0] ? View.VISIBLE : View.GONE, settings.findViewById(R.id.tv_update_time).getVisibility());
    }

    /** Home menu "settings": every switch flips, is stored, and shows its state when the app starts again. */
    @Test
    public void switchesAreStoredAndShownAfterReopening() {
        // The test checks the intent's target class before building the activity from it, so a
        // home menu item that opens another screen fails here rather than later.
        Intent open = HomeMenu.open(R.string.settings);
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        // notifications default on, the home screen turns the reminders and the shortcut on, the rest are off
        boolean[] before = {true, false, false, true, true, true, true, true};
        // The unit starts as Fahrenheit, so one click on it below must turn it to Celsius.
        assertShows(settings, before, true);
        // Forgets the services started during setup, so the checks that follow see only what the
        // clicks cause.
        shadowOf(app).clearStartedServices();

        // Each switch is clicked exactly once, so each stored value must end up as the negation of
        // its starting value.
        for (int id : SWITCHES) {
            settings.findViewById(id).performClick();
        }
        settings.findViewById(R.id.iv_temparature_unit).performClick();
        // For example, before[0] true (notifications on) gives after[0] false, and before[1] false
        // (download speed off) gives after[1] true.
        boolean[] after = new boolean[before.length];
        for (int i = 0; i < before.length; i++) {
            after[i] = !before[i];
        }
        assertTrue(java.util.Arrays.equals(after, stored()));
        assertEquals("Celsius", AppSettings.getTemperatureUnit(app));
        assertShows(settings, after, false);
        // turning notifications off stopped the service, and the unit change does not start it again
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Null means nothing was started after the clear, neither by the unit click nor by any of
        // the eight switches.
        assertEquals(null, shadowOf(app).getNextStartedService());

        // the app started again keeps them
        Activity reopened = Robolectric.buildActivity(SettingsActivity.class, HomeMenu.open(R.string.settings))
                .setup().get();
        assertShows(reopened, after, false);
        // Cleared again, so the next started service can only come from the clicks below.
        shadowOf(app).clearStartedServices();

        // This clicks the row around the notification icon, not the icon. The row toggles too:
        // notifications were off after the loop, so this turns them on and starts the service.
        reopened.findViewById(R.id.rl_notify_view).performClick();
        assertTrue(AppSettings.isNotificationToggle(app));
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The unit row switches Celsius back to Fahrenheit, and the icon on this reopened screen
        // follows at once.
        reopened.findViewById(R.id.rl_tempunit_view).performClick();
        assertEquals("Fahrenheit", AppSettings.getTemperatureUnit(app));
        assertEquals(R.drawable.temparature_f, icon(reopened, R.id.iv_temparature_unit));
        // with notifications on, a unit change restarts the service
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** The refresh-time bar shows 40s at first, stores 20s..60s when a drag ends and announces it. */
    @Test
    public void refreshTimeIsStoredAndAnnounced() {
        // Opened with a plain intent to the class, without going through the home menu.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup().get();
        SeekBar bar = (SeekBar) settings.findViewById(R.id.sb_notification_timeset);
        TextView label = (TextView) settings.findViewById(R.id.tv_update_time);
        // Progress 2 shows 40s. Steps 0 and 4 give 20s and 60s below, which fits 10 s per step.
        assertEquals(2, bar.getProgress());
        assertEquals("40s", label.getText().toString());

        String[] labels = {"20s", "60s"};
        int[] steps = {0, 4};
        // The same preferences file the activity writes. update_time holds the label text and
        // update_process holds the bar step.
        SharedPreferences stored = app.getSharedPreferences("notification", Context.MODE_PRIVATE);
        for (int i = 0; i < steps.length; i++) {
            bar.setProgress(steps[i]);
            // The value is stored when a drag ends, so the listener's onStopTrackingTouch is
            // called by hand after setProgress, as a finished drag would call it.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            assertEquals(labels[i], label.getText().toString());
            assertEquals(labels[i], stored.getString("update_time", null));
            assertEquals(steps[i], stored.getInt("update_process", -1));
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // Only the newest broadcast is checked, because earlier ones stay in the shadow's list
            // across the loop.
            assertEquals("notification_update_time_set", sent.get(sent.size() - 1).getAction());
        }

        // A new screen must restore the last stored step, 4, along with its label.
        Activity reopened = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup().get();
        assertEquals(4, ((SeekBar) reopened.findViewById(R.id.sb_notification_timeset)).getProgress());
        assertEquals("60s", ((TextView) reopened.findViewById(R.id.tv_update_time)).getText().toString());
    }

    /**
     * Registers a package with the shadow package manager under a visible label. sourceDir gives
     * it an apk path.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The rows of an ignore list opened from Settings, once its scan has run: label -> its check box. */
    private List<View> rows(Activity settings, int rowId, Class<? extends Activity> screen) throws Exception {
        // Clicking the Settings row starts the list screen. The test takes that intent, builds the
        // screen from it and lets its scan finish with Host.settle before any row is read.
        settings.findViewById(rowId).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(screen, open).setup().get();
        Host.settle();
        ListView listView = (ListView) list.findViewById(R.id.keep_list_listview);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // Each row is made by the adapter with no view to recycle. The later clicks on these
            // rows rely on the listeners that getView gives them.
            rows.add(listView.getAdapter().getView(i, null, listView));
        }
        return rows;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.keep_item_name_textview)).getText().toString();
    }

    private static boolean ticked(View row) {
        return ((CheckBox) row.findViewById(R.id.keep_item_state_checkbox)).isChecked();
    }

    /**
     * The process ignore list shows the boost's keep list, kept apps first, and a tick writes it; the cache
     * ignore list does the same over KeepAppStore, which the junk screen's "keep" action writes.
     */
    @Test
    public void ignoreListsShowAndWriteTheirStores() throws Exception {
        // Two apps are registered. Only "Kept" goes into the boost keep list and only "Other" into
        // KeepAppStore, so each store starts with exactly one entry.
        install("com.example.kept", "Kept");
        install("com.example.other", "Other");
        KeepListManager.add(app, "com.example.kept");
        KeepAppStore.keepApp(app, "com.example.other");
        Activity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup().get();

        List<View> rows = rows(settings, R.id.procedure_ignore_list_layout, AppKeepActivity.class);
        assertEquals("Kept", name(rows.get(0)));
        assertTrue(ticked(rows.get(0)));
        // "Other" is found by its label, because its position in the list is not asserted.
        View other = null;
        for (View row : rows) {
            if (name(row).equals("Other")) {
                other = row;
            }
        }
        assertFalse(ticked(other));
        // A click on the whole row ticks its box and adds the app to the keep list.
        other.performClick();
        assertTrue(ticked(other));
        assertTrue(KeepListManager.isInKeepList(app, "com.example.other"));
        // A click on the first row's check box alone removes "Kept" from the keep list.
        rows.get(0).findViewById(R.id.keep_item_state_checkbox).performClick();
        assertFalse(KeepListManager.isInKeepList(app, "com.example.kept"));

        // In the cache list, "Other" is the only app in KeepAppStore, so it comes first and is
        // ticked.
        rows = rows(settings, R.id.cache_ignore_list_layout, CacheWhiteActivity.class);
        assertEquals("Other", name(rows.get(0)));
        assertTrue(ticked(rows.get(0)));
        rows.get(0).performClick();
        assertFalse(ticked(rows.get(0)));
        assertFalse(KeepAppStore.isKept(app, "com.example.other"));
    }

    /**
     * The first launch asks the launcher for a shortcut to one-tap boost, later launches don't; Settings asks
     * again when its switch is turned back on, and only once per opening.
     */
    @Test
    public void shortcutFromFirstLaunchAndFromSettings() {
        // Opens the home menu twice. Only the first launch may send a shortcut request, so exactly
        // one is expected.
        HomeMenu.open(R.string.settings);
        HomeMenu.open(R.string.settings);
        List<Intent> requests = shortcutRequests();
        assertEquals(1, requests.size());
        Intent shortcut = requests.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(app.getString(R.string.shortcut_name), requests.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // Resolves the shortcut's target intent to check that it opens ClearShortcutActivity and
        // that the activity is exported, which another app such as the launcher needs in order to
        // start it.
        ActivityInfo target = app.getPackageManager().resolveActivity(shortcut, 0).activityInfo;
        assertEquals(ClearShortcutActivity.class.getName(), target.name);
        assertTrue(target.exported);

        Activity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup().get();
        View row = settings.findViewById(R.id.rv_creat_a_shortcut);
        // The first launch turned the shortcut setting on, so this click turns it off and sends no
        // request.
        row.performClick();
        assertFalse(AppSettings.isShortCut(app));
        assertEquals(1, shortcutRequests().size());
        // Turning it back on sends a second request and shows the "create" toast.
        row.performClick();
        assertTrue(AppSettings.isShortCut(app));
        assertEquals(2, shortcutRequests().size());
        assertEquals(app.getString(R.string.QuickSettings_shortcut_create), ShadowToast.getTextOfLatestToast());
        // Turning it off and on again in the same opening sends nothing new and shows the "already
        // created" text instead.
        row.performClick();
        row.performClick();
        assertEquals(2, shortcutRequests().size());
        assertEquals(app.getString(R.string.shortcut_created), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Collects, in order, the broadcasts with the launcher's INSTALL_SHORTCUT action.
     */
    private List<Intent> shortcutRequests() {
        List<Intent> requests = new ArrayList<Intent>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                requests.add(sent);
            }
        }
        return requests;
    }
}
