/*
 * Adapts a ToolKitNavView.NavCallback to CaseTipsDialog's exit-confirmation listener, keeping the
 * callback in a public final field set once at construction.
 */
package app.widget.handler;

import com.bz.speedup.plugin.dialog.CaseTipsDialog;
import com.bz.speedup.plugin.widget.ToolKitNavView;

public final class CaseTipsCallback implements CaseTipsDialog.OnExitConfirmedListener {
    
    public final ToolKitNavView.NavCallback navCallback;
    
    public CaseTipsCallback(ToolKitNavView.NavCallback callback) {
        this.navCallback = callback;
    }
}
