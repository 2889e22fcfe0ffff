// Stand-in for the login and payment SDK's floating view (the SDK is not rebuilt here): a layout for
// a WindowManager that holds the floating button from createFloating, floatSize pixels square. A
// touch that onTouchStart takes and that ends without moving past the touch slop is a click
// (onFloatingClick). The panel from createPanel is only kept; the margin is the view's padding and
// the idle alpha its alpha; auto-hide is only kept.
package com.weltania.android.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.weltania.android.utils.BRUtils;
import com.weltania.android.widget.BRFloating;

public class BRUIFloatView extends FrameLayout {

    protected int floatSize;
    protected BRFloating floating;
    protected BRUIPanel panel;

    private boolean autoHide = true;
    private boolean tracking;
    private boolean moved;
    private float downX;
    private float downY;

    public BRUIFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSize(context, attrs);
        floating = createFloating(context);
        addView(floating, new LayoutParams(floatSize, floatSize));
        panel = createPanel();
    }

    protected void initSize(Context context, AttributeSet attrs) {
        if (floatSize <= 0) {
            floatSize = BRUtils.dp2px(48f);
        }
    }

    protected BRFloating createFloating(Context context) {
        return new BRFloating(context);
    }

    protected BRUIPanel createPanel() {
        return null;
    }

    protected boolean onTouchStart(MotionEvent event) {
        return true;
    }

    protected boolean onFloatingClick(MotionEvent event) {
        return false;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public void setMargin(int margin) {
        setPadding(margin, margin, margin, margin);
    }

    public void setIdleAlpha(float idleAlpha) {
        setAlpha(idleAlpha);
    }

    protected WindowManager.LayoutParams createLayoutParams() {
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = onTouchStart(event);
                moved = false;
                downX = event.getRawX();
                downY = event.getRawY();
                return tracking;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop) {
                    moved = true;
                }
                return tracking;
            case MotionEvent.ACTION_UP:
                boolean click = tracking && !moved;
                tracking = false;
                return click ? onFloatingClick(event) : super.onTouchEvent(event);
            default:
                tracking = false;
                return super.onTouchEvent(event);
        }
    }
}
