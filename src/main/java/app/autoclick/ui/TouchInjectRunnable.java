/*
 * Simulates a press at one screen point in the view's activity. A down event is injected at once,
 * and a matching up is posted to the main thread duration ms later. Both events carry two pointers
 * at the same coordinates and share the same down time, so they form one gesture.
 */
package app.autoclick.ui;

import android.app.Instrumentation;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.bz.speedup.plugin.speedtool.autoclick.AddConfigView;

public class TouchInjectRunnable implements Runnable {
    public final AddConfigView view;
    public final int startX;
    public final int startY;
    public final int duration;

    public TouchInjectRunnable(AddConfigView view, int startX, int startY, int duration) {
        this.view = view;
        this.startX = startX;
        this.startY = startY;
        this.duration = duration;
    }

    @Override
    public void run() {
        try {
            long uptime = SystemClock.uptimeMillis();
            Instrumentation inst = new Instrumentation();
            // Ids 0 and 1 pair with the two coordinate entries below, matching the pointer count
            // of 2 passed to obtain.
            int[] pointerIds = new int[]{0, 1};
            MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[2];
            MotionEvent.PointerCoords firstCoord = new MotionEvent.PointerCoords();
            firstCoord.x = startX;
            firstCoord.y = startY;
            pointerCoords[0] = firstCoord;
            MotionEvent.PointerCoords secondCoord = new MotionEvent.PointerCoords();
            secondCoord.x = startX;
            secondCoord.y = startY;
            pointerCoords[1] = secondCoord;

            // two pointers at the same spot; the up event follows after the press duration
            MotionEvent down = MotionEvent.obtain(uptime, uptime, MotionEvent.ACTION_DOWN, 2, pointerIds,
                    pointerCoords, 0, 0, 0, 10, 0, InputDevice.SOURCE_TOUCHSCREEN, 2);
            view.activity.getWindow().injectInputEvent(down);
            // The handler uses the main looper whichever thread calls run. With the default 75 ms
            // duration, the up comes 75 ms after the down.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The up keeps the down's gesture start and comes duration ms after it.
                    MotionEvent up = MotionEvent.obtain(uptime, uptime + duration, MotionEvent.ACTION_UP, 2, pointerIds,
                            pointerCoords, 0, 0, 0, 10, 0, InputDevice.SOURCE_TOUCHSCREEN, 2);
                    view.activity.getWindow().injectInputEvent(up);
                }
            }, duration);
        } catch (Exception e) {
            // Only failures while building or injecting the down land here. The posted up runs
            // later, outside this try.
            e.printStackTrace();
        }
    }
}
