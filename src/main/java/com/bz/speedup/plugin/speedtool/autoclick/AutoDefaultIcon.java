/*
 * Floating icon view that listens to its own touches and keeps public flags for whether a finger
 * is down, whether a drag is under way and whether the icon is shown. Attaching it to a window
 * starts a background loop on this view, and detaching it gives up the shared shake listener.
 */
package com.bz.speedup.plugin.speedtool.autoclick;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.autoclick.ui.IconAutoHideLoop;
import app.autoclick.util.DensityHelper;
import app.autoclick.util.ShakeDetector;

public class AutoDefaultIcon extends RelativeLayout implements View.OnTouchListener {
    public boolean dragging;
    public boolean touching;
    /**
     * Starts as true, and nothing in this class changes it.
     */
    public boolean shown = true;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach starts another thread running IconAutoHideLoop with this view.
        new Thread(new IconAutoHideLoop(this)).start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // ShakeDetector is static, so detaching any icon unregisters the shake listener that all
        // icons share.
        ShakeDetector.unregister();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event first marks the icon as touched, and only the UP branch clears the flag
        // again.
        touching = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                event.getRawX();
                throw null;
            case MotionEvent.ACTION_UP:
                touching = false;
                throw null;
            case MotionEvent.ACTION_MOVE:
                DensityHelper.distance(null, new PointF(event.getRawX(), event.getRawY()));
                throw null;
        }
        return true;
    }

    protected AutoDefaultIcon() {
        super(null);
    }
}
