package com.dorlelor.adsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dorlelor.adsdk.ads.NativeAppAd;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * README's example of the ad SDK as another app uses it: an ad built from a JSON item with the caller's request
 * queue, loaded with a listener. Its click record goes to a server on this machine. Run it with
 * mvn -B test -Dtest=AdSdkExample (it is not one of the tests).
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkExample {

    @Test
    public void run() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/click", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                System.out.println("Click record: " + exchange.getRequestURI());
                exchange.sendResponseHeaders(200, 2);
                exchange.getResponseBody().write("ok".getBytes());
                exchange.close();
            }
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        RequestQueue queue = Volley.newRequestQueue(context);

        JSONObject item = new JSONObject().put("title", "Chess").put("packageName", "com.chess")
                .put("app_link", "https://play.google.com/store/apps/details?id=com.chess")
                .put("click_record_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/click?id=7");
        NativeAppAd ad = new NativeAppAd(item, queue);
        ad.load(context, new AdListener() {
            @Override
            public void onAdClicked() {
                System.out.println("Ad clicked: " + shadowOf(RuntimeEnvironment.getApplication())
                        .getNextStartedActivity().getDataString());
            }
        });

        // the record's reply is handed to the main looper
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("NativeAppAd").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("Reply handled: " + ShadowLog.getLogsForTag("NativeAppAd").get(0).msg);
        queue.stop();
        server.stop(0);
    }
}
