/*
 * Keeps one shared instance that holds the application context, and reads display metrics and the
 * telephony service from it on each call.
 */
package com.cyveren.lib.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class ScreenHelper {

	private static ScreenHelper instance;

	private final Context context;

	private ScreenHelper(Context context) {
		// Only the application context is kept, so the static instance does not hold on to an
		// activity passed in.
		this.context = context.getApplicationContext();
	}

	/**
	 * Created on the first call and reused after that.
	 */
	public static ScreenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenHelper(context);
		}
		return instance;
	}

	public DisplayMetrics getDisplayMetrics() {
		return context.getResources().getDisplayMetrics();
	}

	public TelephonyManager getTelephonyManager() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Screen width in pixels.
	 */
	public int getWidth() {
		return getDisplayMetrics().widthPixels;
	}
}
