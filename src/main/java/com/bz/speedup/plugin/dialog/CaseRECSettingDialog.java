/*
 * Builds, in code, a dialog form for saving a recorded click plan: a name, an infinite or limited
 * cycle count, a cycle interval, and a launch mode of immediate, timer or countdown with a time.
 * The constructor lays out every view in nested ConstraintLayouts, using ids from the ViewId enum
 * for the constraints and for routing clicks in onClick. onCreate sizes the dialog to the screen
 * and loads the stored plan names in a background task, both for the duplicate-name check and to
 * suggest a default name. On confirm, onClick validates the fields in order, copies them into
 * caseConfig, and then either updates the stored plan or inserts a new one with the recorded
 * track. Callers must set caseConfig and isNewRecord before confirm is pressed, and a new plan is
 * only stored when a listener has been set.
 */
package com.bz.speedup.plugin.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintLayout.LayoutParams;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.layout.base.util.TextBuilder;
import app.picker.view.widget.PickerView;
import app.ui.drawable.ShapeDrawables;
import app.gesture.replay.RecordConfig;
import app.gesture.replay.TrackSerializer;
import app.autoclick.util.AsyncTaskRunner;
import app.autoclick.util.AutoClickDao;
import app.autoclick.util.DensityHelper;
import app.autoclick.util.DurationUtils;
import app.autoclick.util.ToastUtils;
import app.autoclick.util.ValueUtils;
import app.dialog.CycleLimitModeListener;
import app.dialog.RecFocusListener;
import app.dialog.RecLaunchModeListener;
import app.dialog.RecSettingCounterWatcher;
import app.widget.handler.CaseRecSettingCallback;
import app.toolkit.core.main.widget.TimePickerDialog;

import com.bz.speedup.plugin.speedtool.enums.LaunchType;
import com.bz.speedup.plugin.speedtool.res.ColorR;
import com.bz.speedup.plugin.speedtool.utils.BaseDialog;
import com.bz.speedup.plugin.widget.ToolKitNavView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 循环参数设置弹窗
 */
public class CaseRECSettingDialog extends BaseDialog implements View.OnClickListener {

    /**
     * One instance is shared by both numeric fields, the cycle-limit edit and the interval edit.
     */
    public final View.OnFocusChangeListener focusListener = new RecFocusListener(this);
    /**
     * Must be non-null before confirm is pressed. onClick reads its current caseName for the
     * duplicate check when editing, then overwrites its fields with the form values.
     */
    public RecordConfig caseConfig;
    public int displayWidth;
    //是否是横屏模式
    public boolean isLandscape;
    /**
     * Its length is capped at 15 characters, which matches the "0/15" counter drawn over its right
     * end.
     */
    public EditText caseNameEdit;
    public RadioGroup cycleModeGroup;
    public EditText cycleLimitEdit;
    public TextView cycleUnitLabel;
    public EditText intervalEdit;
    public View spacerView;
    public RadioGroup launchTimeGroup;
    public TextView launchTimeText;
    /**
     * Stays null until the background task in onCreate assigns it. Until then the duplicate-name
     * check in onClick is skipped.
     */
    public ArrayList<String> caseNames;
    /**
     * Chooses between insert and update on confirm. It also sets how strict the duplicate-name
     * check is.
     */
    public boolean isNewRecord;
    /**
     * onClick casts this to CaseRecSettingCallback on the insert path, so any other implementation
     * fails there with a ClassCastException.
     */
    public OnSettingListener listener;

    /**
     * Views are built top to bottom: title, name row, cycle row, launch row, then buttons. Each
     * row is pinned below the one before it, so the order of the constraint ids matters. The
     * default radio checks are made only after all listeners are attached.
     */
    public CaseRECSettingDialog(Context context) {
        super(context);
        ConstraintLayout contentView = new ConstraintLayout(context);
        contentView.setBackground(ShapeDrawables.create().whiteRounded15);

        TextView tv_title = new TextView(context);
        tv_title.setId(ViewId.TV_TITLE.id);
        tv_title.setTextColor(0xFF333333);
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setTextSize(15);
        tv_title.setTypeface(null, Typeface.BOLD);
        tv_title.setText("设置点击方案");
        // Width 0 with both start and end constrained makes the title fill the parent between its
        // 12dp side margins. Each row below copies these edges from TV_TITLE.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.startToStart = LayoutParams.PARENT_ID;
        params.endToEnd = LayoutParams.PARENT_ID;
        params.topToTop = LayoutParams.PARENT_ID;
        params.topMargin = DensityHelper.dpToPx(12f);
        params.leftMargin = DensityHelper.dpToPx(12f);
        params.rightMargin = DensityHelper.dpToPx(12f);
        contentView.addView(tv_title, params);

        ConstraintLayout cl_case_name = new ConstraintLayout(context);
        cl_case_name.setId(ViewId.CL_CASE_NAME.id);
        // Every row reuses the title's start and end, so all rows share its width and margins.
        // Only their fixed 35dp height is set here.
        params = new LayoutParams(0, DensityHelper.dpToPx(35));
        params.startToStart = ViewId.TV_TITLE.id;
        params.endToEnd = ViewId.TV_TITLE.id;
        params.topToBottom = ViewId.TV_TITLE.id;
        params.topMargin = DensityHelper.dpToPx(10f);
        contentView.addView(cl_case_name, params);
        {
            TextView tv_label_case_name = new TextView(context);
            tv_label_case_name.setId(ViewId.TV_LABEL_CASE_NAME.id);
            tv_label_case_name.setTextColor(0xFF666666);
            tv_label_case_name.setGravity(Gravity.CENTER);
            tv_label_case_name.setTextSize(12);
            tv_label_case_name.setText("方案名称");
            // A height of 0 between the parent's top and bottom stretches the label to the row
            // height. CENTER gravity then centres the text vertically.
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
            params.startToStart = LayoutParams.PARENT_ID;
            params.topToTop = LayoutParams.PARENT_ID;
            params.bottomToBottom = LayoutParams.PARENT_ID;
            cl_case_name.addView(tv_label_case_name, params);

            caseNameEdit = new EditText(context);
            caseNameEdit.setId(ViewId.ET_CASE_NAME.id);
            caseNameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            caseNameEdit.setTextColor(0xFF333333);
            caseNameEdit.setGravity(Gravity.CENTER_VERTICAL);
            caseNameEdit.setBackground(ShapeDrawables.create().primaryRounded4);
            caseNameEdit.setTextSize(12);
            caseNameEdit.setLines(1);
            caseNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            caseNameEdit.setHint("方案名");
            caseNameEdit.setPadding(DensityHelper.dpToPx(14), 0, 0, 0);
            // A 0 by 0 size stretches the edit from the label's end to the row's end and over the
            // full row height.
            params = new LayoutParams(0, 0);
            params.startToEnd = ViewId.TV_LABEL_CASE_NAME.id;
            params.endToEnd = LayoutParams.PARENT_ID;
            params.topToTop = LayoutParams.PARENT_ID;
            params.bottomToBottom = LayoutParams.PARENT_ID;
            params.leftMargin = DensityHelper.dpToPx(9);
            cl_case_name.addView(caseNameEdit, params);

            // Constrained to the edit's end and added after it, the counter is drawn over the
            // right edge of the name field.
            TextView counterView = new TextView(context);
            counterView.setTextColor(0xFF999999);
            counterView.setTextSize(10);
            counterView.setText("0/15");
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.endToEnd = ViewId.ET_CASE_NAME.id;
            params.topToTop = LayoutParams.PARENT_ID;
            params.bottomToBottom = LayoutParams.PARENT_ID;
            params.rightMargin = DensityHelper.dpToPx(7);
            cl_case_name.addView(counterView, params);

            // The watcher receives both this dialog and the counter view it labels.
            caseNameEdit.addTextChangedListener(new RecSettingCounterWatcher(this, counterView));
        }

        ConstraintLayout cl_cycle_times = new ConstraintLayout(context);
        cl_cycle_times.setId(ViewId.CL_CYCLE_TIMES.id);
        params = new LayoutParams(0, DensityHelper.dpToPx(35));
        params.startToStart = ViewId.TV_TITLE.id;
        params.endToEnd = ViewId.TV_TITLE.id;
        params.topToBottom = ViewId.CL_CASE_NAME.id;
        params.topMargin = DensityHelper.dpToPx(8f);
        contentView.addView(cl_cycle_times, params);
        {
            TextView tv_label_cycle_times = new TextView(context);
            tv_label_cycle_times.setId(ViewId.TV_LABEL_CYCLE_TIMES.id);
            tv_label_cycle_times.setTextColor(0xFF666666);
            tv_label_cycle_times.setGravity(Gravity.CENTER);
            tv_label_cycle_times.setTextSize(12);
            tv_label_cycle_times.setText("循环次数");
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
            params.startToStart = LayoutParams.PARENT_ID;
            params.topToTop = LayoutParams.PARENT_ID;
            params.bottomToBottom = LayoutParams.PARENT_ID;
            cl_cycle_times.addView(tv_label_cycle_times, params);

            cycleModeGroup = new RadioGroup(context);
            cycleModeGroup.setId(ViewId.RG_CYCLE_MODE.id);
            cycleModeGroup.setGravity(Gravity.CENTER);
            cycleModeGroup.setOrientation(RadioGroup.HORIZONTAL);
            cycleModeGroup.setBackground(ShapeDrawables.create().primaryRounded4);
            cycleModeGroup.setPadding(DensityHelper.dpToPx(3.5f), DensityHelper.dpToPx(3.5f), DensityHelper.dpToPx(3.5f), DensityHelper.dpToPx(3.5f));
            // With the radio circle removed by setButtonDrawable(null), only the checkedSelector
            // background and the CheckedStateColors text show which option is chosen.
            RadioButton cycleModeInfinite = new RadioButton(context);
            cycleModeInfinite.setId(ViewId.RB_CYCLE_INFINITE.id);
            cycleModeInfinite.setGravity(Gravity.CENTER);
            cycleModeInfinite.setTextColor(ColorR.CheckedStateColors);
            cycleModeInfinite.setTextSize(12);
            cycleModeInfinite.setText("无限");
            cycleModeInfinite.setButtonDrawable(null);
            cycleModeInfinite.setBackground(ShapeDrawables.create().checkedSelector);
            // One params object sized 42 by 25dp is passed to both buttons, so they always match
            // in size.
            RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(DensityHelper.dpToPx(42), DensityHelper.dpToPx(25));
            cycleModeGroup.addView(cycleModeInfinite, radioParams);
            RadioButton cycleModeLimit = new RadioButton(context);
            cycleModeLimit.setId(ViewId.RB_CYCLE_LIMIT.id);
            cycleModeLimit.setGravity(Gravity.CENTER);
            cycleModeLimit.setTextColor(ColorR.CheckedStateColors);
            cycleModeLimit.setTextSize(12);
            cycleModeLimit.setText("有限");
            cycleModeLimit.setButtonDrawable(null);
            cycleModeLimit.setBackground(ShapeDrawables.create().checkedSelector);
            cycleModeGroup.addView(cycleModeLimit, radioParams);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
            params.startToEnd = ViewId.TV_LABEL_CYCLE_TIMES.id;
            params.topToTop = LayoutParams.PARENT_ID;
            params.bottomToBottom = LayoutParams.PARENT_ID;
            params.leftMargin = DensityHelper.dpToPx(9);
            cl_cycle_times.addView(cycleModeGroup, params);

            // Attached before the check() call at the end of the constructor, so the listener also
            // runs for the initial "无限" selection.
            cycleModeGroup.setOnCheckedChangeListener(new CycleLimitModeListener(this));

            cycleLimitEdit = new EditText(context);
            cycleLimitEdit.setId(ViewId.ET_CYCLE_LIMIT_TIMES.id);
            cycleLimitEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            cycleLimitEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            cycleLimitEdit.setTextColor(0xFF333333);
            cycleLimitEdit.setGravity(Gravity.CENTER_VERTICAL);
            cycleLimitEdit.setBackground(ShapeDrawables.create().primaryRounded4);
            cycleLimitEdit.setTextSize(13);
            cycleLimitEdit.setLines(1);
            // At most four digits are allowed, so a limited count ranges from 0 to 9999 before the
            // zero-to-one rule in onClick.
            cycleLimitEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            cycleLimitEdit.setPadding(DensityHelper.dpToPx(5), 0, 0, 0);
            // Width is the measured text width of "9999" plus 25dp. Four digits fit beside the "次"
            // unit label, which overlays the field's right end.
            int limitEditWidth = Math.round(cycleLimitEdit.getPaint().measureText("9999")) + DensityHelper.dpToPx(25);
            params = new LayoutParams(limitEditWidth, 0);
            params.startToEnd = ViewId.RG_CYCLE_MODE.id;
            params.topToTop = LayoutParams.PARENT_ID;
            params.bottomToBottom = LayoutParams.PARENT_ID;
            params.leftMargin = DensityHelper.dpToPx(5);
            cl_cycle_times.addView(cycleLimitEdit, params);

            cycleLimitEdit.setOnFocusChangeListener(focusListener);

            cycleUnitLabel = new TextView(context);
            cycleUnitLabel.setTextColor(0xFF999999);
            cycleUnitLabel.setTextSize(10);
            // TextBuilder.textParams gives the label its text and returns the params that get the
            // constraints here. The label sits inside the right edge of the cycle-limit edit.
            params = TextBuilder.textParams(cycleUnitLabel, "次", LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.endToEnd = ViewId.ET_CYCLE_LIMIT_TIMES.id;
            params.topToTop = LayoutParams.PARENT_ID;
            params.bottomToBottom = LayoutParams.PARENT_ID;
            params.rightMargin = DensityHelper.dpToPx(5);
            cl_cycle_times.addView(cycleUnitLabel, params);

            TextView tv_label_cycle_interval = new TextView(context);
            tv_label_cycle_interval.setId(ViewId.TV_LABEL_CYCLE_INTERVAL.id);
            tv_label_cycle_interval.setTextColor(0xFF666666);
            tv_label_cycle_interval.setTextSize(12);
            tv_label_cycle_interval.setText("间隔");
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.startToEnd = ViewId.ET_CYCLE_LIMIT_TIMES.id;
            params.topToTop = LayoutParams.PARENT_ID;
            params.bottomToBottom = LayoutParams.PARENT_ID;
            params.leftMargin = DensityHelper.dpToPx(5);
            cl_cycle_times.addView(tv_label_cycle_interval, params);

            intervalEdit = new EditText(context);
            intervalEdit.setId(ViewId.ET_CYCLE_INTERVAL.id);
            intervalEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            intervalEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            intervalEdit.setTextColor(0xFF333333);
            intervalEdit.setGravity(Gravity.CENTER_VERTICAL);
            intervalEdit.setBackground(ShapeDrawables.create().primaryRounded4);
            intervalEdit.setTextSize(13);
            intervalEdit.setLines(1);
            // Five digits allow an interval from 0 to 99999, stored as is.
            intervalEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            intervalEdit.setPadding(DensityHelper.dpToPx(5), 0, 0, 0);
            // Width 0 between the interval label and the spacer lets this field take all the space
            // that is left in the row.
            params = new LayoutParams(0, 0);
            params.startToEnd = ViewId.TV_LABEL_CYCLE_INTERVAL.id;
            // The spacer is added later in this block. Constraint ids can be resolved after all
            // children are added, so the forward reference works.
            params.endToStart = ViewId.PLACEHOLDER.id;
            params.topToTop = LayoutParams.PARENT_ID;
            params.bottomToBottom = LayoutParams.PARENT_ID;
            params.leftMargin = DensityHelper.dpToPx(5);
            cl_cycle_times.addView(intervalEdit, params);

            intervalEdit.setOnFocusChangeListener(focusListener);

            TextView tv_unit_ms = new TextView(context);
            tv_unit_ms.setTextColor(0xFF999999);
            tv_unit_ms.setTextSize(10);
            params = TextBuilder.textParams(tv_unit_ms, "毫秒", LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.endToEnd = ViewId.ET_CYCLE_INTERVAL.id;
            params.topToTop = LayoutParams.PARENT_ID;
            params.bottomToBottom = LayoutParams.PARENT_ID;
            params.rightMargin = DensityHelper.dpToPx(5);
            cl_cycle_times.addView(tv_unit_ms, params);

            spacerView = new View(context);
            spacerView.setId(ViewId.PLACEHOLDER.id);
            // The same width expression as limitEditWidth, so the spacer mirrors the cycle-limit
            // edit at the row's end.
            params = new LayoutParams(Math.round(cycleLimitEdit.getPaint().measureText("9999")) + DensityHelper.dpToPx(25), LayoutParams.MATCH_PARENT);
            params.endToEnd = LayoutParams.PARENT_ID;
            params.topToTop = LayoutParams.PARENT_ID;
            params.bottomToBottom = LayoutParams.PARENT_ID;
            cl_cycle_times.addView(spacerView, params);
        }

        ConstraintLayout cl_launch_time = new ConstraintLayout(context);
        cl_launch_time.setId(ViewId.CL_LAUNCH_TIME.id);
        params = new LayoutParams(0, DensityHelper.dpToPx(35));
        params.startToStart = ViewId.TV_TITLE.id;
        params.endToEnd = ViewId.TV_TITLE.id;
        params.topToBottom = ViewId.CL_CYCLE_TIMES.id;
        params.topMargin = DensityHelper.dpToPx(8f);
        contentView.addView(cl_launch_time, params);
        {
            TextView tv_label_launch_time = new TextView(context);
            tv_label_launch_time.setId(ViewId.TV_LABEL_LAUNCH_TIME.id);
            tv_label_launch_time.setTextColor(0xFF666666);
            tv_label_launch_time.setGravity(Gravity.CENTER);
            tv_label_launch_time.setTextSize(12);
            tv_label_launch_time.setText("何时启动");
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
            params.startToStart = LayoutParams.PARENT_ID;
            params.topToTop = LayoutParams.PARENT_ID;
            params.bottomToBottom = LayoutParams.PARENT_ID;
            cl_launch_time.addView(tv_label_launch_time, params);

            launchTimeGroup = new RadioGroup(context);
            launchTimeGroup.setId(ViewId.RG_LAUNCH_TIME.id);
            launchTimeGroup.setGravity(Gravity.CENTER);
            launchTimeGroup.setOrientation(RadioGroup.HORIZONTAL);
            launchTimeGroup.setBackground(ShapeDrawables.create().primaryRounded4);
            launchTimeGroup.setPadding(DensityHelper.dpToPx(3.5f), DensityHelper.dpToPx(3.5f), DensityHelper.dpToPx(3.5f), DensityHelper.dpToPx(3.5f));
            RadioButton launchTimeImmediately = new RadioButton(context);
            launchTimeImmediately.setId(ViewId.RB_LAUNCH_IMMEDIATELY.id);
            launchTimeImmediately.setGravity(Gravity.CENTER);
            launchTimeImmediately.setTextColor(ColorR.CheckedStateColors);
            launchTimeImmediately.setTextSize(12);
            launchTimeImmediately.setText("立即");
            launchTimeImmediately.setButtonDrawable(null);
            launchTimeImmediately.setBackground(ShapeDrawables.create().checkedSelector);
            RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(DensityHelper.dpToPx(42), DensityHelper.dpToPx(25));
            launchTimeGroup.addView(launchTimeImmediately, radioParams);
            RadioButton launchTimeTimer = new RadioButton(context);
            launchTimeTimer.setId(ViewId.RB_LAUNCH_TIMER.id);
            launchTimeTimer.setGravity(Gravity.CENTER);
            launchTimeTimer.setTextColor(ColorR.CheckedStateColors);
            launchTimeTimer.setTextSize(12);
            launchTimeTimer.setText("定时");
            launchTimeTimer.setButtonDrawable(null);
            launchTimeTimer.setBackground(ShapeDrawables.create().checkedSelector);
            launchTimeGroup.addView(launchTimeTimer, radioParams);
            RadioButton launchTimeCountdown = new RadioButton(context);
            launchTimeCountdown.setId(ViewId.RB_LAUNCH_COUNTDOWN.id);
            launchTimeCountdown.setGravity(Gravity.CENTER);
            launchTimeCountdown.setTextColor(ColorR.CheckedStateColors);
            launchTimeCountdown.setTextSize(12);
            launchTimeCountdown.setText("倒计时");
            launchTimeCountdown.setButtonDrawable(null);
            launchTimeCountdown.setBackground(ShapeDrawables.create().checkedSelector);
            launchTimeGroup.addView(launchTimeCountdown, radioParams);

            // Attached after the three buttons exist and before the constructor's check() call, so
            // the initial "立即" selection also reaches it.
            launchTimeGroup.setOnCheckedChangeListener(new RecLaunchModeListener(this));

            params = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
            params.startToEnd = ViewId.TV_LABEL_LAUNCH_TIME.id;
            params.topToTop = LayoutParams.PARENT_ID;
            params.bottomToBottom = LayoutParams.PARENT_ID;
            params.leftMargin = DensityHelper.dpToPx(9);
            cl_launch_time.addView(launchTimeGroup, params);

            launchTimeText = new TextView(context);
            launchTimeText.setId(ViewId.TV_CHOOSE_LAUNCH_TIME.id);
            launchTimeText.setTextColor(0xFF333333);
            launchTimeText.setGravity(Gravity.CENTER_VERTICAL);
            launchTimeText.setBackground(ShapeDrawables.create().primaryRounded4);
            launchTimeText.setTextSize(13);
            launchTimeText.setLines(1);
            launchTimeText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            // onClick parses this text for the launch time. The time picker overwrites it with the
            // chosen time.
            launchTimeText.setText("00:00:00");
            launchTimeText.setPadding(DensityHelper.dpToPx(18), 0, DensityHelper.dpToPx(18), 0);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
            params.startToEnd = ViewId.RG_LAUNCH_TIME.id;
            params.topToTop = LayoutParams.PARENT_ID;
            params.bottomToBottom = LayoutParams.PARENT_ID;
            params.leftMargin = DensityHelper.dpToPx(5);
            // Clicking the time text goes to onClick's TV_CHOOSE_LAUNCH_TIME branch, which opens
            // the time picker.
            launchTimeText.setOnClickListener(this);
            cl_launch_time.addView(launchTimeText, params);
        }

        TextView tv_cancel = new TextView(context);
        tv_cancel.setId(ViewId.TV_CANCLE.id);
        tv_cancel.setTextColor(0xFFFFFFFF);
        tv_cancel.setTextSize(14);
        tv_cancel.setGravity(Gravity.CENTER);
        // Width 0 on both buttons, with cancel's end tied to confirm's start and confirm's start
        // tied back to cancel's end, forms a chain. The chain splits the row between the 25dp
        // outer margins.
        params = TextBuilder.applyBackground(tv_cancel, TextBuilder.applyPadding(8.5f, tv_cancel, 0, DensityHelper.dpToPx(8.5f), 0).cancelBackground, "退出", 0, LayoutParams.WRAP_CONTENT);
        params.startToStart = LayoutParams.PARENT_ID;
        params.endToStart = ViewId.TV_CONFIRM.id;
        params.topToBottom = ViewId.CL_LAUNCH_TIME.id;
        // Pinning the button row to the parent's bottom, with a 10dp margin, makes it set the
        // bottom of the dialog, whose height wraps its content.
        params.bottomToBottom = LayoutParams.PARENT_ID;
        params.topMargin = DensityHelper.dpToPx(15f);
        params.bottomMargin = DensityHelper.dpToPx(10f);
        params.leftMargin = DensityHelper.dpToPx(25);
        params.rightMargin = DensityHelper.dpToPx(10);
        contentView.addView(tv_cancel, params);
        tv_cancel.setOnClickListener(this);

        TextView tv_confirm = new TextView(context);
        tv_confirm.setId(ViewId.TV_CONFIRM.id);
        tv_confirm.setTextColor(0xFFFFFFFF);
        tv_confirm.setTextSize(14);
        tv_confirm.setGravity(Gravity.CENTER);
        params = TextBuilder.applyBackground(tv_confirm, TextBuilder.applyPadding(8.5f, tv_confirm, 0, DensityHelper.dpToPx(8.5f), 0).confirmBackground, "保存设置", 0, LayoutParams.WRAP_CONTENT);
        params.endToEnd = LayoutParams.PARENT_ID;
        params.startToEnd = ViewId.TV_CANCLE.id;
        // Confirm takes its vertical position from cancel, so the two buttons always line up.
        params.topToTop = ViewId.TV_CANCLE.id;
        params.bottomToBottom = ViewId.TV_CANCLE.id;
        params.rightMargin = DensityHelper.dpToPx(25);
        contentView.addView(tv_confirm, params);
        tv_confirm.setOnClickListener(this);

        // These checks set the defaults of infinite cycling and immediate launch. They also fire
        // the change listeners attached above.
        cycleModeGroup.check(ViewId.RB_CYCLE_INFINITE.id);
        launchTimeGroup.check(ViewId.RB_LAUNCH_IMMEDIATELY.id);
        setContentView(contentView);
        setCancelOptions(false, false);
        setGravity(Gravity.CENTER);
        setFullWidth();
    }

    /**
     * Dispatches on the clicked view's id. The ids come from the static ViewId enum.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewId.TV_CANCLE.id) {
            cancel();
        } else if (id == ViewId.TV_CONFIRM.id) {
            // Validation runs in a fixed order: name, duplicate, cycle count, interval, launch
            // time. Each failure shows a toast and returns before caseConfig is touched, so a
            // rejected save leaves the config unchanged.
            String caseName = caseNameEdit.getText().toString();
            if (ValueUtils.isEmptyValue(caseName)) {
                ToastUtils.show(context, "请输入方案名称");
                return;
            } else if (caseNames != null && caseNames.contains(caseName)) {
                // A new record rejects any name already in the list. Otherwise a match is let
                // through only if it equals caseConfig's current name, so saving under an
                // unchanged name still works.
                if (isNewRecord) {
                    ToastUtils.show(context, "方案名称重复");
                    return;
                } else if (!ValueUtils.equalsText(caseName, caseConfig.caseName)) {
                    ToastUtils.show(context, "方案名称重复");
                    return;
                }
            }
            // Any selection other than the infinite button, including none, is treated as a
            // limited count.
            boolean isRepeatForever = cycleModeGroup.getCheckedRadioButtonId() == ViewId.RB_CYCLE_INFINITE.id;
            // Read in both modes. In infinite mode it is not validated, so it can still be empty
            // when converted further down.
            String cycleTimes = cycleLimitEdit.getText().toString();
            if (!isRepeatForever) {
                if (ValueUtils.isEmptyValue(cycleTimes)) {
                    ToastUtils.show(context, "请输入循环次数");
                    return;
                } else if (ValueUtils.toInt(cycleTimes) == 0) {
                    //次数限制为0,自动修改成1
                    cycleTimes = "1";
                }
            }
            // Only emptiness is checked. An input of "0" passes and is stored as an interval of 0.
            String interval = intervalEdit.getText().toString();
            if (ValueUtils.isEmptyValue(interval)) {
                ToastUtils.show(context, "请输入时间间隔");
                return;
            }
            // The default of IMMEDIATELY also covers the case where no launch button is checked
            // and getCheckedRadioButtonId returns -1.
            LaunchType launchType = LaunchType.IMMEDIATELY;
            int checkedRadioButtonId = launchTimeGroup.getCheckedRadioButtonId();
            if (checkedRadioButtonId == ViewId.RB_LAUNCH_IMMEDIATELY.id) {
                launchType = LaunchType.IMMEDIATELY;
            } else if (checkedRadioButtonId == ViewId.RB_LAUNCH_TIMER.id) {
                launchType = LaunchType.TIMER;
            } else if (checkedRadioButtonId == ViewId.RB_LAUNCH_COUNTDOWN.id) {
                launchType = LaunchType.COUNTDOWN;
            }
            //判断启动方式是否设置为定时或者倒计时而且设置了时间
            if (launchType != LaunchType.IMMEDIATELY) {
                String time = launchTimeText.getText().toString();
                // A parsed value of 0 is treated as "no time chosen" for timer and countdown
                // modes. Immediate launch skips this check.
                long duration = DurationUtils.parseDuration(time);
                if (duration == 0) {
                    ToastUtils.show(context, "请选择时间");
                    return;
                }
            }
            caseConfig.caseName = caseName;
            // isInfinite holds 1 for the infinite mode and 0 for a limited count. The count
            // itself goes into cycleTimes on the next line.
            caseConfig.isInfinite = isRepeatForever ? 1 : 0;
            // In infinite mode this stores whatever the hidden limit field holds. In limited mode
            // it stores the validated count, where a typed 0 has already become 1.
            caseConfig.cycleTimes = ValueUtils.toInt(cycleTimes);
            caseConfig.intervalTime = ValueUtils.toInt(interval);
            caseConfig.launchType = launchType.value();
            // Computed for every launch type, including immediate. The parsed value is multiplied
            // by 1000, so a parse of 90 is stored as 90000.
            caseConfig.launchTime = DurationUtils.parseDuration(launchTimeText.getText().toString()) * 1000L;
            if (!isNewRecord) {
                // The context is cast to Activity here, so this dialog must be created with an
                // Activity context when it edits an existing plan.
                AutoClickDao.activity = (Activity) context;
                AutoClickDao.InstanceHolder.instance.updateCase(caseConfig);
            } else {
                //存储为数据库对象
                caseConfig.caseId = String.valueOf(System.currentTimeMillis());
                // With no listener, nothing is inserted and the recorder's state is left as it
                // was. The dialog still closes and the success toast below is still shown.
                if (listener != null) {
                    // 从录制视图取出轨迹和时长后写入数据库
                    ToolKitNavView navView = ((CaseRecSettingCallback) listener).navCallback.navView;
                    // These flags on the recording view mark the plan as saved and recording as
                    // stopped before the track is read.
                    navView.caseSaved = true;
                    navView.recording = false;
                    // Wrapping the draw-path queue in a new ConcurrentLinkedQueue serialises a
                    // copy of its current elements rather than the live queue.
                    caseConfig.path = TrackSerializer.toJson(new ConcurrentLinkedQueue<>(navView.trackView.getDrawPathQueue()));
                    // The recorded seconds are stored as milliseconds, for example 12 seconds
                    // becomes 12000.
                    caseConfig.duration = navView.recordSeconds * 1000L;
                    // The DAO's static activity must be assigned right before each InstanceHolder
                    // call, because the DAO reads it from a shared static field.
                    AutoClickDao.activity = navView.activity;
                    AutoClickDao.InstanceHolder.instance.insertCase(caseConfig);
                    // The row exists now: later saves of this case update it.
                    navView.isNewRecord = false;
                }
            }
            // The dialog closes first and the toast is shown afterwards, using the same context.
            cancel();
            ToastUtils.show(context, "保存成功");
        } else if (id == ViewId.TV_CHOOSE_LAUNCH_TIME.id) {
            // The picker returns its selection as a string. Only the part after the first space is
            // kept and written to the time text, for example "X 08:30:00" gives "08:30:00".
            TimePickerDialog picker = new TimePickerDialog<>(context, new TimePickerDialog.TimeSelectListener<String>() {
                @Override
                public void onSelected(Object time, View view) {
                    String timeText = (String) time;
                    String splitTime = timeText.split(" ")[1];
                    launchTimeText.setText(splitTime);
                }

                @Override
                public void onCancel(PickerView pickerView) {

                }
            });
            picker.setOptions(false, true);
            picker.setLabels("", "", "", "", "", "");
            picker.background = ShapeDrawables.create().whiteRounded15;
            // Both ends of the range fall on the current day. For countdown, the start is moved
            // back to 00:00:00 so that a duration can be picked from zero; timer mode starts at
            // the current time.
            Calendar startDate = Calendar.getInstance();
            int checkedRadioButtonId = launchTimeGroup.getCheckedRadioButtonId();
            if (checkedRadioButtonId == ViewId.RB_LAUNCH_COUNTDOWN.id) {
                startDate.set(Calendar.HOUR_OF_DAY, 0);
                startDate.set(Calendar.MINUTE, 0);
                startDate.set(Calendar.SECOND, 0);
            }
            // The range ends at 23:59:59 of the same day, so a timer start cannot be pushed past
            // midnight.
            Calendar endDate = Calendar.getInstance();
            endDate.set(Calendar.HOUR_OF_DAY, 23);
            endDate.set(Calendar.MINUTE, 59);
            endDate.set(Calendar.SECOND, 59);
            // The start value is passed twice, as the lower bound and as the third argument.
            picker.setRange(startDate.getTimeInMillis(), endDate.getTimeInMillis(), startDate.getTimeInMillis());
            picker.show();
        }
    }

    /**
     * Runs once the dialog is created, after the constructor has built the views. It resizes the
     * content view and starts loading the stored names.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080px-wide portrait screen gives 1026px, and a 2340px landscape width
        // gives 1170px.
        int width = isLandscape ? Math.round(displayWidth * 0.5f) : Math.round(displayWidth * 0.95f);
        // The height keeps WRAP_CONTENT, so the dialog grows with its rows.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);
        // compute loads every stored name and returns how many there are. onResult receives that
        // count and uses it for the default name.
        AsyncTaskRunner.create().execute(null, new AsyncTaskRunner.BackgroundTask() {
            @Override
            public void onResult(Object result) {
                Integer count = (Integer) result;
                // A default is set only when the name field is empty. A name the caller filled in
                // before showing the dialog is kept.
                if (caseNameEdit.getText() != null && ValueUtils.isEmptyValue(caseNameEdit.getText().toString())) {
                    //设置默认名称
                    caseNameEdit.setText(String.format("方案%s", count + 1));
                }
            }

            @Override
            public Object compute(Object arg) {
                // The DAO reads its activity from a static field, so it is assigned just before
                // the instance is used, as on the other DAO paths.
                AutoClickDao.activity = (Activity) context;
                // This assignment is the only place that fills caseNames, the list onClick checks
                // for duplicate names.
                caseNames = AutoClickDao.InstanceHolder.instance.getAllNames();
                return caseNames.size();
            }
        });
    }

    /**
     * Must be called before confirm for a new plan to be inserted. The listener must be a
     * CaseRecSettingCallback.
     */
    public void setOnListener(OnSettingListener listener) {
        this.listener = listener;
    }

    /**
     * Each constant takes an id from View.generateViewId once, when the enum is first used. Every
     * dialog instance then shares the same ids, and they do not clash with ids from layout
     * resources.
     */
    public enum ViewId {
        TV_TITLE(View.generateViewId()),
        CL_CASE_NAME(View.generateViewId()),
        TV_LABEL_CASE_NAME(View.generateViewId()),
        ET_CASE_NAME(View.generateViewId()),

        CL_CYCLE_TIMES(View.generateViewId()),
        TV_LABEL_CYCLE_TIMES(View.generateViewId()),
        RG_CYCLE_MODE(View.generateViewId()),
        RB_CYCLE_INFINITE(View.generateViewId()),
        RB_CYCLE_LIMIT(View.generateViewId()),
        ET_CYCLE_LIMIT_TIMES(View.generateViewId()),
        TV_LABEL_CYCLE_INTERVAL(View.generateViewId()),
        ET_CYCLE_INTERVAL(View.generateViewId()),

        CL_LAUNCH_TIME(View.generateViewId()),
        TV_LABEL_LAUNCH_TIME(View.generateViewId()),
        RG_LAUNCH_TIME(View.generateViewId()),
        RB_LAUNCH_IMMEDIATELY(View.generateViewId()),
        RB_LAUNCH_TIMER(View.generateViewId()),
        RB_LAUNCH_COUNTDOWN(View.generateViewId()),
        TV_CHOOSE_LAUNCH_TIME(View.generateViewId()),

        TV_CONFIRM(View.generateViewId()),
        TV_CANCLE(View.generateViewId()),
        PLACEHOLDER(View.generateViewId());

        /**
         * Used as the view id and as the constraint target, and compared with View.getId() in
         * onClick.
         */
        public final int id;

        ViewId(int id) {
            this.id = id;
        }
    }

    /**
     * 设置参数的回调接口
     */
    public interface OnSettingListener {
    }
}
