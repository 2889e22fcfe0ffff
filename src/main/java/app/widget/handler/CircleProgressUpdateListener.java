package app.widget.handler;

import android.animation.ValueAnimator;

import app.dialog.CircleAnimationHost;

import com.bz.speedup.plugin.widget.CircleProgressView;

public class CircleProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    
    public final CircleProgressView progressView;

    public CircleProgressUpdateListener(CircleProgressView view) {
        this.progressView = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast throws.
        progressView.progressDegrees = (float) animation.getAnimatedValue();
        // With 1800 degrees and maxProgress 4, the value is 1800*4/3600 = 2.0 and the number shown
        // is 2.
        progressView.displayedProgress = 
                (progressView.progressDegrees * progressView.maxProgress) / 3600F;
        // At 2.8 or more the value snaps to 4, so the number shown drops straight to 0.
        if (progressView.displayedProgress >= 2.8) {
            progressView.displayedProgress = 4F;
        }
        progressView.displayNumber = (int) (4 - progressView.displayedProgress);
        progressView.invalidate();
        // The listener is only cast here; it is not told about the progress.
        if (progressView.listener != null) {
            CircleAnimationHost host = (CircleAnimationHost) progressView.listener;
        }
    }
}
