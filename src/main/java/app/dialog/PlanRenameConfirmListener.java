/*
 * Confirms a rename from CaseNameDialog. The name is written into the plan's remark and saved
 * through AutoClickDao's single instance, and the adapter row at the position captured on creation
 * is refreshed with the same plan object.
 */
package app.dialog;

import android.app.Activity;

import com.bz.speedup.plugin.dialog.CaseNameDialog;
import com.bz.speedup.plugin.dialog.DianjiCaseContainerView;

import app.autoclick.ui.ClickTaskConfig;
import app.autoclick.util.AutoClickDao;

/**
 * Saves a new name typed for a plan through updateName, then puts the same plan object back into its
 * row at the captured position.
 */
public final class PlanRenameConfirmListener implements CaseNameDialog.OnNameConfirmedListener {
    public final DianjiCaseContainerView.CaseAdapter owner;
    public final ClickTaskConfig plan;
    public final int position;

    public PlanRenameConfirmListener(DianjiCaseContainerView.CaseAdapter owner, ClickTaskConfig plan, int position) {
        this.owner = owner;
        this.plan = plan;
        this.position = position;
    }

    @Override
    public final void onNameConfirmed(String name) {
        // The plan object is shared with the list, so this changes it there too before the save.
        plan.remark = name;
        // The context must be an Activity, and it is handed to the DAO before the save.
        AutoClickDao.activity = (Activity) owner.container.context;
        AutoClickDao.InstanceHolder.instance.updateName(plan);
        // Uses the position captured when this listener was created.
        owner.container.adapter.updateItem(position, plan);
    }
}
