/*
 * Forwards a tap on a case row to the adapter, which runs its expand animation on the row's item
 * view for the position captured when this listener was made.
 */
package app.dialog;

import android.view.View;

import com.bz.speedup.plugin.dialog.DianjiCaseContainerView;

public final class HolderClickListener implements View.OnClickListener {
    public final DianjiCaseContainerView.CaseAdapter owner;
    public final DianjiCaseContainerView.CaseViewHolder holder;
    public final int position;

    public HolderClickListener(DianjiCaseContainerView.CaseAdapter owner, DianjiCaseContainerView.CaseViewHolder holder, int position) {
        this.owner = owner;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        owner.animateExpand(holder.itemView, position);
    }
}
