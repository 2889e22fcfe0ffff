package app.dialog;

import android.view.View;

import com.bz.speedup.plugin.dialog.DianjiCaseContainerView;

/**
 * Tap listener that starts the adapter's expand animation for this holder's row. The row is
 * identified by the position fixed at bind time.
 */
public final class HolderTapListener implements View.OnClickListener {
    public final DianjiCaseContainerView.CaseAdapter owner;
    public final DianjiCaseContainerView.CaseViewHolder holder;
    public final int position;

    public HolderTapListener(DianjiCaseContainerView.CaseAdapter owner, DianjiCaseContainerView.CaseViewHolder holder, int position) {
        this.owner = owner;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        owner.animateExpand(holder.itemView, position);
    }
}
