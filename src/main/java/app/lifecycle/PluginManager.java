/*
 * Builds one process-wide manager that reflectively binds the entry points of a plugin class,
 * starts a list request on Android O and later, and registers ActivityTracker for activity
 * lifecycle events. ActivityTracker records each activity's state in activityStates and calls
 * updateState after lifecycle changes, so both classes share that map. updateState places the
 * floating icon on a resumed activity when no non-stopped activity holds one. initialize must run
 * before getInstance, and changeSpeed does nothing if reflective binding failed.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import app.autoclick.util.AssetUtils;
import app.boot.SpeedConfig;
import app.torsatra.BeanListToken;
import app.torsatra.TorsatraListCallback;
import app.torsatra.TorsatraManager;
import app.net.RequestUtils;

import autoclick.ui.FloatController;
import autoclick.ui.SpeedProgressBinder;

import com.bz.speedup.plugin.bean.ServiceInterface;
import com.bz.speedup.plugin.bean.SpeedBean;
import com.bz.speedup.plugin.core.LifeState;
import com.bz.speedup.plugin.speedtool.autoclick.AutoDefaultIcon2;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginManager {

    public static PluginManager instance = null;
    public static Application application;
    public String appKey = null;
    public boolean initialized = false;
    public Method initMethod = null;
    public Method changeSpeedMethod = null;
    public Method pluginFlagMethod = null;
    /**
     * Weak keys let an activity be collected even if its destroy callback never removes it; each
     * value holds that activity's lifecycle state and icon.
     */
    public WeakHashMap<Activity, FloatController> activityStates = null;

    public static synchronized PluginManager getInstance() {
        // Still null when initialize was never called or the constructor threw, since initialize
        // only prints that exception.
        if (instance == null) {
            throw new IllegalStateException("is not initialized, call initializeInstance(...) method first");
        }
        return instance;
    }

    public static synchronized void initialize(Application application, String appKey) {
        try {
            // Later calls are ignored, including their application and appKey.
            if (instance == null) {
                instance = new PluginManager(application, appKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PluginManager(Application application, String appKey) {
        //初始化Application
        PluginManager.application = application;
        this.appKey = appKey;
        //加载class
        activityStates = new WeakHashMap<>();
        // A missing class or method lands in the catch, leaving later references null and
        // initialized false, and construction still goes on.
        try {
            Class<?> cls = PluginManager.application.getClassLoader().loadClass("com.bz.speedup.plugin.JniInterface");
            if (initMethod == null) {//初始化
                initMethod = cls.getMethod("init");
            }
            if (changeSpeedMethod == null) {
                changeSpeedMethod = cls.getMethod("changeSpeed",float.class,boolean.class);
            }
            if (pluginFlagMethod == null) {
                pluginFlagMethod = cls.getMethod("getPluginFlag");
            }
            if (!initialized && initMethod != null) {//初始化
                // The cast unboxes the static result, so init must return a boolean.
                initialized = (boolean) initMethod.invoke(null);
            }
            if (pluginFlagMethod != null) {
                int flag = (int) pluginFlagMethod.invoke(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TorsatraManager torsatraManager = TorsatraManager.TorsatraManagerHolder.INSTANCE;
            HashMap<String, Object> params = new HashMap<>();
            // Asks for the first page of up to 100 entries for the configured game id.
            params.put("game_id", SpeedConfig.gameId);
            params.put("page", 1);
            params.put("list_rows", 100);
            Type type = new BeanListToken(torsatraManager).getType();
            RequestUtils.createCall(application, ServiceInterface.orc_list, params,
                    new TorsatraListCallback(torsatraManager, application, type));
        }
        // The tracker calls getInstance from its callbacks, which only works once initialize has
        // stored this object.
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    /**
     * 更改速度
     */
    public void changeSpeed(int speed, boolean onlyListMode) {
        try {
            if (changeSpeedMethod == null) return;
            // Method.invoke widens the int speed to the float parameter; a failing call is
            // printed, not thrown.
            changeSpeedMethod.invoke(null,speed, onlyListMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateState() {
        boolean hasIcon = false;
        Activity activity = null;
        // Any stored state that is not stopped and has an icon counts as a visible icon; activity
        // ends as the last resumed entry in the map's iteration order, which a WeakHashMap does
        // not fix.
        for (Activity a : activityStates.keySet()) {
            FloatController state = activityStates.get(a);
            if (state.icon != null && state.lifeState != LifeState.onStopped) {
                hasIcon = true;
            }
            if (state.lifeState == LifeState.onResumed) {
                activity = a;
            }
        }
        if (!hasIcon) {
            // Looked up before the null check; with no resumed activity the whole block is
            // skipped.
            FloatController  current = activityStates.get(activity);
            if (activity != null) {
                try {
                    // A missing asset or bad JSON is only printed, and the icon is still created
                    // below; product 1 switches AssetUtils.assetMode to 2.
                    InputStream is = activity.getAssets().open("bzplugin/bzplugin.json");
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    String result = new String(buffer, "UTF-8");
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("product") == 1) {
                        AssetUtils.assetMode = 2;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                current.activity = activity;
                if (current.icon == null)  {//初始化 AutoDefaultIcon2
                    current.icon = new AutoDefaultIcon2(current.activity);
                }
                // With the defaults in SpeedConfig, savedSpeed is 1, so no request goes out until
                // something sets it to 0; the reply is handled by a SpeedProgressBinder bound to
                // this entry.
                if (SpeedConfig.savedSpeed==0 && SpeedConfig.enabledFlag == 1) {//加速
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("game_id", SpeedConfig.gameId);
                    RequestUtils.createCall(
                            current.activity, ServiceInterface.speed_gs, params,
                            new SpeedProgressBinder(current, current.activity, SpeedBean.class));//加速
                }
            }
        }
    }
}
