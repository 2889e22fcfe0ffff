/*
 * Draws one stroke at a time as a smoothed path, with label markers at its start and end. Replay
 * runs on a main-thread Handler. play sets up the state and schedules step, and each step handles
 * one point, sending it through inject, which draws it with handleTouch and dispatches it. pause
 * and resume keep the time left before the next step. stop cancels any stroke still down and
 * clears replayPaths, which every other replay method checks for being non-null. The static
 * GestureUtil.done flag is checked on each step so that something outside this view can end the
 * replay.
 */
package com.bz.speedup.plugin.speedtool.gesture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.gesture.replay.GestureUtil;
import app.gesture.replay.RecordConfig;

import com.bz.speedup.plugin.speedtool.enums.LaunchType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Draws a touch path with markers at its start and end points. It also replays recorded strokes:
 * each point becomes a MotionEvent dispatched to the activity it was created with, at the
 * recorded timing.
 */
public class PerformTouchView extends View {

    public float strokeWidth = 10f;
    public int strokeColor = Color.YELLOW;

    public Bitmap indicatorBitmap;
    public Path path;
    public Paint paint;
    /**
     * Set by ACTION_DOWN and used up by the next onDraw, which clears the old end marker so a new
     * stroke shows only its start marker.
     */
    public boolean clearPending;

    /**
     * A coordinate of -1 means there is no marker; onDraw draws a marker only when its x is 0 or
     * more.
     */
    public final PointF startPoint = new PointF(-1, -1);
    public final PointF lastPoint = new PointF(-1, -1);
    public final PointF currentPoint = new PointF(-1, -1);

    /**
     * Drawn centered on each marker, with a text size of labelScale times the bitmap radius; a
     * 60px bitmap gives a radius of 30 and text of 27px.
     */
    public String label = "";
    public float labelScale = 0.9f;
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PerformTouchView(Context context) {
        this(context, null);
    }

    public PerformTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
    }

    /**
     * ACTION_DOWN must come first, because it creates the path and the paint that MOVE and UP use.
     */
    public void handleTouch(float x, float y, int action) {

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                clearPending = true;
                paint = getPaint();
                path = new Path();
                path.moveTo(x, y);
                startPoint.set(x, y);
                lastPoint.set(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Smooths the line with a quadratic curve: the previous point is the control point
                // and the midpoint is the end, so last (0,0) and new (10,20) end the curve at
                // (5,10).
                path.quadTo(lastPoint.x, lastPoint.y, (x + lastPoint.x) / 2, (y + lastPoint.y) / 2);
                lastPoint.set(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                currentPoint.set(x, y);
                // Draws a straight segment to the final point and sets the end marker there.
                path.lineTo(x, y);
                invalidate();
                break;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (clearPending) {
            clearPending = false;
            currentPoint.set(-1, -1); //结束点
            canvas.drawColor(Color.TRANSPARENT);
        }
        if (path != null && !path.isEmpty()) {
            canvas.drawPath(path, paint);
            if (indicatorBitmap != null && (startPoint.x >= 0 || currentPoint.x >= 0)) {
                float radius = indicatorBitmap.getWidth() / 2f;
                textPaint.setTextSize(labelScale * radius);

                if (startPoint.x >= 0) {
                    canvas.drawBitmap(indicatorBitmap, startPoint.x - radius, startPoint.y - radius, null);
                    //文本居中
                    float y = GestureUtil.centerTextY(textPaint, startPoint.y);
                    canvas.drawText(label, startPoint.x, y, textPaint);
                }
                if (currentPoint.x >= 0) {
                    canvas.drawBitmap(indicatorBitmap, currentPoint.x - radius, currentPoint.y - radius, null);
                    //文本居中
                    float y = GestureUtil.centerTextY(textPaint, currentPoint.y);
                    canvas.drawText(label, currentPoint.x, y, textPaint);
                }
            }
        } else {
            // With no path there is nothing to anchor, so both markers are reset.
            startPoint.set(-1, -1);
            currentPoint.set(-1, -1);
            canvas.drawColor(Color.TRANSPARENT);
        }
        super.onDraw(canvas);
    }

    /**
     * A new Paint is built for each stroke, so a change to strokeColor or strokeWidth shows from
     * the next ACTION_DOWN on.
     */
    private Paint getPaint() {
        final Paint paint = new Paint();
        paint.setAntiAlias(true); //抗锯齿
        paint.setStyle(Paint.Style.STROKE); //描边
        paint.setStrokeCap(Paint.Cap.ROUND); //设置笔刷头形状
        paint.setStrokeJoin(Paint.Join.ROUND); //设置笔刷接触面形状

        paint.setXfermode(null);
        paint.setColor(strokeColor); //线条颜色
        paint.setStrokeWidth(strokeWidth); //线条宽度
        return paint;
    }

    /**
     * Uses the main looper, so steps and dispatched events run on the UI thread whatever thread
     * called play.
     */
    public final Handler replayHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds a copy of the caller's list; null means no replay is active.
     */
    public List<TrackGestureView.GesturePath> replayPaths;
    /**
     * Cycles still to run; -1 repeats until stopped.
     */
    public int cyclesLeft;
    /**
     * Time in milliseconds between cycles, added to the first stroke's own delay.
     */
    public int intervalTime;
    public int pathIndex;
    public int pointIndex;
    /**
     * Used as the downTime of every event in the current stroke.
     */
    public long strokeDownTime;
    /**
     * Uptime at which the pending step is due; pause uses it to work out how much time is left.
     */
    public long nextStepAt;
    public long remaining;
    public boolean paused;
    public Runnable finishListener;
    public final Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    /**
     * Replays the strokes in order, config's cycles apart by its interval, starting as its launch
     * type says; onFinished runs after the last cycle.
     */
    public void play(List<TrackGestureView.GesturePath> paths, RecordConfig config, Runnable onFinished) {
        // Cancels any earlier replay, including a stroke that is still down, before taking the new
        // state.
        stop();
        // Clears the shared done flag so that an earlier abort does not end this replay.
        GestureUtil.done = false;
        replayPaths = new ArrayList<>(paths);
        // -1 when isInfinite is 1; otherwise at least one cycle, so cycleTimes 0 still runs once.
        cyclesLeft = config.isInfinite == 1 ? -1 : Math.max(1, config.cycleTimes);
        intervalTime = config.intervalTime;
        finishListener = onFinished;
        pathIndex = 0;
        pointIndex = 0;
        long launchDelay = 0;
        // Countdown uses launchTime directly as the delay in milliseconds.
        if (config.launchType == LaunchType.COUNTDOWN.value()) {
            launchDelay = config.launchTime;
        } else if (config.launchType == LaunchType.TIMER.value()) {
            // launchTime is a time of day in milliseconds after midnight.
            Calendar midnight = Calendar.getInstance();
            long now = midnight.getTimeInMillis();
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);
            // For example, 09:00 is 32,400,000 ms, so at 08:30 the delay is 1,800,000 ms; a time
            // already passed today gives 0 and starts at once.
            launchDelay = Math.max(0, config.launchTime - (now - midnight.getTimeInMillis()));
        }
        // The first step waits for the launch delay plus the first stroke's own delay.
        schedule(launchDelay + (replayPaths.isEmpty() ? 0 : replayPaths.get(0).delay));
    }

    public void pause() {
        if (replayPaths != null && !paused) {
            paused = true;
            replayHandler.removeCallbacks(stepRunnable);
            // For example, a step due at uptime 1500 and a pause at 1200 leave 300 ms.
            remaining = Math.max(0, nextStepAt - SystemClock.uptimeMillis());
        }
    }

    public void resume() {
        if (replayPaths != null && paused) {
            paused = false;
            // Rescheduling resets nextStepAt, so pausing again works out a new remaining time.
            schedule(remaining);
        }
    }

    /**
     * Ends the replay; a stroke that is still down is cancelled.
     */
    public void stop() {
        replayHandler.removeCallbacks(stepRunnable);
        // pointIndex is above 0 only after a DOWN has been sent and before the stroke ends, so the
        // cancel goes to the last point sent.
        if (replayPaths != null && pointIndex > 0) {
            TrackGestureView.TrackPoint point = replayPaths.get(pathIndex).points.get(pointIndex - 1);
            inject(point.x, point.y, MotionEvent.ACTION_CANCEL);
        }
        // A null list stops step, pause and resume from acting.
        replayPaths = null;
        paused = false;
    }

    public void schedule(long delay) {
        nextStepAt = SystemClock.uptimeMillis() + delay;
        replayHandler.postDelayed(stepRunnable, delay);
    }

    public void step() {
        if (replayPaths == null) return;
        // Checked before every point, so setting the flag stops the replay at the next step.
        if (GestureUtil.done) {
            stop();
            return;
        }
        // An empty list skips the point handling and goes straight to ending the cycle.
        List<TrackGestureView.TrackPoint> points = replayPaths.isEmpty() ? null : replayPaths.get(pathIndex).points;
        if (points != null && pointIndex < points.size()) {
            TrackGestureView.TrackPoint point = points.get(pointIndex);
            // The first point sends DOWN; a stroke with one point also sends UP in the same step,
            // which makes a tap.
            if (pointIndex == 0) {
                strokeDownTime = SystemClock.uptimeMillis();
                inject(point.x, point.y, MotionEvent.ACTION_DOWN);
            }
            if (pointIndex == points.size() - 1) {
                inject(point.x, point.y, MotionEvent.ACTION_UP);
            } else {
                // Middle points send MOVE, and the next step waits for the recorded time gap;
                // times 0, 16 and 40 give delays of 16 and then 24 ms.
                if (pointIndex > 0) inject(point.x, point.y, MotionEvent.ACTION_MOVE);
                pointIndex++;
                schedule(points.get(pointIndex).time - point.time);
                return;
            }
        }
        // The stroke has ended: on to the next one, or to the next cycle.
        pointIndex = 0;
        // The next stroke waits for its own recorded delay.
        pathIndex++;
        if (pathIndex < replayPaths.size()) {
            schedule(replayPaths.get(pathIndex).delay);
            return;
        }
        pathIndex = 0;
        // Only finite counts go down; -1 stays as it is, so an infinite replay keeps cycling.
        if (cyclesLeft > 0) cyclesLeft--;
        // An empty list ends after one pass even when set to repeat forever.
        if (cyclesLeft == 0 || replayPaths.isEmpty()) {
            // stop runs before the callback, so the callback sees an idle view and can call play
            // again.
            Runnable listener = finishListener;
            stop();
            if (listener != null) listener.run();
            return;
        }
        // The next cycle waits for the interval plus the first stroke's delay.
        schedule(intervalTime + replayPaths.get(0).delay);
    }

    /**
     * Draws the point and dispatches it to the activity as a MotionEvent of the current stroke.
     */
    public void inject(float x, float y, int action) {
        // CANCEL is only dispatched and not drawn, because handleTouch has no case for it.
        if (action != MotionEvent.ACTION_CANCEL) handleTouch(x, y, action);
        // Built with metaState 0 and recycled once dispatch returns.
        MotionEvent event = MotionEvent.obtain(strokeDownTime, SystemClock.uptimeMillis(), action, x, y, 0);
        ((Activity) getContext()).dispatchTouchEvent(event);
        event.recycle();
    }
}
