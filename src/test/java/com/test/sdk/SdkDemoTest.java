/*
 * Walks the demo app from the main screen to the detail screen and back out, checking the
 * analytics lines logged under the GATracker tag. It also checks the finishing state each back
 * press leaves.
 */
package com.test.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkDemoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * This gathers every message logged under the analytics tag so far, so each check sees events
     * from all earlier steps.
     */
    private static List<String> events() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GATracker")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void buttonOpensDetailAndBothScreensLeaveThroughTheSdk() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // setup() runs the activity through create, start and resume, and the app-view event is
        // logged during that.
        assertTrue(events().contains("app view " + app.getPackageName()));

        Button button = (Button) main.findViewById(R.id.action_settings);
        assertEquals("Settings", button.getText().toString());
        button.performClick();
        // The click only records the intent and launches nothing, so the test builds
        // DetailActivity itself from this same intent.
        Intent toDetail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertTrue(events().contains("event Main Screen / Screen Follow / main to detail / " + app.getPackageName()));

        // the detail screen's own interstitial fails quietly; back shows "back_to_menu", whose failure closes it
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, toDetail).setup().get();
        assertFalse(detail.isFinishing());
        assertTrue(events().contains("screen view Detail Screen"));
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertTrue(events().contains("event Detail Screen / Screen Follow / detail to main / " + app.getPackageName()));

        main.onBackPressed();
        // Back on the main screen does not finish it by itself; it raises the exit dialog, and
        // only its positive button leads to finishing.
        assertFalse(main.isFinishing());
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(main.isFinishing());
    }
}
