/*
 * Gates Android logging behind a static debug flag taken from the app manifest's meta-data. Until
 * init has run, debug is false, so info, warn, error and errorWithTag log nothing; init also fills
 * featureId. reportException passes the throwable to errorListener when one is set, whatever the
 * flag, and prints the stack trace only in debug mode.
 */
package com.cyveren.lib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

/**
 * 日志类
 * 
 * 初始化时读取 Manifest.meta-data中的name为DEBUG的值进行设置
 */
public class DebugLog {
	public static String featureId = "";

	public static boolean debug;

	private static ErrorListener errorListener;

	public interface ErrorListener {
		public void onError(Throwable e);
	}

	public static void init(Context context, String channel) {
		try {
			// Runs before debug is read, so it logs only when an earlier init already turned debug
			// on.
			error("context : " + context.getPackageName());
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			try {
				// A missing DEBUG key yields false; metaData is null when the manifest declares
				// none, and the exception this causes is caught here.
				debug = bundle.getBoolean("DEBUG");
			} catch (Exception e) {
				debug = false;
			}
			try {
				if (debug || "g20618".equalsIgnoreCase(channel) || "ki21fgh".equalsIgnoreCase(channel) || "rc".equalsIgnoreCase(channel)) {
					// getString returns null when FEATURE_ID is absent, so featureId can end up
					// null rather than empty.
					featureId = bundle.getString("FEATURE_ID");
				} else {
					featureId = "";
				}
			} catch (Exception e) {
				featureId = "";
			}

		} catch (Exception e) {
			debug = false;
			featureId = "";
		}
	}

	public static void info(String msg) {
		if (debug) {
			Log.i("Recipe_Pad", msg);
		}
	}

	public static void errorWithTag(String tag, String msg) {
		if (debug) {
			Log.e(tag, msg);
		}
	}

	public static void reportException(Throwable t) {
		if (null != errorListener) {
			errorListener.onError(t);
		}

		if (debug) {
			t.printStackTrace();
		}
	}

	/**
	 * 打印警告信息
	 */
	public static void warn(String msg) {
		if (debug) {
			Log.w("Recipe_Pad", msg);
		}
	}

	/**
	 * 打印错误信息
	 */
	public static void error(String msg) {
		if (debug) {
			Log.e("Recipe_Pad", msg);
		}
	}

	private static final String logDirectory = Environment.getExternalStorageDirectory().toString() + "/cyveren/";
	private static final String logFile = logDirectory + "log.txt";
	private static final Object lock = new Object();
}
