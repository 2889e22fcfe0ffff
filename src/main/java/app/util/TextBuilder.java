/*
 * Static helpers with no state: a StringBuilder seeded with text, and a NumericWheelAdapter
 * installed on a wheel.
 */
package app.util;

import com.contrarywind.adapter.NumericWheelAdapter;
import com.contrarywind.view.WheelView;

/**
 * String building and the numeric wheel range.
 */
public final class TextBuilder {
    private TextBuilder() {
    }

    /**
     * A builder that starts with the given text.
     */
    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }

    /**
     * Fills the wheel with the whole numbers from start to end, both included.
     */
    public static void setWheelRange(int start, int end, WheelView wheel) {
        // Each call replaces the adapter, so the wheel's items are rebuilt; start 5 and end 12
        // give eight items.
        wheel.setAdapter(new NumericWheelAdapter(start, end));
    }
}
