/*
 * Produces single-colour copies of icons.
 */
package app.base.core.common.util.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Recolours icons.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * A copy of the bitmap painted in one colour, keeping its alpha shape; null stays null.
     */
    public static Bitmap tintBitmap(Bitmap source, int color) {
        if (source == null) {
            return null;
        }
        // Always a new ARGB_8888 bitmap of the source's size; the source is left unchanged.
        Bitmap tinted = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps each source pixel's alpha and replaces its colour, so a half-transparent
        // edge pixel becomes the given colour at half alpha.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(source, 0, 0, paint);
        return tinted;
    }
}
