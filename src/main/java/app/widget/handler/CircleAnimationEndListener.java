/*
 * Cancels the owner reached through a CircleProgressView's listener once an animation on that view
 * finishes.
 */
package app.widget.handler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.dialog.CircleAnimationHost;

import com.bz.speedup.plugin.widget.CircleProgressView;

public class CircleAnimationEndListener extends AnimatorListenerAdapter {
    
    public final CircleProgressView progressView;

    public CircleAnimationEndListener(CircleProgressView view) {
        this.progressView = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // A null listener skips the cancel; a listener that is not a CircleAnimationHost throws
        // ClassCastException at the cast.
        if (progressView.listener != null) {
            ((CircleAnimationHost) progressView.listener).owner.cancel();
        }
    }
}
