/*
 * Static helpers the floating views share for sizing and screen queries. dp conversions and
 * orientation read the system-wide Resources, while screen size and touch slop read the given
 * Context. findSurfaceView stores its result in a shared static field instead of returning it, so
 * callers read surfaceView after calling it. The status bar height prefers the window's measured
 * frame and falls back to the platform dimension.
 */
package app.autoclick.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Sizes and screen facts shared by the floating views: dp to px, screen size, touch slop,
 * orientation and the status bar height.
 */
public final class DensityHelper {
    /**
     * The first SurfaceView that {@link #findSurfaceView(View)} met, or null when there is none.
     */
    public static SurfaceView surfaceView;

    /**
     * Only static members; never instantiated.
     */
    private DensityHelper() {
    }

    /**
     * Converts dp to px with the system display metrics, rounded to the nearest pixel.
     */
    public static int dpToPx(float dp) {
        // Because system resources are used, no Context is needed. Examples: 100 dp at density
        // 2.75 gives 275 px, and 1.5 dp at density 1.5 gives 2.25, which rounds to 2.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Same result as dpToPx, under a shorter name.
     */
    public static int dp(float dp) {
        return dpToPx(dp);
    }

    /**
     * Same result as dpToPx, under another name.
     */
    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    /**
     * Width in px from the context's current display metrics.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Height in px from the context's current display metrics.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * The distance in px a touch may move before it counts as a drag, scaled for the context's
     * display.
     */
    public static int getTouchSlop(Context context) {
        return ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Straight-line distance between two points in px.
     */
    public static float distance(PointF from, PointF to) {
        // Example: from (0,0) to (3,4) gives 5.
        return (float) Math.hypot(to.x - from.x, to.y - from.y);
    }

    /**
     * Reads the system configuration, not an activity's.
     */
    public static boolean isLandscape() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Searches the view tree depth-first and keeps the first SurfaceView in {@link #surfaceView}
     * (null when the tree holds none).
     */
    public static void findSurfaceView(View root) {
        // Overwrites the field on every call, with null when nothing is found, so a stale view
        // from an earlier tree is never kept.
        surfaceView = search(root);
    }

    private static SurfaceView search(View view) {
        // A root that is itself a SurfaceView is returned without looking further.
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are searched in index order, and a SurfaceView anywhere in an earlier
                // child's subtree wins over later siblings.
                SurfaceView found = search(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The status bar height: the top of the window's visible frame, or the system dimension when
     * the window has not been laid out yet.
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The frame's top is 0 before the window is laid out or when nothing covers its top, so 0
        // falls through to the system dimension.
        if (frame.top > 0) {
            return frame.top;
        }
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension is missing, and then the height is 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
