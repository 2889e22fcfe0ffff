package app.autoclick.ui;

import app.autoclick.util.ActivityUtils;

import com.bz.speedup.plugin.speedtool.autoclick.AutoDefaultIcon2;

/**
 * The loop runs until the icon's activity is finished or destroyed, so it needs its own thread.
 */
public final class IconStateLoop implements Runnable {
    public final AutoDefaultIcon2 icon;

    public IconStateLoop(AutoDefaultIcon2 icon) {
        this.icon = icon;
    }

    @Override
    public final void run() {
        while (ActivityUtils.isAlive(icon.activity)) {
            // a short pause, so the idle loop does not keep a core busy
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
            // Shows the icon while touched. After release it waits 3 s, then hides unless touched
            // again.
            if (icon.touching) {
                if (!icon.shown) {
                    icon.setShown(true);
                }
            } else if (icon.shown) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
                // A touch during the wait keeps the icon shown.
                if (!this.icon.touching) {
                    this.icon.setShown(false);
                }
            }
        }
    }
}
