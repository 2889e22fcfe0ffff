package app.widget.handler;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import app.autoclick.ui.ClickPointInfo;
import app.dialog.CaseSettingCallback;

import com.bz.speedup.plugin.widget.itemtouchhelper.ItemTouchHelper;

import java.util.Collections;
import java.util.List;

/**
 * Drag-to-reorder for the click point list. onMove only moves rows on screen, and clearView
 * applies the net move to the data list when the drag ends.
 */
public class ItemDragCallback extends ItemTouchHelper.DragCallback {
    /**
     * Stays -1 until a holder is selected. After that it holds the position where the drag
     * started.
     */
    public int fromPosition = -1;
    /**
     * Long-press dragging is off until this is set to true.
     */
    public boolean dragging = false;
    public Drawable normalBackground = new ColorDrawable(Color.TRANSPARENT);
    public Drawable activeBackground = new ColorDrawable(Color.parseColor("#7f000000"));
    public RecyclerView.ViewHolder pressedHolder;
    public DragStateListener listener;

    public ItemDragCallback(DragStateListener listener) {
        this.listener = listener;
    }

    public interface DragStateListener {
        
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The layout position at drop time is the dragged row's final index.
        int toPosition = viewHolder.getLayoutPosition();
        viewHolder.itemView.setBackground(normalBackground);
        if (pressedHolder != null) {
            pressedHolder.itemView.setBackground(normalBackground);
        }
        if (fromPosition != toPosition) {
            if (listener != null) {
                // A non-null listener must be a CaseSettingCallback, or this cast throws.
                List<ClickPointInfo> navPoints =
                        ((CaseSettingCallback) listener).dialog.caseList;
                // Adjacent swaps carry the item from fromPosition to toPosition and keep the
                // others in order. For example, a move from 1 to 4 swaps (1,2), (2,3) and (3,4).
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(navPoints, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(navPoints, i, i - 1);
                    }
                }
                // index is rewritten as the row index from the first affected row onward. For
                // example, a move from 4 to 1 renumbers rows 1, 2, 3 and so on.
                for (int i = Math.min(fromPosition, toPosition); i < navPoints.size(); i++) {
                    navPoints.get(i).index = i;
                }
            }
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            // Rows are rebound starting from the first affected row.
            adapter.notifyItemRangeChanged(Math.min(fromPosition, toPosition),
                    adapter.getItemCount());
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // This becomes null when the selection clears, and clearView then skips it.
        pressedHolder = viewHolder;
        if (viewHolder != null) {
            fromPosition = viewHolder.getLayoutPosition();
            switch (actionState) {
                case ItemTouchHelper.ACTION_STATE_DRAG:
                    if (activeBackground != null) {
                        viewHolder.itemView.setBackground(activeBackground);
                    }
                    break;
                // The idle case falls through to the default case, which does nothing.
                case ItemTouchHelper.ACTION_STATE_IDLE:
                    if (normalBackground != null) {
                        viewHolder.itemView.setBackground(normalBackground);
                    }
                default:
            }
        }
        if (viewHolder != null) {
            DragFeedback.Holder.INSTANCE.onSelected(viewHolder.itemView);
        }
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder) {
        // Direction bits are 1 up, 2 down, 4 left and 8 right. Grids allow 15, horizontal lists
        // 12, and vertical lists 3.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // Any manager that is not a grid is cast to LinearLayoutManager.
            if ((layoutManager instanceof GridLayoutManager)
                    || (layoutManager instanceof StaggeredGridLayoutManager)) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (((LinearLayoutManager) layoutManager).getOrientation()
                    == LinearLayoutManager.HORIZONTAL) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
        }
        // Same directions for the drag and idle states, none for swiping.
        return dragFlags << 16 | dragFlags;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragging;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                          @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        // Keeps the parent from taking over the touch gesture mid-drag.
        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int fromPosition = source.getLayoutPosition();
        int toPosition = target.getLayoutPosition();
        if (adapter != null) {
            // Only the adapter is told about each step; the data list is reordered once, in
            // clearView.
            adapter.notifyItemMoved(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
