package com.bz.speedup.plugin.speedtool.autoclick;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.autoclick.ui.AddConfigSubmitListener;
import app.autoclick.ui.AddConfigTouchListener;
import app.autoclick.ui.ButtonTouchListener;
import app.autoclick.ui.CaseNoSaveTouchListener;
import app.autoclick.ui.CaseSettingTouchListener;
import app.autoclick.ui.ClickPointInfo;
import app.autoclick.ui.ClickTaskConfig;
import app.autoclick.ui.DismissOnClickListener;
import app.autoclick.ui.DragTouchListener;
import app.autoclick.ui.PaddingLayoutListener;
import app.autoclick.ui.PlayToggleTouchListener;
import app.autoclick.ui.PointMergeOperator;
import app.autoclick.ui.PointViewAttacher;
import app.autoclick.ui.RemovePointTouchListener;
import app.autoclick.ui.TouchInjectRunnable;
import app.autoclick.util.AutoClickDao;
import app.autoclick.util.BitmapUtils;
import app.autoclick.util.DensityHelper;
import app.autoclick.util.ToastUtils;
import app.autoclick.util.ValueUtils;
import app.autoclick.util.ViewUtils;
import app.ui.drawable.ShapeDrawables;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BinaryOperator;
import java.util.stream.Collectors;

/**
 * Floating click-plan bar: adds numbered point windows over the game, edits them, runs the plan
 * through handler (message 1 taps the next point, message 99 hides the points) and saves it to
 * autoplantab/autoclicktab.
 */
public class AddConfigView extends LinearLayout {
    /** Index that setPointVisibility reads as "every point". */
    public static int DEFAULT_INDEX = -1;

    public enum State {
        NEW_CREATE, LOAD_CASE, PLAYING, NO_CLICK_POINT, HAS_CLICK_POINT, NO_CLICK_POINT_MAX_LIMIT, CLICK_POINT_MAX_LIMIT
    }

    public interface ConfigListener {
        void onDismissed();

        void onRunStateChanged(boolean running);
    }

    public Activity activity;
    public boolean planLoaded, dragStarted, tapLocked, running;
    /** Set by the editing listeners once a saved plan is changed; savePlan clears it. */
    public boolean changed;
    public int runId;
    public Dialog longPressDialog;
    public TextView guideTextView;
    public View settingButton, saveButton, reduceButton, executeButton, stopButton, caseSettingButton, closeButton;
    public WindowManager windowManager;
    public WindowManager.LayoutParams windowParams;
    public float touchOffsetX, touchOffsetY, touchSlop;
    public PointF downPoint = new PointF();
    public Handler handler;
    public Map<String, ClickPointInfo> clickPoints = new LinkedHashMap<>();
    public ClickTaskConfig autoPlanBean = new ClickTaskConfig();
    public ConfigListener configListener;
    /** Progress of the current run: the points in plan order, the point, its taps and the cycles. */
    public List<ClickPointInfo> runPoints = new ArrayList<>();
    public int runIndex, runTaps, runCycles;

    public AddConfigView(Activity activity) {
        super(activity);
        this.activity = activity;
        windowManager = activity.getWindowManager();
        touchSlop = DensityHelper.getTouchSlop(activity);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onRunMessage(msg);
            }
        };
        windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.x = DensityHelper.dpToPx(20);
        windowParams.y = DensityHelper.dpToPx(60);
        setOrientation(VERTICAL);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackground(BitmapUtils.createRoundedDrawable(0xcc000000, DensityHelper.dpToPx(20)));
        addView(bar);
        addButton(bar, "拖动", new DragTouchListener(this));
        executeButton = addImageButton(bar, ShapeDrawables.create().continueExecuteSelector, new PlayToggleTouchListener(this));
        stopButton = addButton(bar, "停止", new PlayToggleTouchListener(this));
        settingButton = addButton(bar, "+", new AddConfigTouchListener(this));
        reduceButton = addImageButton(bar, ShapeDrawables.create().continueSubtractSelector, new RemovePointTouchListener(this));
        caseSettingButton = addButton(bar, "设置", new CaseSettingTouchListener(this));
        saveButton = addButton(bar, "保存", new ButtonTouchListener(this));
        saveButton.addOnAttachStateChangeListener(new PaddingLayoutListener(this));
        closeButton = addButton(bar, "关闭", new CaseNoSaveTouchListener(this));

        guideTextView = new TextView(activity);
        guideTextView.setTextColor(Color.WHITE);
        guideTextView.setTextSize(12);
        guideTextView.setText("点击 + 添加点击点");
        guideTextView.setBackground(BitmapUtils.createRoundedDrawable(0xcc000000, DensityHelper.dpToPx(4)));
        guideTextView.setGravity(Gravity.CENTER);
    }

    private TextView addButton(LinearLayout bar, String text, View.OnTouchListener listener) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(13);
        button.setGravity(Gravity.CENTER);
        button.setPadding(DensityHelper.dpToPx(10), DensityHelper.dpToPx(8), DensityHelper.dpToPx(10), DensityHelper.dpToPx(8));
        button.setOnTouchListener(listener);
        bar.addView(button);
        return button;
    }

    private ImageView addImageButton(LinearLayout bar, Drawable image, View.OnTouchListener listener) {
        ImageView button = new ImageView(activity);
        button.setImageDrawable(image);
        button.setPadding(DensityHelper.dpToPx(10.5f), DensityHelper.dpToPx(6), DensityHelper.dpToPx(15), DensityHelper.dpToPx(6));
        button.setOnTouchListener(listener);
        bar.addView(button, new LayoutParams(DensityHelper.dpToPx(55), DensityHelper.dpToPx(36)));
        return button;
    }

    /** Shows the bar; a new plan also gets the guide above it. */
    public void show() {
        windowManager.addView(this, windowParams);
        if (!planLoaded) {
            post(new PointViewAttacher(this, activity, this));
        }
    }

    public void setConfigListener(ConfigListener listener) {
        this.configListener = listener;
    }

    public void setAutoPlanBean(ClickTaskConfig plan) {
        this.autoPlanBean = plan;
    }

    /** Loads the saved points of the plan, in their saved order, as point windows. */
    public void setPlanId(String planId) {
        planLoaded = true;
        autoPlanBean.planId = planId;
        AutoClickDao.activity = activity;
        AutoClickDao dao = AutoClickDao.InstanceHolder.instance;
        synchronized (dao) {
            SQLiteDatabase db = dao.dbHelper.getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select * from autoclicktab where click_id = ? order by click_index asc", new String[]{planId});
                while (cursor.moveToNext()) {
                    ClickPointInfo info = new ClickPointInfo(activity);
                    info.planId = planId;
                    info.repeat = cursor.getInt(cursor.getColumnIndex("click_times"));
                    info.interval = cursor.getInt(cursor.getColumnIndex("click_delay"));
                    info.duration = cursor.getInt(cursor.getColumnIndex("plan_event"));
                    info.layoutParams.x = cursor.getInt(cursor.getColumnIndex("plan_x"));
                    info.layoutParams.y = cursor.getInt(cursor.getColumnIndex("plan_y"));
                    addClickPoint(info);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
    }

    /** Shows the point as the next numbered window; the newest point is the highlighted one. */
    public void addClickPoint(ClickPointInfo info) {
        CustomPoint point = new CustomPoint(activity, clickPoints.size() + 1);
        point.setId(View.generateViewId());
        info.point = point;
        info.index = clickPoints.size();
        if (!clickPoints.isEmpty()) {
            getLastEntry(clickPoints).getValue().point.setImg(false);
        }
        clickPoints.put(String.valueOf(point.getId()), info);
        point.setOnTouchListener(new PointTouchListener(info));
        windowManager.addView(point, info.layoutParams);
        setState(State.HAS_CLICK_POINT);
    }

    public void setState(State state) {
        switch (state) {
            case NEW_CREATE:
            case LOAD_CASE:
            case PLAYING:
                boolean playing = state == State.PLAYING;
                guideTextView.setVisibility(state == State.NEW_CREATE ? VISIBLE : INVISIBLE);
                stopButton.setVisibility(playing ? VISIBLE : GONE);
                for (View button : new View[]{executeButton, settingButton, reduceButton, caseSettingButton, saveButton, closeButton}) {
                    button.setVisibility(playing ? GONE : VISIBLE);
                }
                if (!playing) {
                    setState(clickPoints.isEmpty() ? State.NO_CLICK_POINT : State.HAS_CLICK_POINT);
                    setState(clickPoints.size() < 99 ? State.NO_CLICK_POINT_MAX_LIMIT : State.CLICK_POINT_MAX_LIMIT);
                }
                break;
            case NO_CLICK_POINT:
            case HAS_CLICK_POINT:
                boolean hasPoint = state == State.HAS_CLICK_POINT;
                ViewUtils.setViewEnabled(executeButton, hasPoint);
                ViewUtils.setViewEnabled(reduceButton, hasPoint);
                saveButton.setVisibility(hasPoint ? VISIBLE : GONE);
                break;
            default:
                ViewUtils.setViewEnabled(settingButton, state == State.NO_CLICK_POINT_MAX_LIMIT);
        }
    }

    /** Remembers where a press on the bar starts; a move past the touch slop then drags the bar. */
    public void onTouchDown(MotionEvent event) {
        dragStarted = false;
        downPoint.set(event.getRawX(), event.getRawY());
        touchOffsetX = event.getRawX() - windowParams.x;
        touchOffsetY = event.getRawY() - windowParams.y;
    }

    public void onDragMove(MotionEvent event, View view) {
        if (dragStarted) {
            windowParams.x = (int) (event.getRawX() - touchOffsetX);
            windowParams.y = (int) (event.getRawY() - touchOffsetY);
            windowManager.updateViewLayout(this, windowParams);
        } else {
            dragStarted = DensityHelper.distance(downPoint, new PointF(event.getRawX(), event.getRawY())) >= touchSlop;
        }
    }

    public Map.Entry<String, ClickPointInfo> getLastEntry(Map<String, ClickPointInfo> map) {
        Map.Entry<String, ClickPointInfo> last = null;
        for (Map.Entry<String, ClickPointInfo> entry : map.entrySet()) {
            last = entry;
        }
        return last;
    }

    /** Puts clickPoints in plan order (index), the order that the settings dialog's drag sets. */
    public void sortPoints() {
        clickPoints = clickPoints.entrySet().stream()
                .sorted(Comparator.comparingInt((Map.Entry<String, ClickPointInfo> entry) -> entry.getValue().index))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue,
                        (BinaryOperator<ClickPointInfo>) PointMergeOperator.INSTANCE, LinkedHashMap::new));
    }

    /** index is a position in clickPoints, or DEFAULT_INDEX for every point. */
    public static void setPointVisibility(AddConfigView view, boolean visible, int index) {
        int i = 0;
        for (ClickPointInfo info : view.clickPoints.values()) {
            if (index == DEFAULT_INDEX || index == i) {
                info.point.setVisibility(visible ? VISIBLE : INVISIBLE);
            }
            i++;
        }
    }

    public boolean hasUnsavedChanges() {
        return planLoaded ? changed : !clickPoints.isEmpty();
    }

    /** Writes the plan row and its points in plan order; a new plan gets its id and a default name. */
    public void savePlan(boolean closing) {
        sortPoints();
        AutoClickDao.activity = activity;
        AutoClickDao dao = AutoClickDao.InstanceHolder.instance;
        if (ValueUtils.isEmptyValue(autoPlanBean.remark)) {
            autoPlanBean.remark = String.format("方案%s", dao.getAllNames().size() + 1);
        }
        if (autoPlanBean.planId == null) {
            autoPlanBean.planId = String.valueOf(System.currentTimeMillis());
            dao.saveItem(autoPlanBean);
        } else {
            dao.updatePlan(autoPlanBean);
            ClickPointInfo planPoints = new ClickPointInfo(activity);
            planPoints.planId = autoPlanBean.planId;
            dao.deleteItem(planPoints);
        }
        int index = 0;
        for (ClickPointInfo info : clickPoints.values()) {
            info.planId = autoPlanBean.planId;
            info.index = index++;
            dao.saveItem(info);
        }
        planLoaded = true;
        changed = false;
        ToastUtils.show(activity, "保存成功");
    }

    /** Stops a run and removes the bar, the points and the point dialog. */
    public void destroy() {
        running = false;
        runId++;
        handler.removeCallbacksAndMessages(null);
        if (longPressDialog != null) {
            longPressDialog.dismiss();
        }
        for (ClickPointInfo info : clickPoints.values()) {
            windowManager.removeView(info.point);
        }
        windowManager.removeView(this);
        if (configListener != null) {
            configListener.onDismissed();
        }
    }

    /**
     * Message 1 with arg1 0 starts a run (PlayToggleTouchListener); later steps carry their runId in
     * arg1, so steps of an old run end there. Each step taps the point once, and after its repeat
     * count the next point follows; a full round waits the plan interval and counts one cycle.
     */
    public void onRunMessage(Message msg) {
        if (msg.what == 99) {
            setPointVisibility(this, false, DEFAULT_INDEX);
            return;
        }
        if (msg.what != 1 || !running || (msg.arg1 != 0 && msg.arg1 != runId)) {
            return;
        }
        if (msg.arg1 == 0) {
            sortPoints();
            runPoints = new ArrayList<>(clickPoints.values());
            runIndex = runTaps = runCycles = 0;
        }
        ClickPointInfo info = runPoints.get(runIndex);
        long delay = info.interval;
        if (runTaps < info.repeat) {
            new TouchInjectRunnable(this, info.layoutParams.x + info.point.getWidth() / 2,
                    info.layoutParams.y + info.point.getHeight() / 2, info.duration).run();
            setPointVisibility(this, true, runIndex);
            handler.sendEmptyMessageDelayed(99, info.duration);
            runTaps++;
        }
        if (runTaps >= info.repeat) {
            runTaps = 0;
            if (++runIndex == runPoints.size()) {
                runIndex = 0;
                delay = autoPlanBean.intervalMs;
                if (autoPlanBean.isInfinite == 0 && ++runCycles >= autoPlanBean.maxCount) {
                    finishRun();
                    return;
                }
            }
        }
        handler.sendMessageDelayed(handler.obtainMessage(1, runId, 0), delay);
    }

    /** A limited plan that has done all its cycles returns to editing, as the stop button does. */
    public void finishRun() {
        running = false;
        runId++;
        handler.removeMessages(99);
        setState(State.LOAD_CASE);
        for (ClickPointInfo info : clickPoints.values()) {
            info.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowManager.updateViewLayout(info.point, info.layoutParams);
        }
        setPointVisibility(this, true, DEFAULT_INDEX);
        if (configListener != null) {
            configListener.onRunStateChanged(false);
        }
    }

    /** Count, interval and press time of one point; AddConfigSubmitListener checks and stores them. */
    public void showPointDialog(ClickPointInfo info) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(VERTICAL);
        layout.setBackground(ShapeDrawables.create().whiteRounded10);
        layout.setPadding(DensityHelper.dpToPx(15), DensityHelper.dpToPx(12), DensityHelper.dpToPx(15), DensityHelper.dpToPx(12));
        TextView title = new TextView(activity);
        title.setTextColor(0xFF333333);
        title.setTextSize(15);
        title.setText(String.format("点击点%s", info.point.index));
        layout.addView(title);
        EditText countInput = addField(layout, "执行次数", info.repeat);
        EditText intervalInput = addField(layout, "间隔时间(毫秒)", info.interval);
        EditText durationInput = addField(layout, "持续时间(毫秒)", info.duration);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setTextColor(0xFF999999);
        cancel.setPadding(DensityHelper.dpToPx(15), DensityHelper.dpToPx(10), DensityHelper.dpToPx(15), DensityHelper.dpToPx(10));
        cancel.setOnClickListener(new DismissOnClickListener(this));
        buttons.addView(cancel);
        TextView confirm = new TextView(activity);
        confirm.setText("确定");
        confirm.setTextColor(0xFF23BA6F);
        confirm.setPadding(DensityHelper.dpToPx(15), DensityHelper.dpToPx(10), DensityHelper.dpToPx(15), DensityHelper.dpToPx(10));
        confirm.setOnClickListener(new AddConfigSubmitListener(this, countInput, intervalInput, durationInput, info));
        buttons.addView(confirm);
        layout.addView(buttons);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        longPressDialog = dialog;
        dialog.show();
    }

    private EditText addField(LinearLayout layout, String label, int value) {
        TextView labelView = new TextView(activity);
        labelView.setTextColor(0xFF666666);
        labelView.setTextSize(12);
        labelView.setText(label);
        layout.addView(labelView);
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        input.setTextColor(0xFF333333);
        input.setTextSize(13);
        input.setText(String.valueOf(value));
        layout.addView(input, new LayoutParams(DensityHelper.dpToPx(220), LayoutParams.WRAP_CONTENT));
        return input;
    }

    /** Drags a point window, or opens its dialog on a long press that does not move. */
    public class PointTouchListener implements View.OnTouchListener {
        public final ClickPointInfo info;
        public boolean moved;
        public final Runnable longPress;

        public PointTouchListener(final ClickPointInfo info) {
            this.info = info;
            this.longPress = new Runnable() {
                @Override
                public void run() {
                    showPointDialog(info);
                }
            };
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    downPoint.set(event.getRawX(), event.getRawY());
                    info.offsetX = event.getRawX() - info.layoutParams.x;
                    info.offsetY = event.getRawY() - info.layoutParams.y;
                    v.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!moved) {
                        moved = DensityHelper.distance(downPoint, new PointF(event.getRawX(), event.getRawY())) >= touchSlop;
                    }
                    if (moved) {
                        v.removeCallbacks(longPress);
                        info.layoutParams.x = (int) (event.getRawX() - info.offsetX);
                        info.layoutParams.y = (int) (event.getRawY() - info.offsetY);
                        windowManager.updateViewLayout(v, info.layoutParams);
                        if (planLoaded) {
                            changed = true;
                        }
                    }
                    break;
                default:
                    v.removeCallbacks(longPress);
            }
            return true;
        }
    }
}
