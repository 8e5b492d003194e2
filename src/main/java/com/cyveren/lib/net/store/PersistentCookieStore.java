/*
 * The constructor loads every stored entry into the map, get drops expired cookies from both the
 * map and the file while collecting the ones that match the url, and add writes new cookies
 * through to both. The map and the preferences file use the same key, so a removal on one side is
 * mirrored by the same key on the other. Writes go through SharedPreferences.apply, which returns
 * before the file is written.
 */
package com.cyveren.lib.net.store;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps cookies in memory and the persistent ones also in the "cookies" preferences file, so they
 * outlive the process. Session cookies last until the process ends.
 */
public class PersistentCookieStore implements CookieStore {
	private final SharedPreferences prefs;
	// Key is name, domain and path: a cookie with the same three replaces the older one.
	private final Map<String, Cookie> cookies = new HashMap<>();

	public PersistentCookieStore(Context context) {
		prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			try {
				// Each stored value is a JSON string made by encode; an entry that fails to parse
				// is skipped here and left in the file.
				cookies.put(entry.getKey(), decode((String) entry.getValue()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public List<Cookie> get(HttpUrl url) {
		List<Cookie> result = new ArrayList<>();
		SharedPreferences.Editor editor = prefs.edit();
		Iterator<Map.Entry<String, Cookie>> iterator = cookies.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Cookie> entry = iterator.next();
			if (entry.getValue().expiresAt() < System.currentTimeMillis()) {
				// Removing through the iterator avoids a ConcurrentModificationException while the
				// map is being walked.
				iterator.remove();
				editor.remove(entry.getKey());
			} else if (entry.getValue().matches(url)) {
				result.add(entry.getValue());
			}
		}
		editor.apply();
		return result;
	}

	@Override
	public void add(HttpUrl url, List<Cookie> cookies) {
		SharedPreferences.Editor editor = prefs.edit();
		for (Cookie cookie : cookies) {
			String key = cookie.name() + "@" + cookie.domain() + cookie.path();
			// An expiry in the past is how a server deletes a cookie.
			if (cookie.expiresAt() < System.currentTimeMillis()) {
				this.cookies.remove(key);
				editor.remove(key);
				continue;
			}
			this.cookies.put(key, cookie);
			if (cookie.persistent()) {
				editor.putString(key, encode(cookie));
			} else {
				// A session cookie that replaces a stored persistent one must leave the file too,
				// or the old one would come back after a restart.
				editor.remove(key);
			}
		}
		editor.apply();
	}

	private static String encode(Cookie cookie) {
		JSONObject json = new JSONObject();
		try {
			json.put("name", cookie.name());
			json.put("value", cookie.value());
			json.put("expiresAt", cookie.expiresAt());
			json.put("domain", cookie.domain());
			json.put("path", cookie.path());
			json.put("secure", cookie.secure());
			json.put("httpOnly", cookie.httpOnly());
			json.put("hostOnly", cookie.hostOnly());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	private static Cookie decode(String text) throws JSONException {
		JSONObject json = new JSONObject(text);
		Cookie.Builder builder = new Cookie.Builder()
				.name(json.getString("name"))
				.value(json.getString("value"))
				.expiresAt(json.getLong("expiresAt"))
				.path(json.getString("path"));
		// hostOnly picks which builder method sets the domain, so a host-only cookie does not
		// start matching subdomains after a reload.
		if (json.getBoolean("hostOnly")) {
			builder.hostOnlyDomain(json.getString("domain"));
		} else {
			builder.domain(json.getString("domain"));
		}
		if (json.getBoolean("secure")) {
			builder.secure();
		}
		if (json.getBoolean("httpOnly")) {
			builder.httpOnly();
		}
		return builder.build();
	}
}
