/*
 * Robolectric tests of the ad SDK's click flow. Loading a NativeAppAd queues a GET to its click
 * record URL. It then either opens the store app directly for a Play link when the store is
 * installed, or follows the ad link in a shared hidden WebView until a market link, an error or
 * the timeout. The queue is never started, so queued requests stay listable. The WebView and timer
 * statics are reset before each test, and a final test covers the visited-package store.
 */
package com.dorlelor.adsdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.dorlelor.adsdk.AdListener;
import com.dorlelor.adsdk.util.AdUtils;
import com.dorlelor.adsdk.util.AppRecordStore;
import com.dorlelor.adsdk.util.CacheDbHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NativeAppAdTest {

    /**
     * Only compared as text: the queue never runs its requests and the shadow WebView fetches
     * nothing.
     */
    private static final String CLICK_URL = "http://127.0.0.1:9/click?id=7";

    private final Application app = RuntimeEnvironment.getApplication();
    /** A real queue, never started: what the ad queued stays in it and nothing goes out. */
    private final RequestQueue queue = new RequestQueue(new NoCache(), new Network() {
        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            // Any request that did reach the network would fail, so no test depends on a real
            // reply.
            throw new NoConnectionError();
        }
    });
    /**
     * Counts onAdClicked calls; the tests assert exact totals.
     */
    private final AtomicInteger clicks = new AtomicInteger();
    private final AdListener listener = new AdListener() {
        @Override
        public void onAdClicked() {
            clicks.incrementAndGet();
        }
    };

    @Before
    public void freshSharedState() {
        // the SDK keeps one WebView and timer in statics, which outlive a test's application
        AdUtils.webView = null;
        AdUtils.timerTask = null;
        AdUtils.timer = null;
    }

    private NativeAppAd ad(String appLink, String pkg) throws Exception {
        return new NativeAppAd(new JSONObject().put("title", "Chess").put("app_link", appLink)
                .put("packageName", pkg).put("click_record_url", CLICK_URL), queue);
    }

    private List<String> queuedUrls() {
        final List<String> urls = new ArrayList<>();
        // Returning false cancels nothing, so the filter only walks the queued requests, checking
        // each is a GET and collecting its URL in queue order.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                assertEquals(Request.Method.GET, request.getMethod());
                urls.add(request.getUrl());
                return false;
            }
        });
        return urls;
    }

    private Intent nextStarted() {
        // Pops the next started intent, or null when none is left; each call consumes one.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void storeLinkOpensTheStoreAppDirectlyAndRecordsTheClick() throws Exception {
        // Registering the store package lets the ad open the store app directly instead of using
        // the WebView.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);

        ad("https://play.google.com/store/apps/details?id=com.chess", "com.chess").load(app, listener);

        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The https Play link is rewritten to a market URL with the same id and aimed at the
        // store's activity.
        assertEquals("market://details?id=com.chess", opened.getDataString());
        assertEquals("com.android.vending.AssetBrowserActivity", opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(1, clicks.get());
        // This path creates no WebView and no timer.
        assertNull(AdUtils.webView);
        assertNull(AdUtils.timer);
        assertEquals(CLICK_URL, queuedUrls().get(0));
    }

    @Test
    public void adLinkIsFollowedInTheHiddenWebViewUntilAStoreLink() throws Exception {
        String adLink = "http://127.0.0.1:9/ad?id=7";
        ad(adLink, "com.chess").load(app, listener);

        // Loading a non-store link creates the shared WebView with JavaScript on, starts the
        // redirect timer and still queues the click record first.
        ShadowWebView web = shadowOf(AdUtils.webView);
        assertEquals(adLink, web.getLastLoadedUrl());
        assertTrue(AdUtils.webView.getSettings().getJavaScriptEnabled());
        assertTrue(AdUtils.timer != null);
        assertEquals(CLICK_URL, queuedUrls().get(0));

        WebViewClient client = web.getWebViewClient();
        // A non-store URL is loaded in the same WebView and neither opens an activity nor counts a
        // click.
        assertTrue(client.shouldOverrideUrlLoading(AdUtils.webView, "http://127.0.0.1:9/hop"));
        assertEquals("http://127.0.0.1:9/hop", web.getLastLoadedUrl());
        assertNull(nextStarted());
        assertEquals(0, clicks.get());

        // A market URL opens with its referrer kept and no fixed component, counts one click and
        // clears the timer.
        assertTrue(client.shouldOverrideUrlLoading(AdUtils.webView, "market://details?id=com.chess&referrer=r7"));
        Intent opened = nextStarted();
        assertEquals("market://details?id=com.chess&referrer=r7", opened.getDataString());
        assertNull(opened.getComponent());
        assertEquals(1, clicks.get());
        assertNull(AdUtils.timer);
    }

    @Test
    public void loadErrorOrTimeoutOpensTheStorePageOfThePackage() throws Exception {
        NativeAppAd ad = ad("http://127.0.0.1:9/ad?id=8", "com.puzzle");
        ad.load(app, listener);
        WebView web = AdUtils.webView;
        // A load error falls back to the market page of the ad's package.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", "http://127.0.0.1:9/ad?id=8");
        assertEquals("market://details?id=com.puzzle", nextStarted().getDataString());
        assertEquals(1, clicks.get());
        assertNull(AdUtils.timer);

        // the redirect timeout is read from the SDK's prefs
        app.getSharedPreferences("adsdk_prefs", 0).edit().putLong("redirect_timeout", 50L).commit();
        // The second load resets handled to false, and the stored 50 ms timeout now applies.
        ad.load(app, listener);
        assertFalse(ad.handled);
        // Idles the main looper in 10 ms steps, for up to 2 s, until the timeout marks the ad
        // handled.
        for (int i = 0; i < 200 && !ad.handled; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ad.handled);
        assertEquals(2, clicks.get());
        assertEquals("market://details?id=com.puzzle", nextStarted().getDataString());
        // Each of the two loads queued one click record.
        assertEquals(2, queuedUrls().size());

        // once the timeout has opened the store, a late store link opens nothing more
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.puzzle"));
        assertNull(nextStarted());
        assertEquals(2, clicks.get());
    }

    /** Two ads loaded one after the other: each listener hears the store link of its own chain. */
    @Test
    public void eachAdHearsTheStoreLinkOfItsOwnChain() throws Exception {
        final List<String> heard = new ArrayList<>();
        // The WebView client is read after each load, so each market link goes through whatever
        // client that load installed.
        for (final String pkg : new String[] {"com.chess", "com.puzzle"}) {
            ad("http://127.0.0.1:9/ad?id=" + pkg, pkg).load(app, new AdListener() {
                @Override
                public void onAdClicked() {
                    heard.add(pkg);
                }
            });
            shadowOf(AdUtils.webView).getWebViewClient().shouldOverrideUrlLoading(AdUtils.webView,
                    "market://details?id=" + pkg + "&referrer=r");
            assertEquals("market://details?id=" + pkg + "&referrer=r", nextStarted().getDataString());
        }
        // Both listeners fired, each once and in load order.
        assertEquals(java.util.Arrays.asList("com.chess", "com.puzzle"), heard);
    }

    @Test
    public void visitedPackagesAreKeptOnceAndAge() throws Exception {
        AppRecordStore store = new AppRecordStore();
        // A package never marked counts as stale.
        assertTrue(store.isStale(app, "com.chess", "60000"));

        long before = System.currentTimeMillis();
        store.markVisited(app, "com.chess");
        // The repeated mark must not add a second row.
        store.markVisited(app, "com.chess");
        store.markVisited(app, "com.puzzle");
        assertFalse(store.isStale(app, "com.chess", "60000"));
        // A limit of "0" makes even a just-marked package stale, and an unmarked one is stale
        // under any limit.
        assertTrue(store.isStale(app, "com.chess", "0"));
        assertTrue(store.isStale(app, "com.other", "60000"));

        SQLiteDatabase db = new CacheDbHelper(app).getReadableDatabase();
        Cursor rows = db.rawQuery("select ap, ft from psapps order by ai", null);
        // Three marks gave two rows, because the repeated package is kept once.
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals("com.chess", rows.getString(0));
        // The stored mark time is at least the time taken before marking.
        assertTrue(Long.parseLong(rows.getString(1)) >= before);
        rows.close();
        // Backdates com.puzzle by 120000 ms, two minutes: stale under a one-minute limit, fresh
        // under ten minutes.
        db.execSQL("update psapps set ft = ? where ap = ?", new Object[] {String.valueOf(before - 120000), "com.puzzle"});
        db.close();
        assertTrue(store.isStale(app, "com.puzzle", "60000"));
        assertFalse(store.isStale(app, "com.puzzle", "600000"));
    }
}
