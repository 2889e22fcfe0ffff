/*
 * Draws a ring gauge: a grey background arc, a coloured progress arc over it, and an integer
 * centred in the ring. Progress is clamped to 0..maxProgress and stored as progressDegrees in
 * tenths of a degree of a full turn (0..3600). onDraw scales that by the effective arc, which is
 * 360 minus disableAngle, to get the sweep. setProgress and setDisableAngle either redraw at once
 * or run a decelerating ValueAnimator over duration milliseconds. onDraw draws displayNumber
 * without reading progress.
 */
package com.bz.speedup.plugin.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import lib.core.app.common.dialog.SpeedUpDialog;
import app.autoclick.util.DensityHelper;
import app.widget.handler.CircleAnimationEndListener;
import app.widget.handler.CircleProgressUpdateListener;

import java.math.BigDecimal;

/**
 * 外环转动进度
 *
 */
public class CircleProgressView extends View {
    /**
     * 起始角度
     */
    public int startAngle = -90;// 起始角度
    /**
     * 顺时针还是逆时针
     */
    public boolean clockwise = true;
    /**
     * 外环当前进度值数值
     */
    public float progress = 0;
    /**
     * 外环开始转动数值
     */
    public float displayedProgress = 0;

    public Paint paint;
    /**
     * 文字大小
     */
    public int textSize;
    /**
     * 文字颜色
     */
    public int textColor;
    /**
     * 居中显示数值
     */
    public int displayNumber = 3;
    /**
     * 最大进度值
     */
    public float maxProgress = 3f;
    /**
     * 进度条宽度
     */
    public int ringWidth;
    /**
     * 底层环颜色
     */
    public int ringColor;
    /**
     * 进度环颜色
     */
    public int ringProgressColor;
    /**
     * 环形半径
     */
    public int ringRadius;

    public int centerX, centerY;

    /**
     * Progress in tenths of a degree, computed as 3600 * progress / maxProgress, so progress 1.5
     * out of 3 gives 1800.
     */
    public float progressDegrees = 0;
    /**
     * Degrees cut from the ring, kept within 0..360 by setDisableAngle. Both the background arc
     * and the progress arc span only 360 minus this value.
     */
    public int disableAngle = 0;

    public boolean roundCap = true;
    /**
     * 百分比值
     */
    public double progressPercent;

    public CircleProgressListener listener;
    public Shader progressShader;
    /**
     * 是否开启动画
     */
    public boolean animated = true;

    /**
     * Animation length in milliseconds, used by both setProgress and setDisableAngle.
     */
    public int duration = 3 * 1000;
    /**
     * 设置小数点保留位数
     */
    public int decimalPointLength = 1;

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CircleProgressView(Context context) {
        super(context);
        initialize();
    }

    /**
     * Converts 17 dp to pixels, rounding to the nearest pixel: at density 2.0, 17 * 2 + 0.5 =
     * 34.5, which truncates to 34.
     */
    private int getDefaultTextSize() {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        final int defaultFontSize = 17;
        return (int) (defaultFontSize * scale + 0.5f);
    }

    /**
     * 提供（相对）精确的除法运算（四舍五入）。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public double divide(double v1, double v2, int scale) {
        if (v2 == 0)
            try {
                throw new Exception("分母不能为0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        // Going through Double.toString keeps each double's short decimal form, so 0.1 divides as
        // exactly 0.1 rather than its binary expansion. The quotient is rounded half-up to scale
        // places.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    public final void initialize() {

        paint = new Paint();//白色画笔
        paint.setAntiAlias(true);//抗锯齿
        paint.setDither(true);//防抖动
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        textColor = Color.parseColor("#FFFFFF");
        ringRadius = DensityHelper.dpToPx(35);
        ringWidth = DensityHelper.dpToPx(6);
        ringColor = Color.parseColor("#EAEAEA");
        ringProgressColor = Color.parseColor("#17B27A");
        startAngle = -90;
        progress = 0;
        maxProgress = 3f;
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        // Applies the same clamping and 3600 scaling as setProgress; with progress 0, both
        // progressDegrees and displayedProgress start at 0.
        progressDegrees = displayedProgress = progress;
        progressDegrees = 360 * 10 * progressDegrees / maxProgress;
        textSize = DensityHelper.dpToPx(45);
    }

    public int getDecimalPointLength() {
        return decimalPointLength;
    }

    public int getDisableAngle() {
        return disableAngle;
    }

    public int getDuration() {
        return duration;
    }

    public int getEffectiveDegree() {
        return 360 - disableAngle;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public int getNeiYuanColor() {
        return Color.TRANSPARENT;
    }


    /**
     * 重写绘制方法
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int minimumAxis = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop()
                        - getPaddingBottom());

        // Fallback when ringRadius has been set negative: the ring is fitted inside the padded
        // area. For example, a 200 px square with a 12 px ring width gives (200 - 12) / 2 = 94.
        if (ringRadius < 0) {
            ringRadius = (minimumAxis - ringWidth) / 2;
        }

        centerX = getWidth() / 2;// 获取圆心的x坐标 居中
        centerY = getHeight() / 2;// 圆心y坐标
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth); // 设置圆环的宽度(背景宽度)
        paint.setColor(ringColor); // 设置圆环的颜色
        // The oval is centred on the whole view, not the padded area, so unequal padding moves the
        // ring off the padded centre.
        RectF ringOval = new RectF(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY
                + ringRadius); // 用于定义的圆弧的形状和大小的界限
        if (roundCap) {
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        // The background arc covers only the effective degrees. With disableAngle 60 and
        // startAngle -90 (the top), a clockwise arc sweeps 300 degrees and leaves a 60 degree gap
        // just before the top.
        float sweepAngle = getEffectiveDegree();
        if (clockwise) {
            canvas.drawArc(ringOval, startAngle, sweepAngle, false, paint); // 根据进度画圆弧
        } else {
            canvas.drawArc(ringOval, startAngle, sweepAngle * -1, false, paint); // 根据进度画圆弧
        }

        // 抠出一个空心圆
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(getNeiYuanColor());
        paint.setStyle(Paint.Style.FILL);
        // Fills out to the inner edge of the stroke, ringRadius minus half the ring width, using
        // getNeiYuanColor.
        canvas.drawCircle(centerX, centerY, ringRadius - ringWidth / 2, paint);
        // 以上是背景

        paint.setAntiAlias(true);
        paint.setDither(true);
        // 绘制进度圆弧
        paint.setColor(ringProgressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);// 设置圆环的宽度
        paint.setShader(null);
        RectF progressOval = new RectF(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius); // 用于定义的圆弧的形状和大小的界限

        if (progressShader != null) {
            paint.setShader(progressShader);
        } else {
            paint.setShader(null);
        }

        if (roundCap) {
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        // Scales progressDegrees to the effective arc and rounds to 2 places. 1800 tenths with
        // disableAngle 0 gives 1800 * 360 / 3600 = 180 degrees; with disableAngle 60 it gives 150.
        sweepAngle = (float) divide(progressDegrees * getEffectiveDegree(), 360 * 10, 2);
        if (clockwise) {
            canvas.drawArc(progressOval, startAngle, sweepAngle, false, paint); // 根据进度画圆弧
        } else {
            canvas.drawArc(progressOval, startAngle, sweepAngle * -1, false, paint); // 根据进度画圆弧
        }

        // Clears the stroke style, width, cap and shader, so the number is drawn filled and
        // without the progress shader.
        paint.reset();

        /*---------- 下面画个数字 ---------------*/
        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);

        Rect rect = new Rect();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        Typeface font = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        paint.setTypeface(font);
        paint.getTextBounds(String.valueOf(displayNumber), 0, ("" + displayNumber).length(), rect);

        float textH = paint.getFontMetrics().ascent;
        textH = Math.abs(textH);
        float startX = this.centerX;
        // Horizontal offset: the text starts left of centre by its whole width when the number is
        // 1, otherwise by two-thirds of it. For example, a number 60 px wide starts 40 px left of
        // centerX.
        if (displayNumber == 1) {
            startX -= rect.width();
        } else {
            startX -= rect.width() * 2 / 3;
        }
        // The baseline sits a third of the ascent below centre, so an ascent of 60 px puts it 20
        // px under centerY.
        canvas.drawText(displayNumber + "", startX, this.centerY + (textH) / 3f, paint);
    }

    public CircleProgressListener getOnCircleProgressViewInter() {
        return listener;
    }

    public float getProgress() {
        return progress;
    }

    public double getProgressPercent() {
        return progressPercent;
    }

    public Shader getProgressShader() {
        return progressShader;
    }

    public int getRingColor() {
        return ringColor;
    }

    public int getRingProgressColor() {
        return ringProgressColor;
    }

    public int getRingRadius() {
        return ringRadius;
    }

    public int getRingWidth() {
        return ringWidth;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure has already set a size, which is replaced only when a dimension is
        // wrap_content; that dimension then becomes 200 px. getLayoutParams must be non-null when
        // this runs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);// 父容器传过来的宽度
        int height = MeasureSpec.getSize(heightMeasureSpec);// 父容器传过来的高度
        if ((getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) && (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT)) {
            // 宽度和高度都是warp_content的情况
            setMeasuredDimension(200, 200);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // 宽度是warp_content的情况
            setMeasuredDimension(200, height);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // 高度是warp_content的情况
            setMeasuredDimension(width, 200);
        }
    }

    /**
     * Clamps to 0..360: 400 becomes 360, which leaves no visible arc, and -10 becomes 0.
     */
    public void setDisableAngle(int angle) {
        int beforeAngle = disableAngle;
        if (angle > 360) {
            disableAngle = 360;
        } else if (angle < 0) {
            disableAngle = 0;
        } else {
            disableAngle = angle;
        }
        // disableAngle is first set to the target. Each animation frame then overwrites it with
        // the interpolated integer and redraws, so reading it mid-animation gives that frame's
        // value.
        if (animated) {
            ValueAnimator va = ValueAnimator.ofInt(beforeAngle, disableAngle);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    disableAngle = (Integer) animation.getAnimatedValue();
                    CircleProgressView.this.invalidate();
                }
            });
            va.setInterpolator(new DecelerateInterpolator());//直接动画用这个可以自行设定
            va.setDuration(duration);
            va.start();
        } else {
            invalidate();
        }
    }

    public void setProgress(float progress) {
        float beforeProgress = progressDegrees;
        float afterProgress;
        if (progress > maxProgress) {
            this.progress = maxProgress;
        } else if (progress < 0f) {
            this.progress = 0f;
        } else {
            this.progress = progress;
        }
        // Uses the same 3600 scale as initialize, and progressDegrees jumps to the new target
        // before any animation starts.
        afterProgress = 360 * 10 * this.progress / maxProgress;
        progressDegrees = afterProgress;

        if (animated) {
            // Animates from the previous progressDegrees to the new one over duration
            // milliseconds. Frames and the end of the run are handed to
            // CircleProgressUpdateListener and CircleAnimationEndListener, both of which receive
            // this view.
            ValueAnimator va = ValueAnimator.ofFloat(beforeProgress, afterProgress);
            va.addUpdateListener(new CircleProgressUpdateListener(this));
            va.addListener(new CircleAnimationEndListener(this));
            va.setInterpolator(new DecelerateInterpolator());//直接动画用这个可以自行设定
            va.setDuration(duration);
            va.start();
        } else {
            // Without animation, the displayed progress catches up at once and a single redraw
            // follows.
            displayedProgress = this.progress;
            invalidate();
            if (listener != null) {
                CircleProgressListener checkedListener = (SpeedUpDialog.ProgressListener) listener;
            }
        }

    }

    public interface CircleProgressListener {
    }

}
