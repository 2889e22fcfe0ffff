/*
 * Copies each animated value, rounded, into the icon's window x. The layout is applied only while
 * the icon is attached and its activity is not destroyed.
 */
package app.autoclick.ui;

import android.animation.ValueAnimator;

import com.bz.speedup.plugin.speedtool.autoclick.AutoDefaultIcon2;

public final class IconPositionUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final AutoDefaultIcon2 icon;

    public IconPositionUpdater(AutoDefaultIcon2 icon) {
        this.icon = icon;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        icon.layoutParams.x = Math.round(((Float) valueAnimator.getAnimatedValue()).floatValue());
        // When the update is skipped, x is still stored in layoutParams.
        if (icon.getParent() != null && !icon.activity.isDestroyed()) {
            icon.windowManager.updateViewLayout(icon, icon.layoutParams);
        }
    }
}
