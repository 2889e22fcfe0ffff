package app.autoclick.util;

import android.app.Activity;
import android.view.ViewGroup;

import com.bz.speedup.plugin.speedtool.utils.BaseDialog;

public final class DialogResizer implements Runnable {
    @Override
    public final void run() {
        BaseDialog base = dialog;
        float hr = heightRatio;
        float wr = widthRatio;
        ViewGroup.LayoutParams params = base.rootLayout.getLayoutParams();
        int statusBarHeight = DensityHelper.getStatusBarHeight((Activity) base.context);
        params.height = (int) (base.screenHeight * hr) - statusBarHeight;
        params.width = (int) (base.screenWidth * wr);
        base.rootLayout.setLayoutParams(params);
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
