package app.autoclick.ui;

import com.bz.speedup.plugin.speedtool.autoclick.AddConfigView;

import java.util.function.BinaryOperator;

/**
 * Merge function that keeps the second value, so the latest duplicate wins.
 */
public final class PointKeepLastOperator implements BinaryOperator {
    public static final PointKeepLastOperator INSTANCE = new PointKeepLastOperator();

    @Override
    public final Object apply(Object obj, Object obj2) {
        int i = AddConfigView.DEFAULT_INDEX;
        return (ClickPointInfo) obj2;
    }
}
