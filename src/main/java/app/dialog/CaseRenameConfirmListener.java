/*
 * Saves a renamed recorded case. The confirmed name is written into the RecordConfig, persisted
 * through the shared AutoClickDao, and then the adapter redraws the row at the stored position.
 */
package app.dialog;

import android.app.Activity;

import com.bz.speedup.plugin.dialog.CaseNameDialog;
import com.bz.speedup.plugin.dialog.DianjiCaseContainerView;

import app.autoclick.util.AutoClickDao;
import app.gesture.replay.RecordConfig;

public final class CaseRenameConfirmListener implements CaseNameDialog.OnNameConfirmedListener {
    public final DianjiCaseContainerView.CaseAdapter owner;
    public final RecordConfig caseInfo;
    public final int position;

    public CaseRenameConfirmListener(DianjiCaseContainerView.CaseAdapter owner, RecordConfig caseInfo, int position) {
        this.owner = owner;
        this.caseInfo = caseInfo;
        this.position = position;
    }

    @Override
    public final void onNameConfirmed(String name) {
        // The object is changed in place before the DAO call, so both updateName and updateItem
        // see the new name.
        caseInfo.caseName = name;
        // The container's context must be an Activity, and the DAO needs it set before updateName.
        AutoClickDao.activity = (Activity) owner.container.context;
        AutoClickDao.InstanceHolder.instance.updateName(caseInfo);
        owner.container.adapter.updateItem(position, caseInfo);
    }
}
