/*
 * Shake callback bound to an AutoDefaultIcon2. It only stores the icon and declares no methods
 * here.
 */
package app.autoclick.ui;

import com.bz.speedup.plugin.speedtool.autoclick.AutoDefaultIcon2;

import app.autoclick.util.ShakeDetector;

public final class IconCallbackHolder implements ShakeDetector.ShakeCallback {
    public final AutoDefaultIcon2 icon;

    public IconCallbackHolder(AutoDefaultIcon2 icon) {
        this.icon = icon;
    }
}
