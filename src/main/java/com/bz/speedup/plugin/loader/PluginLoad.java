package com.bz.speedup.plugin.loader;

import android.app.Application;
import android.content.Context;

/**
 * The older loader; it loads the plug-in the same way as SpeedupPlugin.
 */
public class PluginLoad {

    public void init(Application application, Context base) {
        new SpeedupPlugin(application, base).doLoad();
    }
}
