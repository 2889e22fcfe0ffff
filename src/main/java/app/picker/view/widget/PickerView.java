/*
 * Builds a reusable dialog body: a vertical panel with a bar of two equal-width text buttons above
 * an empty FrameLayout. Subclasses call this constructor first, then add their views to
 * contentContainer and attach their own click handling to cancelButton and confirmButton. The
 * dialog is centred and stretched to full width. A background set on the public field is copied
 * onto the panel in show, so it has to be assigned before show is called to take effect.
 */
package app.picker.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.autoclick.util.DensityHelper;
import com.bz.speedup.plugin.speedtool.utils.BaseDialog;

/**
 * Base picker dialog: a bar with cancel and confirm above a content container; the panel's
 * background is applied when the dialog is shown.
 */
public class PickerView extends BaseDialog {
    /**
     * Read only in show; null leaves the panel's current background untouched.
     */
    public Drawable background;
    public final LinearLayout panel;
    public final TextView cancelButton;
    public final TextView confirmButton;
    public final FrameLayout contentContainer;

    public PickerView(Context context) {
        super(context);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityHelper.dpToPx(12);
        LinearLayout bar = new LinearLayout(context);
        cancelButton = new TextView(context);
        cancelButton.setText("取消");
        cancelButton.setTextColor(0xFF999999);
        cancelButton.setTextSize(14);
        cancelButton.setPadding(padding, padding, padding, padding);
        confirmButton = new TextView(context);
        confirmButton.setText("确定");
        confirmButton.setTextColor(0xFF23BA6F);
        confirmButton.setTextSize(14);
        confirmButton.setGravity(Gravity.END);
        confirmButton.setPadding(padding, padding, padding, padding);
        // Zero width with weight 1 gives each button half the bar, and END gravity puts the
        // confirm text at the right edge of its half.
        bar.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer = new FrameLayout(context);
        panel.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(panel);
        setGravity(Gravity.CENTER);
        setFullWidth();
    }

    @Override
    public void show() {
        if (background != null) panel.setBackground(background);
        super.show();
    }
}
