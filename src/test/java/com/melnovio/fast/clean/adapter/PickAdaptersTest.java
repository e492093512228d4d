/*
 * Drives three kinds of pick adapter through their row views. The first is big-file groups, where
 * ticking an unticked group opens a confirming dialog. The second is the grouped uninstall list,
 * which sends a message to a Handler on each tick. The last is three keep-list adapters, whose
 * ticks are checked against the stores they write to. Rows are inflated with no recycled view and
 * no parent. Picks records the big-file adapter's size and selection events, and
 * JunkAdaptersTest.list supplies the mutable lists.
 */
package com.melnovio.fast.clean.adapter;

import static com.melnovio.fast.clean.adapter.JunkAdaptersTest.list;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.Host;
import com.melnovio.fast.clean.custom.BigFileGroup;
import com.melnovio.fast.clean.custom.BigFileItem;
import com.melnovio.fast.clean.db.KeepAppStore;
import com.melnovio.fast.clean.db.KeepListManager;
import com.melnovio.fast.clean.model.AppGroup;
import com.melnovio.fast.clean.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Big-file groups, the uninstall list and the keep lists: what a tick selects, reports and stores. */
@RunWith(RobolectricTestRunner.class)
public class PickAdaptersTest {

    /**
     * The adapters get an Activity, not the application, as their context; the big-file adapter
     * shows its dialog from it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Picks picks = new Picks();

    private static BigFileItem file(String name, long size, boolean checked) {
        BigFileItem file = new BigFileItem();
        file.setName(name);
        file.setSize(size);
        file.setChecked(checked);
        return file;
    }

    private static BigFileGroup bigGroup(String title, boolean checked, ArrayList files) {
        BigFileGroup group = new BigFileGroup();
        group.setTitle(title);
        group.setChecked(checked);
        group.setItems(files);
        return group;
    }

    private static CheckBox box(View row, int id) {
        return (CheckBox) row.findViewById(id);
    }

    @Test
    public void bigFileGroupTicksOnlyAfterConfirming() {
        // Sizes are 2, 3 and 1 MiB (2 << 20 = 2097152 bytes). Music starts with both files ticked,
        // and video starts with its one file unticked.
        BigFileItem song = file("song", 2 << 20, true);
        BigFileItem tune = file("tune", 3 << 20, true);
        BigFileItem film = file("film", 1 << 20, false);
        BigFileGroup music = bigGroup("music", true, list(song, tune));
        BigFileGroup video = bigGroup("video", false, list(film));
        BigFileGroupAdapter adapter = new BigFileGroupAdapter(activity, list(music, video));
        adapter.setSizeListener(picks);
        adapter.setSelectionListener(picks);

        CheckBox musicBox = box(adapter.getView(0, null, null), R.id.bigfile_group_checked_imageview);
        assertEquals(true, musicBox.isChecked());
        // Unticking music clears its files at once with no dialog, leaving nothing selected: size
        // 0, and a part event with count 0.
        musicBox.performClick();
        assertEquals(false, music.isSelected());
        assertEquals(false, tune.isChecked());
        assertEquals(0, picks.size);
        assertEquals("part 0", picks.event);

        CheckBox videoBox = box(adapter.getView(1, null, null), R.id.bigfile_group_checked_imageview);
        // Ticking the unticked group leaves its box unticked and opens a dialog instead.
        videoBox.performClick();
        assertEquals(false, videoBox.isChecked());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // button1 declines, so film and video stay unticked.
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(false, film.isChecked());
        assertEquals(false, video.isSelected());
        videoBox.performClick();
        // button2 confirms, so video and film are ticked and the size is film's 1 MiB.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertEquals(true, video.isSelected());
        assertEquals(true, film.isChecked());
        assertEquals(1 << 20, picks.size);

        // the detail screen hands back the group's files
        adapter.updateGroup(list(file("song", 2 << 20, true), file("tune", 3 << 20, true)), 0);
        assertEquals(true, music.isSelected());
        // Both files handed back ticked make music selected again; 2 + 3 + 1 = 6 MiB, and every
        // file ticked gives the all event.
        assertEquals(6 << 20, picks.size);
        assertEquals("all 0", picks.event);
        // An empty list for group 1 removes that group. One row remains, the size drops by video's
        // 1 MiB to 5, and the selected items are music's two files.
        adapter.updateGroup(new ArrayList(), 1);
        assertEquals(1, adapter.getCount());
        assertEquals(5 << 20, picks.size);
        assertEquals(2, adapter.getSelectedItems().size());
    }

    @Test
    public void uninstallTicksSelectAndTellTheScreen() {
        final ArrayList heard = new ArrayList();
        // The callback records each message's what on the main looper; returning true marks the
        // message handled.
        Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                heard.add(msg.what);
                return true;
            }
        });
        AppInfo a = app("com.a");
        AppInfo b = app("com.b");
        AppInfo c = app("com.c");
        ArrayList children = list(list(a, b), list(c));
        AppGroup mine = new AppGroup();
        // Counts are set by hand to match the children lists: two in mine, one in others.
        mine.setCount(2);
        AppGroup others = new AppGroup();
        others.setCount(1);
        UninstallExpandableAdapter adapter = new UninstallExpandableAdapter(activity, list(mine, others), children, handler);

        box(adapter.getChildView(0, 1, false, null, null), R.id.appuninstall_item_checked_checkbox).performClick();
        assertEquals(list(b), adapter.getSelectedItems());
        // The group box of others adds c to b, while mine's box stays off because only one of its
        // two children is ticked.
        box(adapter.getGroupView(1, true, null, null), R.id.uninstall_all_item_checkbox).performClick();
        assertEquals(list(b, c), adapter.getSelectedItems());
        assertEquals(false, box(adapter.getGroupView(0, true, null, null), R.id.uninstall_all_item_checkbox).isChecked());
        Host.idle();
        // Two ticks gave two messages, each with what 111.
        assertEquals(list(111, 111), heard);

        // the item itself goes, not every file of its package
        adapter.removeItem(b);
        assertEquals(list(c), adapter.getSelectedItems());
        // Once b and then a are removed, mine's count, which started at 2, reads 0, and the group
        // has no children.
        adapter.removeChild(0, 0);
        assertEquals(0, mine.getCount());
        assertEquals(0, adapter.getChildrenCount(0));
    }

    private static AppInfo app(String packageName) {
        AppInfo info = new AppInfo();
        info.setPackageName(packageName);
        info.setName(packageName);
        // A fixed epoch-millisecond value for last-modified; the name just repeats the package
        // name.
        info.setLastModified(1700000000000L);
        return info;
    }

    @Test
    public void keepListTicksStoreThePackage() {
        Context context = activity.getApplicationContext();
        ApplicationInfo keep = appInfo("com.keep");
        View row = new KeepAppAdapter(activity, list(keep)).getView(0, null, null);
        // With KeepAppAdapter, the box puts the package in KeepListManager's list and shows
        // ticked; a tap on the row itself undoes both.
        box(row, R.id.keep_item_state_checkbox).performClick();
        assertEquals(true, KeepListManager.isInKeepList(context, "com.keep"));
        assertEquals(true, box(row, R.id.keep_item_state_checkbox).isChecked());
        row.performClick();
        assertEquals(false, KeepListManager.isInKeepList(context, "com.keep"));
        assertEquals(false, box(row, R.id.keep_item_state_checkbox).isChecked());

        ApplicationInfo cached = appInfo("com.cached");
        row = new CacheWhiteAdapter(activity, list(cached)).getView(0, null, null);
        box(row, R.id.keep_item_state_checkbox).performClick();
        // CacheWhiteAdapter writes to KeepAppStore; after the row tap, the package is neither
        // there nor in KeepListManager's list.
        assertEquals(list("com.cached"), KeepAppStore.getKeptApps(context));
        row.performClick();
        assertEquals(false, KeepAppStore.isKept(context, "com.cached"));
        assertEquals(false, KeepListManager.isInKeepList(context, "com.cached"));

        ApplicationInfo boot = appInfo("com.boot");
        BaseAdapter bootAdapter = new BootStartAdapter(activity, list(boot));
        row = bootAdapter.getView(0, null, null);
        box(row, R.id.keep_item_state_checkbox).performClick();
        // BootStartAdapter keeps one boolean per package in the "bootstart" preferences, opened
        // with mode 0, which is private.
        assertEquals(true, context.getSharedPreferences("bootstart", 0).getBoolean("com.boot", false));
        row.performClick();
        // Reading with a default of true shows the key was written false, not just removed.
        assertEquals(false, context.getSharedPreferences("bootstart", 0).getBoolean("com.boot", true));
        assertEquals(false, boot.enabled);
    }

    private static ApplicationInfo appInfo(String packageName) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.name = packageName;
        info.enabled = false;
        return info;
    }
}
