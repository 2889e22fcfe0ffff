/*
 * A ConstraintLayout with a radius per corner. It builds a rounded-rectangle path on each size
 * change, then onDraw fills that path with the paint and clips the canvas to it before the normal
 * drawing. Radii are in pixels. setRoundRadius sets all four from one dp value and must come
 * before the size is set, because the path is rebuilt only in onSizeChanged.
 */
package com.bz.speedup.plugin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.TypedValue;

public class RoundConstraintLayout extends ConstraintLayout {
    public final Path clipPath = new Path();
    /**
     * Corner radii in pixels; the default of 0 and the value -1 both give a square corner.
     */
    public int topLeftRadius;
    public int topRightRadius;
    public int bottomRightRadius;
    public int bottomLeftRadius;
    public Paint paint;

    public RoundConstraintLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Fill that paints the path area under the content.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
    }

    public final int dpToPx(float dip) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics()));
    }

    /**
     * A ViewGroup skips onDraw unless it draws something, such as a background, so the fill and
     * the clip depend on that.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (clipPath != null) {
            canvas.drawPath(clipPath, paint);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (clipPath != null) {
            // Each corner takes two entries, the x radius then the y radius, in the order noted
            // below.
            float[] radiusArray = new float[8];
            if (topLeftRadius != -1)
                radiusArray[1] = radiusArray[0] = topLeftRadius;
            else
                radiusArray[1] = radiusArray[0] = 0.0f;

            if (topRightRadius != -1)
                radiusArray[3] = radiusArray[2] = topRightRadius;
            else
                radiusArray[3] = radiusArray[2] = 0.0f;

            if (bottomRightRadius != -1)
                radiusArray[5] = radiusArray[4] = bottomRightRadius;
            else
                radiusArray[5] = radiusArray[4] = 0.0f;

            if (bottomLeftRadius != -1)
                radiusArray[7] = radiusArray[6] = bottomLeftRadius;
            else
                radiusArray[7] = radiusArray[6] = 0.0f;

            // 左上，右上，右下，左下
            clipPath.reset();
            clipPath.addRoundRect(
                    0
                    , 0
                    , w
                    , h
                    , radiusArray
                    , Path.Direction.CW
            );
        }
    }


    /**
     * Example: a radius of 8 at density 2 gives 16 px for all four corners; the path changes only
     * on the next onSizeChanged.
     */
    public void setRoundRadius(int radius) {
        this.topLeftRadius = this.dpToPx(radius);
        this.topRightRadius = this.dpToPx(radius);
        this.bottomRightRadius = this.dpToPx(radius);
        this.bottomLeftRadius = this.dpToPx(radius);
    }
}
