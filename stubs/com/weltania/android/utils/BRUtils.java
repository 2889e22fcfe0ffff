// Stand-in for the login and payment SDK's helpers (the SDK is not rebuilt here), with the members
// this project calls: emptiness checks, the running Application, and dp to pixels.
package com.weltania.android.utils;

import android.app.Application;

import com.weltania.android.core.BRActivityManager;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class BRUtils {

    /** Null, an empty text, collection, map or array. */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return value.getClass().isArray() && Array.getLength(value) == 0;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    /**
     * The process's Application, read from ActivityThread. The activity manager starts tracking it
     * here as well, for games whose Application does not extend BRApplication.
     */
    public static Application getApplication() {
        Application application = null;
        try {
            application = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            BRLogger.w(e);
        }
        if (application != null) {
            BRActivityManager.init(application);
        }
        return application;
    }

    public static int dp2px(float dp) {
        return (int) (dp * getApplication().getResources().getDisplayMetrics().density + 0.5f);
    }
}
