// Stand-in for the login and payment SDK's activity tracker (the SDK is not rebuilt here): it
// follows the Application's activities and knows the one that resumed last and is still alive.
package com.weltania.android.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class BRActivityManager {

    private static Application tracked;
    private static WeakReference<Activity> top = new WeakReference<>(null);

    /** Starts following the activities of this Application; a second call for it does nothing. */
    public static synchronized void init(Application application) {
        if (application == tracked) {
            return;
        }
        tracked = application;
        top = new WeakReference<>(null);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                top = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (top.get() == activity) {
                    top = new WeakReference<>(null);
                }
            }
        });
    }

    /** The activity that resumed last and is not destroyed, or null. */
    public static Activity getTopActivity() {
        return top.get();
    }
}
