package com.weltania.android.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.brplug.devtool.ui.BRUIDevtool;
import com.weltania.android.BRApplication;
import com.weltania.android.R;
import com.weltania.android.core.BRActivityManager;
import com.weltania.android.core.WeltaNiaConfig;
import com.weltania.android.core.WeltaNiaCore;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRUtils;
import com.weltania.android.widget.BRFloating;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Floating debug button that opens the devtool panel. It is added to a window only in debug mode.
 */
public class BRUIDebug extends BRUIFloatView {

    private static BRUIDebug instance;

    private BRUIDevtool devtool;

    private WindowManager windowManager;

    private static final String EVENT_KEY = "event";
    private static final String CODE_KEY = "code";

    // Calls logged before the devtool exists; replayed once it is attached
    private List<InvokeRecord> pendingCalls = new ArrayList<>();

    /**
     * The timestamp is taken when the record is created, so replayed calls keep their original
     * time.
     */
    private static class InvokeRecord {
        String type;
        String name;
        Object[] args;
        long time = System.currentTimeMillis();

        public InvokeRecord(String type, String name, Object... args) {
            this.type = type;
            this.name = name;
            this.args = args;
        }
    }


    private BRUIDebug() {
        this(WeltaNiaCore.getContext());
    }

    public BRUIDebug(Context context) {
        this(context, null);
    }

    public BRUIDebug(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BRUIDebug(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAutoHide(false);
        setMargin(0);
        setIdleAlpha(1.0F);
    }

    public static void init(Application application) {
        instance = new BRUIDebug(application);
    }

    /**
     * Before attach, calls are buffered. Once pendingCalls is null (attach skipped or failed),
     * calls without a devtool are dropped.
     */
    private void dispatch(String key, String name, Object... args) {
        if (BRUtils.isNotEmpty(devtool)) {
            devtool.onInvoke(key, name, System.currentTimeMillis(), args);
        } else {
            List<InvokeRecord> pending = pendingCalls;
            if (pending != null) {
                pending.add(new InvokeRecord(key, name, args));
            }
        }
    }

    // Offset 4 skips the stack-walk frames, this method and the logging method
    private String getCallerMethodName(int callerDepth) {
        // After pendingCalls is cleared, the stack walk is skipped and an empty name is returned,
        // because the result would be dropped anyway.
        if (pendingCalls != null) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[callerDepth + 4];
            return caller.getMethodName();
        } else {
            return "";
        }
    }

    private String getCallerClassName(int callerDepth) {
        if (pendingCalls != null) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[callerDepth + 4];
            return caller.getClassName();
        } else {
            return "";
        }
    }

    /**
     * Created lazily from the current application if init was never called.
     */
    public static BRUIDebug getInstance() {
        if (BRUtils.isEmpty(instance)) {
            init(BRUtils.getApplication());
        }
        return instance;
    }

    @Override
    protected BRFloating createFloating(Context context) {
        BRFloating floating = super.createFloating(context);
        floating.setIcon(context.getDrawable(R.drawable.weltania_devtool));
        floating.setHideable(false);
        return floating;
    }

    @Override
    protected void initSize(Context context, AttributeSet attrs) {
        floatSize = BRUtils.dp2px(32f);
        super.initSize(context, attrs);
    }

    public void logCode(String name, Object... args) {
        dispatch(CODE_KEY, name, args);
    }

    public void logCode(Object... args) {
        // The name is the method that called logCode. The caller class and method one frame
        // further up follow as leading arguments.
        dispatch(CODE_KEY, getCallerMethodName(0), getCallerClassName(1), getCallerMethodName(1), args);
    }

    public void logEvent(String name, Object... args) {
        dispatch(EVENT_KEY, name, args);
    }

    public void logEvent(Object... args) {
        dispatch(EVENT_KEY, getCallerMethodName(0), getCallerClassName(1), getCallerMethodName(1), args);
    }

    @Override
    protected boolean onTouchStart(MotionEvent event) {
        return true;
    }

    @Override
    protected boolean onFloatingClick(MotionEvent event) {
        devtool.show();
        return true;
    }

    @Override
    protected BRUIPanel createPanel() {
        return null;
    }

    public synchronized void attachToWindow() {
        // Attaches only in debug mode and only once. A view that already has a parent is left as
        // is.
        if (WeltaNiaConfig.get().isDebugMode() && BRUtils.isEmpty(getParent())) {
            Activity activity = BRActivityManager.getTopActivity();
            try {
                devtool = new BRUIDevtool(activity);
                // Records whether the application class extends BRApplication.
                logCode("Extend", "", "", activity.getApplication() instanceof BRApplication);
                logCode("WELTANIA", "", "", "9.7.0");
                try {
                    // Reads the static TAG of the channel class by reflection. Any failure is
                    // ignored so that attach still proceeds.
                    Class clazz = WeltaNiaCore.getChannel().getClass();
                    Field field = clazz.getDeclaredField("TAG");
                    field.setAccessible(true);
                    Object channelTag = field.get(null);
                    logCode("Channel", "", "", channelTag, WeltaNiaConfig.getChannelId());
                } catch (Throwable ignore) {
                }
                // Replays everything logged before the devtool existed, with the original
                // timestamps.
                for (InvokeRecord record : pendingCalls) {
                    devtool.invoke(false, record.type, record.name, record.time, record.args);
                }
                WindowManager.LayoutParams layoutParams = createLayoutParams();
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.y = 0;
                layoutParams.x = 0;
                windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(this, layoutParams);
                // On success the buffer is kept, and later calls go directly to the devtool.
                return;
            } catch (Throwable e) {
                BRLogger.w(e);
            }
        }
        // Reached when not in debug mode, when already attached, or when attach failed. From then
        // on, logs without a devtool are discarded.
        pendingCalls = null;
    }
}
