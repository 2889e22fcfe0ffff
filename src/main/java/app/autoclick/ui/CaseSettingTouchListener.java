/*
 * Opens the plan settings dialog when the settings button is tapped rather than dragged, guarded
 * by the shared one-second tapLocked flag. Before showing the dialog, it calls sortPoints and
 * renumbers the click points from 0 in the map's iteration order. It then hands the resulting
 * list, the plan bean and the planLoaded flag to CaseSettingDialog.
 */
package app.autoclick.ui;

import android.view.MotionEvent;
import android.view.View;

import com.bz.speedup.plugin.dialog.CaseSettingDialog;
import com.bz.speedup.plugin.speedtool.autoclick.AddConfigView;

import java.util.ArrayList;

/**
 * 方案设置按钮触摸监听
 */
public class CaseSettingTouchListener implements View.OnTouchListener {
    public final AddConfigView configView;

    public CaseSettingTouchListener(AddConfigView configView) {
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
                    // The lock is cleared by ResetMoveFlagTask, posted on settingButton, the same
                    // view the save button posts its reset on.
                    configView.settingButton.postDelayed(new ResetMoveFlagTask(this), 1000); //一秒后重置点击重复标志
                    CaseSettingDialog caseSettingDialog = new CaseSettingDialog(configView.activity);
                    // The listener overrides no methods, so this code reacts to no dialog
                    // callback.
                    caseSettingDialog.setOnListener(new CaseSettingDialog.OnSettingListener() {
                    });
                    configView.sortPoints();
                    int index = 0;
                    ArrayList<ClickPointInfo> dataList = new ArrayList<>();
                    for (String key : configView.clickPoints.keySet()) {
                        ClickPointInfo clickPointInfo = configView.clickPoints.get(key);
                        // Indices are written onto the shared ClickPointInfo objects, so three
                        // points become 0, 1 and 2 and keep those numbers after the dialog closes.
                        clickPointInfo.index = index++;
                        dataList.add(clickPointInfo);
                    }
                    caseSettingDialog.caseConfig = configView.autoPlanBean;
                    caseSettingDialog.caseList = dataList;
                    caseSettingDialog.editMode = configView.planLoaded;
                    caseSettingDialog.show();
                }
                break;
        }
        return true;
    }
}
