/*
 * Watches a RecyclerView's scrolling to detect that the list has come to rest with its last item
 * visible after a downward scroll. onScrolled records the latest vertical delta, and
 * onScrollStateChanged reads it to tell downward movement from upward or none.
 */
package app.widget.handler;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bz.speedup.plugin.widget.RVBaseAdapter;

import java.util.Objects;

public class RecyclerLoadMoreListener extends RecyclerView.OnScrollListener {
    
    /**
     * Last dy passed to onScrolled; positive means the most recent movement was downward, zero or
     * negative means it was not.
     */
    public int scrollDistance;
    public final RVBaseAdapter adapter;

    public RecyclerLoadMoreListener(RVBaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The cast assumes a LinearLayoutManager; any other layout manager throws
        // ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = recyclerView.getAdapter().getItemCount();
        
        // Example: with 20 items, this passes only when position 19 is last visible, the last dy
        // was above zero and the state is idle.
        if (scrollDistance > 0
                && (totalItemCount - 1) == lastVisibleItemPosition 
                && newState == RecyclerView.SCROLL_STATE_IDLE) {
            Objects.requireNonNull(adapter);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        scrollDistance = dy;
        super.onScrolled(recyclerView, dx, dy);
    }
}
