/*
 * Checks the lock-screen activity against the device-admin framework under Robolectric. Each test
 * builds the activity from an intent, then reads the outcome from the shadow application's queue
 * of started activities and from the keyguard's locked state. The first test makes three starts in
 * a fixed order: no admin, no admin with the receiver flag, then admin granted. Each start's
 * assertions rely on the previous start's intent having already been taken off the queue. The
 * second test reaches the same lock through the admin-enabled broadcast instead of a direct start.
 */
package com.melnovio.fast.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.melnovio.fast.clean.Host;
import com.melnovio.fast.clean.receiver.LockScreenReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The keyguard's device-locked flag is the only sign of whether the screen locked the device,
     * so every lock assertion goes through here.
     */
    private boolean locked() {
        return ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked();
    }

    private Activity start(Intent intent) {
        // Only create() runs, so the checks see what onCreate did, including whether it already
        // called finish().
        return Robolectric.buildActivity(LockScreenActivity.class, intent).create().get();
    }

    /**
     * Without device admin the screen asks for it for its receiver (or does nothing when a receiver started it);
     * with admin it locks the device. It always closes at once.
     */
    @Test
    public void locksWithAdminAndAsksForItOtherwise() throws Exception {
        ComponentName admin = new ComponentName(app, LockScreenReceiver.class);
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(admin, PackageManager.GET_META_DATA);
        // The system only accepts a device-admin receiver that is guarded by this permission and
        // carries the admin metadata, so the manifest entry is checked before any behaviour.
        assertEquals(Manifest.permission.BIND_DEVICE_ADMIN, receiver.permission);
        assertTrue(receiver.metaData.containsKey(DeviceAdminReceiver.DEVICE_ADMIN_META_DATA));
        Intent launch = new Intent(app, LockScreenActivity.class);

        Activity screen = start(launch);
        // Taking the intent off the queue here leaves the queue empty for the next two starts,
        // whose assertions expect null.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        assertEquals(admin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertFalse(locked());
        assertTrue(screen.isFinishing());

        // The copy adds the receiver flag and leaves the plain launch intent unchanged for reuse
        // at the third start.
        start(new Intent(launch).putExtra("from_receiver", true));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertFalse(locked());

        // Once this component is an active admin, the same plain launch locks instead of asking.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
        screen = start(launch);
        assertTrue(locked());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }

    /** Admin granted: the system tells the receiver, which opens the screen to lock at once. */
    @Test
    public void enablingAdminLocks() {
        ComponentName admin = new ComponentName(app, LockScreenReceiver.class);
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
        // The broadcast names the receiver component explicitly, as the system does when admin is
        // enabled.
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
        Host.idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertTrue(opened.getBooleanExtra("from_receiver", false));
        // An activity started from a receiver's context has no task to join, so the intent must
        // carry the new-task flag.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        start(opened);
        assertTrue(locked());
    }
}
