/*
 * A RecyclerView adapter base that keeps its items in dataList, tracks selected items and leaves
 * holder creation and binding to subclasses through createItemHolder and bindItem.
 * onBindViewHolder wires a click listener, caches the holder by position, tags the item view with
 * its position and marks it selected when selectedItems contains its data. setData replaces the
 * list and resets the selection to defaultSelection, while removeItem and updateItem change single
 * positions. findOrCreateViewHolder uses the skipBind flag to build and measure a holder without
 * binding data.
 */
package com.bz.speedup.plugin.widget;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import app.widget.handler.AdapterItemClickListener;
import app.widget.handler.RecyclerLoadMoreListener;
import app.widget.handler.RecyclerVisibleItemsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 基本Adapter
 */
public abstract class RVBaseAdapter<VH extends RecyclerView.ViewHolder, DATA> extends RecyclerView.Adapter<VH> {
    /**
     * The adapter's own list; setData copies the caller's elements into it rather than keeping the
     * caller's list.
     */
    public List<DATA> dataList = new ArrayList<>();
    /**
     * Selection is matched with equals on the data, so equal items show as selected together.
     */
    public final List<DATA> selectedItems = new ArrayList<>();
    public final SparseArray<VH> holderCache = new SparseArray<>();

    public boolean enableLoadMore;
    public boolean enableRefresh;

    /**
     * -1 means no selection. setData applies defaultSelection, which must be a valid index into
     * the new data.
     */
    public int selectedPosition = -1;

    public int defaultSelection = -1;
    public boolean stableIds = true;
    /**
     * One-shot flag: the next onBindViewHolder returns without binding and clears it.
     */
    public boolean skipBind;

    public RecyclerView recyclerView;

    public abstract VH createItemHolder(ViewGroup parent, int viewType);

    public abstract void bindItem(VH holder, int position, DATA data);

    /**
     * 获取指定位置的ViewHolder，找不到时创建一个并完成测量和布局
     */
    public VH findOrCreateViewHolder(int position) {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            // A holder already on screen is returned as it is; otherwise a new one is built
            // off-screen.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                // skipBind makes the following onBindViewHolder return early, so the new holder is
                // measured without its data bound.
                skipBind = true;
                holder = createViewHolder(this.recyclerView, getItemViewType(position));
                onBindViewHolder((VH) holder, position);
                // Width is fixed to the RecyclerView's width and height is left unspecified, then
                // the holder is laid out at the origin so its size can be read.
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(this.recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                View itemView = holder.itemView;
                itemView.layout(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
            }
            return (VH) holder;
        }
        // Returns null before the adapter is attached to a RecyclerView.
        return null;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);

        // Cleared before the listener is added, so a later re-attach does not add a second
        // load-more listener.
        if (enableLoadMore) {
            enableLoadMore = false;
            if (this.recyclerView != null)
                this.recyclerView.addOnScrollListener(new RecyclerLoadMoreListener(this));
        }

        if (enableRefresh) {
            // enableRefresh is cleared only when a listener is actually added.
            if (this.recyclerView != null) {
                enableRefresh = false;
                this.recyclerView.addOnScrollListener(new RecyclerVisibleItemsListener(this));
            } else
                enableRefresh = true;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports this same type, and onBindViewHolder binds only positions whose
        // type equals it.
        return 987654322;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items before it are removed.
        if (stableIds) {
            return position;
        }
        return super.getItemId(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // An empty dataList also clears skipBind and skips binding.
        if (skipBind || dataList.isEmpty()) {
            skipBind = false;
            return;
        }
        if (getItemViewType(position) == 987654322) {
            holder.itemView.setOnClickListener(new AdapterItemClickListener(this));
            // The cache and the tag keep the position from bind time; removeItem rebinds later
            // rows so their tags follow the shift.
            holderCache.put(position, holder);
            holder.itemView.setTag(position);
            if (selectedItems.contains(dataList.get(position)))
                holderCache.get(position).itemView.setSelected(true);
            else
                holderCache.get(position).itemView.setSelected(false);
            bindItem(holder, position, dataList.get(position));
        }
    }

    /**
     * Empty hook that subclasses override to react to item clicks.
     */
    public void onItemClick(VH holder, View itemView, int position, DATA data) {

    }


    @SuppressLint("NotifyDataSetChanged")
    public final void setData(List<DATA> list) {
        dataList.clear();
        if (list != null) {
            if (!list.isEmpty())
                dataList.addAll(list);
        }

        selectedPosition = -1;
        selectedItems.clear();
        if (defaultSelection >= 0) {
            if (!dataList.isEmpty()) {
                // Throws if defaultSelection is not below the size of the new list.
                selectedItems.add(dataList.get(defaultSelection));
                selectedPosition = defaultSelection;
            }
        }
        super.notifyDataSetChanged();
    }

    public final void removeItem(int position) {
        if (!dataList.isEmpty()) {
            // Positions at or past the end are ignored; the position must also be non-negative.
            if (position < dataList.size()) {
                dataList.remove(position);
                super.notifyItemRemoved(position);
                // Example: with five items, removing position 1 leaves four and rebinds positions
                // 1 to 3, the rows whose positions shifted.
                super.notifyItemRangeChanged(position, dataList.size() - position);
            }
        }
    }

    public final void updateItem(int position, DATA data) {
        // Positions at or past the end are ignored.
        if (position < dataList.size()) {
            dataList.set(position, data);
            super.notifyItemChanged(position);
        }
    }

    /**
     * Empty hook that receives visible holders and their data; subclasses may override it.
     */
    public void onDataChanged(List<VH> visibleHolders, List<DATA> visibleItems) {

    }
}
