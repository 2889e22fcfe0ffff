package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.autoclick.ui.IconCallbackHolder;
import app.autoclick.util.ShakeDetector;

import autoclick.ui.FloatController;

import com.bz.speedup.plugin.core.LifeState;
import com.bz.speedup.plugin.speedtool.autoclick.AutoDefaultIcon2;

/**
 * Mirrors activity lifecycles into PluginManager.activityStates. PluginManager.getInstance throws
 * until initialize has succeeded, so every callback depends on it.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Called when the given Activity is created.
     *
     * @param activity Activity
     * @param bundle   Bundle
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity,
                                  @Nullable Bundle bundle) {
    }

    /**
     * Called when the given Activity is started.
     * @param activity Activity
     */
    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    /**
     * Called when the given Activity is resumed.
     *
     */
    @Override
    public void onActivityResumed(@NonNull Activity activity) {

        // Resume is the only callback that creates an entry. updateState runs afterwards so the
        // newly resumed activity can receive the icon.
        if (activity != null) {
            PluginManager pluginManager = PluginManager.getInstance();
            if (pluginManager.activityStates.get(activity) != null) {
                pluginManager.activityStates.get(activity).lifeState = LifeState.onResumed;
                AutoDefaultIcon2 floatIcon = pluginManager.activityStates.get(activity).icon;
                if (floatIcon != null) {
                    // A ball made before this resume takes the shake back, as its constructor did.
                    ShakeDetector.callback = new IconCallbackHolder(floatIcon);
                    ShakeDetector.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
                    if (ShakeDetector.sensorManager != null) {
                        ShakeDetector.sensorManager.registerListener(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? ShakeDetector.listener : ShakeDetector.listenerV2,
                                ShakeDetector.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
                    }
                }
            } else {
                FloatController state = new FloatController();
                state.lifeState = LifeState.onResumed;
                pluginManager.activityStates.put(activity, state);
            }
            pluginManager.updateState();
        }
    }

    /**
     * Called when the given Activity is paused.
     *
     */
    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    /**
     * Called when the given Activity is stopped.
     *
     */
    @Override
    public void onActivityStopped(@NonNull Activity activity) {

        // Stop only marks an existing entry. The entry and its icon are kept for a later resume,
        // and updateState runs so that an activity resumed before this stop can take the icon.
        if (activity != null) {
            PluginManager pluginManager = PluginManager.getInstance();
            if (pluginManager.activityStates.get(activity) != null) {
                pluginManager.activityStates.get(activity).lifeState = LifeState.onStopped;
                pluginManager.updateState();
            }
        }
    }

    /**
     * Called when the given Activity's SavedInstanceState is saved.
     *
     * @param activity Activity
     * @param bundle   SavedInstanceState
     */
    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity,
                                            @NonNull Bundle bundle) {

    }

    /**
     * Called when the given Activity is destroyed.
     *
     */
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (activity != null) {
            PluginManager pluginManager = PluginManager.getInstance();
            FloatController state = pluginManager.activityStates.get(activity);
            if (state != null) {
                AutoDefaultIcon2 floatIcon = state.icon;
                if (floatIcon != null) {
                    // WindowManager.removeView throws for a view that is not attached. The failure
                    // is ignored so the entry is still removed.
                    try {
                        floatIcon.windowManager.removeView(floatIcon);
                    } catch (Exception e) {}
                }
                // Dropping the entry and recomputing lets another tracked activity take the icon.
                pluginManager.activityStates.remove(activity);
                pluginManager.updateState();
            }
        }
    }

}
