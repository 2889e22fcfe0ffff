/*
 * Slides an AutoDefaultIcon half out to the left, or back in, by changing its translationX while
 * fading alpha between 1 and 0.5 over 100 ms. It moves the view inside its window, not the window
 * itself. IconAutoHideLoop posts it with slideIn true when the icon is touched and false after it
 * has been idle.
 */
package app.autoclick.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.bz.speedup.plugin.speedtool.autoclick.AutoDefaultIcon;

public final class IconSlideAnimator implements Runnable {
    public final AutoDefaultIcon icon;
    public final boolean slideIn;

    public IconSlideAnimator(AutoDefaultIcon icon, boolean slideIn) {
        this.icon = icon;
        this.slideIn = slideIn;
    }

    @Override
    public final void run() {
        if (slideIn) {
            // Slide in: from minus half the width to 0, e.g. a 120 px icon goes from -60 to 0.
            ObjectAnimator translationAnim = ObjectAnimator.ofFloat(icon, View.TRANSLATION_X, -icon.getWidth() / 2.0f, 0.0f);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(icon, View.ALPHA, 0.5f, 1.0f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.setDuration(100);
            animSet.setInterpolator(new LinearInterpolator());
            animSet.playTogether(translationAnim, alphaAnim);
            animSet.start();
            return;
        }
        // Slide out mirrors slide in: 0 to minus half the width, with alpha 1 to 0.5.
        ObjectAnimator translationAnim2 = ObjectAnimator.ofFloat(icon, View.TRANSLATION_X, 0.0f, -icon.getWidth() / 2.0f);
        ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(icon, View.ALPHA, 1.0f, 0.5f);
        AnimatorSet animSet2 = new AnimatorSet();
        animSet2.setDuration(100);
        animSet2.setInterpolator(new LinearInterpolator());
        animSet2.playTogether(translationAnim2, alphaAnim2);
        animSet2.start();
    }
}
