package app.autoclick.ui;

/**
 * Clears the configView's tapLocked flag so taps are handled again.
 */
public final class ResetClickFlagTask implements Runnable {
    public final ButtonTouchListener listener;

    public ResetClickFlagTask(ButtonTouchListener buttonTouchListener) {
        this.listener = buttonTouchListener;
    }

    @Override
    public final void run() {
        this.listener.configView.tapLocked = false;
    }
}
