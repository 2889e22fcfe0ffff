package app.autoclick.ui;

import android.animation.ValueAnimator;

import com.bz.speedup.plugin.speedtool.autoclick.AutoDefaultIcon2;

/**
 * Moves the icon window's x to the rounded animated value. The view must be attached, or
 * updateViewLayout throws.
 */
public final class IconPositionSyncListener implements ValueAnimator.AnimatorUpdateListener {
    public final AutoDefaultIcon2 icon;

    public IconPositionSyncListener(AutoDefaultIcon2 icon) {
        this.icon = icon;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        icon.layoutParams.x = Math.round(((Float) valueAnimator.getAnimatedValue()).floatValue());
        icon.windowManager.updateViewLayout(icon, icon.layoutParams);
    }
}
