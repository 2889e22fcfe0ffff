/*
 * Small setup steps for TextViews placed in a ConstraintLayout. Each method changes the view and
 * hands back the next object the caller needs: layout params or a shape set for the background.
 * The caller still adds constraints and applies any background built from the shapes.
 */
package app.layout.base.util;

import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.widget.TextView;

import app.autoclick.util.DensityHelper;
import app.ui.drawable.ShapeDrawables;

/**
 * Sets up a TextView for a ConstraintLayout row: its text, padding, background and layout params.
 */
public final class TextBuilder {
    private TextBuilder() {
    }

    /**
     * Sets the text and returns constraint params of the given width and height.
     */
    public static ConstraintLayout.LayoutParams textParams(TextView view, String text, int width, int height) {
        view.setText(text);
        // The params carry only width and height; constraints are set by the caller.
        return new ConstraintLayout.LayoutParams(width, height);
    }

    /**
     * Pads the view (left, top and right in px, bottom in dp) and returns a fresh set of shapes
     * for its background.
     */
    public static ShapeDrawables applyPadding(float bottomDp, TextView view, int left, int top, int right) {
        // Units are mixed: left, top and right are taken as px, while the bottom is converted,
        // e.g. 8 dp at density 2 gives 16 px.
        view.setPadding(left, top, right, DensityHelper.dpToPx(bottomDp));
        // The returned shapes are not applied to the view here; the caller builds and sets the
        // background.
        return ShapeDrawables.create();
    }

    /**
     * Sets the background and the text and returns constraint params of the given width and
     * height.
     */
    public static ConstraintLayout.LayoutParams applyBackground(TextView view, Drawable background, String text, int width, int height) {
        // The background goes on first, then the text, and the params are returned for the caller
        // to add the view with.
        view.setBackground(background);
        return textParams(view, text, width, height);
    }
}
