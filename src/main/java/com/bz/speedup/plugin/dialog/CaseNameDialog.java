/*
 * Builds a 280dp rounded card with a title, a single-line name field capped at 15 characters and a
 * bar with cancel and confirm buttons, shown centred. On confirm the text is trimmed and checked.
 * An empty name shows a toast and leaves the dialog open. Any other name goes to the listener, and
 * then the dialog closes. Cancel closes the dialog without a callback.
 */
package com.bz.speedup.plugin.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.autoclick.util.DensityHelper;
import app.autoclick.util.ToastUtils;
import app.autoclick.util.ValueUtils;
import app.ui.drawable.ShapeDrawables;

import com.bz.speedup.plugin.speedtool.utils.BaseDialog;
import com.bz.speedup.plugin.widget.EditClearView;

/**
 * Asks for a case name; confirm hands a non-empty name to the listener.
 */
public class CaseNameDialog extends BaseDialog implements View.OnClickListener {

    public interface OnNameConfirmedListener {
        void onNameConfirmed(String name);
    }

    public final EditClearView nameEdit;
    public final TextView cancelButton;
    public final TextView confirmButton;
    /**
     * Optional and set through setOnListener; when it is null, an accepted name just closes the
     * dialog.
     */
    public OnNameConfirmedListener listener;

    public CaseNameDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackground(ShapeDrawables.create().whiteRounded15);
        int padding = DensityHelper.dpToPx(15);
        content.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText("方案名称");
        title.setTextColor(0xFF333333);
        title.setTextSize(15);
        title.setTypeface(null, Typeface.BOLD);
        title.setGravity(Gravity.CENTER);
        content.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        nameEdit = new EditClearView(context);
        nameEdit.setTextColor(0xFF333333);
        nameEdit.setTextSize(13);
        nameEdit.setLines(1);
        nameEdit.setHint("请输入方案名称");
        // LengthFilter limits typed, pasted and programmatic text alike, so the listener never
        // gets more than 15 characters.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        nameEdit.setBackground(ShapeDrawables.create().primaryRounded4);
        nameEdit.setPadding(DensityHelper.dpToPx(10), 0, DensityHelper.dpToPx(10), 0);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityHelper.dpToPx(35));
        editParams.topMargin = DensityHelper.dpToPx(12);
        content.addView(nameEdit, editParams);

        LinearLayout buttons = new LinearLayout(context);
        // The null drawable leaves these buttons without the pill backgrounds the other plan
        // dialogs pass, and this dialog receives both clicks.
        cancelButton = addButton(buttons, "取消", 0xFF999999, null, this);
        confirmButton = addButton(buttons, "确定", 0xFF23BA6F, null, this);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = DensityHelper.dpToPx(12);
        content.addView(buttons, buttonParams);

        content.setLayoutParams(new ViewGroup.LayoutParams(DensityHelper.dpToPx(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);
        // The second false stops an outside touch from closing the dialog, so the name is taken or
        // dropped through the buttons.
        setCancelOptions(false, false);
        setGravity(Gravity.CENTER);
    }

    public void setOnListener(OnNameConfirmedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // Null text counts as empty, and trimming keeps surrounding spaces from reaching the
            // listener.
            String name = nameEdit.getText() == null ? "" : nameEdit.getText().toString().trim();
            if (ValueUtils.isEmptyValue(name)) {
                ToastUtils.show(context, "请输入方案名称");
                // Returning here skips cancel(), so the dialog stays open for another try.
                return;
            }
            if (listener != null) listener.onNameConfirmed(name);
        }
        // Reached both by cancel and by an accepted confirm.
        cancel();
    }
}
