/*
 * Fires a long-press haptic on the given view; Holder keeps one shared instance, created the first
 * time Holder is used.
 */
package app.widget.handler;

import android.view.HapticFeedbackConstants;
import android.view.View;

/**
 * Haptic feedback when a row is picked up for dragging.
 */
public class DragFeedback {

    public void onSelected(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }

    public static class Holder {
        public static final DragFeedback INSTANCE = new DragFeedback();
    }
}
