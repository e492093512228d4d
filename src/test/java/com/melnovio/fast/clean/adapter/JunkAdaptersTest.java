/*
 * Builds junk items and groups in memory and drives four list adapters through their row views,
 * clicking the check views as a user would. Picks keeps the last size and selection event each
 * adapter reports. Each test walks a sequence of ticks and asserts the running checked size after
 * each step. Root is switched off before every test. With no root, the first test checks that the
 * system-cache group counts toward the size yet is left out of the selected children.
 */
package com.melnovio.fast.clean.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.model.ItemGroup;
import com.melnovio.fast.clean.model.JunkItem;
import com.melnovio.fast.clean.util.RootUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** The junk screen's list adapters: ticking rows reports the checked size and the none/part/all event. */
@RunWith(RobolectricTestRunner.class)
public class JunkAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Picks picks = new Picks();

    @Before
    public void noRoot() throws Exception {
        // root is asked of su once per process; this host has none, say so for every run
        Field rootAccess = RootUtils.class.getDeclaredField("rootAccess");
        // getDeclaredField reaches the field whatever its access, setAccessible lets it be
        // written, and the null target fits a static field.
        rootAccess.setAccessible(true);
        rootAccess.set(null, Boolean.FALSE);
    }

    static JunkItem item(String name, long size, boolean checked) {
        JunkItem item = new JunkItem();
        item.setName(name);
        item.setSize(size);
        // Size and cache size get the same value, so whichever one an adapter adds up, the sums
        // asserted below come out the same.
        item.setCacheSize(size);
        item.setChecked(checked);
        return item;
    }

    static ItemGroup group(String title, boolean checked, ArrayList children) {
        ItemGroup group = new ItemGroup();
        group.setTitle(title);
        group.setChecked(checked);
        // Only the child count comes from the list; the adapters get the children themselves
        // through their own constructor argument.
        group.setCount(children.size());
        return group;
    }

    static ArrayList list(Object... items) {
        // Copied into a new ArrayList because Arrays.asList is fixed-size, and removeChild,
        // removeItem and removeAt below shrink these lists.
        return new ArrayList(Arrays.asList(items));
    }

    private static void tick(View row, int checkId) {
        row.findViewById(checkId).performClick();
    }

    @Test
    public void cacheRowsTickChildrenAndGroupsAndSkipTheSystemGroupWithoutRoot() {
        JunkItem system = item("system", 100, false);
        JunkItem b = item("b", 200, false);
        JunkItem c = item("c", 400, false);
        // Group 0 is the system-cache group, titled from the string resource, with one 100-byte
        // item; group 1 holds b at 200 and c at 400.
        ArrayList children = list(list(system), list(b, c));
        ArrayList groups = list(group(context.getString(R.string.system_cache_title), false, (ArrayList) children.get(0)),
                group("app", false, (ArrayList) children.get(1)));
        TrashExpandableAdapter adapter = new TrashExpandableAdapter(context, groups, children);
        adapter.setSizeListener(picks);
        adapter.setSelectionListener(picks);

        // getChildView gets no recycled view and no parent, so it inflates a fresh row each time.
        // Ticking b alone gives 200 and a part event, and group 1 stays unticked.
        tick(adapter.getChildView(1, 0, false, null, null), R.id.clear_trash_child_checked_imageview);
        assertEquals(200, picks.size);
        assertEquals("part 0", picks.event);
        assertEquals(false, ((ItemGroup) groups.get(1)).isChecked());
        // With c added, 200 + 400 = 600, and both children ticked marks group 1.
        tick(adapter.getChildView(1, 1, true, null, null), R.id.clear_trash_child_checked_imageview);
        assertEquals(600, picks.size);
        assertEquals(true, ((ItemGroup) groups.get(1)).isChecked());
        // The system group adds its 100 for 700, and the event turns to all; this adapter reports
        // the count as 0. Yet the selected children are only b and c.
        tick(adapter.getGroupView(0, true, null, null), R.id.clear_trash_group_checked_imageview);
        assertEquals(700, picks.size);
        assertEquals("all 0", picks.event);
        assertEquals(list(b, c), adapter.getSelectedChildren());

        tick(adapter.getGroupView(1, true, null, null), R.id.clear_trash_group_checked_imageview);
        // Unticking group 1 clears both of its children, leaving only the system group's 100.
        assertEquals(100, picks.size);
        assertEquals(false, c.isChecked());

        // selectAll swings between the full 100 + 200 + 400 = 700 and 0.
        adapter.selectAll(true);
        assertEquals(700, picks.size);
        adapter.selectAll(false);
        assertEquals(0, picks.size);

        // the last child gone takes its group, keeping groups and children aligned
        adapter.removeChild(0, 0);
        assertEquals(1, adapter.getGroupCount());
        assertEquals("app", ((ItemGroup) adapter.getGroup(0)).getTitle());
        assertEquals(b, adapter.getChild(0, 0));
    }

    @Test
    public void apkGroupsSumTheCheckedChildren() {
        // x starts ticked in the ticked group; y and z start unticked.
        JunkItem x = item("x", 10, true);
        JunkItem y = item("y", 5, false);
        JunkItem z = item("z", 20, false);
        ArrayList children = list(list(x), list(y, z));
        ArrayList groups = list(group("installed", true, (ArrayList) children.get(0)),
                group("not installed", false, (ArrayList) children.get(1)));
        CleanGroupAdapter adapter = new CleanGroupAdapter(context, groups, children);
        adapter.setSizeListener(picks);
        adapter.setCountListener(picks);

        // Ticking z adds its 20 to x's 10 for 30; y is still off, so group 1 stays unticked.
        tick(adapter.getChildView(1, 1, true, null, null), R.id.clear_trash_child_checked_imageview);
        assertEquals(30, picks.size);
        assertEquals("part 0", picks.event);
        assertEquals(false, ((ItemGroup) groups.get(1)).isChecked());
        // y brings the total to 10 + 5 + 20 = 35 with all three ticked, and group 1 is marked.
        tick(adapter.getChildView(1, 0, false, null, null), R.id.clear_trash_child_checked_imageview);
        assertEquals(35, picks.size);
        assertEquals("all 0", picks.event);
        assertEquals(true, ((ItemGroup) groups.get(1)).isChecked());

        // Unticking group 0 drops x: 35 - 10 = 25.
        tick(adapter.getGroupView(0, true, null, null), R.id.clear_trash_group_checked_imageview);
        assertEquals(25, picks.size);
        assertEquals(false, x.isChecked());
        assertEquals(list(y, z), adapter.getSelectedChildren());

        adapter.selectAll(true);
        assertEquals(35, picks.size);
        adapter.selectAll(false);
        assertEquals(0, picks.size);

        // Removing y leaves group 1's count at 1, and z moves up to index 0.
        adapter.removeChild(1, 0);
        assertEquals(1, ((ItemGroup) groups.get(1)).getCount());
        assertEquals(z, adapter.getChild(1, 0));
    }

    @Test
    public void adRowsReportNoneSomeAndAll() {
        // This adapter passes the selected count with its events: part 1 after b, all 3 once a and
        // c follow, part 2 after a is unticked.
        JunkItem a = item("a", 10, false);
        JunkItem b = item("b", 20, false);
        JunkItem c = item("c", 30, false);
        CleanItemAdapter adapter = new CleanItemAdapter(context, list(a, b, c));
        adapter.setTotalSizeListener(picks);
        adapter.setCountListener(picks);

        tick(adapter.getView(1, null, null), R.id.depth_item_checked_imageview);
        assertEquals(20, picks.size);
        assertEquals("part 1", picks.event);
        tick(adapter.getView(0, null, null), R.id.depth_item_checked_imageview);
        tick(adapter.getView(2, null, null), R.id.depth_item_checked_imageview);
        assertEquals(60, picks.size);
        assertEquals("all 3", picks.event);
        tick(adapter.getView(0, null, null), R.id.depth_item_checked_imageview);
        assertEquals("part 2", picks.event);
        assertEquals(list(b, c), adapter.getSelectedItems());
        // The test calls updateSummary after removeItem and after selectAll before reading picks.
        // With a removed, b and c give 20 + 30 = 50 and all 2.
        adapter.removeItem(0);
        adapter.updateSummary();
        assertEquals(50, picks.size);
        assertEquals("all 2", picks.event);
        adapter.selectAll(false);
        adapter.updateSummary();
        assertEquals(0, picks.size);
        assertEquals("none", picks.event);
    }

    @Test
    public void residualRowsReportNonePartAndAll() {
        // Each item is 2^31 bytes, one more than Integer.MAX_VALUE, so their total of 2^32 only
        // comes out right if the sizes are added as long.
        JunkItem a = item("a", 1L << 31, false);
        JunkItem b = item("b", 1L << 31, false);
        DepthClearAdapter adapter = new DepthClearAdapter(context, list(a, b));
        adapter.setSizeListener(picks);
        adapter.setSelectionListener(picks);

        View row = adapter.getView(0, null, null);
        tick(row, R.id.depth_item_checked_imageview);
        assertEquals(1L << 31, picks.size);
        assertEquals("part 1", picks.event);
        // a recycled row acts on the item it now shows
        tick(adapter.getView(1, row, null), R.id.depth_item_checked_imageview);
        assertEquals(1L << 32, picks.size);
        assertEquals("all 2", picks.event);
        assertEquals(list(a, b), adapter.getSelectedItems());
        // Unticking b and then a through the same recycled row brings the size back to 0 and the
        // event to none.
        tick(adapter.getView(1, row, null), R.id.depth_item_checked_imageview);
        tick(adapter.getView(0, row, null), R.id.depth_item_checked_imageview);
        assertEquals(0, picks.size);
        assertEquals("none", picks.event);
        // removeAt shifts b up to index 0.
        adapter.removeAt(0);
        assertEquals(b, adapter.getItem(0));
    }
}
