/*
 * Drives the Yeahmobi offer wall under Robolectric. Offers are handed over through e before the
 * activity is built. The test then checks the banner title, the hidden progress bar, the list rows
 * and the impression and image lines logged under the "yeahmobi" tag. Last, it taps a row and
 * checks the preference and click log lines that the tap leaves. The @After hook puts an empty
 * list back, so one test's offers never reach another.
 */
package com.melnovio.fast.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.Host;
import com.yeahmobi.android.http.e;
import com.yeahmobi.android.http.f;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YeahmobiSimpleWallTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void noOffers() {
        e.setOffers(new ArrayList());
    }

    /**
     * Passes title, content, icon and package to f's setters a, b, d and j, in that order; the
     * rows and log lines asserted below are matched against these same strings.
     */
    private static f offer(String title, String content, String icon, String pkg) {
        f offer = new f();
        offer.a(title);
        offer.b(content);
        offer.d(icon);
        offer.j(pkg);
        return offer;
    }

    /**
     * Keeps just the message text of each line captured under the tag, in logged order, so
     * assertions compare plain strings.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void showsTheOffersTheSdkHandsOverAndRecordsATap() {
        e.setOffers(Arrays.asList(offer("Puzzle", "Fit the blocks", "http://icons.example/p.png", "com.puzzle"),
                offer("Chess", "Play a friend", "http://icons.example/c.png", "com.chess")));
        // HomeMenu.open supplies the launch intent, and the "Recommend" passed to it is what the
        // banner title must show.
        YeahmobiSimpleWall wall = Robolectric.buildActivity(YeahmobiSimpleWall.class, HomeMenu.open("Recommend"))
                .setup().get();
        Host.idle();

        assertEquals("Recommend", ((TextView) wall.findViewById(R.id.banner_title_textview)).getText().toString());
        assertEquals(View.GONE, wall.findViewById(R.id.progressBar).getVisibility());
        ListView list = (ListView) wall.findViewById(R.id.simple_wall_list);
        // Two offers in, two rows out; row 1 is the second offer, and its title is shown with a
        // trailing colon.
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("Chess:", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Play a friend", ((TextView) row.findViewById(R.id.artist)).getText().toString());
        List<String> sdk = logs("yeahmobi");
        assertTrue(sdk.toString(), sdk.containsAll(Arrays.asList("impression com.puzzle", "impression com.chess",
                "image http://icons.example/p.png", "image http://icons.example/c.png")));
        // Impressions alone must not log a click; this is checked before the tap, so the click
        // line at the end can only come from performItemClick.
        assertTrue(!sdk.contains("click com.chess"));

        // Position 1 and id 1 match the Chess row taken above.
        list.performItemClick(row, 1, 1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The tap stores "more_click" under "gp_" plus the tapped package only; the untapped offer
        // has no key at all.
        assertEquals("more_click", prefs.getString("gp_com.chess", null));
        assertNull(prefs.getString("gp_com.puzzle", null));
        assertTrue(logs("ClickTracker").contains("more_click: com.chess"));
        assertTrue(logs("yeahmobi").contains("click com.chess"));
    }
}
