/*
 * Adds a fixed gap after items in a RecyclerView laid out by a LinearLayoutManager: below items in
 * vertical lists and to the right in horizontal ones. The last item gets no gap unless it is also
 * the first.
 */
package com.bz.speedup.plugin.widget;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class LinearSpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap in dp, converted to pixels on every offset call.
     */
    public final int spacing;

    public LinearSpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // Adding 0.5 before the int cast rounds the value; 5 dp at density 2.75 is 13.75 px, which
        // becomes 14.
        int spacingPx = (int) (
                0.5f
                        + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, parent.getResources().getDisplayMetrics())
        );
        // Other layout managers get no offsets. GridLayoutManager, a LinearLayoutManager subclass,
        // passes this check.
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
            RecyclerView.Adapter<?> adapter = parent.getAdapter();
            if (manager == null || adapter == null)
                return;

            int orientation = manager.getOrientation();
            int itemCount = adapter.getItemCount();

            if (orientation == LinearLayoutManager.VERTICAL) {
                // Items are matched by comparing this view with the laid-out view at a position.
                // With a single item, position 0 is also the last, and the first branch still
                // gives it the gap.
                if (manager.findViewByPosition(0) == view) {
                    outRect.set(0, 0, 0, spacingPx);
                } else if (manager.findViewByPosition(itemCount - 1) != view)
                    outRect.set(0, 0, 0, spacingPx);

            } else {
                if (manager.findViewByPosition(0) == view) {
                    outRect.set(0, 0, spacingPx, 0);
                } else if (manager.findViewByPosition(itemCount - 1) != view)
                    outRect.set(0, 0, spacingPx, 0);
            }
        }
    }
}
