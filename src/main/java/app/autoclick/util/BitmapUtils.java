/*
 * Loads bitmaps from the packaged assets through a static context, and builds solid rounded-corner
 * drawables.
 */
package app.autoclick.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.io.InputStream;

public class BitmapUtils {
    /**
     * Must be set before loadAssetBitmap runs, or the call fails and returns null.
     */
    public static Context appContext;

    public static Bitmap loadAssetBitmap(String path) {

        Bitmap bitmap = null;

        try {
            // The "assets/" prefix is stripped, as in AssetUtils, because AssetManager paths start
            // inside the assets folder. Any failure is printed and gives a null result.
            InputStream inputStream = appContext.getResources().getAssets().open(path.replace("assets/", ""));
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static Drawable createRoundedDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius is in pixels and applies to all four corners.
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
