/*
 * Dismiss listener for an AutoDefaultIcon2 dialog. The constructor ignores its argument, and
 * onDismiss has an empty body.
 */
package app.autoclick.ui;

import android.content.DialogInterface;

import com.bz.speedup.plugin.speedtool.autoclick.AutoDefaultIcon2;

public class DialogDismissListener implements DialogInterface.OnDismissListener {

    public DialogDismissListener(AutoDefaultIcon2 icon) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
