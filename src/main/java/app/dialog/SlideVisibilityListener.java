/*
 * Keeps each row's type and more buttons in step with the recycler's slide state. The row that is
 * slid open hides both buttons, and every other row shows them.
 */
package app.dialog;

import android.view.View;

import com.bz.speedup.plugin.dialog.DianjiCaseContainerView;
import com.bz.speedup.plugin.widget.SlideRecyclerView;

import java.util.Map;

public final class SlideVisibilityListener implements SlideRecyclerView.SlideListener {
    public final DianjiCaseContainerView container;

    public SlideVisibilityListener(DianjiCaseContainerView container) {
        this.container = container;
    }

    @Override
    public final void onSlideChanged(boolean opened, int position) {
        // Example: (true, 3) hides row 3's buttons and shows the rest, and (false, 3) shows them
        // all again. (false, -1) means no row is slid and falls through to the loops below, which
        // show every button. (true, -1) matches no key, so all are shown.
        if (position != -1 || opened) {
            // only the slid item hides its buttons while open
            for (Map.Entry<Integer, View> entry : container.typeViews.entrySet()) {
                View view = entry.getValue();
                if (entry.getKey().intValue() == position) {
                    view.setVisibility(opened ? View.GONE : View.VISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
            for (Map.Entry<Integer, View> entry : container.moreViews.entrySet()) {
                View view = entry.getValue();
                if (entry.getKey().intValue() == position) {
                    view.setVisibility(opened ? View.GONE : View.VISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
            return;
        }
        for (View view : container.typeViews.values()) {
            view.setVisibility(View.VISIBLE);
        }
        for (View view : container.moreViews.values()) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
