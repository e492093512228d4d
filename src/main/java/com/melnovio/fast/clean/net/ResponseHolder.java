/*
 * Mutable pair of HTTP status code and header map, filled by HttpClient.request.
 */
package com.melnovio.fast.clean.net;

import java.util.List;
import java.util.Map;

/**
 * 响应的状态码和响应头
 */
public final class ResponseHolder {

    public int statusCode;
    public Map<String, List<String>> headers;

}
