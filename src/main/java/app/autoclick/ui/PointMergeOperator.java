/*
 * Merge function for duplicate keys that keeps the second value.
 */
package app.autoclick.ui;

import java.util.function.BinaryOperator;

public final class PointMergeOperator implements BinaryOperator {
    public static final PointMergeOperator INSTANCE = new PointMergeOperator();

    @Override
    public final Object apply(Object existing, Object replacement) {
        // The cast throws ClassCastException if replacement is not a ClickPointInfo.
        return (ClickPointInfo) replacement;
    }
}
