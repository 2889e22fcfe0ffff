package com.bz.speedup.plugin.loader;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import app.autoclick.util.BitmapUtils;
import app.lifecycle.PluginManager;

/**
 * Loads the plug-in into the host application. Its classes, JniInterface among them, are already
 * on the app's class loader, and its assets are in the app's own package file, which is the
 * appKey that AssetUtils opens.
 */
public class SpeedupPlugin {
    public final Application application;
    public final Context base;

    public SpeedupPlugin(Application application, Context base) {
        this.application = application;
        this.base = base;
    }

    public void doLoad() {
        // Read by AssetUtils' fallback when the package file cannot be opened.
        BitmapUtils.appContext = application;
        String appKey = application.getApplicationInfo().sourceDir;
        Log.d("SpeedupPlugin", "doLoad: " + appKey);
        PluginManager.initialize(application, appKey);
    }
}
