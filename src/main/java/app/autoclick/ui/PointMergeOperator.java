package app.autoclick.ui;

import com.bz.speedup.plugin.speedtool.autoclick.AddConfigView;

import java.util.function.BinaryOperator;

/**
 * Merge function that keeps the second value, so a later duplicate key wins.
 */
public final class PointMergeOperator implements BinaryOperator {
    public static final PointMergeOperator INSTANCE = new PointMergeOperator();

    @Override
    public final Object apply(Object obj, Object obj2) {
        int i = AddConfigView.DEFAULT_INDEX;
        // The cast throws if the second value is not a ClickPointInfo.
        return (ClickPointInfo) obj2;
    }
}
