package app.autoclick.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.autoclick.util.DensityHelper;

import com.bz.speedup.plugin.speedtool.autoclick.AutoDefaultIcon2;

/**
 * Docks the icon fully or half hides it at the nearer side edge over 100 ms, with alpha in step.
 */
public final class IconDockAnimator implements Runnable {
    public final AutoDefaultIcon2 icon;
    public final boolean docked;

    public IconDockAnimator(AutoDefaultIcon2 autoDefaultIcon2, boolean z) {
        this.icon = autoDefaultIcon2;
        this.docked = z;
    }

    @Override
    public final void run() {
        AutoDefaultIcon2 autoDefaultIcon2 = this.icon;
        boolean docked = this.docked;
        AnimatorSet iconDragAnim = new AnimatorSet();
        iconDragAnim.setDuration(100);
        iconDragAnim.setInterpolator(new LinearInterpolator());
        // The side is chosen by x against half the screen width.
        int variableWidth = DensityHelper.getScreenWidth(autoDefaultIcon2.activity) / 2;
        ValueAnimator animator;
        if (docked) {
            if (autoDefaultIcon2.layoutParams.x < variableWidth) {
                // On the left it always starts from -w/2, not from the current x.
                animator = ValueAnimator.ofFloat(((float) (-autoDefaultIcon2.getWidth())) / 2.0f, 0.0f);
            } else {
                // On the right it ends flush with the edge. A 1080 px screen and 120 px icon give
                // x=960.
                animator = ValueAnimator.ofFloat((float) autoDefaultIcon2.layoutParams.x, (float) (DensityHelper.getScreenWidth(autoDefaultIcon2.activity) - autoDefaultIcon2.getWidth()));
            }
            // This listener has no attachment check, so the icon must stay attached while it runs.
            animator.addUpdateListener(new IconPositionListener(autoDefaultIcon2));
            iconDragAnim.playTogether(new Animator[]{animator, ObjectAnimator.ofFloat(autoDefaultIcon2, View.ALPHA, new float[]{0.5f, 1.0f})});
            iconDragAnim.start();
            return;
        }
        if (autoDefaultIcon2.layoutParams.x < variableWidth) {
            animator = ValueAnimator.ofFloat(0.0f, ((float) (-autoDefaultIcon2.getWidth())) / 2.0f);
        } else {
            // Half hidden on the right. With 1080 and 120 it ends at x=1020.
            animator = ValueAnimator.ofFloat((float) autoDefaultIcon2.layoutParams.x, ((float) DensityHelper.getScreenWidth(autoDefaultIcon2.activity)) - (((float) autoDefaultIcon2.getWidth()) / 2.0f));
        }
        // This listener skips window updates once the icon is detached or the activity is
        // destroyed.
        animator.addUpdateListener(new IconPositionUpdater(autoDefaultIcon2));
        iconDragAnim.playTogether(new Animator[]{animator, ObjectAnimator.ofFloat(autoDefaultIcon2, View.ALPHA, new float[]{1.0f, 0.5f})});
        iconDragAnim.start();
    }
}
