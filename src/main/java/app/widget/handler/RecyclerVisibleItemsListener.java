package app.widget.handler;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.bz.speedup.plugin.widget.RVBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * On every scroll state change, collects the holders and items for the visible range, then hands
 * them to onDataChanged.
 */
public class RecyclerVisibleItemsListener extends RecyclerView.OnScrollListener {
    public final RVBaseAdapter adapter;

    public RecyclerVisibleItemsListener(RVBaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch as well.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            int firstVisiblePosition = llm.findFirstVisibleItemPosition();
            int lastVisiblePosition = llm.findLastVisibleItemPosition();
            List<RecyclerView.ViewHolder> viewHolderList = new ArrayList<>();
            List<Object> objList = new ArrayList<>();
            // The range is inclusive. For example, first 3 and last 7 collect five holders and
            // five items, so dataList must cover every visible position.
            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                viewHolderList.add(adapter.findOrCreateViewHolder(i));
                objList.add(adapter.dataList.get(i));
            }
            adapter.onDataChanged(viewHolderList, objList);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sggm = (StaggeredGridLayoutManager) layoutManager;
            // Only span 0's first and last visible positions bound the range.
            int firstVisiblePosition = sggm
                    .findFirstVisibleItemPositions(new int[sggm.getSpanCount()])[0];
            int lastVisiblePosition = sggm
                    .findLastVisibleItemPositions(new int[sggm.getSpanCount()])[0];
            List<RecyclerView.ViewHolder> viewHolderList = new ArrayList<>();
            List<Object> objList = new ArrayList<>();
            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                viewHolderList.add(adapter.findOrCreateViewHolder(i));
                objList.add(adapter.dataList.get(i));
            }
            // Managers other than linear or staggered ones skip onDataChanged.
            adapter.onDataChanged(viewHolderList, objList);
        }
    }
}
