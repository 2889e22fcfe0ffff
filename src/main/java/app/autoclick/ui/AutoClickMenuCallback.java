/*
 * Receives menu actions from ToolKitMainDialog2 for an AutoDefaultIcon2. Option toggles go
 * straight to PluginManager. createPlan opens either a recording ToolKitNavView or an
 * AddConfigView editor and stores it on the icon. At most one plan runs at a time: an editor or
 * nav view still referenced by the icon, or a ScreenMatcher not yet stopped, blocks creation with
 * a toast. NavCloseListener clears navView again on close.
 */
package app.autoclick.ui;

import app.autoclick.util.ToastUtils;
import app.torsatra.ScreenMatcher;
import app.lifecycle.PluginManager;

import com.bz.speedup.plugin.dialog.ToolKitMainDialog2;
import com.bz.speedup.plugin.speedtool.autoclick.AddConfigView;
import com.bz.speedup.plugin.speedtool.autoclick.AutoDefaultIcon2;
import com.bz.speedup.plugin.widget.ToolKitNavView;

public class AutoClickMenuCallback implements ToolKitMainDialog2.ToolKitListener {
    public final AutoDefaultIcon2 icon;

    public AutoClickMenuCallback(AutoDefaultIcon2 icon) {
        this.icon = icon;
    }

    @Override
    public void forwardOption(int option, boolean enabled) {
        // Option id and flag are passed through unchanged.
        PluginManager.getInstance().changeSpeed(option, enabled);
    }

    @Override
    public void createPlan(boolean recording) {
        // A non-null reference on the icon counts as an open plan, so the view must be nulled when
        // it closes, or no new plan can start.
        if (this.icon.addConfigView != null || this.icon.navView != null) {
            ToastUtils.show(this.icon.activity, "当前已有方案运行中");
        } else {
            // a torsatra task that has not stopped also counts as a running plan
            if (!ScreenMatcher.ScreenMatcherHolder.INSTANCE.stopped) {
                ToastUtils.show(this.icon.activity, "当前已有方案运行中");
                return;
            }
            if (recording) {
                this.icon.navView = new ToolKitNavView(this.icon.activity);
                this.icon.navView.setRECState(ToolKitNavView.State.REC_NEW_CREATE);
                this.icon.navView.setOnListener(new NavCloseListener(this));
            } else {
                this.icon.addConfigView = new AddConfigView(this.icon.activity);
                this.icon.addConfigView.setState(AddConfigView.State.NEW_CREATE);
                this.icon.addConfigView.setConfigListener(new ConfigListenerImpl(this));
                this.icon.addConfigView.show();
            }
            // The main dialog is cancelled only once a view was created. Both blocked paths leave
            // it open.
            this.icon.mainDialog.cancel();
        }
    }
}
