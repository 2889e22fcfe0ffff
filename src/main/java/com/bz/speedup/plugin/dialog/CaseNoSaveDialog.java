/*
 * Builds a centred 280dp rounded card with a question, a single-line name field capped at 15
 * characters and two pill buttons: not saving on the left, saving on the right. Any click closes
 * the dialog first and then calls the listener. A save click calls onSave with the trimmed field
 * text, and any other click calls the listener's cancel. The name is trimmed but not checked, so
 * onSave must cope with an empty name. The listener must be set before the first click.
 */
package com.bz.speedup.plugin.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.autoclick.util.DensityHelper;
import app.ui.drawable.ShapeDrawables;

import com.bz.speedup.plugin.speedtool.utils.BaseDialog;

/**
 * Asked when an edited click plan is closed: save it under the given name, or close without saving.
 */
public class CaseNoSaveDialog extends BaseDialog implements View.OnClickListener {
    public String caseName;
    public EditText nameText;
    public TextView saveButton;
    public TextView cancelButton;
    public OnNoSaveListener listener;

    public CaseNoSaveDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackground(ShapeDrawables.create().whiteRounded15);
        layout.setPadding(DensityHelper.dpToPx(20), DensityHelper.dpToPx(15), DensityHelper.dpToPx(20), DensityHelper.dpToPx(12));
        layout.setLayoutParams(new RelativeLayout.LayoutParams(DensityHelper.dpToPx(280), ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(context);
        title.setTextColor(0xFF333333);
        title.setTextSize(15);
        title.setTypeface(null, Typeface.BOLD);
        title.setGravity(Gravity.CENTER);
        title.setText("方案未保存，是否保存？");
        layout.addView(title);

        nameText = new EditText(context);
        // IME_FLAG_NO_EXTRACT_UI stops the soft keyboard from opening its full-screen editor, for
        // example in landscape, so the field stays visible inside the dialog.
        nameText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        nameText.setTextColor(0xFF333333);
        nameText.setTextSize(13);
        nameText.setLines(1);
        nameText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        nameText.setHint("方案名");
        nameText.setBackground(ShapeDrawables.create().primaryRounded4);
        nameText.setPadding(DensityHelper.dpToPx(10), DensityHelper.dpToPx(8), DensityHelper.dpToPx(10), DensityHelper.dpToPx(8));
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = DensityHelper.dpToPx(12);
        layout.addView(nameText, nameParams);

        LinearLayout buttons = new LinearLayout(context);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = DensityHelper.dpToPx(15);
        layout.addView(buttons, buttonsParams);
        // The don't-save button is added first, so it sits to the left of the save button.
        cancelButton = addButton(buttons, "不保存", 0xFFFFFFFF, ShapeDrawables.create().greyPill, this);
        saveButton = addButton(buttons, "保存", 0xFFFFFFFF, ShapeDrawables.create().gradientPill, this);

        setContentView(layout);
        // The second false stops an outside touch from closing the dialog, leaving the two buttons
        // as the way out.
        setCancelOptions(false, false);
        setGravity(Gravity.CENTER);
    }

    public void setOnListener(OnNoSaveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // cancel() runs before either callback, and any view other than saveButton counts as not
        // saving.
        cancel();
        if (v == saveButton) {
            // listener is used without a null check, so setOnListener must have been called before
            // this point.
            listener.onSave(nameText.getText().toString().trim());
        } else {
            listener.cancel();
        }
    }

    /**
     * Exactly one of these methods is called for each button click.
     */
    public interface OnNoSaveListener {
        void onSave(String name);

        void cancel();
    }
}
