/*
 * Loads a speedup plugin once, and only in the app's main process. attachBaseContext calls
 * attachBaseContextInit, which stores the base context and sets isMainProcess by comparing the
 * package name with the name of the process whose pid is this one. onCreate then calls
 * onCreateInit, which reads that flag and the stored baseContext. So attachBaseContextInit must
 * run first: otherwise isMainProcess is still false and nothing loads. All three fields are
 * static, so they are shared by every instance and caller.
 */
package com.bz.speedup.plugin.loader;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.weltania.android.GameApp;

public class FakeApplication extends GameApp {
    private static boolean loadSuccess = false;
    private static boolean isMainProcess = false;
    private static Context baseContext = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        attachBaseContextInit(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onCreateInit(this);
    }

    /**
     * Called from attachBaseContext, before onCreate. If no running process matches this pid,
     * processName stays empty and isMainProcess stays false.
     */
    public static void attachBaseContextInit(Context base) {
        if (base == null) {
            return;
        }
        baseContext = base;
        String packageName = base.getPackageName();
        String processName = "";
        int pid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) base.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            // The loop does not break, so if several entries share this pid, the last one's name
            // is used.
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                }
            }
        }
        // The plugin is only loaded in the main process.
        isMainProcess = packageName.equals(processName);
    }

    public static void onCreateInit(Application context) {
        // This runs before the null and state checks, so it runs on every call, even when nothing
        // is loaded.
        Utils.closeAndroidPDialog();
        if (context == null) {
            return;
        }
        if (loadSuccess) {
            return;
        }
        if (!isMainProcess) {
            return;
        }
        try {
            loadPlugin(context, baseContext);
            // The flag is set only after loadPlugin returns normally. If it throws, loadSuccess
            // stays false and a later onCreateInit call tries again.
            loadSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadPlugin(Application context, Context base) {
        // This path builds a SpeedupPlugin from the application and the stored base context, then
        // calls doLoad.
        newPlugin(context, base);
    }

    public static void oldPlugin(Application context, Context base) {
        PluginLoad pluginLoad = new PluginLoad();
        pluginLoad.init(context, base);
    }

    public static void newPlugin(Application context, Context base) {
        SpeedupPlugin plugin = new SpeedupPlugin(context, base);
        plugin.doLoad();
    }

    /**
     * This path ignores loadSuccess and isMainProcess, so each call loads again in any process.
     */
    public static void load_plugin_in_activity(Activity activity){
        // This uses the activity's own application and base context, not the static baseContext.
        SpeedupPlugin plugin = new SpeedupPlugin(activity.getApplication(), activity.getBaseContext());
        plugin.doLoad();
    }
}
