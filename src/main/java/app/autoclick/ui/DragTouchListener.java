/*
 * Lets the user drag an AddConfigView overlay window. A down is passed to onTouchDown. Moves then
 * switch dragStarted on once the finger has left the touch slop, and each later move repositions
 * the window through the window manager.
 */
package app.autoclick.ui;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import app.autoclick.util.DensityHelper;

import com.bz.speedup.plugin.speedtool.autoclick.AddConfigView;

public class DragTouchListener implements View.OnTouchListener {
    public final AddConfigView configView;

    public DragTouchListener(AddConfigView configView) {
        this.configView = configView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_MOVE) {
                // The move that first crosses the slop only sets the flag, so the window starts
                // following on the next move.
                if (this.configView.dragStarted) {
                    // The window follows the finger minus the offset taken at down, with y raised
                    // a further 20 dp. For example, rawY 500, offset 40 and 20 dp = 60 px gives y
                    // = 400.
                    this.configView.windowParams.x = (int) (event.getRawX() - this.configView.touchOffsetX);
                    this.configView.windowParams.y = (int) ((event.getRawY() - this.configView.touchOffsetY) - DensityHelper.dp2px(20.0f));
                    this.configView.windowManager.updateViewLayout(this.configView, this.configView.windowParams);
                } else {
                    // dragging starts once the finger has moved at least the touch slop
                    this.configView.dragStarted = DensityHelper.distance(this.configView.downPoint, new PointF(event.getRawX(), event.getRawY())) >= this.configView.touchSlop;
                }
            }
        } else {
            this.configView.onTouchDown(event);
        }
        // Consumes every event so the move stream keeps arriving.
        return true;
    }
}
