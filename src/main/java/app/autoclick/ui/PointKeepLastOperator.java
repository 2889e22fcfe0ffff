package app.autoclick.ui;

import java.util.function.BinaryOperator;

/**
 * Merge function that keeps the second value, so the latest duplicate wins.
 */
public final class PointKeepLastOperator implements BinaryOperator {
    public static final PointKeepLastOperator INSTANCE = new PointKeepLastOperator();

    @Override
    public final Object apply(Object existing, Object replacement) {
        return (ClickPointInfo) replacement;
    }
}
