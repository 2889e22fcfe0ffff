package app.dialog;

import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.bz.speedup.plugin.dialog.JiasuContainerView;

import app.ui.drawable.ShapeDrawables;

/**
 * Paints the speed text with a vertical gradient over its height, then rewrites it as "x" followed
 * by the current speed.
 */
public final class TextGradientRunnable implements Runnable {
    public final JiasuContainerView container;

    public TextGradientRunnable(JiasuContainerView container) {
        this.container = container;
    }

    @Override
    public final void run() {
        // Needs the laid-out height; at height 0 the gradient has no extent. Null positions spread
        // the colours evenly.
        LinearGradient gradient = new LinearGradient(0.0F, 0.0F, 0.0F, container.multipleText.getHeight(),
                ShapeDrawables.create().colors, null, Shader.TileMode.CLAMP);
        container.multipleText.getPaint().setShader(gradient);
        container.multipleText.setText("x");
        container.multipleText.append(String.valueOf(JiasuContainerView.currentSpeed));
    }
}
