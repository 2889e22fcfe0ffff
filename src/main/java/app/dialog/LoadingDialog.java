/*
 * Countdown dialog: a 100 dp CircleProgressView on a transparent, untitled window. A
 * CircleAnimationHost set as the ring's listener ties the end of the animation back to this
 * dialog. Because the dialog cannot be cancelled by the user, only the ring's end closes it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import app.autoclick.util.DensityHelper;

import com.bz.speedup.plugin.widget.CircleProgressView;

/**
 * The 3-2-1 countdown shown before a script starts. The ring runs once when the dialog shows; at
 * its end the dialog cancels itself, and its dismiss listener starts the script.
 */
public class LoadingDialog extends Dialog {
    public CircleProgressView progressView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps are ignored, so the countdown cannot be cut short.
        setCancelable(false);
        progressView = new CircleProgressView(context);
        progressView.listener = new CircleAnimationHost(this);
        // 100 x 100 dp, e.g. 300 x 300 px at density 3.
        setContentView(progressView, new ViewGroup.LayoutParams(DensityHelper.dp(100), DensityHelper.dp(100)));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The gradient needs the ring's laid-out size, so it is built after the first layout.
        progressView.post(new RingGradientRunnable(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The ring is set to its maximum on every start, so each show begins the countdown afresh.
        progressView.setProgress(progressView.getMaxProgress());
    }
}
