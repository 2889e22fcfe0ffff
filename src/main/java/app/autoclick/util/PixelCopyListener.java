/*
 * Adapts a PixelCopy completion to ResultCallback. On success it passes the bitmap given at
 * construction with code 200. Any other result passes null with 199. Without a callback, the
 * result is dropped.
 */
package app.autoclick.util;

import android.graphics.Bitmap;
import android.view.PixelCopy;

import com.bz.speedup.plugin.bean.ResultCallback;

public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final ResultCallback callback;
    public final Bitmap bitmap;

    public PixelCopyListener(ResultCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void onPixelCopyFinished(int copyResult) {
        if (callback != null) {
            if (copyResult == PixelCopy.SUCCESS) {
                callback.onResult(bitmap, 200);
            } else {
                callback.onResult(null, 199);
            }
        }
    }
}
