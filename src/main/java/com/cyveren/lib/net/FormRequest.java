/*
 * Request whose body is a hand-built URL-encoded form. The parameters are passed through
 * RequestSigner first, so requests that carry a user token get a signtime and a signature.
 */
package com.cyveren.lib.net;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import android.content.Context;

import okio.BufferedSink;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

public class FormRequest extends Request {

	public FormRequest(Context context, String url, RequestParams params, RequestParams headers, boolean authenticated, int mode) {
		super(context, url, params, headers, authenticated, mode);
	}

	@Override
	public Headers getHeaders() {
		return super.getHeaders();
	}

	@Override
	public RequestBody getBody() {
		// Signing happens each time the body is built. It changes the params object in place:
		// signtime and signature are added and user_token is removed.
		final RequestParams signed = RequestSigner.sign(url, params);
		return new RequestBody() {
			@Override
			public MediaType contentType() {
				return MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				sink.writeUtf8(encodeForm(signed));
			}
		};
	}

	/**
	 * Entries come out in HashMap order, with keys and values encoded by URLEncoder; e.g. a value
	 * "x y" becomes "x+y". Empty values are not filtered here because RequestParams.add never
	 * stores them.
	 */
	private static String encodeForm(RequestParams params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
			if (body.length() > 0) {
				body.append("&");
			}
			body.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
					.append("=")
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		return body.toString();
	}
}
