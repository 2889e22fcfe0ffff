package app.torsatra;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import app.autoclick.util.DensityHelper;

import com.bz.speedup.plugin.simulation.TorsatraFloatView;

/**
 * Lets the floating view be dragged; a touch becomes a drag only after moving half the status bar
 * height.
 */
public class TouchDragListener implements View.OnTouchListener {
    public final TorsatraFloatView floatView;

    public TouchDragListener(TorsatraFloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.floatView.touchPoint.x = event.getRawX();
                this.floatView.touchPoint.y = event.getRawY();
                // Finger offset inside the view, subtracted while dragging so the view does not
                // jump under the finger.
                this.floatView.startX = Math.abs(event.getX());
                this.floatView.startY = Math.abs(event.getY());
                this.floatView.dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (this.floatView.dragging) {
                    this.floatView.windowParams.x = (int) (event.getRawX() - this.floatView.startX);
                    this.floatView.windowParams.y = (int) (event.getRawY() - this.floatView.startY - DensityHelper.dpToPx(40.0F));
                    this.floatView.windowManager.updateViewLayout(this.floatView, this.floatView.windowParams);
                } else {
                    // 移动距离超过阈值的一半才开始拖动
                    this.floatView.dragging = DensityHelper.distance(this.floatView.touchPoint, new PointF(event.getRawX(), event.getRawY())) >= this.floatView.statusBarHeight / 2f;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Returning true consumes every event, so the view's own click handling never runs.
        return true;
    }
}
