package com.dorlelor.adsdk.util;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class stringRequest extends StringRequest {

	public stringRequest(int method, String url,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}
}
