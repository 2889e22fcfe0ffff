/*
 * Brings back the tool dialog when the floating speed icon is long-pressed. It reaches the dialog
 * through the touch listener's container and its listener, which must be an AutoClickMenuCallback.
 * Otherwise run does nothing.
 */
package app.dialog;

import app.autoclick.ui.AutoClickMenuCallback;

import com.bz.speedup.plugin.dialog.JiasuContainerView;

/**
 * Runs on the UI thread after a long press on the floating speed icon and brings the tool dialog
 * back; the speed panel removes the floating icon when it is attached again.
 */
public final class LongPressRunnable implements Runnable {
    public final JiasuContainerView.SpeedTouchListener listener;

    public LongPressRunnable(JiasuContainerView.SpeedTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Any other listener type, or a null one, leaves the screen as it is.
        if (listener.container.listener instanceof AutoClickMenuCallback) {
            ((AutoClickMenuCallback) listener.container.listener).icon.mainDialog.show();
        }
    }
}
