/*
 * Draws its drawable clipped to a circle, a rounded rectangle or an oval, chosen by type, through
 * a bitmap shader in place of the normal ImageView drawing. onMeasure makes the view square for
 * the circle and stores its diameter and radius. onSizeChanged keeps bounds at the full view size
 * for the other two shapes. onDraw turns the drawable into a bitmap, scales it to cover the shape
 * and paints the shape with it, while setType and setRoundRadius redraw only on a real change.
 */
package com.bz.speedup.plugin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ZQImageViewRoundOval extends ImageView {

    public RectF bounds;
    public Paint paint;
    public BitmapShader shader;
    public Matrix matrix;
    // 0 = circle, 1 = round rect, 2 = oval
    public int type = 1;
    public int diameter;
    public int radius;
    public int roundRadius;

    public ZQImageViewRoundOval(Context context) {
        this(context, null);
    }

    public ZQImageViewRoundOval(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZQImageViewRoundOval(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setAntiAlias(true);
        matrix = new Matrix();
        // Defaults to 10, in pixels, as drawRoundRect takes it.
        roundRadius = 10;
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(int roundRadius) {
        if (this.roundRadius != roundRadius) {
            this.roundRadius = roundRadius;
            invalidate();
        }
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        if (this.type == type) {
            return;
        } else {
            this.type = type;
            // A layout pass too, so the square sizing of type 0 takes effect.
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the ImageView's scale type and image matrix play no
        // part; with no drawable nothing is drawn.
        if (getDrawable() == null) {
            return;
        }
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Bitmap bm;
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                bm = ((BitmapDrawable) drawable).getBitmap();
            } else {
                // Other drawables, a bitmap drawable without its bitmap among them, are rendered
                // into a new bitmap on every draw. A side with no intrinsic size, as a colour has,
                // takes one pixel, which the shader's scale stretches over the view.
                int width = Math.max(1, drawable.getIntrinsicWidth());
                int height = Math.max(1, drawable.getIntrinsicHeight());
                bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(bm);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(bitmapCanvas);
            }
            // CLAMP repeats edge pixels beyond the bitmap, which shows only where the scaled
            // bitmap falls short of the shape.
            shader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float scale = 1.0f;
            // For the circle the shorter bitmap side is scaled to the diameter: diameter 100 and a
            // 400 by 300 bitmap give 100/300, about 0.33, so 133 by 100 pixels cover the circle.
            if (type == 0) {
                int shorterSide = Math.min(bm.getWidth(), bm.getHeight());
                scale = 1.0f * diameter / shorterSide;
            } else if (type == 1 || type == 2) {
                // The larger ratio makes the bitmap cover the whole view: a 200 by 100 view over a
                // 100 by 100 bitmap scales by 2, and with no translation the top-left 200 by 100
                // of the enlarged image shows.
                scale = Math.max(getWidth() * 1.0f / bm.getWidth(), getHeight() * 1.0f / bm.getHeight());
            }
            matrix.setScale(scale, scale);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
        }
        // A type outside 0 to 2 draws nothing.
        if (type == 0) {
            canvas.drawCircle(radius, radius, radius, paint);
        } else if (type == 1) {
            paint.setColor(Color.RED);
            canvas.drawRoundRect(bounds, roundRadius, roundRadius, paint);
        } else if (type == 2) {
            canvas.drawOval(bounds, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The circle view is forced square at the shorter measured side; radius also serves as the
        // centre and is rounded down, so a diameter of 101 gives 50.
        if (type == 0) {
            diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
            radius = diameter / 2;
            setMeasuredDimension(diameter, diameter);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt on each size change so the round rect and oval follow the view's bounds.
        bounds = new RectF(0, 0, getWidth(), getHeight());
    }
}
