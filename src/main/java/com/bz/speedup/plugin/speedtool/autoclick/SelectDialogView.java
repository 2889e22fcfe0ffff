/*
 * A RelativeLayout that holds an AddConfigListener through its getter and setter. Both nested
 * listener interfaces declare no methods, and setSpeedListener does not store its argument.
 */
package com.bz.speedup.plugin.speedtool.autoclick;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * 选择弹框
 */
public class SelectDialogView extends RelativeLayout implements View.OnClickListener {

    /**
     * Null until setAddConfigListener is called.
     */
    public AddConfigListener addConfigListener;  //添加配置按钮


    /**
     * 添加配置按钮
     */
    public AddConfigListener getAddConfigListener() {
        return addConfigListener;
    }

    public interface AddConfigListener {
    }

    /**
     * 添加配置按钮
     */
    public void setAddConfigListener(AddConfigListener addConfigListener) {
        this.addConfigListener = addConfigListener;
    }

    protected SelectDialogView() {
        super(null);
    }


    @Override
    public void onClick(View v) {
        v.getId();
        throw null;
    }


    /**
     * 速度callback接口
     */
    public interface SpeedListener {
    }

    /**
     * 速度相关 按钮
     */
    public void setSpeedListener(SpeedListener speedListener) {
    }

}
