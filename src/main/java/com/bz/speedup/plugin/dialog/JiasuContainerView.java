/*
 * Builds a speed-control panel as a ConstraintLayout: a title, a large "x<n>" readout, a run/pause
 * toggle, minus and plus buttons, and a seek bar capped at 10. The chosen multiplier and the
 * on/off flag live in static fields shared by every instance. The multiplier is also stored in the
 * "SPEED_DB" preferences under "speed_key" and read back each time createView runs. Button clicks
 * move the seek bar, and its progress callback updates the statics, the views and either the
 * listener or PluginManager. The minimise path swaps the panel for a draggable floating icon added
 * through the WindowManager, with a guide overlay while CacheUtil asks for one, and attaching the
 * panel again removes that icon.
 */
package com.bz.speedup.plugin.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.boot.SpeedConfig;
import app.ui.drawable.ShapeDrawables;
import app.autoclick.ui.AutoClickMenuCallback;
import app.autoclick.util.ActivityUtils;
import app.autoclick.util.AssetUtils;
import app.autoclick.util.DensityHelper;
import app.speed.core.boot.autoclick.util.ThumbDrawableFactory;
import app.dialog.GuideDismissListener;
import app.dialog.LongPressWatcher;
import app.dialog.TextGradientRunnable;
import app.lifecycle.PluginManager;

import com.bz.speedup.plugin.speedtool.res.ColorR;
import com.bz.speedup.plugin.speedtool.utils.CacheUtil;
import com.bz.speedup.plugin.widget.AbsViewHolder;
import com.bz.speedup.plugin.widget.SelfSeekBar;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import static android.support.constraint.ConstraintLayout.LayoutParams.PARENT_ID;

/**
 * View holder for the speed panel; it listens for clicks on its own buttons, and an anonymous
 * SpeedTouchListener handles the floating icon.
 */
public class JiasuContainerView extends AbsViewHolder implements View.OnClickListener, View.OnTouchListener {

    /**
     * Both are taken from the top activity once, at construction, so the top activity must exist
     * then or getSystemService is called on null; windowManager later hosts the floating icon and
     * the guide windows.
     */
    public Activity activity;
    public WindowManager windowManager;
    /**
     * Static, so every panel and the floating icon share one on/off state; an accepted progress
     * change sets it true, the execute button sets it only when a listener is present, and close
     * clears it.
     */
    public static boolean speedUpEnabled;
    /**
     * Stays within 1..10 through the buttons; close resets it to 1, and createView replaces it
     * with any non-zero stored value.
     */
    public static int currentSpeed = 1;  //当前变速倍率
    /**
     * Holds the floating icon while it is in the window manager and null once it is removed; a
     * non-null value stops a second icon from being added.
     */
    public final static AtomicReference<ImageView> minimalityViewRef = new AtomicReference<>();

    /**
     * Points at the execute button of the most recently built panel; a tap on the floating icon
     * clicks that button through this reference.
     */
    public final static AtomicReference<ImageView> executeViewRef = new AtomicReference<>();

    public ImageView executeView;
    public TextView multipleText;
    public SelfSeekBar speedBar;
    public ImageView minimalityButton;

    /**
     * When non-null, speed changes go to this object cast to AutoClickMenuCallback, so the object
     * passed in must also implement that interface or the cast throws ClassCastException.
     */
    public ToolKitMainDialog2.ToolKitListener listener;

    public JiasuContainerView(Context context, ViewGroup parent, Object... args) {
        super(context, parent, args);
        activity = ActivityUtils.getTopActivity();
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

    }

    /**
     * Children get their ids from ViewId before they are added, and later constraints refer to
     * those ids, forming a chain of title, readout and then the control row; changing an id or
     * constraint here moves the whole row.
     */
    @Override
    public View createView() {
        ConstraintLayout constraintLayout = new ConstraintLayout(context);

        SharedPreferences preferences = context.getSharedPreferences("SPEED_DB", Context.MODE_PRIVATE);
        // 0 means nothing was saved. currentSpeed then keeps its static value, 1 on a fresh
        // process. SpeedConfig.savedSpeed is overwritten with the stored value either way.
        int speed = preferences.getInt("speed_key",0);
        SpeedConfig.savedSpeed = speed;
        if(SpeedConfig.savedSpeed!=0){
            currentSpeed = speed;
        }
        //1.当前加速倍率
        TextView titleText = new TextView(context);
        titleText.setId(ViewId.TV_TITLE.id);
        titleText.setTextColor(Color.parseColor("#ff333333"));
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(15);
        titleText.setTypeface(null, Typeface.BOLD);
        titleText.setText("当前加速倍率");
        // A width of 0 with start and end both tied to the parent makes the title span the panel
        // less its margins, so centred gravity centres the text across the panel.
        ConstraintLayout.LayoutParams titleParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.startToStart = PARENT_ID;
        titleParams.endToEnd = PARENT_ID;
        titleParams.topToTop = PARENT_ID;
        titleParams.leftMargin = DensityHelper.dp(12f);
        titleParams.rightMargin = DensityHelper.dp(12f);
        constraintLayout.addView(titleText, titleParams);


        //2.最小化
        minimalityButton = new ImageView(context);
        minimalityButton.setId(ViewId.IV_MINIMALITY.id);
        minimalityButton.setAdjustViewBounds(true);
        minimalityButton.setImageBitmap(AssetUtils.loadBitmap("ic_speed_up_minimality.webp"));
        // The width is fixed and the height is wrap_content; with setAdjustViewBounds(true) the
        // height follows the bitmap's aspect ratio.
        ConstraintLayout.LayoutParams minimalityButtonParams = new ConstraintLayout.LayoutParams(DensityHelper.dp(60f), ViewGroup.LayoutParams.WRAP_CONTENT);
        minimalityButtonParams.startToStart = PARENT_ID;
        minimalityButtonParams.topToTop = PARENT_ID;
        minimalityButtonParams.topMargin = DensityHelper.dp(15f);
        constraintLayout.addView(minimalityButton, minimalityButtonParams);
        minimalityButton.setOnClickListener(this);
        minimalityButton.setVisibility(View.GONE);

        //3.关闭
        ImageView closeView = new ImageView(context);
        closeView.setId(ViewId.IV_CLOSE.id);
        closeView.setAdjustViewBounds(true);
        closeView.setImageBitmap(AssetUtils.loadBitmap("ic_dialog_close.webp"));
        // The padding sits inside the fixed width set on the next line, so the image is drawn in
        // the width that remains after padding on both sides.
        closeView.setPadding(DensityHelper.dp(10f), DensityHelper.dp(10f), DensityHelper.dp(10f), DensityHelper.dp(10f));
        ConstraintLayout.LayoutParams closeLayoutParams = new ConstraintLayout.LayoutParams(DensityHelper.dp(34f), ViewGroup.LayoutParams.WRAP_CONTENT);
        closeLayoutParams.endToEnd = PARENT_ID;
        closeLayoutParams.topToTop = PARENT_ID;
        constraintLayout.addView(closeView, closeLayoutParams);
        closeView.setOnClickListener(this);
        closeView.setVisibility(View.GONE);

        //4.加速倍率
        multipleText = new TextView(context);
        multipleText.setId(ViewId.TV_MULTIPLE.id);
        multipleText.setTextColor(Color.parseColor("#ff333333"));
        multipleText.setGravity(Gravity.CENTER);
        multipleText.setTextSize(30);
        multipleText.setTypeface(null, Typeface.BOLD);
        ConstraintLayout.LayoutParams multipleParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        multipleParams.startToStart = PARENT_ID;
        multipleParams.endToEnd = PARENT_ID;
        multipleParams.topToBottom = ViewId.TV_TITLE.id;
        multipleParams.topMargin = DensityHelper.dp(18f);
        constraintLayout.addView(multipleText, multipleParams);
        // View.post defers the runnable; if the text view is not attached yet, Android queues it
        // and runs it once attachment happens.
        multipleText.post(new TextGradientRunnable(this));

        //5.加速/暂停
        executeView = new ImageView(context);
        executeView.setId(ViewId.IV_EXECUTE.id);
        // A selector drawable, so the icon shown follows the view's selected state, which is kept
        // equal to speedUpEnabled.
        executeView.setImageDrawable(ShapeDrawables.create().speedUpSelector);
        ConstraintLayout.LayoutParams executeParams = new ConstraintLayout.LayoutParams(
                DensityHelper.dp(30f), DensityHelper.dp(30f));
        executeParams.startToStart = PARENT_ID;
        executeParams.topToBottom = ViewId.TV_MULTIPLE.id;
        executeParams.bottomToBottom = PARENT_ID;
        executeParams.topMargin = DensityHelper.dp(8.5f);
        executeParams.leftMargin = DensityHelper.dp(20f);
        executeParams.bottomMargin = DensityHelper.dp(23f);
        constraintLayout.addView(executeView, executeParams);
        // Mirrors the shared flag so a newly built panel shows the state left by any earlier panel
        // or by the floating icon.
        executeView.setSelected(speedUpEnabled);
        // Replaces any reference to an older panel's execute button, so floating-icon taps act on
        // this panel from now on.
        executeViewRef.set(executeView);

        //6.降低速率按钮
        ImageView subtract = new ImageView(context);
        subtract.setId(ViewId.IV_SUBTRACT.id);
        subtract.setImageBitmap(AssetUtils.loadBitmap("ic_speed_up_subtract.webp"));
        ConstraintLayout.LayoutParams subtractParams = new ConstraintLayout.LayoutParams(DensityHelper.dp(22f), DensityHelper.dp(22f));
        // Sits right of the execute button and is centred on it vertically; plus is pinned to the
        // parent end, and the seek bar fills the gap between the two.
        subtractParams.startToEnd = ViewId.IV_EXECUTE.id;
        subtractParams.topToTop = ViewId.IV_EXECUTE.id;
        subtractParams.bottomToBottom = ViewId.IV_EXECUTE.id;
        subtractParams.leftMargin = DensityHelper.dp(15f);
        constraintLayout.addView(subtract, subtractParams);

        //7.加速
        ImageView plus = new ImageView(context);
        plus.setId(ViewId.IV_PLUS.id);
        plus.setImageBitmap(AssetUtils.loadBitmap("ic_speed_up_plus.webp"));
        ConstraintLayout.LayoutParams plusParams = new ConstraintLayout.LayoutParams(DensityHelper.dp(22f), DensityHelper.dp(22f));
        plusParams.endToEnd = PARENT_ID;
        plusParams.topToTop = ViewId.IV_EXECUTE.id;
        plusParams.bottomToBottom = ViewId.IV_EXECUTE.id;
        plusParams.rightMargin = DensityHelper.dp(20f);
        constraintLayout.addView(plus, plusParams);

        //8.倍率设置
        speedBar = new SelfSeekBar(context) {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // && binds tighter than ||, so a change is accepted when the bar is attached, or
                // when progress equals currentSpeed and SpeedConfig.enabledFlag is 1. Example:
                // detached, currentSpeed 3, flag 1 and progress 3 pass; progress 4 while detached
                // is ignored.
                if (seekBar.isAttachedToWindow() || progress==currentSpeed && SpeedConfig.enabledFlag == 1) {
                    currentSpeed = progress;
                    // Only attached changes, the ones a user can see, are written to preferences;
                    // detached calls such as the initial setProgress below are not saved.
                    if(seekBar.isAttachedToWindow()) {
                        SharedPreferences preferences = context.getSharedPreferences("SPEED_DB", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("speed_key", currentSpeed);
                        editor.apply();
                    }
                    // Any accepted change turns speed-up on and selects the execute button and the
                    // floating icon, even when the bar was moved while speed-up was paused.
                    speedUpEnabled = true;
                    multipleText.setText(String.format("x%s", progress));
                    executeView.setSelected(true);
                    if (minimalityViewRef.get() != null) {
                        minimalityViewRef.get().setSelected(true);
                    }
                    // The listener takes priority; PluginManager.changeSpeed is called only when
                    // there is no listener and the bar is detached.
                    if (listener != null) {
                        ((AutoClickMenuCallback) listener).forwardOption(progress, executeView.isSelected());
                    } else if(!seekBar.isAttachedToWindow()) {
                        PluginManager.getInstance().changeSpeed(progress, true);
                    }
                }
            }
        };
        // setMin exists from API 26; below that the bar's minimum is 0, and an attached move to 0
        // stores 0, which createView later treats as nothing saved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            speedBar.setMin(1);
        }
        // Progress is set while max is still the default 100; setMax(10) on the next line then
        // clamps any higher value down to 10.
        speedBar.setProgress(currentSpeed);
        speedBar.setMax(10);
        speedBar.setSplitTrack(false);
        speedBar.setPadding(speedBar.dpToPx(0), 0, speedBar.dpToPx(0), 0);

        // The thumb asset is rescaled to the sizes returned by DensityHelper.dp(15f) and
        // DensityHelper.dp(20f); when the asset is missing, thumbBitmap stays null and that null
        // goes to createThumb.
        Bitmap src = AssetUtils.loadBitmap("ic_speed_up_thumb.webp");
        Bitmap thumbBitmap = null;
        if (src != null) {
            int newW = DensityHelper.dp(15f);
            int newH = DensityHelper.dp(20f);
            int srcW = src.getWidth();
            int srcH = src.getHeight();
            Matrix m = new Matrix();
            // Width and height are scaled separately, so the aspect ratio can change; for example,
            // targets of 45 by 60 from a 60 by 80 source give 0.75 on both axes.
            m.postScale((float) newW / srcW, (float) newH / srcH);
            // The last argument, true, turns on bilinear filtering for the scaled copy.
            thumbBitmap = Bitmap.createBitmap(src, 0, 0, srcW, srcH, m, true);
        }
        Drawable thumbDrawable = ThumbDrawableFactory.createThumb(context, thumbBitmap);
        speedBar.setThumb(thumbDrawable);
        speedBar.setThumbOffset(speedBar.dpToPx(0));
        int barHeight = speedBar.dpToPx(5);
        // setMinHeight and setMaxHeight are public from API 29; older versions take the reflective
        // path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            speedBar.setMinHeight(barHeight);
            speedBar.setMaxHeight(barHeight);
        } else {
            try {
                // mMaxHeight is declared on ProgressBar, several classes above the bar's own. On
                // any failure the stack trace is printed and the bar keeps its default height.
                Field field = ProgressBar.class.getDeclaredField("mMaxHeight");
                field.setAccessible(true);
                field.set(speedBar, barHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 分层背景 + 已走完进度：整体色板
        // Background drawable
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        bgDrawable.setColor(ColorR.SeekBarBackground);
        // The width of 1 only sets an intrinsic size; the layer is stretched to the bar's width,
        // while the height sets the track thickness.
        bgDrawable.setSize(1, speedBar.dpToPx(5));
        bgDrawable.setCornerRadius(speedBar.dpToPx(2.5f));

        // Secondary Progress drawable
        GradientDrawable secondaryDrawable = new GradientDrawable();
        secondaryDrawable.setShape(GradientDrawable.RECTANGLE);
        secondaryDrawable.setColor(0xFF42D07F);
        secondaryDrawable.setSize(1, speedBar.dpToPx(5));
        secondaryDrawable.setCornerRadius(speedBar.dpToPx(2.5f));
        ClipDrawable secondaryProgress = new ClipDrawable(secondaryDrawable, Gravity.START, ClipDrawable.HORIZONTAL);

        // Progress drawable
        GradientDrawable progressDrawable = new GradientDrawable();
        progressDrawable.setShape(GradientDrawable.RECTANGLE);
        progressDrawable.setColor(0xFF23BA6F);
        progressDrawable.setSize(1, speedBar.dpToPx(5));
        progressDrawable.setCornerRadius(speedBar.dpToPx(2.5f));
        ClipDrawable progress = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bgDrawable, secondaryProgress, progress});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        // Per-layer height and gravity exist from API 23, where they centre the thin track
        // vertically; older versions skip these settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layerDrawable.setLayerHeight(0, speedBar.dpToPx(5));
            layerDrawable.setLayerHeight(1, speedBar.dpToPx(5));
            layerDrawable.setLayerHeight(2, speedBar.dpToPx(5));
            layerDrawable.setLayerGravity(0, Gravity.CENTER_VERTICAL);
            layerDrawable.setLayerGravity(1, Gravity.CENTER_VERTICAL);
            layerDrawable.setLayerGravity(2, Gravity.CENTER_VERTICAL);
        }
        speedBar.setProgressDrawable(layerDrawable);
        // MATCH_CONSTRAINT makes the bar fill the space between the subtract and plus buttons,
        // less the margins on each side.
        ConstraintLayout.LayoutParams speedBarParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT);
        speedBarParams.topToTop = ViewId.IV_EXECUTE.id;
        speedBarParams.bottomToBottom  = ViewId.IV_EXECUTE.id;
        speedBarParams.startToEnd = ViewId.IV_SUBTRACT.id;
        speedBarParams.endToStart = ViewId.IV_PLUS.id;
        speedBarParams.leftMargin = DensityHelper.dp(8f);
        speedBarParams.rightMargin = DensityHelper.dp(8f);
        constraintLayout.addView(speedBar, speedBarParams);

        executeView.setOnClickListener(this);
        subtract.setOnClickListener(this);
        plus.setOnClickListener(this);
        minimalityButton.setOnClickListener(this);
        return constraintLayout;
    }

    /**
     * Each time the panel is attached, the listener re-syncs the views from the static state,
     * since that state may have changed through another panel, the floating icon or close.
     */
    @Override
    public void initView() {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                if (executeView != null) {
                    executeView.setSelected(speedUpEnabled);
                }
                if (speedBar != null) {
                    speedBar.setProgress(currentSpeed);
                }
                // Set directly because the seek bar callback may not run, for example when the
                // progress is already equal to currentSpeed.
                multipleText.setText(String.format("x%s", currentSpeed));
                if (minimalityViewRef.get() != null) {
                    try {
                        // Showing the panel again drops the floating icon; if removeView throws,
                        // the exception is swallowed and the reference stays set, so the minimise
                        // button will only re-sync that icon.
                        windowManager.removeView(minimalityViewRef.get());
                        minimalityViewRef.set(null);
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }


    /**
     * Dispatches on the ViewId value of the clicked view; subtract and plus only move the seek
     * bar, which leaves the state changes to its progress callback.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewId.IV_SUBTRACT.id) {
            int progress = speedBar.getProgress();
            // 1x is the lowest speed; below API 26 the bar itself would go down to 0.
            if (progress > 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The two-argument setProgress, which animates the change, exists from API 24.
                    speedBar.setProgress(progress - 1, true);
                } else {
                    speedBar.setProgress(progress - 1);
                }
            }
        } else if (v.getId() == ViewId.IV_PLUS.id) {
            int progress = speedBar.getProgress();
            // 10 matches the bar's max set in createView.
            if (progress < 10) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    speedBar.setProgress(progress + 1, true);
                } else {
                    speedBar.setProgress(progress + 1);
                }
            }
        } else if (v.getId() == ViewId.IV_EXECUTE.id) {
            // The button flips its own selected state first; the shared state is updated and
            // forwarded only when a listener is set, and without one only the floating icon is
            // made to match.
            v.setSelected(!v.isSelected());

            if (listener != null) {
                currentSpeed = speedBar.getProgress();
                speedUpEnabled = v.isSelected();
                ((AutoClickMenuCallback) listener).forwardOption(currentSpeed, speedUpEnabled);
            }
            if (minimalityViewRef.get() != null) {
                minimalityViewRef.get().setSelected(v.isSelected());
            }
        } else if (v.getId() == ViewId.IV_CLOSE.id) {
            // Resets the shared state to 1x and off and removes the floating icon; the bar and
            // readout are not touched here and are re-synced from the statics on the next attach.
            currentSpeed = 1;
            speedUpEnabled = false;
            if (minimalityViewRef.get() != null) {
                try {
                    windowManager.removeView(minimalityViewRef.get());
                    minimalityViewRef.set(null);
                } catch (Exception ignored) {
                }
            }
            if (listener != null) {
                ((AutoClickMenuCallback) listener).forwardOption(currentSpeed, speedUpEnabled);
            }
        } else if (v.getId() == ViewId.IV_MINIMALITY.id) {
            // When an icon already exists, it is only brought in line with the shared flag and no
            // second window is added.
            if (minimalityViewRef.get() != null) {
                minimalityViewRef.get().setSelected(speedUpEnabled);
                return;
            }
            //如果需要guide，首先显示迷雾
            View mistView = null;
            // The mask is added before the icon; windows of the same type stack in the order they
            // are added, so the icon and the guide views appear above it.
            if (CacheUtil.isFirstGuideNeeded()) {
                //显示背景遮罩，然后显示引导窗口
                mistView = new View(activity);
                mistView.setBackgroundColor(ColorR.TranslucentBlack);
                // A full-screen, non-focusable, translucent window, so key input stays with the
                // activity beneath it.
                WindowManager.LayoutParams mistLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        PixelFormat.RGBA_8888);
                // From API 30 the window may extend into every cutout; on API 28 and 29 only
                // short-edge cutouts are allowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    mistLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mistLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                windowManager.addView(mistView, mistLayoutParams);
            }
            //显示最小化窗口
            ImageView floatingView = new ImageView(activity.getApplicationContext());
            // The reference is set before addView, so it is already non-null if addView throws.
            minimalityViewRef.set(floatingView);
            floatingView.setAdjustViewBounds(true);

            floatingView.setImageDrawable(ShapeDrawables.create().speedUpMinimalitySelector);
            floatingView.setSelected(speedUpEnabled);

            WindowManager.LayoutParams minimalityParams = new WindowManager.LayoutParams(DensityHelper.dp(35f), WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    PixelFormat.RGBA_8888);
            // Anchored top-left, so x and y are offsets from that corner; dragging changes only y.
            minimalityParams.gravity = Gravity.START | Gravity.TOP;
            minimalityParams.x = 0;
            minimalityParams.y = DensityHelper.dp(50f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                minimalityParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                minimalityParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            windowManager.addView(floatingView, minimalityParams);
            floatingView.setOnTouchListener(new SpeedTouchListener() {

                // lastY is the touch's y inside the icon at DOWN, so setting the window y to rawY
                // minus lastY keeps the finger on the same spot; a touch 10 below the icon top at
                // raw y 300 gives y 290.
                public float lastY = 0f;
                public boolean isDragging;
                public PointF pointDown = new PointF();
                public Thread thread;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (CacheUtil.isFirstGuideNeeded()) { //显示引导时，直接屏蔽后面的所有触摸事件。
                        return false;
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE: {
                            float y = event.getRawY();
                            if (isDragging) {
                                minimalityParams.y = (int) (y - lastY);
                                windowManager.updateViewLayout(floatingView, minimalityParams);
                            }
                            // Recomputed after each move, using half the touch slop with integer
                            // division (24 gives 12); the first move past the threshold sets the
                            // flag, and only later moves drag the window.
                            isDragging = DensityHelper.distance(pointDown, new PointF(event.getRawX(), event.getRawY())) >=
                                    ViewConfiguration.get(activity).getScaledTouchSlop() / 2;
                        }
                        break;
                        // Each DOWN resets the gesture state and starts a new LongPressWatcher
                        // thread bound to this listener. longPressed is read only on UP.
                        case MotionEvent.ACTION_DOWN: {
                            // These fields are inherited from SpeedTouchListener and are volatile,
                            // because the LongPressWatcher thread reads them while this thread
                            // writes them.
                            longPressed = false;
                            released = false;
                            pointDown.x = event.getRawX();
                            pointDown.y = event.getRawY();
                            downTime = System.currentTimeMillis();
                            lastY = event.getY();
                            isDragging = false;
                            thread = new Thread(new LongPressWatcher(this));
                            thread.start();
                        }
                        break;
                        case MotionEvent.ACTION_UP: {
                            released = true;
                            // The watcher thread is interrupted if it is still running when the
                            // finger lifts.
                            if (thread.isAlive()) {
                                thread.interrupt();
                            }
                            // A tap flips the icon and then clicks the latest panel's execute
                            // button, whose onClick flips that button and copies its state back to
                            // the icon; from both off, both end on.
                            if (!isDragging && !longPressed) {
                                floatingView.setSelected(!floatingView.isSelected());
                                executeViewRef.get().performClick();
                            }
                        }
                    }
                    return false;
                }
            });
            //如果需要引导，再添加引导窗口
            if (CacheUtil.isFirstGuideNeeded()) {
                /*******引导按钮1 长按*****/
                ImageView boxGuide1 = new ImageView(activity);
                boxGuide1.setAdjustViewBounds(true);
                boxGuide1.setImageBitmap(AssetUtils.loadBitmap("ic_speed_up_long_guide.webp"));
                WindowManager.LayoutParams boxGuideLayoutParams1 = new WindowManager.LayoutParams(DensityHelper.dp(63f), WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        PixelFormat.RGBA_8888);
                boxGuideLayoutParams1.gravity = Gravity.START | Gravity.TOP;
                boxGuideLayoutParams1.x = DensityHelper.dp(40f);
                boxGuideLayoutParams1.y = DensityHelper.dp(58.5f);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    boxGuideLayoutParams1.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    boxGuideLayoutParams1.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                windowManager.addView(boxGuide1, boxGuideLayoutParams1);
                /*******引导文字1 长按*****/
                TextView textGuide1 = new TextView(activity);
                textGuide1.setText("长按返回操作界面");
                textGuide1.setTextColor(Color.WHITE);
                textGuide1.setTypeface(null, Typeface.BOLD);
                WindowManager.LayoutParams textLayoutParams1 = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        PixelFormat.RGBA_8888);
                textLayoutParams1.gravity = Gravity.START | Gravity.TOP;
                textLayoutParams1.x = DensityHelper.dp(84f);
                textLayoutParams1.y = DensityHelper.dp(100.5f);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    textLayoutParams1.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    textLayoutParams1.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                windowManager.addView(textGuide1, textLayoutParams1);
                /*******引导文字2 知道了*****/
                TextView textGuide2 = new TextView(activity);
                textGuide2.setText("知道了");
                textGuide2.setTextColor(Color.WHITE);
                textGuide2.setTypeface(null, Typeface.BOLD);
                textGuide2.setBackground(ShapeDrawables.create().colorCircle);
                textGuide2.setPadding(DensityHelper.dp(26f), DensityHelper.dp(6f), DensityHelper.dp(26f), DensityHelper.dp(6f));
                WindowManager.LayoutParams textLayoutParams2 = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        PixelFormat.RGBA_8888);
                textLayoutParams2.gravity = Gravity.START | Gravity.TOP;
                textLayoutParams2.x = DensityHelper.dp(95f);
                textLayoutParams2.y = DensityHelper.dp(137.5f);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    textLayoutParams2.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    textLayoutParams2.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                windowManager.addView(textGuide2, textLayoutParams2);
                /******设置监听*******/
                textGuide2.setOnClickListener(new GuideDismissListener(this, mistView, boxGuide1, textGuide1, textGuide2));
            }
        }
    }

    /**
     * Touch state of the floating speed icon, read by LongPressWatcher on its own thread.
     */
    public abstract class SpeedTouchListener implements View.OnTouchListener {
        /**
         * Gives code that receives only the listener, such as LongPressWatcher, a way to reach the
         * enclosing panel.
         */
        public final JiasuContainerView container = JiasuContainerView.this;
        /**
         * Declared volatile so that a write on one thread is seen by the other thread without
         * further locking.
         */
        public volatile boolean longPressed;
        public volatile long downTime;
        public volatile boolean released;
    }

    /**
     * Setting a listener sends speed changes to the listener and not to PluginManager, and lets
     * the execute button update the shared state.
     */
    public void setOnListener(ToolKitMainDialog2.ToolKitListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false, so a touch event passed here is never consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Each id is created once, when the enum is first loaded; the values are unique in the process
     * and are shared by every panel that is built.
     */
    public enum ViewId {
        TV_TITLE(View.generateViewId()),
        IV_BACK(View.generateViewId()),
        IV_MINIMALITY(View.generateViewId()),
        IV_CLOSE(View.generateViewId()),
        TV_MULTIPLE(View.generateViewId()),
        IV_EXECUTE(View.generateViewId()),
        IV_SUBTRACT(View.generateViewId()),
        IV_PLUS(View.generateViewId()),
        ;

        /**
         * Private, but the enclosing class can read it because the enum is nested inside it.
         */
        private final int id;

        ViewId(int id) {
            this.id = id;
        }
    }
}
