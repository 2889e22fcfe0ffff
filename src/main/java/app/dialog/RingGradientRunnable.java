/*
 * Gives the loading dialog's progress ring a diagonal gradient from its current ring colour to a
 * fixed colour, spanning the view's width and height, then redraws it. Run it after layout, since
 * getWidth and getHeight return 0 before that.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

public final class RingGradientRunnable implements Runnable {
    public final LoadingDialog dialog;

    public RingGradientRunnable(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        LinearGradient gradient = new LinearGradient(0.0F, 0.0F, dialog.progressView.getWidth(), dialog.progressView.getHeight(),
                dialog.progressView.getRingProgressColor(), Color.parseColor("#79FFB3"), Shader.TileMode.MIRROR);
        dialog.progressView.progressShader = gradient;
        dialog.progressView.invalidate();
    }
}
