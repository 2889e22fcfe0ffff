package app.autoclick.ui;

/**
 * Clears the configView's tapLocked flag so taps are handled again.
 */
public final class ResetMoveFlagTask implements Runnable {
    public final CaseSettingTouchListener listener;

    public ResetMoveFlagTask(CaseSettingTouchListener caseSettingTouchListener) {
        this.listener = caseSettingTouchListener;
    }

    @Override
    public final void run() {
        this.listener.configView.tapLocked = false;
    }
}
