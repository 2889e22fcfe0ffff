/*
 * Handles a tap on a case row's rename action. It closes the slid-open row, opens a name dialog
 * prefilled with the item's current name, and attaches a confirm listener chosen by the item's
 * type. A ClickTaskConfig goes to PlanRenameConfirmListener and a RecordConfig to
 * CaseRenameConfirmListener, each given the same adapter and position.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import com.bz.speedup.plugin.dialog.CaseNameDialog;
import com.bz.speedup.plugin.dialog.DianjiCaseContainerView;

import app.autoclick.ui.ClickTaskConfig;
import app.gesture.replay.RecordConfig;

public final class CaseRenameClickListener implements View.OnClickListener {
    public final DianjiCaseContainerView.CaseAdapter owner;
    public final Object item;
    public final int position;

    public CaseRenameClickListener(DianjiCaseContainerView.CaseAdapter owner, Object item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        owner.container.slideRecyclerView.closeSlidingItem();
        Context context = owner.container.context;
        CaseNameDialog dialog = new CaseNameDialog(context);
        // Any other item type still gets the dialog shown, but with no name prefilled and no
        // confirm listener attached here.
        if (item instanceof ClickTaskConfig) {
            ClickTaskConfig plan = (ClickTaskConfig) item;
            dialog.nameEdit.setText(plan.remark);
            dialog.setOnListener(new PlanRenameConfirmListener(owner, plan, position));
        } else if (item instanceof RecordConfig) {
            RecordConfig record = (RecordConfig) item;
            dialog.nameEdit.setText(record.caseName);
            dialog.setOnListener(new CaseRenameConfirmListener(owner, record, position));
        }
        dialog.show();
    }
}
