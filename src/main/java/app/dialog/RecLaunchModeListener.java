/*
 * Reacts to the launch-mode radio group of CaseRECSettingDialog. The launch time field is enabled
 * for every mode except immediate launch.
 */
package app.dialog;

import android.widget.RadioGroup;

import com.bz.speedup.plugin.dialog.CaseRECSettingDialog;

/**
 * The launch time can be picked only for the timer and countdown modes.
 */
public final class RecLaunchModeListener implements RadioGroup.OnCheckedChangeListener {
    public final CaseRECSettingDialog dialog;

    public RecLaunchModeListener(CaseRECSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than RB_LAUNCH_IMMEDIATELY enables the field.
        dialog.launchTimeText.setEnabled(checkedId != CaseRECSettingDialog.ViewId.RB_LAUNCH_IMMEDIATELY.id);
    }
}
