package app.autoclick.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.bz.speedup.plugin.speedtool.autoclick.AutoDefaultIcon;

/**
 * Slides the icon half off the left edge at 50% alpha, or back in at full alpha, over 100 ms.
 */
public final class IconSlideAnimator implements Runnable {
    public final AutoDefaultIcon icon;
    public final boolean slideIn;

    public IconSlideAnimator(AutoDefaultIcon autoDefaultIcon, boolean z) {
        this.icon = autoDefaultIcon;
        this.slideIn = z;
    }

    @Override
    public final void run() {
        // Must run on the UI thread; IconAutoHideLoop posts it with View.post.
        AutoDefaultIcon autoDefaultIcon = this.icon;
        boolean z = this.slideIn;
        if (z) {
            // The offset is half the width. A 120 px icon moves between -60 and 0. Before layout
            // the width is 0, so nothing moves.
            ObjectAnimator translationAnim = ObjectAnimator.ofFloat(autoDefaultIcon, View.TRANSLATION_X, new float[]{(-((float) autoDefaultIcon.getWidth())) / 2.0f, 0.0f});
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(autoDefaultIcon, View.ALPHA, new float[]{0.5f, 1.0f});
            AnimatorSet animSet = new AnimatorSet();
            animSet.setDuration(100);
            animSet.setInterpolator(new LinearInterpolator());
            animSet.playTogether(new Animator[]{translationAnim, alphaAnim});
            animSet.start();
            return;
        }
        ObjectAnimator translationAnim2 = ObjectAnimator.ofFloat(autoDefaultIcon, View.TRANSLATION_X, new float[]{0.0f, (-((float) autoDefaultIcon.getWidth())) / 2.0f});
        ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(autoDefaultIcon, View.ALPHA, new float[]{1.0f, 0.5f});
        AnimatorSet animSet2 = new AnimatorSet();
        animSet2.setDuration(100);
        animSet2.setInterpolator(new LinearInterpolator());
        animSet2.playTogether(new Animator[]{translationAnim2, alphaAnim2});
        animSet2.start();
    }
}
