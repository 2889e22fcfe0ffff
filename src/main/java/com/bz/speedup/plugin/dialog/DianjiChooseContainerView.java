package com.bz.speedup.plugin.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.autoclick.util.DensityHelper;
import app.ui.drawable.ShapeDrawables;

import com.bz.speedup.plugin.widget.AbsViewHolder;

/**
 * The clicker tab while no plan or case is saved: one choice opens a new click plan, the other
 * records gestures.
 */
public class DianjiChooseContainerView extends AbsViewHolder<Context> implements View.OnClickListener {
    public ToolKitMainDialog2.ToolKitListener listener;
    public TextView planView;
    public TextView recordView;

    public DianjiChooseContainerView(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    public View createView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        planView = addChoice(layout, "新建点击方案");
        recordView = addChoice(layout, "录制手势");
        return layout;
    }

    private TextView addChoice(LinearLayout layout, String text) {
        TextView choice = new TextView(context);
        choice.setText(text);
        choice.setTextColor(0xFF333333);
        choice.setTextSize(14);
        choice.setTypeface(null, Typeface.BOLD);
        choice.setGravity(Gravity.CENTER);
        choice.setBackground(ShapeDrawables.create().choosePlanSelector);
        choice.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityHelper.dpToPx(120), DensityHelper.dpToPx(150));
        params.leftMargin = DensityHelper.dpToPx(8);
        params.rightMargin = DensityHelper.dpToPx(8);
        layout.addView(choice, params);
        return choice;
    }

    @Override
    public void initView() {
    }

    public void setListener(ToolKitMainDialog2.ToolKitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(true);
        listener.createPlan(v == recordView);
    }
}
