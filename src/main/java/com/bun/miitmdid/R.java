package com.bun.miitmdid;

import android.app.Application;
import android.content.Context;

import com.weltania.android.utils.BRUtils;

import java.lang.reflect.Method;

public final class R {
    public static final class string {
        public static final int identifier_hiad_str_2 = 2;
        public static final int identifier_hiad_str_3 = 3;

        private string() {
        }
    }

    public static Context context = null;

    private R() {
    }

    // Resolves the application context through several hidden framework APIs in turn.
    private static Context getContext() {
        if (BRUtils.isEmpty(context)) {
            Class<?> activityThreadClass = null;
            try {
                activityThreadClass = Class.forName("android.app.ActivityThread");
                Method method = activityThreadClass.getDeclaredMethod("currentApplication");
                Application application = (Application) method.invoke(null);
                context = application;
                if (application != null) {
                    return application;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                Method currentThreadMethod = activityThreadClass.getMethod("currentActivityThread");
                currentThreadMethod.setAccessible(true);
                Object activityThread = currentThreadMethod.invoke(null);
                Application application = (Application) activityThread.getClass().getMethod("getApplication").invoke(activityThread);
                context = application;
                if (application != null) {
                    return application;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                Method declaredMethod = Class.forName("android.app.AppGlobals").getDeclaredMethod("getInitialApplication");
                declaredMethod.setAccessible(true);
                Application application = (Application) declaredMethod.invoke(null);
                context = application;
                if (application == null) {
                    throw new RuntimeException("Application反射失败");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return context;
    }

    private static int getId(String defType, String name) {
        return getContext().getResources().getIdentifier(name, defType, context.getPackageName());
    }
}
