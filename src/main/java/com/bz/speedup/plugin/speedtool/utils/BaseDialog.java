/*
 * Base for full-screen, title-less dialogs whose content sits inside a centred RelativeLayout that
 * fills the window. show and cancel only post messages to a main-looper Handler. The handler then
 * runs showSafely or cancelSafely, which act only when the dialog's context is an Activity that is
 * not destroyed, so both can be called from any thread. Subclasses must call the one-argument
 * setContentView, which sets window and layoutParams, before setGravity or setFullWidth have any
 * effect. The decor view's touch listener cancels on touches outside rootLayout, and a
 * FragmentActivity's ON_DESTROY cancels the dialog at once.
 */
package com.bz.speedup.plugin.speedtool.utils;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.autoclick.util.DensityHelper;

public abstract class BaseDialog extends Dialog implements View.OnTouchListener {

    /**
     * Null until setContentView(View) runs; setGravity and setFullWidth return early while it is
     * null.
     */
    public Window window;
    //上下文
    public Context context;

    //屏幕宽度
    public int screenWidth;
    //屏幕高度
    public int screenHeight;

    //根布局
    public RelativeLayout rootLayout;

    /**
     * Holds the last view passed to setContentView(View); the view is a child of rootLayout, not
     * the window's direct content.
     */
    public View contentView;

    /**
     * The window's own attributes object; it is edited in place and only takes effect when written
     * back with window.setAttributes.
     */
    public WindowManager.LayoutParams layoutParams;

    //点击范围以外取消dialog
    public boolean cancelOnTouchOutside = true;


    /**
     * Main-thread queue: what 1 shows and what 2 cancels, and any other value is ignored. Messages
     * run in the order they were posted, so show followed by cancel ends cancelled.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // show
                case 1:
                    showSafely(BaseDialog.this);
                    break;
                // dismiss
                case 2:
                    cancelSafely(BaseDialog.this);
                    break;
            }
        }
    };

    /**
     * Does nothing if the dialog is already showing or the context is not a live Activity, so a
     * dialog built on a non-Activity context is never shown through show().
     */
    public static void showSafely(BaseDialog dialog) {
        if (!dialog.isShowing()) {
            Context context = dialog.context;
            if (context instanceof Activity && !((Activity) context).isDestroyed()) {
                dialog.superShow();
            }
        }

    }

    /**
     * Mirrors showSafely: it only cancels a dialog that is showing and whose Activity context is
     * not destroyed.
     */
    public static void cancelSafely(BaseDialog dialog) {
        if (dialog.isShowing()) {
            Context context = dialog.context;
            if (context instanceof Activity && !((Activity) context).isDestroyed()) {
                dialog.superCancel();
            }
        }
    }

    /**
     * cancelOnTouchOutside drives the decor-view check in onTouch, while setCanceledOnTouchOutside
     * sets the platform's own outside-touch handling; both get the same value.
     */
    public BaseDialog setCancelOptions(boolean cancelable, boolean isCancelOutside) {
        cancelOnTouchOutside = isCancelOutside;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(isCancelOutside);
        return this;
    }

    @Override
    @CallSuper
    public void cancel() {
        // Posted instead of run directly, so every cancel, including one from onTouch, goes
        // through cancelSafely on the main thread.
        messageHandler.sendEmptyMessage(2);
    }

    @Override
    @CallSuper
    public void show() {
        messageHandler.sendEmptyMessage(1);
    }

    private void superShow() {
        super.show();
    }

    private void superCancel() {
        super.cancel();
    }

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        screenWidth = DensityHelper.getScreenWidth(getContext());
        screenHeight = DensityHelper.getScreenHeight(getContext());

        rootLayout = new RelativeLayout(context);
        rootLayout.setFocusable(false);
        rootLayout.setFocusableInTouchMode(false);
        rootLayout.clearFocus();
        rootLayout.setClickable(false);
        rootLayout.setGravity(Gravity.CENTER);

        // Uses the two-argument overload, not the one-argument override below, so window,
        // layoutParams and the touch listener are not set up here.
        setContentView(rootLayout, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT));
    }

    public BaseDialog setGravity(int gravity) {
        if (window == null) return this;
        layoutParams.gravity = gravity;
        window.setAttributes(layoutParams);
        return this;
    }

    /**
     * Adds a button to a row of buttons, each an equal share of its width; clicks go to listener.
     */
    public TextView addButton(LinearLayout row, String text, int textColor, Drawable background, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(textColor);
        button.setTextSize(14);
        button.setGravity(Gravity.CENTER);
        button.setBackground(background);
        int padding = DensityHelper.dpToPx(8);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        // Width 0 with weight 1 makes every button take an equal share of the row. For example,
        // two buttons each get half of the width left after their 5 dp side margins, which total
        // 20 dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        params.leftMargin = DensityHelper.dpToPx(5);
        params.rightMargin = DensityHelper.dpToPx(5);
        row.addView(button, params);
        return button;
    }

    public BaseDialog setFullWidth() {
        if (window == null) return this;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // Clears the decor view's padding so a MATCH_PARENT width is not inset by it.
        window.getDecorView().setPadding(0, 0, 0, 0);
        return this;
    }

    @Override
    @CallSuper
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only FragmentActivity contexts get the destroy-time cancel; other contexts rely on the
        // isDestroyed checks in showSafely and cancelSafely.
        if (context instanceof FragmentActivity) {
            final Lifecycle lifecycle = ((FragmentActivity) context).getLifecycle();
            lifecycle.addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    //Activity被回收前取消dialog，避免内存泄漏
                    // At once, not posted: a posted cancel would find the activity destroyed.
                    superCancel();
                    //移除监听，避免重复回收
                    lifecycle.removeObserver(this);
                }
            });
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The bounds are rootLayout's position in the window plus its measured size. The
        // comparisons are strict, so a touch exactly on an edge counts as outside.
        if (cancelOnTouchOutside) {
            boolean isOutOfBounds = false;
            if (rootLayout != null) {
                int[] location = new int[2];
                rootLayout.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];
                int right = x + rootLayout.getMeasuredWidth();
                int bottom = y + rootLayout.getMeasuredHeight();
                if (event.getX() <= x
                        || event.getX() >= right
                        || event.getY() <= y
                        || event.getY() >= bottom) {
                    isOutOfBounds = true;
                }
            }
            if (isOutOfBounds) {
                cancel();
            }
        }
        // Returns false so the touch still goes on to the decor view's normal handling.
        return false;
    }

    /**
     * Sets the screen to content view, then initializing all necessary resources.
     *
     * @param contentView A view to display inside this dialog.
     */
    @Override
    public void setContentView(@NonNull final View contentView) {
        // Each call adds another child to rootLayout, and contentView keeps only the latest one.
        rootLayout.addView(contentView);
        this.contentView = contentView;
        window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            layoutParams = window.getAttributes();

            // With IN_SCREEN as the flags and IN_SCREEN|NO_LIMITS as the mask, IN_SCREEN is set
            // and NO_LIMITS is cleared.
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            //支持显示水滴屏|刘海屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //layoutInDisplayCutoutMode：
                // DEFAULT：在竖屏全屏模式下不使用刘海区域
                // 在横屏模式下默认使用刘海区域。
                // SHORT_EDGES：在竖屏、横屏全屏模式下都使用刘海区域
                // NEVER：无论横屏竖屏都不使用刘海区
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Written after the cutout-mode change so that change takes effect. The touch listener
            // is attached only here, so outside-touch cancelling starts only after this method
            // runs.
            window.setAttributes(layoutParams);
            window.getDecorView().setOnTouchListener(this);
        }
    }
}
