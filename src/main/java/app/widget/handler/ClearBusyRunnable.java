package app.widget.handler;

import com.bz.speedup.plugin.widget.ToolKitNavView;

public final class ClearBusyRunnable implements Runnable {
    
    public final ToolKitNavView navView;

    public ClearBusyRunnable(ToolKitNavView view) {
        this.navView = view;
    }

    @Override
    public final void run() {
        // Same effect as ResetFlagRunnable: it clears longPressFired.
        navView.longPressFired = false;
    }
}
