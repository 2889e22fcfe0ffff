/*
 * Builds, once per instance, a fixed set of backgrounds and state selectors that the UI assigns to
 * views. These are rounded rectangles, pills and circles from ShapeUtil, two left-to-right green
 * gradients, and StateListDrawables that switch between asset bitmaps or drawables on checked,
 * enabled or selected state. Every drawable is created eagerly in the private constructor, so each
 * create() call builds new objects and loads every asset bitmap again through AssetUtils. Callers
 * read the public fields directly.
 */
package app.ui.drawable;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import app.autoclick.util.AssetUtils;

import com.bz.speedup.plugin.speedtool.res.ColorR;
import com.bz.speedup.plugin.speedtool.utils.ShapeUtil;

public class ShapeDrawables {
    /**
     * Each call returns a new instance with its own drawable objects; nothing is cached here.
     */
    public static ShapeDrawables create() {
        return new ShapeDrawables();
    }

    private ShapeDrawables() {
        // Field initializers, including colors and roundedBackground, run before this constructor
        // body, so colors is already set when the gradients below use it.
        whiteRounded15 = ShapeUtil.createRoundRectDrawable(Color.WHITE, 15, 0, 0);
        ringIndicator = ShapeUtil.createCornerDrawable(ColorR.primaryColor, 0f, 0f, 15, 15, 0, 0);
        transparentBox = ShapeUtil.createRoundRectDrawable(Color.TRANSPARENT, 0, 0, 0);
        whiteRounded10 = ShapeUtil.createRoundRectDrawable(Color.WHITE, 10, 0, 0);
        greyPill = ShapeUtil.createRoundRectDrawable(0xffc5c5c5, 360, 0, 0);
        // The chained assignment makes cancelBackground and confirmPill the same GradientDrawable
        // object, so a change made through one field shows in the other.
        cancelBackground = confirmPill = ShapeUtil.createRoundRectDrawable(ColorR.accentColor, 360, 0, 0);
        confirmBackground = ShapeUtil.createRoundRectDrawable(0xff23ba6f, 360, 0, 0);
        colorCircle = ShapeUtil.createRoundRectDrawable(ColorR.circleColor, 360, 1, Color.WHITE);
        primaryRounded4 = ShapeUtil.createRoundRectDrawable(ColorR.primaryColor, 4, 0, 0);
        primaryCircle = ShapeUtil.createRoundRectDrawable(ColorR.primaryColor, 360, 0, 0);

        GradientDrawable pill = new GradientDrawable();
        pill.setCornerRadius(ShapeUtil.dpToPx(360f));
        pill.setColors(colors);
        pill.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientPill = pill;

        // Same colors and direction as gradientPill but with a 4 dp radius; checkedSelector below
        // reuses this exact object.
        GradientDrawable rounded4 = new GradientDrawable();
        rounded4.setCornerRadius(ShapeUtil.dpToPx(4f));
        rounded4.setColors(colors);
        rounded4.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientRounded4 = rounded4;

        checkBoxSelector = ShapeUtil.createStateBitmapDrawable(android.R.attr.state_checked,
                AssetUtils.loadBitmap("ic_check_box_def.webp"),
                AssetUtils.loadBitmap("ic_check_box_sel.webp"));

        continueExecuteSelector = ShapeUtil.createStateBitmapDrawable(android.R.attr.state_enabled,
                AssetUtils.loadBitmap("ic_continue_click_execute_disable.webp"),
                AssetUtils.loadBitmap("ic_continue_click_execute.webp"));

        continueSubtractSelector = ShapeUtil.createStateBitmapDrawable(android.R.attr.state_enabled,
                AssetUtils.loadBitmap("ic_continue_click_subtract_disable.webp"),
                AssetUtils.loadBitmap("ic_continue_click_subtract.webp"));

        // Must come after transparentBox and gradientRounded4 are assigned, since it takes those
        // objects; placed earlier, it would receive nulls.
        checkedSelector = ShapeUtil.createStateDrawable(android.R.attr.state_checked,
                transparentBox,
                gradientRounded4);

        speedUpSelector = ShapeUtil.createStateBitmapDrawable(android.R.attr.state_selected,
                AssetUtils.loadBitmap("ic_speed_up_start.webp"),
                AssetUtils.loadBitmap("ic_speed_up_stop.webp"));

        speedUpMinimalitySelector = ShapeUtil.createStateBitmapDrawable(android.R.attr.state_selected,
                AssetUtils.loadBitmap("ic_speed_up_minimality_start.webp"),
                AssetUtils.loadBitmap("ic_speed_up_minimality_stop.webp"));

        choosePlanSelector = ShapeUtil.createStateBitmapDrawable(android.R.attr.state_selected,
                AssetUtils.loadBitmap("ic_click_choose_plan_bg_default.png"),
                AssetUtils.loadBitmap("ic_click_choose_plan_bg_select.png"));

        // Its two state drawables are built inline, so neither can be reached through a field.
        selectedDotSelector = ShapeUtil.createStateDrawable(android.R.attr.state_selected,
                ShapeUtil.createCornerDrawable(0xcc000000, 0, 0, 7, 7, 0, 0),
                ShapeUtil.createGradientDrawable(colors, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, 3, 3));
        torsatraPauseSelector = ShapeUtil.createStateBitmapDrawable(android.R.attr.state_selected,
                AssetUtils.loadBitmap("ic_torsatra_pause_btn.png"),
                AssetUtils.loadBitmap("ic_torsatra_start_btn.png"));

        overlayTop = ShapeUtil.createCornerDrawable(Color.parseColor("#cc00140d"), 10, 10, 0, 0, 0, 0);
        overlayBottom = ShapeUtil.createCornerDrawable(Color.parseColor("#cc151c19"), 0, 0, 10, 10, 0, 0);
    }

    /**
     * Gradient stops shared by gradientPill, gradientRounded4 and one state of
     * selectedDotSelector.
     */
    public final int[] colors = {0xff42d07f, 0xff18b27a};
    /**
     * Set with the field declarations, before the constructor body runs, unlike the fields
     * assigned there.
     */
    public GradientDrawable roundedBackground = ShapeUtil.createSizedRectDrawable(Color.TRANSPARENT, 5, 5);
    public GradientDrawable whiteRounded15;
    public GradientDrawable ringIndicator;
    public GradientDrawable transparentBox;
    public GradientDrawable whiteRounded10;
    public GradientDrawable greyPill;
    public GradientDrawable colorCircle;
    public GradientDrawable primaryRounded4;
    public GradientDrawable primaryCircle;
    public GradientDrawable gradientPill;
    public GradientDrawable confirmPill;
    public GradientDrawable cancelBackground;
    public GradientDrawable confirmBackground;

    public GradientDrawable gradientRounded4;

    public StateListDrawable checkBoxSelector;

    public StateListDrawable continueExecuteSelector;
    public StateListDrawable continueSubtractSelector;

    public StateListDrawable checkedSelector;

    public StateListDrawable speedUpSelector;

    public StateListDrawable speedUpMinimalitySelector;

    public StateListDrawable choosePlanSelector;

    public StateListDrawable selectedDotSelector;

    public StateListDrawable torsatraPauseSelector;

    public GradientDrawable overlayTop;
    public GradientDrawable overlayBottom;
}
