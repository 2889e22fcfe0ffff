package com.bz.speedup.plugin.speedtool.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.gesture.replay.GestureUtil;

/**
 * Draws a touch path with markers at its start and end points.
 */
public class PerformTouchView extends View {

    public float strokeWidth = 10f;
    public int strokeColor = Color.YELLOW;

    public Bitmap indicatorBitmap;
    public Path path;
    public Paint paint;
    public boolean clearPending;

    /**
     * The value -1 means a point is unset; markers are drawn only when x >= 0.
     */
    public final PointF startPoint = new PointF(-1, -1);
    public final PointF lastPoint = new PointF(-1, -1);
    public final PointF currentPoint = new PointF(-1, -1);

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
     * DOWN must arrive first, because path is null until then.
     */
    public void handleTouch(float x, float y, int action) {

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                clearPending = true;
                // The paint is rebuilt on every DOWN, so color or width changes take effect only
                // on the next stroke.
                paint = getPaint();
                path = new Path();
                path.moveTo(x, y);
                startPoint.set(x, y);
                lastPoint.set(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves end at midpoints to smooth the path. Last (0,0) and new (10,20) give
                // control (0,0) and end (5,10).
                path.quadTo(lastPoint.x, lastPoint.y, (x + lastPoint.x) / 2, (y + lastPoint.y) / 2);
                lastPoint.set(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                currentPoint.set(x, y);
                // UP closes the path with a straight segment to the exact release point and sets
                // the end marker.
                path.lineTo(x, y);
                invalidate();
                break;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Set by DOWN, so a fresh stroke shows only its start marker until UP sets the end.
        if (clearPending) {
            clearPending = false;
            currentPoint.set(-1, -1); //结束点
            canvas.drawColor(Color.TRANSPARENT);
        }
        if (path != null && !path.isEmpty()) {
            canvas.drawPath(path, paint);
            if (indicatorBitmap != null && (startPoint.x >= 0 || currentPoint.x >= 0)) {
                float radius = indicatorBitmap.getWidth() / 2f;
                // Label size is labelScale times half the bitmap width. A 60 px bitmap gives 0.9 ×
                // 30 = 27.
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
            // An empty or absent path also clears both markers.
            startPoint.set(-1, -1);
            currentPoint.set(-1, -1);
            canvas.drawColor(Color.TRANSPARENT);
        }
        super.onDraw(canvas);
    }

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


}
