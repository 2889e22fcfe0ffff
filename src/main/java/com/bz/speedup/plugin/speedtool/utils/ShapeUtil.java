package com.bz.speedup.plugin.speedtool.utils;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.util.TypedValue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <P>
 * 生成背景图片的工具类。
 * </P>
 */
public class ShapeUtil {

    /**
     * This is source-only; it is not kept in class files and declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Effect {
    }

    /**
     * <P>
     * 生成图片的StateListDrawable
     * </P>
     *
     * @param stateDefault 默认状态的图
     * @param stateActive  激活状态的图
     * @return Drawable
     */
    public static StateListDrawable createStateBitmapDrawable(
            @AttrRes int state,
            Bitmap stateDefault,
            Bitmap stateActive) {

        // System resources carry the device display metrics, not app-specific configuration.
        final Resources resource = Resources.getSystem();
        StateListDrawable drawable = new StateListDrawable();
        Drawable stateDrawable = new BitmapDrawable(resource, stateActive);
        Drawable defaultDrawable = new BitmapDrawable(resource, stateDefault);
        // A StateListDrawable uses the first entry that matches. The empty state set matches
        // everything, so it must stay last or the active image never shows.
        drawable.addState(new int[]{state}, stateDrawable);
        drawable.addState(new int[]{}, defaultDrawable);

        return drawable;
    }

    /**
     * <P>
     * 生成对应状态的StateListDrawable。
     * </P>
     *
     * @param state        目标状态
     * @param stateDefault 默认状态
     * @param stateActive  激活状态
     * @return Drawable
     */
    public static StateListDrawable createStateDrawable(
            @AttrRes int state,
            Drawable stateDefault,
            Drawable stateActive) {

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{state}, stateActive);
        drawable.addState(new int[]{}, stateDefault);

        return drawable;
    }

    /**
     * <P>
     * 生产对应状态的ColorStateList。
     * </P>
     *
     * @param state        目标状态
     * @param colorDefault 默认状态
     * @param colorActive  激活状态
     * @return ColorStateList
     */
    public static ColorStateList createColorStateList(
            @AttrRes int state,
            @ColorInt int colorDefault,
            @ColorInt int colorActive) {

        // colors[i] pairs with states[i]. The active color comes first for the same first-match
        // reason as above.
        int[] colors = {colorActive, colorDefault};
        int[][] states = {{state}, {}};
        return new ColorStateList(states, colors);
    }


    /**
     * @param dp 目标dp值
     * @return 对应的像素值
     */
    public static float dpToPx(float dp) {
        // This uses system display metrics; at density 3.0, 10dp gives 30px.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    /**
     * <P>
     * 生成指定尺寸的背景。
     * </P>
     *
     * @param color 背景颜色。
     * @param w     背景宽度(DP)
     * @param h     背景高度(DP)
     */
    public static GradientDrawable createSizedRectDrawable(@ColorInt int color, float w, float h) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        // The (int) cast truncates: 3dp at density 1.5 is 4.5px, which becomes 4.
        shape.setBounds(0, 0, (int) dpToPx(w), (int) dpToPx(h));
        shape.setSize((int) dpToPx(w), (int) dpToPx(h));
        return shape;
    }

    /**
     * <P>
     * 生成边框为圆角的背景。
     * </P>
     *
     * @param color 背景颜色。
     * @param tl    背景边角半径 上左(DP)
     * @param tr    背景边角半径 上右(DP)
     * @param bl    背景边角半径 下左(DP)
     * @param br    背景边角半径 下右(DP)
     * @param width 边框宽度(DP)
     * @param bc    边框颜色
     */
    public static GradientDrawable createCornerDrawable(
            @ColorInt int color, float tl, float tr, float bl, float br,
            int width, int bc) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        // Radii are x/y pairs in the order top-left, top-right, bottom-right, bottom-left. That is
        // why bl comes last even though it is listed before br.
        shape.setCornerRadii(new float[]{
                dpToPx(tl), dpToPx(tl), dpToPx(tr), dpToPx(tr),
                dpToPx(br), dpToPx(br), dpToPx(bl), dpToPx(bl)});

        // A width of 0 means no border. The stroke is rounded, so 1dp at density 2.75 becomes 3px.
        if (width != 0) {
            shape.setStroke(Math.round(dpToPx(width)), bc);
        }
        return shape;
    }

    /**
     * @param color       背景颜色
     * @param roundRadius 边框弧度    单位dp
     * @param width       边框宽度    单位dp
     * @param borderColor 边框颜色
     * @return GradientDrawable
     */
    public static GradientDrawable createRoundRectDrawable(
            @ColorInt int color, float roundRadius, float width, int borderColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(dpToPx(roundRadius));
        if (width != 0f)
            shape.setStroke(Math.round(dpToPx(width)), borderColor);
        return shape;
    }

    /**
     * <P>
     * 生成渐变色的背景
     * </P>
     *
     * @param colors      渐变的颜色值
     * @param orientation 渐变的方向
     * @return GradientDrawable
     */
    public static GradientDrawable createGradientDrawable(@ColorInt int[] colors,
                                                          GradientDrawable.Orientation orientation, float tl, float tr, float bl, float br) {

        GradientDrawable shape = new GradientDrawable();
        shape.setColors(colors);
        // This uses the same corner order as createCornerDrawable: tl, tr, br, bl.
        shape.setCornerRadii(new float[]{
                dpToPx(tl), dpToPx(tl), dpToPx(tr), dpToPx(tr),
                dpToPx(br), dpToPx(br), dpToPx(bl), dpToPx(bl),});
        shape.setOrientation(orientation);
        return shape;
    }
}
