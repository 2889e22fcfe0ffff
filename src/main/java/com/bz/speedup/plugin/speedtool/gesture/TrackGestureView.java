/*
 * Records touch strokes on a full-screen overlay as timed point lists and draws them as red lines.
 * On a down, onTouchEvent starts a GesturePath and stamps its delay from lastUpTime. Moves and the
 * up append TrackPoints timed from downTime. On the up the stroke joins drawPathQueue, lastUpTime
 * moves to that event and strokeListener runs. onDraw paints the finished strokes first, then the
 * one in progress, and setDrawPathList swaps the whole finished set.
 */
package com.bz.speedup.plugin.speedtool.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Full-screen overlay that records the user's strokes with their timing and draws them. Each
 * stroke keeps its delay after the previous stroke ended (the first: after recording began) and
 * each point its time since the stroke began.
 */
public class TrackGestureView extends View {
    /**
     * Finished strokes in the order their up arrived; getDrawPathQueue exposes this same queue and
     * setDrawPathList refills it in place.
     */
    public final Queue<GesturePath> drawPathQueue = new ConcurrentLinkedQueue<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stroke in progress; null between strokes and after a cancel.
     */
    public GesturePath currentPath;
    /**
     * Uptime at which recording began or the last stroke ended.
     */
    public long lastUpTime = SystemClock.uptimeMillis();
    /**
     * Event time of the current stroke's down; every point time of that stroke is an offset from
     * it.
     */
    public long downTime;
    /**
     * Told when a stroke ends; may be null.
     */
    public Runnable strokeListener;

    public TrackGestureView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(10f);
        paint.setColor(Color.RED);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are screen-based, so points do not depend on where the overlay window
        // sits.
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTime = event.getEventTime();
                // Named after the count of finished strokes, e.g. with two already in the queue
                // the new stroke is "g3".
                currentPath = new GesturePath(new Path(), paint, "g" + (drawPathQueue.size() + 1));
                // Both times use the uptime clock, e.g. lastUpTime 1000 and a down at 1350 give a
                // delay of 350; the max keeps it at 0 should lastUpTime lie after the down.
                currentPath.delay = Math.max(0, downTime - lastUpTime);
                // The first point is at time 0, and addPoint starts the path there with moveTo.
                currentPath.addPoint(x, y, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with no stroke in progress, such as after a cancel, are dropped; pointer
                // down/up actions match no case, so only one stroke is built at a time.
                if (currentPath != null) currentPath.addPoint(x, y, event.getEventTime() - downTime);
                break;
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    currentPath.addPoint(x, y, event.getEventTime() - downTime);
                    // The stroke is queued before the listener runs, so the listener already sees
                    // it in drawPathQueue.
                    drawPathQueue.add(currentPath);
                    currentPath = null;
                    lastUpTime = event.getEventTime();
                    if (strokeListener != null) strokeListener.run();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is discarded and lastUpTime stays, so the next stroke's delay
                // still counts from the previous up.
                currentPath = null;
                break;
        }
        invalidate();
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (GesturePath path : drawPathQueue) {
            // A stroke built without a paint is drawn with the view's own paint.
            canvas.drawPath(path.path, path.paint == null ? paint : path.paint);
        }
        if (currentPath != null) canvas.drawPath(currentPath.path, paint);
    }

    public Queue<GesturePath> getDrawPathQueue() {
        return drawPathQueue;
    }

    public void setDrawPathList(List<GesturePath> paths) {
        drawPathQueue.clear();
        drawPathQueue.addAll(paths);
        invalidate();
    }

    /**
     * One stroke: its points in order, the delay before it and its drawn path.
     */
    public static class GesturePath {
        public final Path path;
        public final Paint paint;
        public final String name;
        public long delay;
        public final List<TrackPoint> points = new ArrayList<>();

        public GesturePath(Path path, Paint paint, String name) {
            // A null path is replaced so addPoint and onDraw always have one to work on.
            this.path = path == null ? new Path() : path;
            this.paint = paint;
            this.name = name;
        }

        public void addPoint(float x, float y, long time) {
            // The first point opens the subpath; each later one adds a straight segment from the
            // previous point.
            if (points.isEmpty()) path.moveTo(x, y);
            else path.lineTo(x, y);
            points.add(new TrackPoint(x, y, time));
        }
    }

    public static class TrackPoint {
        public final float x;
        public final float y;
        /**
         * Milliseconds since the stroke began.
         */
        public final long time;

        public TrackPoint(float x, float y, long time) {
            this.x = x;
            this.y = y;
            this.time = time;
        }
    }
}
