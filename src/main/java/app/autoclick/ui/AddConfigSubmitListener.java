/*
 * Checks the three numeric fields of a click point's parameter dialog and, if all pass, writes
 * them into the shared ClickPointInfo and closes AddConfigView's longPressDialog. Each field is
 * checked first for blank text and then for a value above zero. The first field that fails shows a
 * toast and returns without changing anything. Editing a loaded plan to different values raises
 * AddConfigView's changed flag, so the unsaved edit can be detected later.
 */
package app.autoclick.ui;

import android.view.View;
import android.widget.EditText;

import app.autoclick.util.ToastUtils;
import com.bz.speedup.plugin.speedtool.autoclick.AddConfigView;

/**
 * 点击点参数对话框的确定按钮监听器
 */
public class AddConfigSubmitListener implements View.OnClickListener {
    public final AddConfigView configView;
    public final ClickPointInfo caseData;
    public final EditText countInput;
    public final EditText intervalInput;
    public final EditText durationInput;

    public AddConfigSubmitListener(AddConfigView configView, EditText countInput, EditText intervalInput, EditText durationInput, ClickPointInfo caseData) {
        this.configView = configView;
        this.countInput = countInput;
        this.intervalInput = intervalInput;
        this.durationInput = durationInput;
        this.caseData = caseData;
    }

    @Override
    public void onClick(View v) {
        if ("".equals(countInput.getText().toString().trim())) {
            ToastUtils.show(configView.activity, "请填写大于0的执行次数");
            return;
        }
        if ("".equals(intervalInput.getText().toString().trim())) {
            ToastUtils.show(configView.activity, "请填写大于0的间隔时间");
            return;
        }
        if ("".equals(durationInput.getText().toString().trim())) {
            ToastUtils.show(configView.activity, "请填写大于0的持续时间");
            return;
        }
        // Parsing comes after the blank checks, so empty text never reaches parseInt; non-numeric
        // text or a value beyond int range still throws NumberFormatException here.
        int repeat = Integer.parseInt(countInput.getText().toString().trim());
        int interval = Integer.parseInt(intervalInput.getText().toString().trim());
        int duration = Integer.parseInt(durationInput.getText().toString().trim());
        if (repeat <= 0) {
            ToastUtils.show(configView.activity, "请填写大于0的执行次数");
            return;
        }
        if (interval <= 0) {
            ToastUtils.show(configView.activity, "请填写大于0的间隔时间");
            return;
        }
        if (duration <= 0) {
            ToastUtils.show(configView.activity, "请填写大于0的持续时间");
            return;
        }
        // Only a real difference marks the plan changed; confirming repeat 5 when it was already 5
        // leaves changed as it was.
        if (caseData.repeat != repeat || caseData.interval != interval || caseData.duration != duration) {
            if (configView.planLoaded) {
                configView.changed = true;
            }
        }
        caseData.repeat = repeat;
        caseData.interval = interval;
        caseData.duration = duration;
        configView.longPressDialog.dismiss();
    }
}
