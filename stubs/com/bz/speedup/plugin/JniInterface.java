// Stand-in for the Java face of libacc, the native speed library (it changes the game's clock and is
// not rebuilt here). PluginManager finds it by reflection. It keeps and logs the last speed and
// state, so a run or a test can read them.
package com.bz.speedup.plugin;

import android.util.Log;

public class JniInterface {
    public static int initCount = 0;
    public static float speed = 1f;
    public static boolean speedOn = false;

    public static boolean init() {
        initCount++;
        Log.i("JniInterface", "init");
        return true;
    }

    public static void changeSpeed(float newSpeed, boolean on) {
        speed = newSpeed;
        speedOn = on;
        Log.i("JniInterface", "changeSpeed: " + newSpeed + " " + on);
    }

    public static int getPluginFlag() {
        return 0;
    }
}
