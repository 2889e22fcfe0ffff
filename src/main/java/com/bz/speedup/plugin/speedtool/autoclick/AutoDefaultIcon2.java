/*
 * Shows a draggable 37dp logo as a small window laid over the activity, and sets up what it needs.
 * The constructor reuses one expiring file cache per cache directory and process and stores it in
 * CacheUtil.storage. It then adds the window one third of the way down the left edge and points
 * the static ShakeDetector at this icon. It also builds the main dialog, sets the global
 * MenuStyle.config and, on Android M and later, starts an InsetsPoller thread. A tap opens the
 * main dialog, a drag moves the window, and a release after a drag animates the icon to the nearer
 * side edge.
 */
package com.bz.speedup.plugin.speedtool.autoclick;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Process;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.autoclick.ui.AutoClickMenuCallback;
import app.autoclick.ui.DialogDismissListener;
import app.autoclick.ui.IconCallbackHolder;
import app.autoclick.ui.IconDockAnimator;
import app.autoclick.ui.IconPositionListener;
import app.autoclick.ui.IconStateLoop;
import app.autoclick.util.AssetUtils;
import app.autoclick.util.DensityHelper;
import app.autoclick.util.ExpiringFileCache;
import app.autoclick.util.InsetsPoller;
import app.autoclick.util.ShakeDetector;
import app.core.lib.base.widget.MenuStyle;

import com.bz.speedup.plugin.dialog.ToolKitMainDialog2;
import com.bz.speedup.plugin.speedtool.utils.CacheUtil;
import com.bz.speedup.plugin.widget.ToolKitNavView;

import java.io.File;

public class AutoDefaultIcon2 extends RelativeLayout implements View.OnTouchListener {

    /**
     * Window position in pixels measured from the top-left corner, because gravity is TOP|LEFT;
     * drags write x and y and then push them with updateViewLayout.
     */
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;

    /**
     * Reset to false on every ACTION_DOWN; set once the finger has moved at least half the touch
     * slop from downPoint.
     */
    public boolean dragging;
    /**
     * Set true at the start of every touch event and cleared only on ACTION_UP.
     */
    public boolean touching;
    public float dragThreshold;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used to measure how far the finger has
     * moved.
     */
    public PointF downPoint;
    public AddConfigView addConfigView = null;
    public ToolKitMainDialog2 mainDialog;
    public ToolKitMainDialog2.ToolKitListener dialogListener;
    public Activity activity;
    public ToolKitNavView navView = null;
    /**
     * Where the finger landed inside the icon; a drag subtracts it so the icon keeps that grab
     * point under the finger instead of jumping.
     */
    public float touchOffsetX; //初始相对位置
    public float touchOffsetY;
    /**
     * Written by setShown before the dock animation is posted.
     */
    public boolean shown = true; // Whether the icon is shown.

    public AutoDefaultIcon2(Activity context) {
        super(context);
        activity = context;
        File cacheDir = new File(context.getCacheDir(), "ContinueClick");
        // One cache per directory and process
        ExpiringFileCache cache = ExpiringFileCache.instances.get(cacheDir.getAbsolutePath() + "_" + Process.myPid());
        if (cache == null) {
            // Created only on the first lookup miss and stored under the same key, so the next
            // icon finds it.
            cache = new ExpiringFileCache(cacheDir, 50000000L, Integer.MAX_VALUE);
            ExpiringFileCache.instances.put(cacheDir.getAbsolutePath() + "_" + Process.myPid(), cache);
        }
        // A static slot, so each new icon overwrites it; within one process it gets the same
        // cached instance again.
        CacheUtil.storage = cache;
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(AssetUtils.loadBitmap("ic_7723_tool_kit_logo.png"));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY); //拉伸图片填充整个视图
        // The logo is fixed at 37dp square and stretched to fill it.
        LayoutParams relativeParams = new LayoutParams(DensityHelper.dpToPx(37f), DensityHelper.dpToPx(37f));
        this.addView(imageView, relativeParams);
        // Only half of this slop is needed to start a drag, as checked in the ACTION_MOVE branch.
        dragThreshold = DensityHelper.getTouchSlop(context);
        downPoint = new PointF();
        this.setOnTouchListener(this);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // FLAG_NOT_FOCUSABLE keeps key and input-method focus on the activity underneath, while
        // the icon still receives touches.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        // Starts flush with the left edge; for example, a 1920px-tall screen gives y = 640.
        layoutParams.y = DensityHelper.getScreenHeight(context) / 3;
        // The params must be fully set before this call, because the window is laid out with them
        // right away.
        windowManager.addView(this, layoutParams);

        IconCallbackHolder iconCallbackHolder = new IconCallbackHolder(this);
        // ShakeDetector is configured through static fields, so the most recently built icon owns
        // the threshold, callback and sensor manager.
        ShakeDetector.threshold = 20;
        ShakeDetector.callback = iconCallbackHolder;
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShakeDetector.sensorManager = sensorManager;
        // getSystemService may return null, and in that case no shake listener is registered.
        if (sensorManager != null) {
            // From N on, the shake listener is "listener"; earlier versions use "listenerV2".
            // onDetachedFromWindow unregisters it while this icon holds the callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sensorManager.registerListener(ShakeDetector.listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_UI);
            } else {
                sensorManager.registerListener(ShakeDetector.listenerV2, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_UI);
            }
        }

        // Kept in a field so that a tap can build a replacement dialog if mainDialog is null.
        dialogListener = new AutoClickMenuCallback(this);
        //弹出主界面
        mainDialog = new ToolKitMainDialog2(getContext(), dialogListener);

        // 自定义 Menu 样式，数据设置
        MenuStyle.Config menuStyle = new MenuStyle.Config();
        // MenuStyle.config is global, so these values apply to every menu that reads it after this
        // point.
        menuStyle.textColor = 0xff333333;
        menuStyle.accentColor = 0xff23ba6f;
        menuStyle.textSize = 5;
        menuStyle.dividerHeight = 3.50f;
        MenuStyle.config = menuStyle;

        // The poller runs on its own thread and is started only on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new Thread(new InsetsPoller(context)).start();
        }

        //主菜单消失监听
        mainDialog.setOnDismissListener(new DialogDismissListener(this));

    }

    /**
     * 关闭软件盘
     */
    public void hideSoftInput() {
        //获取InputManager对象
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //判断软键盘的状态
        if (inputManager.isActive() && activity.getCurrentFocus() != null) {
            // Without a focused window token there is nothing to hide the keyboard from.
            if (activity.getCurrentFocus().getWindowToken() != null) {
                //隐藏软键盘，隐藏手机软件盘的关键代码
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * The flag changes at once, while the dock animation runs later on the UI thread through post.
     */
    public final void setShown(boolean newState) {
        shown = newState;
        post(new IconDockAnimator(this, newState));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach starts a new IconStateLoop thread, so detaching and reattaching starts
        // another one.
        new Thread(new IconStateLoop(this)).start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the ball that holds the shake gives it up; a newer or resumed ball may have taken it.
        if (((IconCallbackHolder) ShakeDetector.callback).icon == this) {
            ShakeDetector.unregister();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs for every action, including MOVE, so touching stays true until the finger lifts.
        touching = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = event.getRawX();
                downPoint.y = event.getRawY();

                // getX/getY are relative to this view, so these hold the grab offset inside the
                // icon.
                touchOffsetX = Math.abs(event.getX());
                touchOffsetY = Math.abs(event.getY());
                dragging = false;
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                if (dragging) {
                    // max is the x that puts the icon against the right edge; for example, a
                    // 1080px screen and a 111px icon give max 969 and center 540, so a release at
                    // x 600 animates to 969 over 250 ms.
                    int max = DensityHelper.getScreenWidth(activity) - getWidth();
                    int center = DensityHelper.getScreenWidth(activity) / 2;
                    ValueAnimator animator;
                    if (layoutParams.x < center) {
                        animator = ValueAnimator.ofFloat(layoutParams.x, 0).setDuration(250);
                    } else {
                        animator = ValueAnimator.ofFloat(layoutParams.x, max).setDuration(250);
                    }
                    // Each animation frame is passed to an IconPositionListener built on this
                    // icon.
                    animator.addUpdateListener(new IconPositionListener(this));
                    animator.start();
                } else {
                    //不是拖动
                    if (mainDialog != null) {
                        mainDialog.show();//弹出主界面
                    } else {
                        //弹出主界面
                        mainDialog = new ToolKitMainDialog2(getContext(), dialogListener);
                        mainDialog.show();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The icon follows the raw finger position minus the grab offset; in portrait
                    // it is moved another 20dp to the left.
                    layoutParams.x = (int) (event.getRawX() - touchOffsetX);
                    if (!DensityHelper.isLandscape()) layoutParams.x -= DensityHelper.dpToPx(20f);

                    // The icon is raised 20dp above the finger.
                    layoutParams.y = (int) (event.getRawY() - touchOffsetY - DensityHelper.dpToPx(20f));

                    // The top limit is 5dp in landscape and 20dp in portrait.
                    if (DensityHelper.isLandscape()) {
                        if (layoutParams.y < DensityHelper.dpToPx(5f))
                            layoutParams.y = DensityHelper.dpToPx(5f);
                    } else {
                        if (layoutParams.y < DensityHelper.dpToPx(20f))
                            layoutParams.y = DensityHelper.dpToPx(20f);
                    }

                    // The bottom limit is 19/20 of the screen height; for example, a 2000px screen
                    // caps y at 1900.
                    if (layoutParams.y > DensityHelper.getScreenHeight(activity) * 19 / 20)
                        layoutParams.y = DensityHelper.getScreenHeight(activity) * 19 / 20;
                    windowManager.updateViewLayout(this, layoutParams);

                } else if (DensityHelper.distance(downPoint, new PointF(event.getRawX(), event.getRawY())) >= dragThreshold / 2) {
                    // Touch has moved, consider it a drag.
                    dragging = true;
                }
                break;
        }
        // Consuming every event, including DOWN, keeps the MOVE and UP events of the gesture
        // coming to this listener.
        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Tell the dialog whether the icon is visible.
        if (mainDialog != null) {
            // The dialog can be cancelled only while the icon is VISIBLE; both INVISIBLE and GONE
            // make it non-cancelable.
            mainDialog.cancelable = visibility == View.VISIBLE;
        }

    }

}
