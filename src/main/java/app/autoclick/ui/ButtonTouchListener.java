/*
 * Turns touches on the save button into either a drag of the floating panel or a save. It shares
 * AddConfigView's dragStarted and tapLocked flags with the other panel buttons. A tap that ends
 * without a drag saves the plan once, then blocks further taps for one second.
 */
package app.autoclick.ui;

import android.view.MotionEvent;
import android.view.View;

import com.bz.speedup.plugin.speedtool.autoclick.AddConfigView;

/**
 * 方案保存按钮触摸监听
 */
public class ButtonTouchListener implements View.OnTouchListener {
    public final AddConfigView configView;

    public ButtonTouchListener(AddConfigView configView) {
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
                if (!(configView.dragStarted || configView.tapLocked)) {
                    configView.tapLocked = true;//防止重复点击
                    configView.settingButton.postDelayed(new ResetClickFlagTask(this), 1000); //一秒后重置点击重复标志
                    configView.savePlan(false);
                }
                break;
        }
        // Returning true consumes the gesture, so MOVE and UP events keep arriving after DOWN.
        return true;
    }
}
