package com.bz.speedup.plugin.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.autoclick.util.DensityHelper;
import app.ui.drawable.ShapeDrawables;
import app.widget.handler.CaseTipsCallback;

import com.bz.speedup.plugin.speedtool.utils.BaseDialog;

/**
 * "Exit without saving?" prompt of the record bar; exit closes the bar that the listener holds.
 */
public class CaseTipsDialog extends BaseDialog implements View.OnClickListener {

    public interface OnExitConfirmedListener {
    }

    public final TextView cancelButton;
    public final TextView exitButton;
    public OnExitConfirmedListener listener;

    public CaseTipsDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackground(ShapeDrawables.create().whiteRounded15);
        int padding = DensityHelper.dpToPx(15);
        content.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(context);
        message.setText("方案尚未保存，确定退出吗？");
        message.setTextColor(0xFF333333);
        message.setTextSize(14);
        message.setGravity(Gravity.CENTER);
        content.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        cancelButton = addButton(buttons, "取消", 0xFF999999, null, this);
        exitButton = addButton(buttons, "退出", 0xFF23BA6F, null, this);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = DensityHelper.dpToPx(12);
        content.addView(buttons, buttonParams);

        content.setLayoutParams(new ViewGroup.LayoutParams(DensityHelper.dpToPx(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);
        setCancelOptions(false, false);
        setGravity(Gravity.CENTER);
    }

    public void setOnListener(OnExitConfirmedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == exitButton && listener instanceof CaseTipsCallback) {
            ((CaseTipsCallback) listener).navCallback.navView.close();
        }
        cancel();
    }
}
