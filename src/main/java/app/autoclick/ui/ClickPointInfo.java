package app.autoclick.ui;

import android.app.Activity;
import android.graphics.PointF;
import android.view.WindowManager;

import app.autoclick.util.DensityHelper;

import com.bz.speedup.plugin.speedtool.autoclick.CustomPoint;

/**
 * One click point and its overlay window settings.
 */
public class ClickPointInfo {
    public int delay;
    public int duration = 0;
    public boolean enabled = false;
    public int interval = 1;
    public WindowManager.LayoutParams layoutParams;
    public String name;
    public float offsetX;
    public float offsetY;
    public CustomPoint point;
    public PointF position = new PointF();
    public int repeat = 1;

    public ClickPointInfo(Activity activity) {
        // attached dialog window type; translucent status and not focusable
        WindowManager.LayoutParams layoutParams2 = new WindowManager.LayoutParams(-2, -2, 1003, 67108872, 1);
        this.layoutParams = layoutParams2;
        // 51 is Gravity.TOP | Gravity.LEFT, so x and y are the window's top-left corner.
        layoutParams2.gravity = 51;
        // The point starts with its corner at screen centre. A 1080×2340 screen gives x=540,
        // y=1170.
        layoutParams2.x = DensityHelper.getScreenWidth(activity) / 2;
        this.layoutParams.y = DensityHelper.getScreenHeight(activity) / 2;
        // These override the field defaults: interval 1000, press length 75.
        this.interval = 1000;
        this.duration = 75;
        this.repeat = 1;
    }
}
