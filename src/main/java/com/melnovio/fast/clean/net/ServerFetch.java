/*
 * Requests serverUrl as UTF-8 text through HttpClient.getInstance() and returns the text it gets
 * back. It turns caching on before the call. Any exception leaves the result as "".
 */
package com.melnovio.fast.clean.net;

import android.content.Context;

/**
 * 以utf-8请求服务器地址并返回响应内容,出错时返回空字符串
 */
public final class ServerFetch {

    public static String fetchResponse(Context context, String serverUrl) {
        String response = "";

        // A one-slot array that is passed to request.
        ResponseHolder[] holder = new ResponseHolder[1];
        holder[0] = null;

        try {
            HttpClient client = HttpClient.getInstance();
            client.cacheEnabled = true;
            if (!client.cacheEnabled) {
                // 连接超时设为40秒 读取超时设为3分钟
                client.connectTimeout = 40000;
                client.readTimeout = 180000;
            }

            response = client
                    .request(context, serverUrl, "utf-8", holder);


        } catch (Exception e) {

        }

        return response;
    }

}
