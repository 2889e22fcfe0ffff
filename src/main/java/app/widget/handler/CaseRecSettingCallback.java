/*
 * Wraps a ToolKitNavView.NavCallback as a CaseRECSettingDialog setting listener; the callback is
 * fixed at construction in a public final field.
 */
package app.widget.handler;

import com.bz.speedup.plugin.dialog.CaseRECSettingDialog;
import com.bz.speedup.plugin.widget.ToolKitNavView;

public final class CaseRecSettingCallback implements CaseRECSettingDialog.OnSettingListener {
    
    public final ToolKitNavView.NavCallback navCallback;

    public CaseRecSettingCallback(ToolKitNavView.NavCallback callback) {
        this.navCallback = callback;
    }
}
