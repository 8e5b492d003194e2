/*
 * Base request type holding a URL, body parameters and header parameters. getBody builds an OkHttp
 * form body that skips empty values, and getHeaders turns the header parameters into OkHttp
 * Headers. execute and cancel both go through the HttpExecutor singleton, which tags the OkHttp
 * call with this object.
 */
package com.cyveren.lib.net;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.RequestBody;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Request {

	public String url;
	protected RequestParams params;
	protected RequestParams headers;
	protected Context context;
	protected boolean authenticated = false;
	protected int mode;

	public Request(Context ctx, String url, RequestParams params, RequestParams headers, boolean authenticated, int mode) {
		this.url = url;
		this.params = params;
		this.headers = headers;
		this.context = ctx;
		this.authenticated = authenticated;
		this.mode = mode;
	}

	public Headers getHeaders() {
		// The header parameters are the common device parameters in every factory shown, so each
		// request sends them as HTTP headers.
		return Headers.of(headers.getParams());
	}

	public void execute(ResultListener resultListener) {
		HttpExecutor.getInstance().enqueue(this, resultListener);
	}

	public RequestBody getBody() {
		FormBody.Builder builder = new FormBody.Builder();
		HashMap<String, String> mParams = params.getParams();
		for (Iterator<Map.Entry<String, String>> iterator = mParams.entrySet().iterator(); iterator.hasNext(); ) {
			Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			String value = entry.getValue();
			// Empty or null values are left out of the form.
			if (TextUtils.isEmpty(value))
				continue;
			builder.add(key, value);
		}
		return builder.build();
	}

	public void cancel() {
		// Finds the call by the tag set in enqueue; it does nothing if the call has already
		// finished.
		HttpExecutor.getInstance().cancel(this);
	}

}
