/*
 * On closing the recording nav view, sets GestureUtil.done, hides the soft keyboard and clears the
 * icon's navView.
 */
package app.autoclick.ui;

import app.gesture.replay.GestureUtil;

import com.bz.speedup.plugin.widget.ToolKitNavView;

public final class NavCloseListener implements ToolKitNavView.OnCloseListener {
    public final AutoClickMenuCallback callback;

    public NavCloseListener(AutoClickMenuCallback autoClickMenuCallback) {
        this.callback = autoClickMenuCallback;
    }

    @Override
    public final void onClose() {
        GestureUtil.done = true;
        this.callback.icon.hideSoftInput();
        // Clearing navView lets AutoClickMenuCallback.createPlan open a new plan again.
        this.callback.icon.navView = null;
    }
}
