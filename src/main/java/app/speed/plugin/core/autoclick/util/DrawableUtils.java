/*
 * Builds the same BitmapDrawable over the context's resources, with no scaling of its own; any
 * stretching comes from the view the drawable is set on.
 */
package app.speed.plugin.core.autoclick.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Turns an image asset into a view background.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /**
     * The bitmap stretched over the view's bounds; a null bitmap gives an empty background.
     */
    public static Drawable createBackground(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
