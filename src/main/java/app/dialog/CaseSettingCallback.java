/*
 * Carries a CaseSettingDialog into ItemDragCallback as its DragStateListener; this class adds
 * nothing beyond that final reference.
 */
package app.dialog;

import app.widget.handler.ItemDragCallback;

import com.bz.speedup.plugin.dialog.CaseSettingDialog;

/**
 * Lets ItemDragCallback reach the point list of the settings dialog whose rows it reorders.
 */
public class CaseSettingCallback implements ItemDragCallback.DragStateListener {
    public final CaseSettingDialog dialog;

    public CaseSettingCallback(CaseSettingDialog dialog) {
        this.dialog = dialog;
    }
}
