/*
 * Sets up fake installed packages and running processes through Host and ProcessMemoryShadow,
 * starts the service once and checks what it collects. The test reads the results from the
 * service's static loaded flag, appInfoList and messageToAppInfo, not from the service instance.
 */
package com.melnovio.fast.clean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.melnovio.fast.clean.Host;
import com.melnovio.fast.clean.ProcessMemoryShadow;
import com.melnovio.fast.clean.db.KeepListManager;
import com.melnovio.fast.clean.model.ProcessInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessMemoryShadow.class)
public class ProcessManagerDataIntentServiceTest {

    /** Started, it collects the running apps the boost offers: not this app, not kept ones. */
    @Test
    public void collectsTheRunningAppsTheBoostOffers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.run(app.getPackageName(), 4000, 90000);
        Host.install("com.example.one", "One");
        Host.run("com.example.one", 101, 600000);
        Host.install("com.example.kept", "Kept");
        Host.run("com.example.kept", 102, 400000);
        KeepListManager.add(app, "com.example.kept");
        // This package runs but is never installed, so it has no label. The single-entry assertion
        // shows that it is left out.
        Host.run("com.example.gone", 103, 300000);
        // This resets the static flag, which an earlier run may have left true. Without the reset,
        // the wait loop below would exit at once and the list could be stale.
        ProcessManagerDataIntentService.loaded = false;

        Intent intent = new Intent(app, ProcessManagerDataIntentService.class);
        Robolectric.buildService(ProcessManagerDataIntentService.class, intent).create().startCommand(0, 1);
        // This polls for up to 500 × 10 ms = 5 s, because the flag is not set by the time
        // startCommand returns.
        for (int i = 0; i < 500 && !ProcessManagerDataIntentService.loaded; i++) {
            Thread.sleep(10);
        }
        assertTrue(ProcessManagerDataIntentService.loaded);
        assertEquals(1, ProcessManagerDataIntentService.appInfoList.size());
        ProcessInfo one = (ProcessInfo) ProcessManagerDataIntentService.appInfoList.get(0);
        assertEquals("com.example.one", one.getPackageName());
        assertEquals("One", one.getLabel());
        assertEquals(101, one.getPid());
        // The expected memory is the figure given to Host.run times 1000, so 600000 becomes
        // 600000000.
        assertEquals(600000L * 1000, one.getMemory());
        assertTrue(one.isChecked());
        assertEquals(1, ProcessManagerDataIntentService.messageToAppInfo.size());
    }
}
