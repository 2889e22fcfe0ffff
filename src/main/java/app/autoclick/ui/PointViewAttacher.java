/*
 * Wraps AddConfigView's guideTextView in a new RelativeLayout, 100 by 45 dp, and inserts it as the
 * container's first child. It reads executeButton's width, so it must run after that button has
 * been laid out; before layout the width is 0, and so is the margin.
 */
package app.autoclick.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.autoclick.util.DensityHelper;
import com.bz.speedup.plugin.speedtool.autoclick.AddConfigView;

/**
 * 将引导提示视图包裹后添加到容器顶部
 */
public class PointViewAttacher implements Runnable {
    public final AddConfigView configView;
    public final Context context;
    public final LinearLayout container;

    public PointViewAttacher(AddConfigView configView, Context context, LinearLayout container) {
        this.configView = configView;
        this.context = context;
        this.container = container;
    }

    @Override
    public void run() {
        RelativeLayout guideLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityHelper.dp2px(100), DensityHelper.dp2px(45));
        // 左边距为执行按钮宽度的4/5
        layoutParams.leftMargin = Math.round(configView.executeButton.getWidth() * 0.8f);
        layoutParams.bottomMargin = DensityHelper.dp2px(3);
        guideLayout.addView(configView.guideTextView, layoutParams);
        container.addView(guideLayout, 0);
    }
}
