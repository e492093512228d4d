/*
 * Process-wide singleton that performs a plain GET with HttpURLConnection. It puts the status code
 * and headers into the caller's holder before deciding whether the call succeeded. On success it
 * buffers the whole body in memory and decodes it with the given charset. The public cache and
 * timeout fields are read on every call, so changing them affects the next request. The connection
 * is disconnected in a finally block whether the call returns or throws.
 */
package com.melnovio.fast.clean.net;

import android.content.Context;

import com.melnovio.fast.clean.net.error.ServerResponseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET请求,按给定编码返回响应内容; 非2xx响应抛出ServerResponseException
 */
public final class HttpClient {

    private static HttpClient instance;

    public boolean cacheEnabled;
    public int connectTimeout = 15000;
    public int readTimeout = 30000;

    private HttpClient() {
    }

    /**
     * Synchronized, so two threads calling it for the first time still share one instance.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * holder[0] receives the status code and headers of the response.
     */
    public String request(Context context, String url, String charset, ResponseHolder[] holder)
            throws IOException, ServerResponseException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("GET");
            conn.setUseCaches(cacheEnabled);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);

            int code = conn.getResponseCode();
            ResponseHolder response = new ResponseHolder();
            response.statusCode = code;
            response.headers = conn.getHeaderFields();
            // Filled before the status check, so callers can read the code even when
            // ServerResponseException is thrown. The array must have at least one slot.
            holder[0] = response;

            // For example, 200 and 299 pass, while 199, 301 and 404 throw.
            if (code < 200 || code >= 300) {
                throw new ServerResponseException("服务器端响应异常:", code);
            }

            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // The body is decoded only after every 4096-byte chunk is buffered, so multibyte
                // characters split across reads stay intact.
                return new String(out.toByteArray(), charset);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

}
