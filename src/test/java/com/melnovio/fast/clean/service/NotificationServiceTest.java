/*
 * Starts the ongoing RAM notification service from the Settings switch and reads the notification
 * back by applying its RemoteViews to a real view tree. RAM use is set through the shadow
 * ActivityManager, and the main looper's clock is moved forward to reach each refresh. The tests
 * cover refresh timing with the screen on and off, the interval picked on the Settings bar, and
 * where each notification button leads. Started activities are taken one by one from Robolectric's
 * queue.
 */
package com.melnovio.fast.clean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.Host;
import com.melnovio.fast.clean.activity.CameraActivity;
import com.melnovio.fast.clean.activity.ClearShortcutActivity;
import com.melnovio.fast.clean.activity.FlashLightActivity;
import com.melnovio.fast.clean.activity.MainActivity;
import com.melnovio.fast.clean.activity.ProcessManagerActicity;
import com.melnovio.fast.clean.activity.SettingsActivity;
import com.melnovio.fast.clean.util.AppSettings;
import com.melnovio.fast.clean.util.Flashlight;
import com.melnovio.fast.clean.util.MemoryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private long total;

    @Before
    public void setUp() {
        Host.giveFigures();
        // The total is read once, so useRam can express each percentage against that same figure.
        total = MemoryUtils.getTotalMemory();
        // Every test starts at 75% in use, the first figure the notification must show.
        useRam(75);
    }

    /** Makes the device report this much of its RAM in use. */
    private void useRam(int percent) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        // Multiplying before dividing keeps the long arithmetic exact. At 75%, the available
        // memory is total * 25 / 100, a quarter of the total.
        info.availMem = total * (100 - percent) / 100;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /** The service as the Settings switch starts it. */
    private ServiceController<NotificationService> startFromSettings() {
        // The toggle is set off first, so the click on the switch turns it on and queues a service
        // start.
        AppSettings.setNotificationToggle(app, false);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.iv_notification).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), start.getComponent().getClassName());
        // In startCommand, 0 is no flags and 1 is the start id.
        return Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
    }

    /** The ongoing notification as the status bar draws it. */
    private View shown(NotificationService service) {
        // 131313 is the id the service gives its foreground notification.
        assertEquals(131313, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // ongoing and not cleared by the user, not the builder's auto-cancel
        assertEquals(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR, notification.flags
                & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | Notification.FLAG_AUTO_CANCEL));
        // apply inflates the RemoteViews into a FrameLayout parent, so the text and progress bar
        // can be read as views.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private void assertRam(NotificationService service, int percent) {
        View views = shown(service);
        assertEquals(percent + "%", ((TextView) views.findViewById(R.id.tv_notify_ram)).getText().toString());
        assertEquals(percent, ((ProgressBar) views.findViewById(R.id.pb)).getProgress());
    }

    private static void wait(int seconds) {
        // idleFor moves the main looper's clock forward and runs every task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        Host.idle();
    }

    /** RAM use is refreshed every 40 s while the screen is on, not while it is off, and at once on memory_down. */
    @Test
    public void ramIsRefreshedWhileTheScreenIsOn() {
        ServiceController<NotificationService> controller = startFromSettings();
        NotificationService service = controller.get();
        assertRam(service, 75);

        useRam(50);
        // Nothing changes at 39 s; the new 50% shows once the 40th second passes.
        wait(39);
        assertRam(service, 75);
        wait(1);
        assertRam(service, 50);

        broadcast(Intent.ACTION_SCREEN_OFF);
        useRam(25);
        // Two minutes with the screen off bring no refresh, though use dropped to 25%.
        wait(120);
        assertRam(service, 50);
        // memory_down refreshes at once, even with the screen off.
        broadcast("memory_down");
        assertRam(service, 25);

        useRam(60);
        // Turning the screen on refreshes straight away, and the 40 s timer runs again after that.
        broadcast(Intent.ACTION_SCREEN_ON);
        assertRam(service, 60);
        useRam(70);
        wait(40);
        assertRam(service, 70);

        controller.destroy();
        // Destroying the service ends foreground mode and removes the notification.
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
    }

    /** The pace set on Settings' bar (opened from the notification's button) takes effect in the running service. */
    @Test
    public void refreshFollowsTheSettingsBar() {
        NotificationService service = startFromSettings().get();
        clickButton(service, R.id.notify_setting_layout);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("notify", open.getStringExtra("data"));
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        SeekBar bar = (SeekBar) settings.findViewById(R.id.sb_notification_timeset);
        // setProgress alone does not fire onStopTrackingTouch, so the test calls the listener
        // itself, as lifting a finger would.
        bar.setProgress(0);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Host.idle();

        useRam(50);
        // With the bar at 0 the refresh comes every 20 s, and the running service follows it
        // without a restart.
        wait(19);
        assertRam(service, 75);
        wait(1);
        assertRam(service, 50);
        useRam(30);
        wait(20);
        assertRam(service, 30);
    }

    private void clickButton(NotificationService service, int id) {
        shown(service).findViewById(id).performClick();
        Host.idle();
    }

    private Intent next(NotificationService service, int button, Class<? extends Activity> screen) {
        clickButton(service, button);
        // getNextStartedActivity takes the oldest queued start off the queue, so each call checks
        // the next launch in order.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        assertEquals("notify", open.getStringExtra("data"));
        return open;
    }

    /** The buttons open home, one-tap boost, recent apps, the torch (on, then off), the camera. */
    @Test
    public void buttonsOpenTheirTargets() {
        NotificationService service = startFromSettings().get();
        next(service, R.id.notify_main_layout, MainActivity.class);

        // Once created, ClearShortcutActivity starts the process manager with auto_clean 1 and
        // finishes.
        Activity boost = Robolectric.buildActivity(ClearShortcutActivity.class,
                next(service, R.id.notify_boost_layout, ClearShortcutActivity.class)).create().get();
        Intent clean = shadowOf(app).getNextStartedActivity();
        assertEquals(ProcessManagerActicity.class.getName(), clean.getComponent().getClassName());
        assertEquals(1, clean.getIntExtra("auto_clean", 0));
        assertTrue(boost.isFinishing());

        clickButton(service, R.id.notify_clean_layout);
        // The recents button starts a fixed systemui component by class name.
        assertEquals("com.android.systemui.recent.RecentsActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The same button is pressed twice: the first press turns the torch on, the second turns
        // it off.
        for (String mode : new String[]{Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF}) {
            Activity torch = Robolectric.buildActivity(FlashLightActivity.class,
                    next(service, R.id.notify_app_layout, FlashLightActivity.class)).create().get();
            boolean on = mode.equals(Camera.Parameters.FLASH_MODE_TORCH);
            // The camera's flash mode and the stored LED setting must both match the step.
            assertEquals(mode, Camera.open().getParameters().getFlashMode());
            assertEquals(on, AppSettings.isLed(app));
            // the lit torch holds the camera in preview; turning it off lets the camera go
            Camera held = (Camera) ReflectionHelpers.getStaticField(Flashlight.class, "camera");
            assertEquals(on, held != null && shadowOf(held).isPreviewing() && !shadowOf(held).isReleased());
            assertTrue(torch.isFinishing());
        }

        Activity camera = Robolectric.buildActivity(CameraActivity.class,
                next(service, R.id.notify_camera_layout, CameraActivity.class)).create().get();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(camera.isFinishing());
        // An empty queue means no button opened anything beyond what was checked.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
