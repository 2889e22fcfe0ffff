/*
 * Polls the activity's root window insets about every 100 ms on the calling thread, and returns
 * once the activity is finishing or destroyed.
 */
package app.autoclick.util;

import android.app.Activity;
import android.view.WindowInsets;

public final class InsetsPoller implements Runnable {
    @Override
    public final void run() {
        while (ActivityUtils.isAlive(activity)) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            // getRootWindowInsets gives null while the decor view is not attached, so that poll is
            // skipped.
            if (insets != null) {
                insets.getSystemWindowInsetBottom();
                insets.getSystemWindowInsetTop();
                insets.getSystemWindowInsetLeft();
                insets.getSystemWindowInsetRight();
            }
            try {
                // An interrupt is swallowed, so only the activity's end stops the loop.
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
        }
    }

    public InsetsPoller(Activity activity) {
        this.activity = activity;
    }

    public final Activity activity;
}
