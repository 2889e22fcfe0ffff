/*
 * Builds a floating control bar window over an activity plus two full-screen overlay windows:
 * trackView for recording strokes and performView for replaying them. Button clicks drive a State
 * through setRECState, which hands the button visibility to StateVisibilityRunnable. Recording
 * toggles FLAG_NOT_TOUCHABLE on trackView's window so it captures touches, and a main-thread timer
 * counts the seconds. Save, settings and close open dialogs whose callbacks reach the bar through
 * navCallback. Dragging shares one handler with clicks: after the long-press timeout the bar
 * follows the finger and clicks are ignored until ResetFlagRunnable runs.
 */
package com.bz.speedup.plugin.widget;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.autoclick.util.AssetUtils;
import app.autoclick.util.DensityHelper;
import app.autoclick.util.DurationUtils;
import app.autoclick.util.ViewUtils;
import app.gesture.replay.RecordConfig;
import app.widget.handler.CaseNameCallback;
import app.widget.handler.CaseRecSettingCallback;
import app.widget.handler.CaseTipsCallback;
import app.widget.handler.ResetFlagRunnable;
import app.widget.handler.StateVisibilityRunnable;

import com.bz.speedup.plugin.dialog.CaseNameDialog;
import com.bz.speedup.plugin.dialog.CaseRECSettingDialog;
import com.bz.speedup.plugin.dialog.CaseTipsDialog;
import com.bz.speedup.plugin.speedtool.enums.LaunchType;
import com.bz.speedup.plugin.speedtool.gesture.PerformTouchView;
import com.bz.speedup.plugin.speedtool.gesture.TrackGestureView;

import java.util.ArrayList;

/**
 * Floating record/replay bar for gesture cases. Recording lays TrackGestureView over the game and
 * keeps each stroke with its timing; execute replays the strokes through PerformTouchView into the
 * activity. A long press on the bar drags it.
 */
public class ToolKitNavView extends LinearLayout implements View.OnClickListener {

    public enum State {
        REC_NEW_CREATE, REC_RECORDING, REC_FINISH_RECORD, REC_EXECUTE, REC_PAUSE
    }

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Hands the bar to the dialogs' callbacks.
     */
    public static class NavCallback {
        public final ToolKitNavView navView;

        public NavCallback(ToolKitNavView navView) {
            this.navView = navView;
        }
    }

    public final Activity activity;
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams windowParams;
    public final WindowManager.LayoutParams trackParams;
    /**
     * Runs the second timer, long-press detection and the flag reset on the main thread; close
     * removes everything still pending on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final NavCallback navCallback = new NavCallback(this);
    /**
     * True until the case has a row in rec_path_tab: the next save inserts it.
     */
    public boolean isNewRecord = true;
    /**
     * Cleared by startRecording; together with isNewRecord and recording it decides whether close
     * asks for confirmation first.
     */
    public boolean caseSaved;
    /**
     * True from startRecording until finishRecording or close.
     */
    public boolean recording;
    /**
     * Set while the bar is dragged, so the press does not count as a click.
     */
    public boolean longPressFired;
    public RecordConfig caseInfo;
    /**
     * Seconds shown in timeText; the timer adds one per tick, and setRECState may fill it from a
     * loaded case's duration.
     */
    public int recordSeconds;
    public State state;
    public OnCloseListener closeListener;
    public TrackGestureView trackView;
    public PerformTouchView performView;

    public View stopButton, executeButton, reduceButton, addButton, pauseButton, saveButton, settingButton;
    public View closeIcon, startRecordButton, finishRecordButton, stopRecordButton, pauseRecordButton,
            continueButton, executeRecordButton, saveRecordButton, settingRecordButton;
    public TextView timeText;

    /**
     * Finger position at the down; a drag offsets the window by the finger's movement since then.
     */
    public float downX, downY;
    /**
     * Window position at the down, the base that drag offsets are added to.
     */
    public int startX, startY;

    /**
     * Each run adds a second, shows it and reposts itself 1000 ms later, so it keeps ticking until
     * finishRecording or close removes it; e.g. the third run shows formatDuration(3000).
     */
    public final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            recordSeconds++;
            timeText.setText(DurationUtils.formatDuration(recordSeconds * 1000L));
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Posted on each down and removed on up or cancel, so it only fires when the press lasts the
     * long-press timeout.
     */
    public final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressFired = true;
        }
    };

    public ToolKitNavView(Activity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityHelper.dpToPx(6);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(DensityHelper.dpToPx(20));
        setBackground(background);

        // The click-plan controls share the bar's layout and stay hidden on it.
        stopButton = addButton("停止", false);
        executeButton = addButton("执行", false);
        reduceButton = addButton("减少", false);
        addButton = addButton("添加", false);
        pauseButton = addButton("暂停", false);
        saveButton = addButton("保存", false);
        settingButton = addButton("设置", false);

        // Shows recordSeconds through formatDuration, starting at zero.
        timeText = new TextView(activity);
        timeText.setTextColor(0xFFFFFFFF);
        timeText.setTextSize(13);
        timeText.setText(DurationUtils.formatDuration(0));
        timeText.setPadding(padding, 0, padding, 0);
        addView(timeText);
        // Like every button these start GONE; StateVisibilityRunnable decides which ones show for
        // each state.
        startRecordButton = addButton("开始录制", true);
        finishRecordButton = addButton("完成", true);
        executeRecordButton = addButton("执行", true);
        pauseRecordButton = addButton("暂停", true);
        continueButton = addButton("继续", true);
        stopRecordButton = addButton("停止", true);
        saveRecordButton = addButton("保存", true);
        settingRecordButton = addButton("设置", true);
        ImageView close = new ImageView(activity);
        close.setImageBitmap(AssetUtils.loadBitmap("ic_dialog_close.webp"));
        close.setOnClickListener(this);
        addView(close, new LayoutParams(DensityHelper.dpToPx(24), DensityHelper.dpToPx(24)));
        closeIcon = close;

        windowManager = activity.getWindowManager();
        trackView = new TrackGestureView(activity);
        trackView.setVisibility(GONE);
        // Each completed stroke enables the finish button.
        trackView.strokeListener = new Runnable() {
            @Override
            public void run() {
                ViewUtils.setViewEnabled(finishRecordButton, true);
            }
        };
        // Kept as a field so startRecording and finishRecording can flip FLAG_NOT_TOUCHABLE on the
        // same params object and reapply it.
        trackParams = overlayParams();
        windowManager.addView(trackView, trackParams);
        performView = new PerformTouchView(activity);
        // The replay overlay's params are not kept; its flags are never changed here.
        windowManager.addView(performView, overlayParams());

        // TYPE_APPLICATION ties the bar to the activity's window; it is added last so it stays
        // above the overlays.
        windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        // The bar starts 60 dp from the left and 20 dp from the top; drag moves it by changing x
        // and y.
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.x = DensityHelper.dpToPx(60);
        windowParams.y = DensityHelper.dpToPx(20);
        windowManager.addView(this, windowParams);
    }

    /**
     * Builds a hidden green pill button; only clickable ones are routed to onClick, so the
     * click-plan buttons never react on this bar.
     */
    private View addButton(String text, boolean clickable) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(0xFFFFFFFF);
        button.setTextSize(13);
        button.setGravity(Gravity.CENTER);
        int padding = DensityHelper.dpToPx(6);
        button.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF23BA6F);
        background.setCornerRadius(DensityHelper.dpToPx(14));
        button.setBackground(background);
        button.setVisibility(GONE);
        if (clickable) button.setOnClickListener(this);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = padding;
        params.rightMargin = padding;
        addView(button, params);
        return button;
    }

    /**
     * A full-screen overlay that lets touches through to the game.
     */
    private static WindowManager.LayoutParams overlayParams() {
        // FLAG_NOT_TOUCHABLE makes touches pass through to the window below until startRecording
        // clears it on trackView's params.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    /**
     * Puts the bar in its first state: a new case waits for recording. A loaded case
     * (isNewRecord cleared before this call) keeps its state for the caller to set.
     */
    public void initView() {
        // A new case enters REC_NEW_CREATE; otherwise no state is set here.
        if (isNewRecord) setRECState(State.REC_NEW_CREATE);
    }

    public void setRECState(State state) {
        this.state = state;
        // A loaded case shows the length it was recorded with.
        if (state == State.REC_FINISH_RECORD && !isNewRecord && recordSeconds == 0 && caseInfo != null) {
            // Duration is in milliseconds and is cut to whole seconds, e.g. 65400 gives 65.
            recordSeconds = (int) (caseInfo.duration / 1000);
        }
        // Refreshes the time text on every state change.
        timeText.setText(DurationUtils.formatDuration(recordSeconds * 1000L));
        // Visibility changes go through runOnUiThread, which runs them at once on the UI thread
        // and posts them from any other thread.
        activity.runOnUiThread(new StateVisibilityRunnable(this, state));
    }

    public void setOnListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the drag flag is still set.
        if (longPressFired) return;
        if (v == startRecordButton) {
            startRecording();
        } else if (v == finishRecordButton) {
            finishRecording();
        } else if (v == executeRecordButton) {
            // Replay gets a copy of the recorded strokes and a default config when no case is
            // loaded; when playback ends, the callback returns the bar to REC_FINISH_RECORD.
            performView.play(new ArrayList<>(trackView.getDrawPathQueue()), caseInfo == null ? new RecordConfig() : caseInfo, new Runnable() {
                @Override
                public void run() {
                    setRECState(State.REC_FINISH_RECORD);
                }
            });
            setRECState(State.REC_EXECUTE);
        } else if (v == pauseRecordButton) {
            performView.pause();
            setRECState(State.REC_PAUSE);
        } else if (v == continueButton) {
            performView.resume();
            setRECState(State.REC_EXECUTE);
        } else if (v == stopRecordButton) {
            performView.stop();
            setRECState(State.REC_FINISH_RECORD);
        } else if (v == saveRecordButton) {
            CaseNameDialog dialog = new CaseNameDialog(activity);
            // Prefills the dialog with the case's current name when it has one.
            if (caseInfo != null && caseInfo.caseName != null) dialog.nameEdit.setText(caseInfo.caseName);
            dialog.setOnListener(new CaseNameCallback(navCallback));
            dialog.show();
        } else if (v == settingRecordButton) {
            openSettings();
        } else if (v == closeIcon) {
            // Asks for confirmation only for an unsaved new case that is still recording or has
            // strokes; in every other case the bar closes at once.
            if (!caseSaved && isNewRecord && (recording || !trackView.getDrawPathQueue().isEmpty())) {
                CaseTipsDialog dialog = new CaseTipsDialog(activity);
                dialog.setOnListener(new CaseTipsCallback(navCallback));
                dialog.show();
            } else {
                close();
            }
        }
    }

    public void startRecording() {
        // setRECState has shown the old count, so the text is set again after the reset.
        setRECState(State.REC_RECORDING);
        recording = true;
        caseSaved = false;
        recordSeconds = 0;
        timeText.setText(DurationUtils.formatDuration(0));
        // Drops the strokes of any earlier recording.
        trackView.setDrawPathList(new ArrayList<TrackGestureView.GesturePath>());
        // Makes the first stroke's delay count from the moment recording starts.
        trackView.lastUpTime = SystemClock.uptimeMillis();
        trackView.setVisibility(VISIBLE);
        // Clearing NOT_TOUCHABLE lets the overlay take touches, so strokes are recorded instead of
        // reaching the activity; updateViewLayout applies the new flags.
        trackParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        windowManager.updateViewLayout(trackView, trackParams);
        // First tick after one second, so the display reads 0 until then.
        handler.postDelayed(timerRunnable, 1000);
    }

    public void finishRecording() {
        recording = false;
        // recordSeconds stays as it is, so the finished state shows the recorded length.
        handler.removeCallbacks(timerRunnable);
        trackView.setVisibility(GONE);
        // Restores pass-through so the activity gets touches again.
        trackParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        windowManager.updateViewLayout(trackView, trackParams);
        setRECState(State.REC_FINISH_RECORD);
    }

    /**
     * Opens the case settings with the case's current values; a case without a row is inserted
     * by the dialog.
     */
    public void openSettings() {
        // Creates a default config so the dialog always has a target; it stays in caseInfo
        // afterwards.
        if (caseInfo == null) caseInfo = new RecordConfig();
        CaseRECSettingDialog dialog = new CaseRECSettingDialog(activity);
        dialog.caseConfig = caseInfo;
        dialog.isNewRecord = isNewRecord;
        if (caseInfo.caseName != null) dialog.caseNameEdit.setText(caseInfo.caseName);
        // isInfinite of 1 selects infinite cycles; any other value selects a limited count.
        dialog.cycleModeGroup.check(caseInfo.isInfinite == 1 ? CaseRECSettingDialog.ViewId.RB_CYCLE_INFINITE.id : CaseRECSettingDialog.ViewId.RB_CYCLE_LIMIT.id);
        // A cycle count of zero or less leaves the limit field unfilled.
        if (caseInfo.cycleTimes > 0) dialog.cycleLimitEdit.setText(String.valueOf(caseInfo.cycleTimes));
        dialog.intervalEdit.setText(String.valueOf(caseInfo.intervalTime));
        // Picks the TIMER or COUNTDOWN radio by launchType value; any other value shows as
        // immediate launch.
        dialog.launchTimeGroup.check(caseInfo.launchType == LaunchType.TIMER.value() ? CaseRECSettingDialog.ViewId.RB_LAUNCH_TIMER.id
                : caseInfo.launchType == LaunchType.COUNTDOWN.value() ? CaseRECSettingDialog.ViewId.RB_LAUNCH_COUNTDOWN.id
                : CaseRECSettingDialog.ViewId.RB_LAUNCH_IMMEDIATELY.id);
        dialog.launchTimeText.setText(DurationUtils.formatDuration(caseInfo.launchTime));
        dialog.setOnListener(new CaseRecSettingCallback(navCallback));
        dialog.show();
    }

    /**
     * Stops recording and replay, removes the bar and its overlays and tells the close listener.
     */
    public void close() {
        // Replay is stopped before its overlay window is removed.
        performView.stop();
        // A null token removes every pending callback and message on this handler: the timer, the
        // long press and any flag reset.
        handler.removeCallbacksAndMessages(null);
        recording = false;
        windowManager.removeView(trackView);
        windowManager.removeView(performView);
        windowManager.removeView(this);
        // The listener runs only after all three windows are gone.
        if (closeListener != null) closeListener.onClose();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The drag sees every event, even one that lands on a button; once the long press has
        // fired, returning true takes the gesture from the button, which gets a cancel, and later
        // events come to onTouchEvent.
        drag(event);
        return longPressFired;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        drag(event);
        // Consuming the down keeps the rest of the gesture coming here when it starts on the bar's
        // background; that down also went through onInterceptTouchEvent, and running drag twice
        // for it only stores the same values and reposts the long-press timer.
        return true;
    }

    private void drag(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Saves the window position so moves are applied relative to where the drag began.
                startX = windowParams.x;
                startY = windowParams.y;
                // Removing before posting leaves exactly one pending long-press timer.
                handler.removeCallbacks(longPressRunnable);
                handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (longPressFired) {
                    // E.g. a start x of 180 and a finger moved 42.6 px right put the window at
                    // 223.
                    windowParams.x = startX + Math.round(event.getRawX() - downX);
                    windowParams.y = startY + Math.round(event.getRawY() - downY);
                    windowManager.updateViewLayout(this, windowParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressRunnable);
                // The reset is posted rather than done now, so the flag is still set while this up
                // is handled and any click from it is ignored.
                if (longPressFired) handler.post(new ResetFlagRunnable(this));
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                // A cancel always clears the flag, whether or not the long press fired.
                handler.post(new ResetFlagRunnable(this));
                break;
        }
    }
}
