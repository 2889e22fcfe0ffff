/*
 * Background loop that shows an AutoDefaultIcon while it is touched and hides it after it is left
 * alone. The shown flag is changed on this thread, and the slide animation is posted to the view's
 * thread through IconSlideAnimator.
 */
package app.autoclick.ui;

import com.bz.speedup.plugin.speedtool.autoclick.AutoDefaultIcon;

public final class IconAutoHideLoop implements Runnable {
    public final AutoDefaultIcon icon;

    public IconAutoHideLoop(AutoDefaultIcon icon) {
        this.icon = icon;
    }

    @Override
    public final void run() {
        // There is no exit condition, so the loop runs on a thread of its own for as long as that
        // thread lives.
        while (true) {
            // a short pause, so the idle loop does not keep a core busy
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
            if (icon.touching) {
                if (!icon.shown) {
                    icon.shown = true;
                    icon.post(new IconSlideAnimator(icon, true));
                }
            } else if (icon.shown) {
                // The icon is hidden after a 3 s wait, and touching is not read again during that
                // wait.
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
                icon.shown = false;
                icon.post(new IconSlideAnimator(icon, false));
            }
        }
    }
}
