/*
 * Shows an overlay while a torsatra plan runs: a 200 by 75dp panel with a pause/resume toggle, an
 * elapsed-time counter, a stop button and a fixed warning line. The constructor builds the views
 * and adds this view straight to the host activity's WindowManager, so creating one shows it.
 * Attaching starts a once-per-second tick on a main-looper handler, and detaching stops it. Pause
 * and stop set flags on the ScreenMatcher singleton, resume calls start on TorsatraManager, and
 * stop also removes the overlay. Dragging is handed to a TouchDragListener.
 */
package com.bz.speedup.plugin.simulation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.autoclick.util.AssetUtils;
import app.autoclick.util.DensityHelper;
import app.autoclick.util.DurationUtils;
import app.torsatra.TorsatraManager;
import app.torsatra.ScreenMatcher;
import app.torsatra.TouchDragListener;
import app.ui.drawable.ShapeDrawables;

import app.layout.base.util.TextBuilder;

public class TorsatraFloatView extends FrameLayout implements View.OnClickListener {
    public TextView timeText;
    public ImageView playButton;
    public Activity hostActivity;

    public PointF touchPoint;

    public float startX;
    public float startY;

    public boolean dragging;
    public float statusBarHeight;

    public WindowManager windowManager;
    public WindowManager.LayoutParams windowParams;
    /**
     * Seconds to show on the next tick. Pausing keeps the value, so resuming continues the count
     * instead of starting over.
     */
    public int elapsedSeconds = 0;

    /**
     * Message code matched by handleMessage. The send, handle and remove calls must all use this
     * same value.
     */
    public int TIMER_MSG = 291;

    public final Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == TIMER_MSG) {
                // The text is set before the count goes up, so the first tick after attaching
                // shows 0 seconds and the third shows 2000 ms formatted.
                timeText.setText(String.format("时长  %s", DurationUtils.formatDuration(elapsedSeconds * 1000L)));
                elapsedSeconds++;
                // Each tick schedules the next, so one chain runs until TIMER_MSG messages are
                // removed. Sending again while a tick is queued would start a second chain.
                sendEmptyMessageDelayed(TIMER_MSG, 1000);
            }
        }
    };

    public TorsatraFloatView(@NonNull Activity activity) {
        super(activity);
        hostActivity = activity;
        Context context = getContext();

        LinearLayout rootLayout = new LinearLayout(context);
        // 75dp is the 50dp control row plus the 25dp tip line.
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(DensityHelper.dp(200), DensityHelper.dp(75));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        ConstraintLayout controlRow = new ConstraintLayout(context);
        LinearLayout.LayoutParams controlRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityHelper.dp(50));
        controlRow.setBackground(ShapeDrawables.create().overlayTop);
        rootLayout.addView(controlRow, controlRowParams);

        playButton = new ImageView(context);
        playButton.setId(ViewId.IV_PLAY.id);
        ConstraintLayout.LayoutParams playIconParams = new ConstraintLayout.LayoutParams(DensityHelper.dp(25), DensityHelper.dp(25));
        playButton.setImageDrawable(ShapeDrawables.create().torsatraPauseSelector);
        playIconParams.topMargin = DensityHelper.dp(13);
        playIconParams.leftMargin = DensityHelper.dp(10);
        playIconParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        playIconParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        playButton.setLayoutParams(playIconParams);
        controlRow.addView(playButton);
        playButton.setOnClickListener(this);

        timeText = new TextView(context);
        ConstraintLayout.LayoutParams timeTextParams = TextBuilder.textParams(timeText, "00:00:00", ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        timeTextParams.leftMargin = DensityHelper.dp(10);
        timeText.setTextColor(Color.WHITE);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Placed right of the play button and centred on it vertically by tying its top and bottom
        // to the button.
        timeTextParams.startToEnd = ViewId.IV_PLAY.id;
        timeTextParams.topToTop = ViewId.IV_PLAY.id;
        timeTextParams.bottomToBottom = ViewId.IV_PLAY.id;
        timeText.setLayoutParams(timeTextParams);
        controlRow.addView(timeText);

        ImageView stopIconView = new ImageView(context);
        stopIconView.setId(ViewId.IV_STOP.id);
        stopIconView.setImageBitmap(AssetUtils.loadBitmap("ic_torsatra_stop_btn.png"));
        ConstraintLayout.LayoutParams stopIconParams = new ConstraintLayout.LayoutParams(DensityHelper.dp(25), DensityHelper.dp(25));
        stopIconParams.topMargin = DensityHelper.dp(13);
        stopIconParams.rightMargin = DensityHelper.dp(15);
        stopIconParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        stopIconParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        stopIconView.setLayoutParams(stopIconParams);
        controlRow.addView(stopIconView);
        stopIconView.setOnClickListener(this);

        TextView tipTextView = new TextView(context);
        tipTextView.setBackground(ShapeDrawables.create().overlayBottom);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityHelper.dp(25));
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tipTextView.setText("方案运行中，请勿操作游戏！");
        tipTextView.setTextColor(Color.parseColor("#99FFFFFF"));
        tipTextView.setGravity(Gravity.CENTER);
        tipTextView.setLayoutParams(tipParams);
        rootLayout.addView(tipTextView);

        addView(rootLayout, rootParams);

        windowManager = hostActivity.getWindowManager();
        // TYPE_APPLICATION places the overlay in the activity's window. FLAG_NOT_FOCUSABLE keeps
        // key input with the activity and, as that flag implies, lets touches outside the overlay
        // reach it.
        windowParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
        // With left-top gravity, x and y are offsets from the top-left corner: 1dp from the left
        // edge and half the screen height down.
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.x = DensityHelper.dp(1);
        windowParams.y = getResources().getDisplayMetrics().heightPixels / 2;
        // Adding the view here shows it as soon as it is constructed, and the attach then starts
        // the timer.
        windowManager.addView(this, windowParams);

        touchPoint = new PointF();
        statusBarHeight = DensityHelper.getStatusBarHeight(hostActivity);
        // TouchDragListener, which is given this view, handles moving the overlay.
        setOnTouchListener(new TouchDragListener(this));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the tick chain with no delay, so the time shows at once.
        timerHandler.sendEmptyMessage(TIMER_MSG);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The ticks stop with the window, for example when the host activity goes away.
        timerHandler.removeMessages(TIMER_MSG);
    }

    public enum ViewId {
        TV_TITLE(View.generateViewId()),
        IV_PLAY(View.generateViewId()),
        IV_STOP(View.generateViewId());
        private final int id;

        ViewId(int id) {
            this.id = id;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewId.IV_PLAY.id) {
            // Selected means paused: the first click pauses and the next resumes.
            playButton.setSelected(!playButton.isSelected());
            if (playButton.isSelected()) {
                ScreenMatcher matcher = ScreenMatcher.ScreenMatcherHolder.INSTANCE;
                if (!matcher.paused) {
                    matcher.paused = true;
                }
                // Removing the queued tick freezes the counter at its current value.
                timerHandler.removeMessages(TIMER_MSG);
            } else {
                timerHandler.sendEmptyMessage(TIMER_MSG);
                // Resuming restarts the tick chain at once and calls start on the TorsatraManager
                // singleton.
                TorsatraManager.TorsatraManagerHolder.INSTANCE.start();
            }
        } else if (id == ViewId.IV_STOP.id) {
            ScreenMatcher matcher = ScreenMatcher.ScreenMatcherHolder.INSTANCE;
            if (!matcher.paused) {
                matcher.paused = true;
            }
            // Stop sets both paused and stopped on the shared ScreenMatcher before the overlay is
            // removed.
            matcher.stopped = true;
            try {
                // Passing null removes every pending message and callback on the handler, not only
                // ticks. Any exception from removing the view is ignored.
                timerHandler.removeCallbacksAndMessages(null);
                windowManager.removeView(this);
            } catch (Exception e) {
            }
        }
    }
}
