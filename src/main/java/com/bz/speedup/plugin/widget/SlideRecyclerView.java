/*
 * Lets a RecyclerView row slide sideways to reveal a menu held as the row's second child. A touch
 * down picks the row under the finger, snaps any other open row shut and reads the menu width.
 * onInterceptTouchEvent then claims the gesture once it turns horizontal, either by a fast
 * sideways fling or by passing the touch slop. onTouchEvent then scrolls the row with the finger
 * and, on release, starts the Scroller toward open or closed, which computeScroll plays out frame
 * by frame. The touch fields, velocity tracker and row reference are shared across these calls and
 * reset after each slide, and the listener hears of each open or close.
 */
package com.bz.speedup.plugin.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import app.dialog.SlideVisibilityListener;

public class SlideRecyclerView extends RecyclerView {

    /**
     * Finger x at the previous move, so each move scrolls the row by only the change since then.
     */
    public float lastX;
    /**
     * Where the gesture began; each move is measured against it to decide whether the drag is
     * horizontal.
     */
    public float touchDownX;
    public float touchDownY;
    public int touchSlop;
    public Scroller scroller;
    /**
     * Width of the row's menu child and so the farthest the row may scroll; -1 when the row does
     * not have exactly two children, which turns off sliding for that gesture.
     */
    public int menuWidth;
    /**
     * Row being slid or last slid; kept after the gesture so the next touch or closeSlidingItem
     * can shut it.
     */
    public ViewGroup slidingView;
    /**
     * Adapter position of the touched row, or -1 when the touch hit no row or the slide has ended.
     */
    public int slidingPosition;
    /**
     * Set once onInterceptTouchEvent claims a horizontal gesture; onTouchEvent slides rows only
     * while it is true.
     */
    public boolean sliding;
    public Rect hitRect;
    public SlideListener listener;
    /**
     * Tracks finger speed from down to up; created lazily and released by recycleVelocityTracker.
     */
    public VelocityTracker velocityTracker;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.scroller = new Scroller(context);
    }

    /**
     * Shuts the current row at once, without animation, then reports it closed with the current
     * slidingPosition, even when no row was set or it was already shut.
     */
    public void closeSlidingItem() {
        if (slidingView != null) {
            if (slidingView.getScrollX() != 0) {
                slidingView.scrollTo(0, 0);
            }
        }
        if (listener != null) {
            ((SlideVisibilityListener) listener).onSlideChanged(false, slidingPosition);
        }
    }

    /**
     * Hands the tracker back to the pool; nulling the field makes the next event obtain a fresh
     * one instead of reusing a recycled object.
     */
    public final void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // Called during drawing; while the Scroller runs, each frame moves the slid row to the
        // current offset and invalidate asks for the next frame, until computeScrollOffset reports
        // the animation done.
        if (scroller.computeScrollOffset()) {
            slidingView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch during a settle animation stops it where it is, so the finger takes over
                // the row from that offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                touchDownX = lastX = x;
                touchDownY = y;
                sliding = false;
                // get click position
                slidingPosition = -1;
                if (getLayoutManager() != null) {
                    int firstVisiblePosition =
                            ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                    Rect rect = hitRect == null ? hitRect = new Rect() : hitRect;
                    // Children are searched from last to first, so where two overlap the one drawn
                    // on top wins; the adapter position is the first visible position plus the
                    // child index, e.g. first visible 12 and index 3 give 15.
                    for (int i = getChildCount() - 1; i >= 0; i--) {
                        View child = getChildAt(i);
                        if (child.getVisibility() == VISIBLE) {
                            child.getHitRect(rect);
                            if (rect.contains(x, y)) {
                                slidingPosition = firstVisiblePosition + i;
                                break;
                            }
                        }
                    }
                }

                if (slidingPosition != -1) {
                    ViewGroup lastView = slidingView;
                    // Subtracting the first visible position again turns the adapter position back
                    // into the child index found above.
                    slidingView = (ViewGroup) getChildAt(
                            slidingPosition - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
                    // A different row left open is snapped shut at once, so only one row shows its
                    // menu.
                    if (lastView != null && slidingView != lastView && lastView.getScrollX() != 0) {
                        lastView.scrollTo(0, 0);
                    }
                    // The second child's width caps the scroll; any other child count gets -1.
                    if (slidingView.getChildCount() == 2) {
                        menuWidth = slidingView.getChildAt(1).getWidth();
                    } else {
                        menuWidth = -1;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Velocity in pixels per second; a horizontal speed above 600 that beats the
                // vertical speed claims the gesture before the slop is reached.
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                float yVelocity = velocityTracker.getYVelocity();
                if (Math.abs(xVelocity) > 600 && Math.abs(xVelocity) > Math.abs(yVelocity)) {
                    sliding = true;
                    return true;
                }

                // Otherwise the gesture is claimed once the finger has moved at least the touch
                // slop sideways and farther sideways than vertically; returning true sends the
                // rest of the gesture to onTouchEvent.
                if (Math.abs(x - touchDownX) >= touchSlop && Math.abs(x - touchDownX) > Math.abs(y - touchDownY)) {
                    sliding = true;
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only a claimed slide on a found row is handled here; anything else closes the open row
        // and falls through to normal list scrolling.
        if (sliding && slidingPosition != -1) {
            final float x = e.getX();
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(e);
            switch (e.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (menuWidth != -1) {
                        // Moving left gives a positive dx, which scrolls the row to reveal the
                        // menu. The step is applied only if the new offset stays above 0 and at
                        // most menuWidth; a step that would overshoot is dropped whole, not
                        // clamped, but lastX still advances. E.g. menuWidth 200, scrollX 190 and
                        // dx 20 give 210, so the row stays put.
                        float dx = lastX - x;
                        if (slidingView.getScrollX() + dx <= menuWidth
                                && slidingView.getScrollX() + dx > 0) {
                            slidingView.scrollBy((int) dx, 0);
                        }
                        lastX = x;
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (menuWidth != -1) {
                        int scrollX = slidingView.getScrollX();
                        velocityTracker.computeCurrentVelocity(1000);
                        float xVelocity = velocityTracker.getXVelocity();
                        // A leftward fling faster than 600 px/s opens the menu and a rightward one
                        // of at least 600 closes it; between them the row settles to the nearer
                        // end, judged against half the menu width. The Scroller runs one
                        // millisecond per pixel of travel: menuWidth 200, scrollX 120 and speed
                        // -100 open from 120 by 80 over 80 ms.
                        if (xVelocity < -600) {
                            scroller.startScroll(scrollX, 0, menuWidth - scrollX, 0, Math.abs(menuWidth - scrollX));
                            if (listener != null) {
                                ((SlideVisibilityListener) listener).onSlideChanged(true, slidingPosition);
                            }
                        } else if (velocityTracker.getXVelocity() >= 600) {
                            scroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
                            if (listener != null) {
                                ((SlideVisibilityListener) listener).onSlideChanged(false, slidingPosition);
                            }
                        } else if (scrollX >= (menuWidth / 2)) {
                            scroller.startScroll(scrollX, 0, menuWidth - scrollX, 0, Math.abs(menuWidth - scrollX));
                            if (listener != null) {
                                ((SlideVisibilityListener) listener).onSlideChanged(true, slidingPosition);
                            }
                        } else {
                            scroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
                            if (listener != null) {
                                ((SlideVisibilityListener) listener).onSlideChanged(false, slidingPosition);
                            }
                        }
                        // Starts the frames that drive computeScroll.
                        invalidate();
                    }
                    // Reset for the next gesture; slidingView is kept so the open row can be
                    // closed later.
                    menuWidth = -1;
                    sliding = false;
                    slidingPosition = -1;
                    recycleVelocityTracker();
                    break;
            }
            return true;
        } else {
            closeSlidingItem();
            recycleVelocityTracker();
        }
        return super.onTouchEvent(e);
    }

    public void setOnListener(SlideListener listener) {
        this.listener = listener;
    }

    public interface SlideListener {
        void onSlideChanged(boolean opened, int position);
    }
}
