/*
 * Builds a 320dp card of labelled rows (name, cycle mode and count, interval, launch type) above a
 * drag-sortable list of the plan's points and a bar with exit and save buttons. The opener must
 * assign caseConfig and caseList before the dialog is created. onCreate loads the saved names
 * through AutoClickDao and copies caseConfig into the fields, and the adapter reads caseList
 * directly. Saving checks the fields in order, writes them into that same caseConfig object and
 * closes. Dragging reorders caseList in place, so the caller sees the new order through its own
 * list.
 */
package com.bz.speedup.plugin.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.autoclick.ui.ClickPointInfo;
import app.autoclick.ui.ClickTaskConfig;
import app.autoclick.util.AutoClickDao;
import app.autoclick.util.DensityHelper;
import app.autoclick.util.ToastUtils;
import app.autoclick.util.ValueUtils;
import app.dialog.CaseSettingCallback;
import app.ui.drawable.ShapeDrawables;
import app.widget.handler.ItemDragCallback;

import com.bz.speedup.plugin.speedtool.enums.LaunchType;
import com.bz.speedup.plugin.speedtool.utils.BaseDialog;
import com.bz.speedup.plugin.widget.itemtouchhelper.ItemTouchHelper;

import java.util.ArrayList;

/**
 * Settings of a click plan: name, cycles, interval, launch type, and the order of its points, which
 * a long press and drag changes (ItemDragCallback reorders caseList and renumbers each index).
 */
public class CaseSettingDialog extends BaseDialog implements View.OnClickListener {
    public ClickTaskConfig caseConfig;
    public ArrayList<ClickPointInfo> caseList;
    /**
     * Read only by the duplicate-name check in onClick.
     */
    public boolean editMode;
    public OnSettingListener listener;
    /**
     * Loaded in onCreate and read in onClick, so a save click is only valid once the dialog has
     * been created.
     */
    public ArrayList<String> caseNames;
    public EditText nameEdit;
    public RadioGroup cycleGroup;
    public RadioButton infiniteButton;
    public RadioButton limitButton;
    public EditText cycleEdit;
    public EditText intervalEdit;
    public RadioGroup launchGroup;
    /**
     * One button per LaunchType, indexed by ordinal; the enum must not have more values than
     * launchNames has texts, or the loop in the constructor goes out of bounds.
     */
    public RadioButton[] launchButtons = new RadioButton[LaunchType.values().length];
    public RecyclerView pointList;
    public ItemDragCallback dragCallback;
    public TextView confirmButton;
    public TextView cancelButton;

    public CaseSettingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackground(ShapeDrawables.create().whiteRounded15);
        layout.setPadding(DensityHelper.dpToPx(15), DensityHelper.dpToPx(12), DensityHelper.dpToPx(15), DensityHelper.dpToPx(10));
        layout.setLayoutParams(new RelativeLayout.LayoutParams(DensityHelper.dpToPx(320), ViewGroup.LayoutParams.WRAP_CONTENT));

        // label adds the view to the given parent, so the title is the card's first child.
        TextView title = label(layout, "设置点击方案");
        title.setTextSize(15);
        title.setTypeface(null, Typeface.BOLD);
        title.setGravity(Gravity.CENTER);

        LinearLayout nameRow = row(layout, "方案名称");
        nameEdit = field(nameRow, InputType.TYPE_CLASS_TEXT, 15);
        nameEdit.setHint("方案名");

        LinearLayout cycleRow = row(layout, "循环次数");
        cycleGroup = group(cycleRow);
        infiniteButton = radio(cycleGroup, "无限");
        limitButton = radio(cycleGroup, "有限");
        // The count field takes up to 4 digits (at most 9999) and the interval field up to 5 (at
        // most 99999 ms); TYPE_CLASS_NUMBER alone allows no sign or decimal point.
        cycleEdit = field(cycleRow, InputType.TYPE_CLASS_NUMBER, 4);

        LinearLayout intervalRow = row(layout, "循环间隔(毫秒)");
        intervalEdit = field(intervalRow, InputType.TYPE_CLASS_NUMBER, 5);

        LinearLayout launchRow = row(layout, "何时启动");
        launchGroup = group(launchRow);
        // Texts go by position and must follow LaunchType's declaration order, because button i
        // stands for the value with ordinal i.
        String[] launchNames = {"立即", "定时", "倒计时"};
        for (int i = 0; i < launchButtons.length; i++) {
            launchButtons[i] = radio(launchGroup, launchNames[i]);
        }

        label(layout, "点击顺序(长按拖动排序)");
        pointList = new RecyclerView(context);
        pointList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        pointList.setAdapter(new PointAdapter());
        dragCallback = new ItemDragCallback(new CaseSettingCallback(this));
        dragCallback.dragging = true;
        new ItemTouchHelper(dragCallback).attachToRecyclerView(pointList);
        // A fixed 150dp height makes a long plan scroll inside the list instead of growing the
        // card.
        layout.addView(pointList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityHelper.dpToPx(150)));

        LinearLayout buttons = new LinearLayout(context);
        layout.addView(buttons);
        // Exit is added first, so it sits to the left of the save button.
        cancelButton = addButton(buttons, "退出", 0xFFFFFFFF, ShapeDrawables.create().greyPill, this);
        confirmButton = addButton(buttons, "保存设置", 0xFFFFFFFF, ShapeDrawables.create().gradientPill, this);

        setContentView(layout);
        // The second false stops an outside touch from closing the dialog, so edits end only
        // through exit or save.
        setCancelOptions(false, false);
        setGravity(Gravity.CENTER);
    }

    /**
     * Shared 12sp grey text with right padding that separates a row's label from its field; the
     * view is added to parent and returned so callers can style it further.
     */
    private TextView label(ViewGroup parent, String text) {
        TextView label = new TextView(context);
        label.setTextColor(0xFF666666);
        label.setTextSize(12);
        label.setText(text);
        label.setPadding(0, DensityHelper.dpToPx(6), DensityHelper.dpToPx(8), DensityHelper.dpToPx(6));
        parent.addView(label);
        return label;
    }

    /**
     * A horizontal row, centred vertically, that already holds its label; callers add fields or
     * radio groups after it.
     */
    private LinearLayout row(LinearLayout layout, String text) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(row);
        label(row, text);
        return row;
    }

    /**
     * Zero width with weight 1 lets the field take whatever width the row's label and any radio
     * group leave.
     */
    private EditText field(LinearLayout row, int inputType, int maxLength) {
        EditText edit = new EditText(context);
        edit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        edit.setInputType(inputType);
        edit.setTextColor(0xFF333333);
        edit.setTextSize(13);
        edit.setLines(1);
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        edit.setBackground(ShapeDrawables.create().primaryRounded4);
        edit.setPadding(DensityHelper.dpToPx(8), DensityHelper.dpToPx(4), DensityHelper.dpToPx(8), DensityHelper.dpToPx(4));
        row.addView(edit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return edit;
    }

    /**
     * A horizontal radio group on the field background, sized to its buttons inside the row.
     */
    private RadioGroup group(LinearLayout row) {
        RadioGroup group = new RadioGroup(context);
        group.setOrientation(RadioGroup.HORIZONTAL);
        group.setBackground(ShapeDrawables.create().primaryRounded4);
        row.addView(group);
        return group;
    }

    private RadioButton radio(RadioGroup group, String text) {
        RadioButton button = new RadioButton(context);
        // Each radio needs a unique id, because RadioGroup.check and getCheckedRadioButtonId work
        // by id.
        button.setId(View.generateViewId());
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xFF333333);
        button.setTextSize(12);
        button.setText(text);
        // The radio circle is removed, so only the selector background shows the checked state.
        button.setButtonDrawable(null);
        button.setBackground(ShapeDrawables.create().checkedSelector);
        group.addView(button, new RadioGroup.LayoutParams(DensityHelper.dpToPx(46), DensityHelper.dpToPx(25)));
        return button;
    }

    /** Fills the fields from caseConfig and the list from caseList, which the opener set. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires an Activity context; a plain Context throws ClassCastException here.
        AutoClickDao.activity = (Activity) context;
        caseNames = AutoClickDao.InstanceHolder.instance.getAllNames();
        // A plan without a remark gets a default name one past the number of saved plans: with 3
        // saved names it becomes 方案4.
        nameEdit.setText(ValueUtils.isEmptyValue(caseConfig.remark) ? String.format("方案%s", caseNames.size() + 1) : caseConfig.remark);
        // isInfinite 1 means endless; any other value checks the limited button and shows
        // maxCount.
        cycleGroup.check(caseConfig.isInfinite == 1 ? infiniteButton.getId() : limitButton.getId());
        if (caseConfig.isInfinite != 1) {
            cycleEdit.setText(String.valueOf(caseConfig.maxCount));
        }
        intervalEdit.setText(String.valueOf(caseConfig.intervalMs));
        // If launchType matches no LaunchType value, no launch button is checked.
        for (LaunchType type : LaunchType.values()) {
            if (type.value() == caseConfig.launchType) {
                launchGroup.check(launchButtons[type.ordinal()].getId());
            }
        }
        // Rebinds the rows from caseList; getItemCount treats a null list as empty.
        pointList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Exit discards the edits, because caseConfig is written only after every check below
        // passes.
        if (v == cancelButton) {
            cancel();
            return;
        }
        String name = nameEdit.getText().toString().trim();
        if (ValueUtils.isEmptyValue(name)) {
            ToastUtils.show(context, "请输入方案名称");
            return;
        }
        // A saved plan may keep its own name; any other name in use is refused.
        if (caseNames.contains(name) && !(editMode && name.equals(caseConfig.remark))) {
            ToastUtils.show(context, "方案名称重复");
            return;
        }
        // If no cycle radio is checked this is false, so a count is then required.
        boolean infinite = cycleGroup.getCheckedRadioButtonId() == infiniteButton.getId();
        String cycles = cycleEdit.getText().toString().trim();
        if (!infinite && ValueUtils.isEmptyValue(cycles)) {
            ToastUtils.show(context, "请输入循环次数");
            return;
        }
        String interval = intervalEdit.getText().toString().trim();
        // The interval is required in both cycle modes.
        if (ValueUtils.isEmptyValue(interval)) {
            ToastUtils.show(context, "请输入时间间隔");
            return;
        }
        // Nothing was written before this point, so a rejected save leaves caseConfig as it was.
        caseConfig.remark = name;
        caseConfig.isInfinite = infinite ? 1 : 0;
        if (!infinite) {
            // Any count below 1, such as 0, is stored as 1.
            caseConfig.maxCount = Math.max(1, ValueUtils.toInt(cycles));
        }
        // The interval has no lower bound, so 0 is stored as entered.
        caseConfig.intervalMs = ValueUtils.toInt(interval);
        // If no launch button is checked, launchType keeps its previous value.
        for (LaunchType type : LaunchType.values()) {
            if (launchButtons[type.ordinal()].getId() == launchGroup.getCheckedRadioButtonId()) {
                caseConfig.launchType = type.value();
            }
        }
        // The saved values reach the opener only through the shared caseConfig object.
        cancel();
    }

    public void setOnListener(OnSettingListener listener) {
        this.listener = listener;
    }

    /** One row a point, in plan order, named by the number on its window. */
    public class PointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(context);
            text.setTextColor(0xFF333333);
            text.setTextSize(12);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityHelper.dpToPx(32)));
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The leading number is the row position plus 1, while point.index is the point's own
            // number, so the two can differ for the same row.
            ClickPointInfo info = caseList.get(position);
            ((TextView) holder.itemView).setText(String.format("%s. 点击点%s  %s次  间隔%s毫秒  持续%s毫秒",
                    position + 1, info.point.index, info.repeat, info.interval, info.duration));
        }

        @Override
        public int getItemCount() {
            // caseList is null until the opener assigns it, and the list then shows no rows.
            return caseList == null ? 0 : caseList.size();
        }
    }

    /**
     * 设置参数的回调接口
     */
    public interface OnSettingListener {
    }
}
