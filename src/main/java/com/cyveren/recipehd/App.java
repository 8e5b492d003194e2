/*
 * Sets up process-wide state when the application starts: it publishes the application context and
 * a main-thread Handler through static volatile fields, initialises the image loader with a
 * default drawable, logging and the HTTP client, and forwards configuration changes to
 * DisplayUtil.
 */
package com.cyveren.recipehd;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;

import com.cyveren.lib.net.NetInitializer;
import com.cyveren.lib.util.DebugLog;
import com.cyveren.lib.util.ImageLoader;
import com.cyveren.recipehd.db.DisplayUtil;

public class App extends Application {
    public static volatile Context appContext;
    public static volatile Handler mainHandler;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayUtil.updateConfiguration(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this.getApplicationContext();
        ImageLoader.init(appContext, R.drawable.default_image);

        mainHandler = new Handler(appContext.getMainLooper());

        DebugLog.init(this, "HD");
        NetInitializer.initHttpClient(appContext);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


}
