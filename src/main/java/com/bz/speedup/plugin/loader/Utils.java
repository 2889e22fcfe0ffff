package com.bz.speedup.plugin.loader;

import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Utils {

    /**
     * Android P shows a dialog about hidden API use; marking the warning as already shown keeps
     * it away. Other versions are left alone.
     */
    public static void closeAndroidPDialog() {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            return;
        }
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(current.invoke(null), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
