/*
 * String key-value store backed by a HashMap, used both for body fields and for headers. add
 * ignores empty values and normalizes line endings. merge copies entries over existing ones.
 * toString joins the entries unencoded and feeds the request signature.
 */
package com.cyveren.lib.net;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RequestParams {
	private HashMap<String, String> params;

	public RequestParams() {
		params = new HashMap<>();
	}

	/**
	 * Entries from rp overwrite existing keys with the same name; returns this for chaining.
	 */
	public RequestParams merge(RequestParams rp) {
		Iterator<Map.Entry<String, String>> iterator = rp.getParams().entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			String value = entry.getValue();
			this.params.put(key, value);
		}
		return this;
	}

	/**
	 * A null or empty value is ignored, so add cannot clear or blank out an existing key.
	 */
	public RequestParams add(String key, String value) {
		if (TextUtils.isEmpty(value)) {
			return this;
		}
		// E.g. "a\r\nb" is stored as "a\nb".
		value = value.replace("\r\n", "\n");
		this.params.put(key, value);
		return this;
	}

	/**
	 * Returns the live map, so changes made through it change this object.
	 */
	public HashMap<String, String> getParams() {
		return params;
	}

	public void remove(String key) {
		params.remove(key);
	}

	/**
	 * Follows HashMap iteration order, not insertion order; e.g. {a=1, b=2} gives "a=1&b=2" with
	 * no trailing "&", and an empty map gives "".
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		int i = 0;
		for (Iterator<Map.Entry<String, String>> iterator = this.params.entrySet().iterator(); iterator.hasNext(); ) {
			Map.Entry<String, String> entry = iterator.next();
			builder.append(entry.getKey() + "=" + entry.getValue());
			if (++i >= this.params.size()) {
				break;
			}
			builder.append("&");
		}
		return builder.toString();
	}
}
