/*
 * Detects shakes from accelerometer events through static state. Both listeners feed
 * handleSensorEvent. A shake is counted when any axis reaches ±threshold while shaking is false.
 * It then shows the callback's icon and posts ResetFlagRunnable to clear the flag after 2000 ms,
 * and events in that window are ignored. sensorManager, threshold and callback are set elsewhere,
 * and unregister must remove the listener that was registered.
 */
package app.autoclick.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorEventListener2;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import app.autoclick.ui.IconCallbackHolder;

public class ShakeDetector {
    public static SensorManager sensorManager;

    public static boolean shaking;
    /**
     * This is compared with raw accelerometer axis values. With a threshold of 0, every event
     * counts as a shake.
     */
    public static int threshold;

    /**
     * It must be an IconCallbackHolder, because handleSensorEvent casts it.
     */
    public static ShakeCallback callback;

    public static final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            ShakeDetector.handleSensorEvent(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };

    public static final SensorEventListener2 listenerV2 = new SensorEventListener2() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            ShakeDetector.handleSensorEvent(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}

        @Override
        public void onFlushCompleted(Sensor sensor) {}
    };

    public static void handleSensorEvent(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            if (!shaking) {
                // With threshold 15, an event of (-16, 3, 9.8) triggers, but (3, 9.8, 2) does not.
                if (x >= threshold || x <= -threshold || y >= threshold || y <= -threshold || z >= threshold || z <= -threshold) {
                    shaking = true;
                    if (callback != null) {
                        ((IconCallbackHolder)callback).icon.setVisibility(View.VISIBLE);
                        ((IconCallbackHolder)callback).icon.setShown(true);
                    }
                    // new Handler() binds to the current thread's Looper, so this thread needs
                    // one.
                    new Handler().postDelayed(new ResetFlagRunnable(), 2000L);
                }
            }
        }
    }

    public static void unregister() {
        // On N and later this removes listener, and below N it removes listenerV2. Registration
        // must use the same choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sensorManager.unregisterListener(listener);
        } else {
            sensorManager.unregisterListener(listenerV2);
        }
    }

    /**
     * This interface declares no methods. Only the IconCallbackHolder implementation is usable
     * here.
     */
    public interface ShakeCallback {

    }
}
