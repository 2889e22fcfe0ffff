/*
 * Builds, entirely in code, a tip dialog that asks whether to hide the floating ball. It holds a
 * bold title, a hint with its shake keyword highlighted, a rocking phone icon, a confirm button
 * and a keep-showing button side by side, and a do-not-prompt-again check box. The constructor
 * places every view in one ConstraintLayout, hanging each row below the previous one through the
 * generated ids, and starts the icon animation at once. Both buttons route to onClick, which stops
 * the animation, closes the dialog and then reports the choice to the registered OnChoiceListener.
 * Only a confirm with the box ticked writes the HIDE_FLOAT_BALL_NO_PROMPT flag to CacheUtil
 * storage.
 */
package com.bz.speedup.plugin.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.drawable.ShapeDrawables;
import app.autoclick.util.AssetUtils;
import app.autoclick.util.DensityHelper;
import app.autoclick.util.ValueUtils;

import app.layout.base.util.TextBuilder;

import com.bz.speedup.plugin.speedtool.utils.BaseDialog;
import com.bz.speedup.plugin.speedtool.utils.CacheUtil;
import com.bz.speedup.plugin.widget.ImgTextView;

public class HideFloatBallTipDialog extends BaseDialog implements View.OnClickListener {
    
    /**
     * Ids are generated once, when the enum class initializes, so every dialog instance in the
     * process gets the same values. Constraints refer to them, including forward references such
     * as the confirm button pointing at TV_CANCLE before that view is added; ConstraintLayout
     * resolves those by id at layout time.
     */
    public enum ViewId{
        TV_TITLE(View.generateViewId()),
        TV_SUB_TITLE(View.generateViewId()),
        IV_SHAKE(View.generateViewId()),
        TV_CONFIRM(View.generateViewId()),
        TV_CANCLE(View.generateViewId()),
        itv_NO_PROMPT(View.generateViewId());
        
        private final int id;
        
        ViewId(int id) {
            this.id = id;
        }
    }
    
    public HideFloatBallTipDialog(Context context) {
        super(context);
    
        ViewGroup itemLayout = new ConstraintLayout(context);
        // Only the sides get 20dp of padding; vertical spacing comes from the children's top
        // margins and the check box's own padding.
        itemLayout.setPadding(DensityHelper.dp(20),0,DensityHelper.dp(20),0);
        itemLayout.setBackground(ShapeDrawables.create().whiteRounded15);
    
        TextView tv_title = new TextView(context);
        tv_title.setId(ViewId.TV_TITLE.id);
        tv_title.setTextColor(0xFF333333);
        tv_title.setTextSize(15);
        tv_title.setTypeface(null, Typeface.BOLD);
        // TextBuilder.textParams sets the title text and returns the params, which are then pinned
        // to the top centre of the parent.
        ConstraintLayout.LayoutParams titleParams = TextBuilder.textParams(tv_title, "温馨提示", ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.topMargin= DensityHelper.dp(15);
        itemLayout.addView(tv_title,titleParams);
    
        TextView tv_sub_title = new TextView(context);
        tv_sub_title.setId(ViewId.TV_SUB_TITLE.id);
        tv_sub_title.setTextColor(0xFF333333);
        tv_sub_title.setTextSize(13);
        tv_sub_title.setGravity(Gravity.CENTER);
        tv_sub_title.setLineSpacing(DensityHelper.dp(4), 1.0f);
        String content = "你可以通过晃动手机再次展示悬浮球\n如果无法展示，重启游戏即可";
        // Keyword color given as a packed ARGB Integer. The loop also accepts a hex String with or
        // without a leading #, and a result of 0 falls back to the view's own text color.
        Object value = -14435729;
        String[] keywords = {"晃动手机"};
        tv_sub_title.setText(content);
        // highlight each keyword of the hint in bold and the given color
        int searchFrom = 0;
        for (String keyword : keywords) {
            if (ValueUtils.isEmptyValue(content) || ValueUtils.isEmptyValue(keyword)) {
                continue;
            }
            // Example: 晃动手机 starts at index 5 of content, so end is 9 and the bold colored span
            // covers characters 5 to 8. searchFrom becomes 6, so any further keyword is searched
            // only from there, and a missing keyword (index -1) adds no span.
            int index = content.indexOf(keyword, searchFrom);
            int end = index + keyword.length();
            searchFrom = index + 1;
            if (index >= 0) {
                int keywordColor =0;
                if (value instanceof Integer) {
                    keywordColor = (Integer) value;
                }else if (value instanceof String) {
                    String colorStr = (String) value;
                    if (!colorStr.startsWith("#")) {
                        colorStr = String.format("#%s", colorStr);
                    }
                    keywordColor = Color.parseColor(colorStr);
                }
        
                if (keywordColor == 0) {
                    keywordColor = tv_sub_title.getCurrentTextColor();
                }
                if (keywordColor != 0) {
                    // Each pass wraps the view's current text rather than content, so spans added
                    // for earlier keywords are kept.
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(tv_sub_title.getText());
                    ColorStateList colorStateList = ColorStateList.valueOf(keywordColor);
                    // The span's size is the view's text size in pixels from getTextSize, so
                    // highlighted characters match the rest of the hint and differ only in weight
                    // and color.
                    spannableString.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, (int) tv_sub_title.getTextSize(), colorStateList, null), index, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    tv_sub_title.setText(spannableString);
                }
            }
        }
    
    
        ConstraintLayout.LayoutParams subTitleParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subTitleParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        subTitleParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        // Stacks below the title; the icon, the buttons and the check box continue this chain one
        // row at a time.
        subTitleParams.topToBottom= ViewId.TV_TITLE.id;
        subTitleParams.topMargin = DensityHelper.dp(17.5f);
        itemLayout.addView(tv_sub_title,subTitleParams);
    
    
        ImageView iv_shake =  new ImageView(context);
        iv_shake.setId(ViewId.IV_SHAKE.id);
        iv_shake.setAdjustViewBounds(true);
        iv_shake.setImageBitmap(AssetUtils.loadBitmap("ic_hide_float_ball_tip_shake.webp"));
        // Fixed 75dp width; setAdjustViewBounds lets the height follow the bitmap's aspect ratio.
        ConstraintLayout.LayoutParams shakeIconParams = new ConstraintLayout.LayoutParams(DensityHelper.dp(75), ViewGroup.LayoutParams.WRAP_CONTENT);
        shakeIconParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        shakeIconParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        shakeIconParams.topToBottom= ViewId.TV_SUB_TITLE.id;
        shakeIconParams.topMargin = DensityHelper.dp(17.5f);
        itemLayout.addView(iv_shake, shakeIconParams);
    
        // Swings from 0 to 30 to 0 to -30 and back to 0 degrees, once per second, repeating
        // until either button closes the dialog. It starts as soon as the dialog is constructed.
        animator = ObjectAnimator.ofFloat(iv_shake, View.ROTATION, 0, 30, 0, -30, 0);
        animator.setDuration(1000);//一次动画执行时间
        animator.setRepeatCount(ValueAnimator.INFINITE);//表示无数次循环执行
        animator.setRepeatMode(ValueAnimator.RESTART);//设置重新开始
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    
        TextView tv_confirm = new TextView(context);
        tv_confirm.setId(ViewId.TV_CONFIRM.id);
        tv_confirm.setTextColor(0xFFFFFFFF);
        tv_confirm.setTextSize(14);
        tv_confirm.setGravity(Gravity.CENTER);
        
        ConstraintLayout.LayoutParams confirmParams = TextBuilder.applyBackground(tv_confirm, TextBuilder.applyPadding(8.5f, tv_confirm, 0, DensityHelper.dp(8.5f), 0).confirmPill, "确认隐藏", 0, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        // Confirm runs from the parent start to the cancel button's start, and cancel does the
        // reverse, forming a horizontal chain that shares the row between the two buttons. The
        // 10dp right margin is the gap between them.
        confirmParams.endToStart = ViewId.TV_CANCLE.id;
        confirmParams.topToBottom= ViewId.IV_SHAKE.id;
        confirmParams.topMargin  =  DensityHelper.dp(18);
        confirmParams.rightMargin  =  DensityHelper.dp(10);
        itemLayout.addView(tv_confirm, confirmParams);
        tv_confirm.setOnClickListener(this);
        
        TextView tv_cancel = new TextView(context);
        tv_cancel.setId(ViewId.TV_CANCLE.id);
        tv_cancel.setTextColor(0xFFFFFFFF);
        tv_cancel.setTextSize(14);
        tv_cancel.setGravity(Gravity.CENTER);
        ConstraintLayout.LayoutParams cancelParams = TextBuilder.applyBackground(tv_cancel, TextBuilder.applyPadding(8.5f, tv_cancel, 0, DensityHelper.dp(8.5f), 0).gradientPill, "继续展示", 0, 0);
        cancelParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        cancelParams.startToEnd = ViewId.TV_CONFIRM.id;
        // Cancel takes its vertical position from confirm by matching its top and bottom, so only
        // confirm carries the 18dp gap below the icon.
        cancelParams.topToTop = ViewId.TV_CONFIRM.id;
        cancelParams.bottomToBottom = ViewId.TV_CONFIRM.id;
        itemLayout.addView(tv_cancel, cancelParams);
        tv_cancel.setOnClickListener(this);
    
        // Kept in a field because onClick reads its checked state when confirm is pressed.
        noPromptCheck = new ImgTextView(context);
        noPromptCheck.setId(ViewId.itv_NO_PROMPT.id);
        noPromptCheck.addImageDrawable(ShapeDrawables.create().checkBoxSelector,12,12);
        noPromptCheck.addText("不再提示",11,0xFF999999);
        noPromptCheck.setChildMargin(5f);
        noPromptCheck.setPadding(0,DensityHelper.dp(11),0,DensityHelper.dp(15));
    
        ConstraintLayout.LayoutParams noPromptParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noPromptParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        noPromptParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        // Placed below the button row; its 11dp top and 15dp bottom padding supply the gap above
        // it and the space to the dialog's bottom edge.
        noPromptParams.topToBottom= ViewId.TV_CANCLE.id;
        itemLayout.addView(noPromptCheck, noPromptParams);
    
        setContentView(itemLayout);
        setCancelOptions(false, false);
    }
    
    public ImgTextView noPromptCheck;
    public OnChoiceListener listener;
    public ObjectAnimator animator;

    @Override
    public void onClick(View v) {
        boolean choice = false;
        // Only the confirm button yields true. The cancel button, the only other view wired to
        // this listener, leaves choice false and never touches the stored flag.
        if (v.getId() == ViewId.TV_CONFIRM.id) {
            choice = true;
            // The flag is only ever written as true, and only on confirm. Unticking the box later
            // or choosing to keep showing does not clear an earlier true.
            if (noPromptCheck.isChecked()) {
                CacheUtil.storage.writeBoolean("HIDE_FLOAT_BALL_NO_PROMPT", true);
            }
        }
        // The infinite rotation is stopped before the dialog closes, and this is the only place in
        // the class that stops it.
        animator.cancel();
        cancel();
        // The listener runs after cancel(), so the dialog is already closing when the choice
        // arrives. With no listener set, the click still closes the dialog and saves the flag.
        if (listener != null) {
            listener.onChoice(choice);
        }
    }
    
    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public void setOnListener(OnChoiceListener listener) {
        this.listener = listener;
    }
    
    public interface OnChoiceListener {
        void onChoice(boolean isConfirm);
    }
    
}
