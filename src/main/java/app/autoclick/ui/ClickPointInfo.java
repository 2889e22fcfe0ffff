/*
 * Holds one click point of a plan: its overlay window layout, screen position and timing values
 * (interval, press duration, repeat count). The constructor builds a non-focusable window layout
 * attached to the given activity and places it at the screen centre. It then sets timing defaults
 * that replace the field initialisers.
 */
package app.autoclick.ui;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.WindowManager;

import app.autoclick.util.DensityHelper;

import com.bz.speedup.plugin.speedtool.autoclick.CustomPoint;

public class ClickPointInfo {
    public int index;
    public int duration = 0;
    public boolean enabled = false;
    public int interval = 1;
    public WindowManager.LayoutParams layoutParams;
    public String planId;
    public float offsetX;
    public float offsetY;
    public CustomPoint point;
    public PointF position = new PointF();
    public int repeat = 1;

    public ClickPointInfo(Activity activity) {
        // attached dialog window type; translucent status and not focusable
        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
        // x and y are the window's top-left corner.
        this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Centres the point, e.g. a 1080 × 2340 screen gives x = 540 and y = 1170.
        this.layoutParams.x = DensityHelper.getScreenWidth(activity) / 2;
        this.layoutParams.y = DensityHelper.getScreenHeight(activity) / 2;
        // Replaces the initialisers: interval becomes 1000 instead of 1, and duration becomes 75
        // instead of 0.
        this.interval = 1000;
        this.duration = 75;
        this.repeat = 1;
    }
}
