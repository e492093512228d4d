/*
 * Drives the recommended-apps page from a cached ad list kept in default preferences, with icons
 * served by a local HTTP server on a free port. start() writes the JSON before building the
 * activity, so each test calls it before any check. The server records every requested path;
 * because its handler runs on server threads, that record is a thread-safe list. Icons load on
 * worker threads that post back to the paused main looper. The tests therefore alternate looper
 * idling with short real sleeps, at most 300 rounds, until the rows or icons they wait for appear.
 */
package com.melnovio.fast.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.custom.AdViewPager;
import com.melnovio.fast.clean.model.AdCard;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdPageActivityTest {

    /**
     * Body served for every icon that is found; rows are checked for a bitmap 1 pixel wide.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==",
            Base64.DEFAULT);

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write, because server threads add to it while the test thread reads it.
     */
    private final List<String> requested = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /**
     * Stops the server with no delay after each test; tests that never call serveIcons leave the
     * field null.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * commit() writes synchronously, so the cached list is already stored when the activity reads
     * it during setup.
     */
    private AdPageActivity start(String cachedJson) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("result_ad_json", cachedJson).commit();
        return Robolectric.buildActivity(AdPageActivity.class, HomeMenu.open(R.string.recommend_you)).setup().get();
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due; real worker threads do
     * not wait on that clock, hence the real sleeps in the wait loops.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * One ad entry as JSON. left and right become weight_l and weight_r; the tests expect 1 and 10
     * to win a draw, and 0 and 0 to miss every draw.
     */
    private static String item(String pkg, String icon, int left, int right) {
        return "{\"url\":\"https://store.example/" + pkg + "\",\"appname\":\"App " + pkg + "\",\"iconurl\":\"" + icon
                + "\",\"packagename\":\"" + pkg + "\",\"title\":\"Try " + pkg + "\",\"weight_l\":" + left
                + ",\"weight_r\":" + right + "}";
    }

    /** Serves a 1-pixel icon at any path but /none*, which is missing; /slow.png waits for gate. */
    private String serveIcons(final CountDownLatch gate) throws Exception {
        // Port 0 lets the system pick a free port; it is read back into the returned base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String path = exchange.getRequestURI().getPath();
                requested.add(path);
                // Paths under /none get a 404 with no body (length -1), so those icons never load.
                if (path.startsWith("/none")) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                try {
                    // A wait of 0 seconds returns at once. Only /slow.png waits, up to 20 seconds,
                    // until the test counts the gate down; with a gate of count 0 nothing waits at
                    // all.
                    gate.await(path.equals("/slow.png") ? 20 : 0, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new java.io.IOException(e);
                }
                exchange.sendResponseHeaders(200, PNG.length);
                OutputStream out = exchange.getResponseBody();
                out.write(PNG);
                out.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void showsOneCardPerGroupPreferringAppsNotInstalledAndOpensItsLink() throws Exception {
        // A latch already at zero, so no request is ever held.
        String icons = serveIcons(new CountDownLatch(0));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.b.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);

        // group 2: the weighted pick is installed, so the group's first app that is not installed replaces it;
        // an empty first group shows nothing, and group 3, whose weights miss every draw, its app not installed
        AdPageActivity activity = start("{\"show\":true,\"items\":[[],[" + item("com.a.app", icons + "a.png", 1, 10)
                + "],[" + item("com.b.installed", icons + "b.png", 1, 10) + "," + item("com.c.app", icons + "c.png", 0, 0)
                + "],[" + item("com.d.app", icons + "d.png", 0, 0) + "]]}");
        ListView list = (ListView) activity.findViewById(R.id.more_tools_listview);
        // Waits until three rows exist and each shows a bitmap; the bound is 300 rounds of 20 ms
        // of app time plus 10 ms of real time.
        for (int i = 0; i < 300 && (list.getChildCount() < 3 || !iconShown(list, 0) || !iconShown(list, 1)
                || !iconShown(list, 2)); i++) {
            idle(20);
            Thread.sleep(10);
        }
        // One last idle runs anything posted after the final check.
        idle(20);

        assertEquals("Recommended for you", ((TextView) activity.findViewById(R.id.banner_title_textview)).getText().toString());
        // Three rows: the empty first group adds none, and each of the other three groups adds
        // one.
        assertEquals(3, list.getChildCount());
        String[][] shown = {{"App com.a.app", "Try com.a.app"}, {"App com.c.app", "Try com.c.app"},
                {"App com.d.app", "Try com.d.app"}};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(shown[i][0], ((TextView) row.findViewById(R.id.tools_item_name)).getText().toString());
            assertEquals(shown[i][1], ((TextView) row.findViewById(R.id.tools_item_title)).getText().toString());
            BitmapDrawable icon = (BitmapDrawable) ((ImageView) row.findViewById(R.id.tools_item_icon)).getDrawable();
            assertEquals(1, icon.getBitmap().getWidth());
        }
        // Only the a and c icons are checked among the requests; the row checks above already
        // cover d.
        assertTrue(requested.contains("/a.png") && requested.contains("/c.png"));

        // Position 1 is the com.c.app row, the substitute for the installed pick; its click should
        // open that app's store URL.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://store.example/com.c.app", opened.getDataString());
    }

    @Test
    public void carouselTurnsByItselfAndOpensThePageLinkOnTap() {
        // a cached "show":false list shows no card and is not downloaded again
        AdPageActivity activity = start("{\"show\":false}");
        AdViewPager pager = (AdViewPager) activity.findViewById(R.id.ad_viewpager);
        // After 100 ms the empty list shows no card, since the cached list says not to show, and
        // the pager is still on page 0.
        idle(100);
        assertEquals(0, ((ListView) activity.findViewById(R.id.more_tools_listview)).getCount());
        assertEquals(0, pager.getCurrentItem());

        // 3000 ms of app time is enough for the first turn by itself.
        idle(3000);
        assertEquals(1, pager.getCurrentItem());
        // a frame drawn once the page has slid in (Robolectric draws none by itself)
        idle(1000);
        // After drawing, a scrollX equal to one page width means page 1 sits fully in view.
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(pager.getWidth(), pager.getScrollX());
        long now = SystemClock.uptimeMillis();
        float x = pager.getWidth() / 2f;
        float y = pager.getHeight() / 2f;
        // A down and an up at the pager's centre, 50 ms apart, make a tap; it should open the link
        // of the page now shown.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=homescreen.boost.launcher.free.small.theme"
                + "&referrer=utm_source%3DREFERRER_ID", opened.getDataString());
        // A single tap starts exactly one activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Later turns come 5000 ms apart. After page 2 the pager goes back to 0.
        idle(5000);
        assertEquals(2, pager.getCurrentItem());
        idle(5000);
        assertEquals(0, pager.getCurrentItem());
    }

    /** A row dragged out of sight and reused for another app while its icon still loads shows no stale icon. */
    @Test
    public void aReusedRowKeepsTheIconOfItsNewApp() throws Exception {
        // Holds /slow.png until released below, so row 0's icon is still loading while its row is
        // scrolled away and reused.
        CountDownLatch gate = new CountDownLatch(1);
        String icons = serveIcons(gate);
        // Twelve one-app groups. Only g0's icon can arrive, because g1 to g11 point at the missing
        // /none path.
        StringBuilder groups = new StringBuilder("[" + item("com.g0", icons + "slow.png", 1, 10) + "]");
        for (int i = 1; i < 12; i++) {
            groups.append(",[").append(item("com.g" + i, icons + "none.png", 1, 10)).append("]");
        }
        AdPageActivity activity = start("{\"show\":true,\"items\":[" + groups + "]}");
        ListView list = (ListView) activity.findViewById(R.id.more_tools_listview);
        // Waits only until the list has laid out its first rows.
        for (int i = 0; i < 300 && list.getChildCount() == 0; i++) {
            idle(20);
            Thread.sleep(10);
        }
        // Kept so the test can later check that this same view now shows another app.
        View first = list.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // A drag from the list's bottom edge to its top in ten moves 30 ms apart, released at y 0,
        // so that position 0 scrolls out of view.
        float y = list.getHeight() - 1;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 30 * i, MotionEvent.ACTION_MOVE, x, y - i * y / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 330, MotionEvent.ACTION_UP, x, 0, 0));
        idle(1000);
        // A first visible position above 0, with the old first view still a child, means that view
        // was reused for another position.
        assertTrue(list.getFirstVisiblePosition() > 0 && list.indexOfChild(first) >= 0);

        // Releasing the gate lets g0's download finish after its row has been reused.
        gate.countDown();
        AdCard card0 = (AdCard) list.getItemAtPosition(0);
        // Waits until the card itself holds the icon, bounded like the other loops.
        for (int i = 0; i < 300 && card0.getIcon() == null; i++) {
            idle(20);
            Thread.sleep(10);
        }
        // A real sleep and then an idle give any image the worker posted time to run on the main
        // looper.
        Thread.sleep(200);
        idle(20);
        assertTrue(card0.getIcon() != null);
        // No visible row, including the reused one, may show g0's drawable.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(((ImageView) list.getChildAt(i).findViewById(R.id.tools_item_icon)).getDrawable() != card0.getIcon());
        }
    }

    /**
     * True once the row's image view holds a BitmapDrawable, the type a loaded icon gives.
     */
    private static boolean iconShown(ListView list, int row) {
        return ((ImageView) list.getChildAt(row).findViewById(R.id.tools_item_icon)).getDrawable() instanceof BitmapDrawable;
    }
}
