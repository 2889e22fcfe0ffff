package app.autoclick.ui;

/**
 * Posted 300 ms after a point is added; clears tapLocked so the next tap adds again.
 */
public final class ResetTouchFlagTask implements Runnable {
    public final AddConfigTouchListener listener;

    public ResetTouchFlagTask(AddConfigTouchListener addConfigTouchListener) {
        this.listener = addConfigTouchListener;
    }

    @Override
    public final void run() {
        this.listener.configView.tapLocked = false;
    }
}
