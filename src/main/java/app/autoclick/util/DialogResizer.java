/*
 * Sets a dialog's root layout to fractions of the screen size, taking the status bar height off
 * the height, and then applies the new layout params.
 */
package app.autoclick.util;

import android.app.Activity;
import android.view.ViewGroup;

import com.bz.speedup.plugin.speedtool.utils.BaseDialog;

public final class DialogResizer implements Runnable {
    @Override
    public final void run() {
        ViewGroup.LayoutParams params = dialog.rootLayout.getLayoutParams();
        // The dialog's context must be an Activity, or this cast throws.
        int statusBarHeight = DensityHelper.getStatusBarHeight((Activity) dialog.context);
        // With screenHeight 2000, heightRatio 0.8 and a 60 px status bar, the height is 1600 - 60
        // = 1540.
        params.height = (int) (dialog.screenHeight * heightRatio) - statusBarHeight;
        params.width = (int) (dialog.screenWidth * widthRatio);
        dialog.rootLayout.setLayoutParams(params);
    }

    public DialogResizer(BaseDialog dialog, float heightRatio, float widthRatio) {
        this.dialog = dialog;
        this.heightRatio = heightRatio;
        this.widthRatio = widthRatio;
    }

    public final BaseDialog dialog;
    public final float heightRatio;
    public final float widthRatio;
}
