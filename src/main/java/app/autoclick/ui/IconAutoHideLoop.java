package app.autoclick.ui;

import com.bz.speedup.plugin.speedtool.autoclick.AutoDefaultIcon;

/**
 * The loop never returns, so it needs its own thread.
 */
public final class IconAutoHideLoop implements Runnable {
    public final AutoDefaultIcon icon;

    public IconAutoHideLoop(AutoDefaultIcon autoDefaultIcon) {
        this.icon = autoDefaultIcon;
    }

    @Override
    public final void run() {
        AutoDefaultIcon autoDefaultIcon;
        while (true) {
            // a short pause, so the idle loop does not keep a core busy
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
            autoDefaultIcon = this.icon;
            // While touched, the icon is shown once. It stays hidden-flag-free until release.
            if (autoDefaultIcon.touching) {
                if (!autoDefaultIcon.enabled) {
                    autoDefaultIcon.enabled = true;
                    autoDefaultIcon.post(new IconSlideAnimator(autoDefaultIcon, true));
                }
            } else if (autoDefaultIcon.enabled) {
                try {
                    // After release it waits 3 s, then hides even if a touch started during the
                    // wait. An interrupt cuts the wait short.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
                autoDefaultIcon.enabled = false;
                autoDefaultIcon.post(new IconSlideAnimator(autoDefaultIcon, false));
            }
        }
    }
}
