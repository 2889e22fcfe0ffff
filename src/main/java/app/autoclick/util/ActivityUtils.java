/*
 * Finds the foreground Activity of the current process by reading the framework's internal
 * ActivityThread through reflection. getTopActivity obtains the ActivityThread from
 * getActivityThread, which tries three lookups in turn and keeps the first non-null result: a
 * static field, then the static currentActivityThread method, then a path through the
 * Application's mLoadedApk. It then walks the thread's activity records, puts the first unpaused
 * one ahead of the rest, and returns the first candidate that isAlive accepts. Reflection failures
 * are logged and become null instead of exceptions.
 */
package app.autoclick.util;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ActivityUtils {

    /**
     * Only the first unpaused record found is treated as the top. After one is found, later
     * records are appended without their paused flag being read. An exception partway through the
     * map ends the scan but keeps the activities already collected, so a result can still come
     * from them. Returns null when no candidate is alive.
     */
    public static Activity getTopActivity() {
        List<Activity> activities = new LinkedList<>();
        Activity topActiveAct = null;
        try {
            Object activityThread = getActivityThread();

            Field mActivitiesField = activityThread.getClass().getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true);

            Object mActivitiesObj = mActivitiesField.get(activityThread);

            if (mActivitiesObj instanceof Map<?, ?>){
                Map<?, ?> mActivities = (Map<?, ?>) mActivitiesObj;
                // Each value is a framework record object whose activity and paused fields are
                // read by name. A record lacking either field raises NoSuchFieldException, which
                // lands in the catch below.
                for (Object record : mActivities.values()) {
                    Class<?> recordClass = record.getClass();
                    Field activityField = recordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(record);
                    if (topActiveAct == null) {
                        Field pausedField = recordClass.getDeclaredField("paused");
                        pausedField.setAccessible(true);
                        if (!pausedField.getBoolean(record)) {
                            topActiveAct = activity;
                        } else {
                            activities.add(activity);
                        }
                    } else {
                        activities.add(activity);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("UtilsActivityLifecycle", "getActivitiesByReflect: " + e.getMessage());
        }
        // Index 0 makes the unpaused activity the first one tested; paused ones follow in map
        // iteration order.
        if (topActiveAct != null) {
            activities.add(0, topActiveAct);
        }
        for (Activity activity : activities) {
            if (isAlive(activity)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Null counts as not alive, so the caller's loop can pass collected values through without a
     * separate null check.
     */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Each lookup returns null on failure, so a null moves on to the next strategy; the last one's
     * result is returned as is.
     */
    public static Object getActivityThread() {
        Object activityThread = getActivityThreadInActivityThreadStaticField();
        if (activityThread != null) {
            return activityThread;
        }
        activityThread = getActivityThreadInActivityThreadStaticMethod();
        if (activityThread != null) {
            return activityThread;
        }
        return getActivityThreadInLoadedApkField();
    }

    private static Object getActivityThreadInActivityThreadStaticField() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Field sCurrentActivityThreadField = activityThreadClass.getDeclaredField("sCurrentActivityThread");
            sCurrentActivityThreadField.setAccessible(true);
            return sCurrentActivityThreadField.get(null);
        } catch (Exception e) {
            Log.e("UtilsActivityLifecycle", "getActivityThreadInActivityThreadStaticField: " + e.getMessage());
            return null;
        }
    }

    private static Object getActivityThreadInActivityThreadStaticMethod() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getMethod("currentActivityThread");
            return currentActivityThreadMethod.invoke(null);
        } catch (Exception e) {
            Log.e("UtilsActivityLifecycle", "getActivityThreadInActivityThreadStaticMethod: " + e.getMessage());
            return null;
        }
    }

    /**
     * Reaches the thread through the Application object: currentActivityThread().getApplication()
     * supplies the instance whose mLoadedApk field holds the mActivityThread reference. If the
     * inner lookup fails, app stays null. Reading the instance field mLoadedApk from null then
     * throws NullPointerException, which the outer catch logs before returning null.
     */
    private static Object getActivityThreadInLoadedApkField() {
        try {
            Field mLoadedApkField = Application.class.getDeclaredField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            Application app = null;
            try {
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                Object activityThread = getActivityThreadInActivityThreadStaticMethod();
                Method getApplicationMethod = activityThreadClass.getMethod("getApplication");
                app = (Application) getApplicationMethod.invoke(activityThread);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            Object mLoadedApk = mLoadedApkField.get(app);
            Field mActivityThreadField = mLoadedApk.getClass().getDeclaredField("mActivityThread");
            mActivityThreadField.setAccessible(true);
            return mActivityThreadField.get(mLoadedApk);
        } catch (Exception e) {
            Log.e("UtilsActivityLifecycle", "getActivityThreadInLoadedApkField: " + e.getMessage());
            return null;
        }
    }
}
