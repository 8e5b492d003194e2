/*
 * Adapts a CookieStore to OkHttp's CookieJar, so cookies stored from responses are sent back on
 * later requests to matching URLs. Both methods synchronize on the jar, so a load and a save never
 * run at the same time.
 */
package com.cyveren.lib.net;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import com.cyveren.lib.net.store.CookieStore;

import java.util.List;

public class CookieStoreJar implements CookieJar {
	private CookieStore cookieStore;

	public CookieStoreJar(CookieStore cookieStore) {
		// Rejected here so that a missing store fails at setup rather than on the first request.
		if (cookieStore == null) {
			throw new IllegalArgumentException("cookieStore can not be null.");
		}

		this.cookieStore = cookieStore;
	}

	@Override
	public synchronized List<Cookie> loadForRequest(HttpUrl httpUrl) {
		return cookieStore.get(httpUrl);
	}

	@Override
	public synchronized void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
		cookieStore.add(httpUrl, cookies);
	}
}
