/*
 * Sets the reduce button's right padding according to whether the save button is visible, checking
 * again after every global layout pass. The layout listener is created and registered when the
 * observed view attaches, and the same instance, held in layoutListener, is removed on detach.
 */
package app.autoclick.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import app.autoclick.util.DensityHelper;
import com.bz.speedup.plugin.speedtool.autoclick.AddConfigView;

/**
 * 保存按钮附加监听器
 * <p>
 * 根据保存按钮是否可见调整减少按钮的内边距
 */
public class PaddingLayoutListener implements View.OnAttachStateChangeListener {
    public final AddConfigView configView;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public PaddingLayoutListener(AddConfigView configView) {
        this.configView = configView;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A visible save button gives 13.5 dp of right padding, otherwise 15 dp; the 10.5
                // dp left and 6 dp top and bottom stay the same.
                if (configView.saveButton.getVisibility() == View.VISIBLE) {
                    configView.reduceButton.setPadding(DensityHelper.dp2px(10.5f),
                            DensityHelper.dp2px(6),
                            DensityHelper.dp2px(13.5f),
                            DensityHelper.dp2px(6));
                } else {
                    configView.reduceButton.setPadding(DensityHelper.dp2px(10.5f),
                            DensityHelper.dp2px(6),
                            DensityHelper.dp2px(15),
                            DensityHelper.dp2px(6));
                }
            }
        };
        configView.saveButton.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        configView.saveButton.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
