/*
 * Reacts to the cycle-mode radio group of CaseRECSettingDialog. It enables the count field and its
 * unit label only while the limited button is checked, and disables both for every other choice.
 */
package app.dialog;

import android.widget.RadioGroup;

import com.bz.speedup.plugin.dialog.CaseRECSettingDialog;

/**
 * The count field takes input only in the limited mode.
 */
public final class CycleLimitModeListener implements RadioGroup.OnCheckedChangeListener {
    public final CaseRECSettingDialog dialog;

    public CycleLimitModeListener(CaseRECSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Compared against the id kept in the dialog's ViewId enum.
        boolean limited = checkedId == CaseRECSettingDialog.ViewId.RB_CYCLE_LIMIT.id;
        dialog.cycleLimitEdit.setEnabled(limited);
        dialog.cycleUnitLabel.setEnabled(limited);
    }
}
