/*
 * Removes the most recently added click point when the remove button is tapped rather than
 * dragged. It takes the last entry from getLastEntry, removes that overlay from the WindowManager,
 * and drops its key, the view id as a string, from clickPoints. It then sets the panel state for
 * empty or non-empty and for the 99-point limit, and marks a loaded plan changed.
 */
package app.autoclick.ui;

import android.view.MotionEvent;
import android.view.View;

import com.bz.speedup.plugin.speedtool.autoclick.AddConfigView;

import java.util.Map;

public class RemovePointTouchListener implements View.OnTouchListener {
    public final AddConfigView configView;

    public RemovePointTouchListener(AddConfigView configView) {
        this.configView = configView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                configView.onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                configView.onDragMove(event, v);
                break;
            case MotionEvent.ACTION_UP:
                if (!configView.dragStarted) {
                    try {
                        Map.Entry<String, ClickPointInfo> entry = configView.getLastEntry(configView.clickPoints);
                        // If getLastEntry yields null, getValue throws NullPointerException, which
                        // the catch below prints, leaving clickPoints unchanged.
                        ClickPointInfo pointInfo = entry.getValue();
                        configView.windowManager.removeView(pointInfo.point);
                        configView.clickPoints.remove(String.valueOf(pointInfo.point.getId()));
                        configView.setState(configView.clickPoints.isEmpty() ? AddConfigView.State.NO_CLICK_POINT : AddConfigView.State.HAS_CLICK_POINT);
                        // With 99 or more points left the limit state stays set; dropping from 99
                        // to 98 switches to NO_CLICK_POINT_MAX_LIMIT.
                        configView.setState(configView.clickPoints.size() < 99 ? AddConfigView.State.NO_CLICK_POINT_MAX_LIMIT : AddConfigView.State.CLICK_POINT_MAX_LIMIT);
                        if (configView.planLoaded) {
                            configView.changed = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return true;
    }

}
