/*
 * Runnable that sets the given ToolKitNavView's longPressFired flag back to false each time it
 * runs.
 */
package app.widget.handler;

import com.bz.speedup.plugin.widget.ToolKitNavView;

public final class ResetFlagRunnable implements Runnable {
    
    public final ToolKitNavView navView;

    public ResetFlagRunnable(ToolKitNavView view) {
        this.navView = view;
    }

    @Override
    public final void run() {
        navView.longPressFired = false;
    }
}
