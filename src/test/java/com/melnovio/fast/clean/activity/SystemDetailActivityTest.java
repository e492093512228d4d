/*
 * Robolectric tests of the phone info screen. The Cores shadow replaces CpuUtils' core count and
 * frequencies, the ActivityManager shadow gives the free memory, and battery intents are
 * broadcast; the tests then check the texts, the visibility of views and the gauges' private
 * fields. start() sets the frequencies before building the activity and keeps the controller, so a
 * test can later pause and destroy the screen. The tests replace Cores.frequencies while the
 * screen runs, to show that the activity reads the cores again. Waits mix looper time with real
 * sleeps wherever the CPU worker runs on its own thread.
 */
package com.melnovio.fast.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.Host;
import com.melnovio.fast.clean.util.AppSettings;
import com.melnovio.fast.clean.util.CpuUtils;
import com.melnovio.fast.clean.util.MemoryUtils;
import com.melnovio.fast.clean.util.SizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The phone info screen as the home gauge and the recommendations start it. CpuUtils reads fixed
 * files under /sys/devices/system/cpu, so the cores and their frequencies are given through a
 * Robolectric shadow of CpuUtils (Cores), the way the other figures are given through shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemDetailActivityTest.Cores.class)
public class SystemDetailActivityTest {

    /** The cores of the host: one kHz figure, or "sleep", per core. */
    @Implements(CpuUtils.class)
    public static class Cores {
        /**
         * Other threads of the activity read this field while tests replace it. It is volatile,
         * and it is only ever replaced as a whole array, never edited in place.
         */
        static volatile String[] frequencies = {"1000000"};

        @Implementation
        public static int getCoreCount() {
            return frequencies.length;
        }

        @Implementation
        public static String getCoreFrequency(String core) {
            // Drops the first three characters of the core name and parses the rest as an index
            // into frequencies. A name whose rest is not a number, or an index past the array,
            // throws.
            return frequencies[Integer.parseInt(core.substring(3))];
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Kept from the last start() so that the CPU test can pause, stop and destroy the screen.
     */
    private ActivityController<SystemDetailActivity> controller;

    private SystemDetailActivity start(String... frequencies) {
        Cores.frequencies = frequencies;
        controller = Robolectric.buildActivity(SystemDetailActivity.class,
                new Intent(context, SystemDetailActivity.class)).setup();
        // 100 ms of looper time runs the work posted during setup, so the first texts are filled
        // before the checks.
        advance(100);
        return controller.get();
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(SystemDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Object field(Object view, String name) throws Exception {
        Field field = view.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(view);
    }

    /** The CPU worker sleeps in real time, 1 s after its first sweep and 2 s between readings. */
    private static void awaitCpuShare(Object gauge, int share) throws Exception {
        // Gives up silently after about 500 rounds of 100 ms looper time and 10 ms real sleep.
        // Callers assert afterwards, and the CPU test relies on this to wait for a 0 that must
        // never arrive.
        for (int i = 0; i < 500 && !Integer.valueOf(share).equals(field(gauge, "displayValue")); i++) {
            advance(100);
            Thread.sleep(10);
        }
    }

    /**
     * totalMem stays at MemoryUtils' own total, so only availMem changes the used figure.
     */
    private void giveAvailableMemory(long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = MemoryUtils.getTotalMemory();
        info.availMem = available;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /**
     * The extras are raw BatteryManager values: the temperature in tenths of a degree Celsius and
     * the voltage in millivolts.
     */
    private static Intent battery(int level, int temperature, int voltage, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature);
        intent.putExtra(BatteryManager.EXTRA_VOLTAGE, voltage);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        return intent;
    }

    @Test
    public void ramTextsAndGaugeFollowTheUsedMemory() throws Exception {
        long total = MemoryUtils.getTotalMemory();
        // Used memory is total minus total/4, which is 75%. The gauge turns 3.6° per percent, so
        // 75 gives 270°, and later 50 gives 180°.
        giveAvailableMemory(total / 4);
        SystemDetailActivity activity = start("1000000");
        Object gauge = activity.findViewById(R.id.iv_temp);
        advance(2000);
        assertEquals(activity.getString(R.string.memory_used) + " " + SizeFormatter.formatSize(total - total / 4),
                text(activity, R.id.tv_ram_percent));
        assertEquals(activity.getString(R.string.memory_total) + " " + SizeFormatter.formatSize(total),
                text(activity, R.id.tv_ram_size));
        assertEquals(75, field(gauge, "currentPercent"));
        assertEquals(270f, field(gauge, "currentSweep"));

        giveAvailableMemory(total / 2);
        // After one second the text already shows the new used size. The gauge needs the longer
        // wait below.
        advance(1000);
        assertEquals(activity.getString(R.string.memory_used) + " " + SizeFormatter.formatSize(total - total / 2),
                text(activity, R.id.tv_ram_percent));
        advance(5000); // the gauge skips ticks 1 to 4
        assertEquals(50, field(gauge, "currentPercent"));
        assertEquals(180f, field(gauge, "currentSweep"));
    }

    @Test
    public void oneTwoAndFourCoresGetTheirOwnSlots() {
        SystemDetailActivity one = start("1200000");
        assertEquals(View.VISIBLE, one.findViewById(R.id.rl_one_core).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.rl_two_core).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.rl_four_core).getVisibility());
        // A single core shows only the number: 1200000 kHz divided by 1000 is 1200 MHz.
        assertEquals("1200", text(one, R.id.tv_text1));

        // "sleep" is passed through as the text for that core.
        SystemDetailActivity two = start("1800000", "sleep");
        assertEquals(View.GONE, two.findViewById(R.id.rl_one_core).getVisibility());
        assertEquals(View.VISIBLE, two.findViewById(R.id.rl_two_core).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.rl_four_core).getVisibility());
        assertEquals("Core1  1800MHz", text(two, R.id.tv_two_text1));
        assertEquals("Core2  sleep", text(two, R.id.tv_two_text2));

        SystemDetailActivity four = start("2000000", "sleep", "1500000", "300000");
        assertEquals(View.GONE, four.findViewById(R.id.rl_one_core).getVisibility());
        assertEquals(View.GONE, four.findViewById(R.id.rl_two_core).getVisibility());
        assertEquals(View.VISIBLE, four.findViewById(R.id.rl_four_core).getVisibility());
        // Four cores fit in one page, so the slot takes no clicks and the right arrow stays
        // hidden.
        assertEquals(false, four.findViewById(R.id.rl_four_core).isClickable());
        assertEquals(View.INVISIBLE, four.findViewById(R.id.iv_core_right).getVisibility());
        assertEquals("Core1  2000MHz", text(four, R.id.tv_four_text1));
        assertEquals("Core2  sleep", text(four, R.id.tv_four_text2));
        assertEquals("Core3  1500MHz", text(four, R.id.tv_four_text3));
        assertEquals("Core4  300MHz", text(four, R.id.tv_four_text4));

        // Replaced while the screen runs. Core 2 changes from sleep to 2100 MHz after the next
        // second.
        Cores.frequencies = new String[] {"2000000", "2100000", "2200000", "2300000"};
        advance(1000); // read again each second
        assertEquals("Core2  2100MHz", text(four, R.id.tv_four_text2));
    }

    @Test
    public void eightCoresShowOneHalfAtATimeSwitchedByTheArrowsAndTheSlots() {
        // With eight cores, the four-core slot shows cores 1 to 4 first. Only the right arrow is
        // visible then.
        SystemDetailActivity activity = start("1000000", "1100000", "1200000", "1300000",
                "1400000", "sleep", "1600000", "1700000");
        View left = activity.findViewById(R.id.iv_core_left);
        View right = activity.findViewById(R.id.iv_core_right);
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("Core1  1000MHz", text(activity, R.id.tv_four_text1));
        assertEquals("Core4  1300MHz", text(activity, R.id.tv_four_text4));

        right.performClick();
        // advance(0) runs the work the click posted before the texts are read.
        advance(0);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.INVISIBLE, right.getVisibility());
        assertEquals("Core5  1400MHz", text(activity, R.id.tv_four_text1));
        assertEquals("Core6  sleep", text(activity, R.id.tv_four_text2));
        assertEquals("Core7  1600MHz", text(activity, R.id.tv_four_text3));
        assertEquals("Core8  1700MHz", text(activity, R.id.tv_four_text4));

        left.performClick();
        advance(0);
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals("Core1  1000MHz", text(activity, R.id.tv_four_text1));

        // A click on the slot itself also switches halves, here from the first half to cores 5 to
        // 8.
        activity.findViewById(R.id.rl_four_core).performClick();
        advance(0);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals("Core5  1400MHz", text(activity, R.id.tv_four_text1));
    }

    @Test
    public void cpuGaugeShowsTheShareOfCoresNotAsleep() throws Exception {
        // the worker first sweeps "100" and then reads the cores every 2 s; its first pass has to
        // reach the gauge through the UI thread, or the worker dies there and no share ever shows
        SystemDetailActivity activity = start("2000000", "sleep", "1500000", "300000");
        Object gauge = activity.findViewById(R.id.iv_cpu);
        // Three of the four cores are not "sleep", so the share is 75.
        awaitCpuShare(gauge, 75);
        assertEquals(75, field(gauge, "displayValue"));
        // The expected angle is a whole number: 270 * 75 / 100 taken in integers is 202, not
        // 202.5.
        assertEquals(-68f, (Float) field(gauge, "sweepAngle"), 0f); // 270 * 75 / 100 - 270
        assertEquals(false, field(gauge, "reversed"));

        // leaving the screen ends the worker: the left gauge hears no later reading
        activity.findViewById(R.id.banner_back_imageview).performClick();
        // After the back click the screen is taken through pause, stop and destroy. A worker that
        // still ran would turn the all-"sleep" cores below into 0.
        controller.pause().stop().destroy();
        Cores.frequencies = new String[] {"sleep", "sleep", "sleep", "sleep"};
        awaitCpuShare(gauge, 0);
        assertEquals(75, field(gauge, "displayValue"));
    }

    @Test
    public void batteryBroadcastFillsGaugeTemperatureVoltageAndStatus() throws Exception {
        // A sticky broadcast reaches the receiver the screen registers at start. 312 tenths is 31
        // °C, and 31 * 9 / 5 + 32 = 87.8, shown as 87.
        context.sendStickyBroadcast(battery(76, 312, 4012, BatteryManager.BATTERY_STATUS_CHARGING));
        SystemDetailActivity activity = start("1000000");
        Object gauge = activity.findViewById(R.id.iv_volt);
        assertEquals(76, field(gauge, "progress"));
        assertEquals("87°F", text(activity, R.id.tv_battery_temp)); // 31 °C by default in °F
        assertEquals("4012mV", text(activity, R.id.tv_battery_volt));
        assertEquals(activity.getString(R.string.battery_charging), text(activity, R.id.tv_battery_status));

        AppSettings.setTemperatureUnit(activity, "Celsius");
        // In Celsius, 405 tenths shows as 40℃. A level of 15 while discharging shows the low text
        // rather than the discharging text.
        context.sendBroadcast(battery(15, 405, 3600, BatteryManager.BATTERY_STATUS_DISCHARGING));
        advance(0);
        assertEquals(15, field(gauge, "progress"));
        assertEquals("40℃", text(activity, R.id.tv_battery_temp));
        assertEquals("3600mV", text(activity, R.id.tv_battery_volt));
        assertEquals(activity.getString(R.string.battery_low), text(activity, R.id.tv_battery_status));

        // The not-charging status shows the discharging text.
        context.sendBroadcast(battery(60, 300, 3900, BatteryManager.BATTERY_STATUS_NOT_CHARGING));
        advance(0);
        assertEquals(activity.getString(R.string.battery_discharging), text(activity, R.id.tv_battery_status));
        context.sendBroadcast(battery(100, 300, 4200, BatteryManager.BATTERY_STATUS_FULL));
        advance(0);
        assertEquals(activity.getString(R.string.battery_full), text(activity, R.id.tv_battery_status));
        // The unknown status has its own text.
        context.sendBroadcast(battery(100, 300, 4200, BatteryManager.BATTERY_STATUS_UNKNOWN));
        advance(0);
        assertEquals(activity.getString(R.string.battery_unkonwn), text(activity, R.id.tv_battery_status));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h720dp")
    public void screenshot() throws Exception {
        Host.giveFigures();
        SystemDetailActivity activity = start("2000000", "sleep", "1500000", "300000");
        Object cpu = activity.findViewById(R.id.iv_cpu);
        awaitCpuShare(cpu, 75);
        // Two more seconds let the RAM gauge reach its value before the frame is drawn.
        advance(2000);
        View root = activity.getWindow().getDecorView();
        activity.findViewById(R.id.iv_cpu).clearAnimation();
        activity.findViewById(R.id.iv_temp).clearAnimation();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(new File("target/system_detail.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Each gauge must paint at least one pixel of exactly its colour somewhere inside its
        // bounds.
        assertTrue(paints(bitmap, activity.findViewById(R.id.iv_temp), Color.rgb(72, 171, 211)));
        assertTrue(paints(bitmap, activity.findViewById(R.id.iv_cpu), 0xffeaad44));
        // the emptied top 24% covers the battery's own top (drawn 20, 15 px into the view)
        int[] at = new int[2];
        activity.findViewById(R.id.iv_volt).getLocationInWindow(at);
        assertTrue(bitmap.getPixel(at[0] + 50, at[1] + 30) != bitmap.getPixel(at[0] + 50, at[1] + 50));
    }

    /**
     * Scans every pixel in the view's rectangle in window coordinates and stops at the first exact
     * match. The view must lie fully inside the bitmap, or getPixel throws.
     */
    private static boolean paints(Bitmap bitmap, View view, int colour) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int x = at[0]; x < at[0] + view.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + view.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }
}
