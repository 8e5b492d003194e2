package com.cyveren.lib.net.store;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import java.util.List;

public interface CookieStore {

	/**
	 * Cookies to send with a request to this url.
	 */
	List<Cookie> get(HttpUrl url);

	/**
	 * Keeps the cookies a response from this url has set.
	 */
	void add(HttpUrl url, List<Cookie> cookies);
}
