/*
 * Runs as a background loop that polls a SpeedTouchListener every 100 ms to detect a long press,
 * and posts LongPressRunnable to the UI thread once the press qualifies.
 */
package app.dialog;

import com.bz.speedup.plugin.dialog.JiasuContainerView;

public final class LongPressWatcher implements Runnable {
    public final JiasuContainerView.SpeedTouchListener listener;

    public LongPressWatcher(JiasuContainerView.SpeedTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // a press held between one and two seconds counts as a long press
        while (!listener.longPressed) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                return;
            }
            // Example: down at t and polled at t+1100 with no release, so longPressed is set and
            // the runnable posted once. If elapsed passes 2000 first, the loop exits without
            // firing, and an interrupt ends it at once.
            long elapsed = System.currentTimeMillis() - listener.downTime;
            if (elapsed >= 1000L && elapsed <= 2000L && !listener.longPressed && !listener.released) {
                listener.longPressed = true;
                listener.container.activity.runOnUiThread(new LongPressRunnable(listener));
            }
            if (elapsed > 2000L) {
                break;
            }
        }
    }
}
