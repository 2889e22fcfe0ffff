/*
 * Animates an AutoDefaultIcon2 window between a half-hidden edge position and a fully visible one
 * over 100 ms, while fading alpha between 0.5 and 1. The side is chosen by whether layoutParams.x
 * is left of the screen middle. Each animated x is written back to the window by
 * IconPositionListener when docked is true and by IconPositionUpdater otherwise.
 */
package app.autoclick.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.autoclick.util.DensityHelper;

import com.bz.speedup.plugin.speedtool.autoclick.AutoDefaultIcon2;

public final class IconDockAnimator implements Runnable {
    public final AutoDefaultIcon2 icon;
    public final boolean docked;

    public IconDockAnimator(AutoDefaultIcon2 icon, boolean docked) {
        this.icon = icon;
        this.docked = docked;
    }

    @Override
    public final void run() {
        AnimatorSet dockAnim = new AnimatorSet();
        dockAnim.setDuration(100);
        dockAnim.setInterpolator(new LinearInterpolator());
        int halfScreenWidth = DensityHelper.getScreenWidth(icon.activity) / 2;
        ValueAnimator animator;
        // True brings the icon fully on screen at full alpha; false pushes half of it past the
        // edge at half alpha.
        if (docked) {
            if (icon.layoutParams.x < halfScreenWidth) {
                // Left side: x runs from minus half the width to 0, e.g. a 100 px icon goes from
                // -50 to 0.
                animator = ValueAnimator.ofFloat(-icon.getWidth() / 2.0f, 0.0f);
            } else {
                // Right side: x ends at screen width minus icon width, e.g. 1080 − 100 = 980.
                animator = ValueAnimator.ofFloat(icon.layoutParams.x, DensityHelper.getScreenWidth(icon.activity) - icon.getWidth());
            }
            animator.addUpdateListener(new IconPositionListener(icon));
            dockAnim.playTogether(animator, ObjectAnimator.ofFloat(icon, View.ALPHA, 0.5f, 1.0f));
            dockAnim.start();
            return;
        }
        if (icon.layoutParams.x < halfScreenWidth) {
            animator = ValueAnimator.ofFloat(0.0f, -icon.getWidth() / 2.0f);
        } else {
            // Right side: half the icon leaves the screen, e.g. 1080 − 50 = 1030.
            animator = ValueAnimator.ofFloat(icon.layoutParams.x, DensityHelper.getScreenWidth(icon.activity) - icon.getWidth() / 2.0f);
        }
        animator.addUpdateListener(new IconPositionUpdater(icon));
        dockAnim.playTogether(animator, ObjectAnimator.ofFloat(icon, View.ALPHA, 1.0f, 0.5f));
        dockAnim.start();
    }
}
