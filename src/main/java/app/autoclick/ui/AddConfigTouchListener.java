/*
 * Handles touches on a view of an AddConfigView. Any touch hides the guide text. A down is passed
 * to onTouchDown and a move to onDragMove. An up that ended no drag adds a new click point. The up
 * path reads dragStarted and tapLocked, which it shares with the view, and tapLocked stays set
 * until ResetTouchFlagTask runs 300 ms later.
 */
package app.autoclick.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bz.speedup.plugin.speedtool.autoclick.AddConfigView;

public class AddConfigTouchListener implements View.OnTouchListener {
    public final AddConfigView configView;

    public AddConfigTouchListener(AddConfigView configView) {
        this.configView = configView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The guide text may not exist, so it is hidden only when present. Every action type hides
        // it, not just the down.
        TextView guideTextView = this.configView.guideTextView;
        if (guideTextView != null) {
            guideTextView.setVisibility(View.INVISIBLE);
        }
        int action = event.getAction();
        // Cancel and other actions are ignored.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    this.configView.onDragMove(event, v);
                }
            } else if (!this.configView.dragStarted && !this.configView.tapLocked) {
                this.configView.tapLocked = true;
                // tapLocked blocks a second add until ResetTouchFlagTask clears it.
                this.configView.settingButton.postDelayed(new ResetTouchFlagTask(this), 300);
                ClickPointInfo pointInfo = new ClickPointInfo(this.configView.activity);
                // The new point takes the plan's press duration, replacing the 75 ms default that
                // the ClickPointInfo constructor sets.
                pointInfo.duration = this.configView.autoPlanBean.pressDuration;
                this.configView.addClickPoint(pointInfo);
                // Size is read after the add, so 98 points before this tap gives 99 and switches
                // to CLICK_POINT_MAX_LIMIT, while 97 gives 98 and keeps the non-limit state.
                this.configView.setState(this.configView.clickPoints.size() < 99 ? AddConfigView.State.NO_CLICK_POINT_MAX_LIMIT : AddConfigView.State.CLICK_POINT_MAX_LIMIT);
                // Only a plan that was loaded is marked changed. A plan being newly created is
                // left unmarked.
                if (this.configView.planLoaded) {
                    this.configView.changed = true;
                }
            }
        } else {
            this.configView.onTouchDown(event);
        }
        // Returning true consumes every event, so this view keeps receiving the later move and up
        // events of the gesture.
        return true;
    }
}
