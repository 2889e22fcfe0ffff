/*
 * Runs or stops the click plan from the panel: a drag moves the panel, and a tap first updates the
 * click point markers, then toggles the running state. The toggle is refused with a toast while
 * ScreenMatcher's shared instance is not stopped. Toggling flips running and switches
 * AddConfigView's state. It makes every point overlay untouchable while running and touchable
 * again when stopped. Finally it bumps runId, sends message 1 to the handler when starting, and
 * notifies configListener.
 */
package app.autoclick.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.autoclick.util.ToastUtils;
import app.torsatra.ScreenMatcher;
import com.bz.speedup.plugin.speedtool.autoclick.AddConfigView;
import com.bz.speedup.plugin.speedtool.autoclick.CustomPoint;

import java.util.Map;

public class PlayToggleTouchListener implements View.OnTouchListener {
    public final AddConfigView configView;

    public PlayToggleTouchListener(AddConfigView configView) {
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
                    // The execute button hides the points through setPointVisibility with
                    // DEFAULT_INDEX; any other view cancels pending message 99 and shows every
                    // point again on the handler.
                    if (v == configView.executeButton) {
                        AddConfigView.setPointVisibility(configView, false, AddConfigView.DEFAULT_INDEX);
                    } else {
                        configView.handler.removeMessages(99);
                        configView.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                int index = 0;
                                for (Map.Entry<String, ClickPointInfo> entry : configView.clickPoints.entrySet()) {
                                    CustomPoint point = entry.getValue().point;
                                    // Only the last point in iteration order gets setImg(true);
                                    // with three points, indices 0 and 1 get false and index 2
                                    // gets true.
                                    if (index != configView.clickPoints.size() - 1) {
                                        point.setImg(false);
                                    } else {
                                        point.setImg(true);
                                    }
                                    point.setVisibility(View.VISIBLE);
                                    index++;
                                }
                            }
                        });
                    }
                    try {
                        if (!ScreenMatcher.ScreenMatcherHolder.INSTANCE.stopped) {
                            ToastUtils.show(configView.activity, "当前已有方案运行中");
                            // This break leaves the switch, skipping the toggle while the method
                            // still returns true below.
                            break;
                        }
                        configView.running = !configView.running;
                        configView.setState(configView.running ? AddConfigView.State.PLAYING : AddConfigView.State.LOAD_CASE);
                        for (Map.Entry<String, ClickPointInfo> entry : configView.clickPoints.entrySet()) {
                            ClickPointInfo info = entry.getValue();
                            //动态控制按钮是否可以触摸
                            if (configView.running) {
                                // FLAG_NOT_TOUCHABLE keeps the point overlays from receiving
                                // touches while running, so touches reach whatever lies beneath
                                // them.
                                info.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                            } else {
                                info.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                            }
                            // Changing layoutParams alone does not affect a window already added;
                            // updateViewLayout applies the new flags.
                            configView.windowManager.updateViewLayout(info.point, info.layoutParams);
                        }
                        // runId changes on both start and stop, while message 1 is sent only when
                        // starting.
                        configView.runId++;
                        if (configView.running) {
                            configView.handler.sendEmptyMessage(1);
                        }
                        if (configView.configListener != null) {
                            configView.configListener.onRunStateChanged(configView.running);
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
