/*
 * A centred horizontal row built by chained add calls, each of which appends an ImageView or
 * TextView child; the row also acts as a checkable toggle. A touch-down toggles checked when an
 * icon drawable or a background exists. setChecked refreshes the drawable state, which
 * onCreateDrawableState extends with state_checked and drawableStateChanged pushes into
 * iconDrawable and backgroundDrawable. setSelected re-tints the icon with the colour pair stored
 * by addStateImage. Margins and the background are read in onAttachedToWindow, so setChildMargin
 * and the background have to be set before the view is attached.
 */
package com.bz.speedup.plugin.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.core.common.util.view.BitmapUtils;

/**
 * 图标左，文字右
 */
public class ImgTextView extends LinearLayout implements Checkable {
    /**
     * Single-entry state that is merged into the drawable state while checked.
     */
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    /**
     * Set only by addImageDrawable; it receives the drawable state and, when iconColors exists,
     * the selection tints.
     */
    public Drawable iconDrawable;
    /**
     * Background taken on attach. It is null until then, so before attach touches toggle only if
     * an iconDrawable exists.
     */
    public Drawable backgroundDrawable;
    /**
     * Untinted source bitmap and the (normal, selected) tint colours; addStateImage sets both.
     */
    public Bitmap iconBitmap;
    public Pair<Integer, Integer> iconColors;

    public OnCheckedChangeListener listener;
    public boolean checked;
    /**
     * Gap in pixels placed before every child but the first; it is applied on attach.
     */
    public int childMargin;

    public ImgTextView(Context context) {
        this(context, null);
    }

    public ImgTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
    }

    /**
     * Adds an ImageView sized viewWidth by viewHeight dp; this icon takes no part in tinting or
     * drawable state.
     */
    public ImgTextView addImage(Bitmap bitmap, float viewWidth, float viewHeight) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bitmap);
        imageView.setAdjustViewBounds(true);
        int widthSize = dpToPx(viewWidth);
        int heightSize = dpToPx(viewHeight);

        LayoutParams layoutParams = new LayoutParams(widthSize, heightSize);

        addView(imageView, layoutParams);
        return this;
    }

    /**
     * Like addImage, but it keeps the bitmap and both colours and shows the bitmap tinted with
     * normalColor, so setSelected can swap tints later.
     */
    public ImgTextView addStateImage(Bitmap bitmap, float viewWidth, float viewHeight, int normalColor, int selectedColor) {
        this.iconBitmap = bitmap;
        this.iconColors = new Pair<>(normalColor, selectedColor);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(BitmapUtils.tintBitmap(bitmap, normalColor));
        imageView.setAdjustViewBounds(true);
        int widthSize = dpToPx(viewWidth);
        int heightSize = dpToPx(viewHeight);

        LayoutParams layoutParams = new LayoutParams(widthSize, heightSize);

        addView(imageView, layoutParams);
        return this;
    }

    /**
     * Adds the drawable as given and keeps it as iconDrawable. This makes touches toggle checked
     * and lets drawable state and selection tints reach it.
     */
    public ImgTextView addImageDrawable(Drawable drawable, float viewWidth, float viewHeight) {
        this.iconDrawable = drawable;
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(drawable);
        imageView.setAdjustViewBounds(true);
        int widthSize = dpToPx(viewWidth);
        int heightSize = dpToPx(viewHeight);

        LayoutParams layoutParams = new LayoutParams(widthSize, heightSize);

        addView(imageView, layoutParams);
        return this;
    }

    /**
     * TextView takes the size in sp by default; the child wraps its content.
     */
    public ImgTextView addText(String text, float textSize, @ColorInt int textColor) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);

        LayoutParams layoutParams = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        addView(textView, layoutParams);
        return this;
    }

    /**
     * Same as addText but with a colour state list, so the text colour can follow the child's
     * enabled or selected state.
     */
    public ImgTextView addTextWithColors(String text, float textSize, ColorStateList textColors) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(textSize);
        textView.setTextColor(textColors);

        LayoutParams layoutParams = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        addView(textView, layoutParams);
        return this;
    }

    /**
     * Rounds the dp-to-pixel conversion: at density 1.5, 10 dp becomes 15 px and 3 dp becomes 4.5,
     * rounded to 5.
     */
    public final int dpToPx(float dpValue) {
        return Math.round(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        dpValue,
                        getResources().getDisplayMetrics()
                )
        );
    }

    public ImgTextView setChildMargin(float dpValue) {
        this.childMargin = dpToPx(dpValue);
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts at index 1 so the first child sits flush. Example with three children and an 8 dp
        // margin at density 2: the second and third child each get a 16 px left margin.
        for (int i = 1; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            if (getOrientation() == HORIZONTAL)
                layoutParams.leftMargin = childMargin;
            else
                layoutParams.topMargin = childMargin;

            // Reassigning the params requests a new layout with the changed margin.
            child.setLayoutParams(layoutParams);
        }
        // Read here rather than in the constructor, so a background set after construction but
        // before attach is included.
        backgroundDrawable = getBackground();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Repeated calls with the same value do nothing, so the listener fires only on a real
        // change, after the drawable state has been refreshed.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            if (null != listener) {
                listener.onCheckedChanged(this, this.checked);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Children are updated as well, so their own state lists, such as text colours, show the
        // disabled look.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Only views built with addStateImage have iconColors. Otherwise selection changes no tint.
        if (this.iconColors != null) {
            for (int i = 0; i < this.getChildCount(); i++) {
                View view = this.getChildAt(i);
                if (view instanceof ImageView) {
                    if (iconBitmap != null) {
                        // Each ImageView child gets the tintBitmap result for the selected or the
                        // normal colour, so with several image children all of them show
                        // iconBitmap.
                        Bitmap selectBitmap = selected ? BitmapUtils.tintBitmap(iconBitmap, iconColors.second) : BitmapUtils.tintBitmap(iconBitmap, iconColors.first);
                        ((ImageView) view).setImageBitmap(selectBitmap);
                    }
                    if (iconDrawable != null) {
                        // mutate keeps the SRC_IN filter from reaching other drawables that share
                        // this one's constant state.
                        if (selected)
                            iconDrawable.mutate().setColorFilter(iconColors.second, PorterDuff.Mode.SRC_IN);
                        else
                            iconDrawable.mutate().setColorFilter(iconColors.first, PorterDuff.Mode.SRC_IN);
                    }
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Toggles on each touch-down before the children see the event; the event is still passed
        // on, so clicks keep working.
        if (event.getAction() == MotionEvent.ACTION_DOWN && (iconDrawable != null || backgroundDrawable != null)) {
            this.toggle();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // setState returns true only when the drawable's look changed, so a redraw is requested
        // only then.
        if (iconDrawable != null && iconDrawable.isStateful()) {
            // handle stateful drawable
            if (iconDrawable.setState(getDrawableState())) {
                invalidateDrawable(iconDrawable);
            }
        }
        if (backgroundDrawable != null && backgroundDrawable.isStateful()) {
            // handle stateful drawable
            if (backgroundDrawable.setState(getDrawableState())) {
                invalidateDrawable(backgroundDrawable);
            }
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved because mergeDrawableStates writes state_checked into the
        // array's free space.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View buttonView, boolean isChecked);
    }
}
