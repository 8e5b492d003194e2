package com.cyveren.recipehd.db;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyveren.lib.util.AppUtil;
import com.cyveren.lib.util.DebugLog;
import com.cyveren.recipehd.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DisplayUtil {
    /**
     * Read when the class loads, so App.appContext must already be set before this class is first
     * touched; updateConfiguration reads it again.
     */
    public static DisplayMetrics displayMetrics = App.appContext.getResources().getDisplayMetrics();

    private static long lastClickTime;

    public static void updateConfiguration(Context context, Configuration newConfig) {
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        AppUtil.showToast(context, text, duration);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    /**
     * True when the last accepted click was less than half a second ago.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * The text of a file in the app's cache directory, or null if it cannot be read.
     */
    public static String readCache(Context context, String name) {
        try {
            return readText(new FileInputStream(new File(context.getCacheDir(), name)));
        } catch (IOException e) {
            DebugLog.reportException(e);
        }
        return null;
    }

    /**
     * The text of an asset, or null if it cannot be read.
     */
    public static String readAsset(Context context, String name) {
        try {
            return readText(context.getAssets().open(name));
        } catch (IOException e) {
            DebugLog.reportException(e);
        }
        return null;
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
