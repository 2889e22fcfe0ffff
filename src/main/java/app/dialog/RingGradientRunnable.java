package app.dialog;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.bz.speedup.plugin.widget.CircleProgressView;

/**
 * Builds the ring gradient from the progress view's measured size, so it must run after layout. At
 * zero size the gradient has no extent.
 */
public final class RingGradientRunnable implements Runnable {
    public final LoadingDialog panel;

    public RingGradientRunnable(LoadingDialog panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        LinearGradient gradient = new LinearGradient(0.0F, 0.0F, panel.progressView.getWidth(), panel.progressView.getHeight(),
                panel.progressView.getRingProgressColor(), Color.parseColor("#79FFB3"), Shader.TileMode.MIRROR);
        CircleProgressView progressView = panel.progressView;
        progressView.progressShader = gradient;
        progressView.invalidate();
    }
}
