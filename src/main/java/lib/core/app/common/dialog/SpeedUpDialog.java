/*
 * Declares ProgressListener as an empty subinterface of CircleProgressView.CircleProgressListener,
 * so an implementer takes on exactly that listener's methods under this nested name.
 */
package lib.core.app.common.dialog;

import com.bz.speedup.plugin.widget.CircleProgressView;

/**
 * Holds the listener type that CircleProgressView hands its progress to; app.dialog.CircleAnimationHost
 * implements it for the countdown dialog.
 */
public class SpeedUpDialog {

    public interface ProgressListener extends CircleProgressView.CircleProgressListener {
    }
}
