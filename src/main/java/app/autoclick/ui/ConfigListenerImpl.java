/*
 * Handles the AddConfigView closing on behalf of the menu callback; run state changes are ignored.
 */
package app.autoclick.ui;

import com.bz.speedup.plugin.speedtool.autoclick.AddConfigView;

public class ConfigListenerImpl implements AddConfigView.ConfigListener {
    public final AutoClickMenuCallback owner;

    public ConfigListenerImpl(AutoClickMenuCallback autoClickMenuCallback) {
        this.owner = autoClickMenuCallback;
    }

    @Override
    public void onDismissed() {
        this.owner.icon.hideSoftInput();
        // Clearing this lets createPlan open a new plan; while it stays set, createPlan only shows
        // the running-plan toast.
        this.owner.icon.addConfigView = null;
    }

    @Override
    public void onRunStateChanged(boolean started) {
    }
}
