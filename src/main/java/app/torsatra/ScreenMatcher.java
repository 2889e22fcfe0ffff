package app.torsatra;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

import app.autoclick.util.DensityHelper;
import app.autoclick.util.PixelCopyListener;

import com.bz.speedup.plugin.bean.TorsatraInfoBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared state of the capture loop, also read by the background match task. That is why the flags
 * are volatile and the list and index are thread-safe types.
 */
public class ScreenMatcher {

    // 线程是否暂停
    public volatile boolean paused;
    // 为 true 时不再截屏识别
    public volatile boolean stopped = true;
    // 线程是否正在运行
    public volatile boolean running;
    // 识别列表
    public List<TorsatraInfoBean.ImgListBean> imgList = new CopyOnWriteArrayList<>();
    // 下标
    public AtomicInteger index = new AtomicInteger();
    // 模式
    public String mode = "";


    public static class ScreenMatcherHolder {
        public static final ScreenMatcher INSTANCE = new ScreenMatcher();

        private ScreenMatcherHolder() {
        }
    }


    public final void captureScreen(Activity activity) {
        // Every stop condition clears running, so TorsatraManager.start can begin the loop again.
        if (imgList == null || imgList.size() == 0 || paused || stopped) {
            running = false;
            return;
        }
        running = true;
        CaptureCallback callback = new CaptureCallback(this, activity);
        View rootView = activity.getWindow().getDecorView();
        // The bitmap size comes from the measured decor view; a zero measure before layout makes
        // createBitmap throw.
        int width = rootView.getMeasuredWidth();
        int height = rootView.getMeasuredHeight();
        // PixelCopy needs API 26; below that no capture is requested, no callback follows and the
        // loop stops.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888, true);
            Window window = activity.getWindow();
            PixelCopyListener pixelCopyListener = new PixelCopyListener(callback, bitmap);
            int[] loc_of_window = new int[2];
            rootView.getLocationInWindow(loc_of_window);
            DensityHelper.findSurfaceView(rootView);
            if (DensityHelper.surfaceView != null) {
                // Copies the decor view's area in window coordinates, from the found SurfaceView
                // when present, else from the whole window. The result is delivered on the main
                // looper, so CaptureCallback runs on the main thread.
                PixelCopy.request(
                        DensityHelper.surfaceView,
                        new Rect(
                                loc_of_window[0],
                                loc_of_window[1],
                                loc_of_window[0] + rootView.getWidth(),
                                loc_of_window[1] + rootView.getHeight()
                        ),
                        bitmap,
                        pixelCopyListener,
                        new Handler(Looper.getMainLooper())
                );
            } else {
                Log.d("OpencvManager", "convertLayoutToBitmap: sSurfaceView null");
                PixelCopy.request(window, new Rect(
                                loc_of_window[0],
                                loc_of_window[1],
                                loc_of_window[0] + rootView.getWidth(),
                                loc_of_window[1] + rootView.getHeight()
                        ),
                        bitmap,
                        pixelCopyListener,
                        new Handler(Looper.getMainLooper())
                );
            }
        } else {
            running = false;
        }
    }
}
