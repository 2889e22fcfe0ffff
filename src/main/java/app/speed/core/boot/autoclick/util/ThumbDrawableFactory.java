/*
 * Wraps a bitmap in a BitmapDrawable built with the context's resources, so the drawable's density
 * comes from that display; the class keeps no state and cannot be instantiated.
 */
package app.speed.core.boot.autoclick.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Makes the seek bar thumb from an already scaled bitmap.
 */
public final class ThumbDrawableFactory {
    private ThumbDrawableFactory() {
    }

    /**
     * The bitmap at its own pixel size; a null bitmap gives an empty drawable.
     */
    public static Drawable createThumb(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
