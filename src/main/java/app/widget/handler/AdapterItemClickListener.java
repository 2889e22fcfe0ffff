package app.widget.handler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bz.speedup.plugin.widget.RVBaseAdapter;

public final class AdapterItemClickListener implements View.OnClickListener
{
    public final RVBaseAdapter adapter;

    public AdapterItemClickListener(RVBaseAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v)
    {
        RVBaseAdapter<RecyclerView.ViewHolder, Object> typedAdapter = adapter;
        // With an empty list there is nothing to select, and get(position) would throw.
        if (typedAdapter.dataList.size() == 0) return;
        // The clicked view's tag must hold its adapter position as an Integer.
        int position = (int) v.getTag();
        Object item = typedAdapter.dataList.get(position);
        int selectedPos = typedAdapter.selectedPosition;
        // Single selection: a new row replaces the old one, and clicking the selected row again
        // changes nothing before onItemClick.
        if (selectedPos >= 0) {
            if (selectedPos != position) {
                typedAdapter.selectedItems.clear();
                typedAdapter.selectedItems.add(item);
                typedAdapter.holderCache.get(position).itemView.setSelected(true);
                // selectedPosition still holds the previous row here, because it is only updated
                // below.
                typedAdapter.holderCache.get(typedAdapter.selectedPosition).itemView.setSelected(false);
            }
        } else {
            typedAdapter.selectedItems.add(item);
            typedAdapter.holderCache.get(position).itemView.setSelected(true);
        }
        typedAdapter.selectedPosition = position;
        RecyclerView.ViewHolder holder = typedAdapter.holderCache.get(position);
        typedAdapter.onItemClick(holder, v, position, item);
    }
}
