/*
 * Robolectric tests of the plug-in start path against a GatewayServer started on port 0, whose
 * address is passed on through the speedup.gateway system property. setUp clears the static
 * plug-in state so that each onCreateInit loads again. tearDown puts back the old property and
 * stops the server. Results arrive in the background, so waitFor polls a condition while it drains
 * the main looper. One test checks the start's side effects and the script list with its images;
 * the other checks the speed a new ball takes from the gateway.
 */
package com.bz.speedup.plugin.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import app.lifecycle.ActivityTracker;
import app.lifecycle.PluginManager;
import app.torsatra.TorsatraManager;

import com.bz.speedup.plugin.JniInterface;
import com.bz.speedup.plugin.bean.TorsatraInfoBean;
import com.bz.speedup.plugin.dialog.JiasuContainerView;
import com.bz.speedup.plugin.speedtool.autoclick.AutoDefaultIcon2;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stub.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class PluginStartTest {
    private GatewayServer gateway;
    private String savedBase;
    private Application app;

    @Before
    public void setUp() throws Exception {
        gateway = GatewayServer.start(0);
        // setProperty returns the previous value, which is kept so tearDown can restore it.
        savedBase = System.setProperty("speedup.gateway", gateway.base());
        app = RuntimeEnvironment.getApplication();
        // Robolectric keeps static state between tests in one JVM: load the plug-in again as the
        // Application's onCreate does in a fresh process.
        PluginManager.instance = null;
        TorsatraManager.TorsatraManagerHolder.INSTANCE.torsatraList = null;
        ReflectionHelpers.setStaticField(FakeApplication.class, "loadSuccess", false);
    }

    @After
    public void tearDown() {
        System.setProperty("speedup.gateway", savedBase);
        gateway.stop();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 15 s. Each pass idles the main looper so that results posted to it are
        // delivered, then sleeps 20 ms so background work can progress. fail throws, which ends
        // the loop.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private int trackers() {
        int count = 0;
        // Counts the ActivityTracker instances among the Application's registered lifecycle
        // callbacks, read from its private list.
        for (Object callback : (List<?>) ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks")) {
            count += callback instanceof ActivityTracker ? 1 : 0;
        }
        return count;
    }

    @Test
    public void startLoadsPluginAndScriptListWithImages() throws Exception {
        // The counters carry over from earlier tests, so the test measures increments: one start
        // adds one native init and one tracker.
        int inits = JniInterface.initCount;
        int trackers = trackers();

        FakeApplication.onCreateInit(app);

        assertEquals(inits + 1, JniInterface.initCount);
        assertTrue(PluginManager.getInstance().initialized);
        assertSame(app, PluginManager.application);
        assertEquals(app.getApplicationInfo().sourceDir, PluginManager.getInstance().appKey);
        assertEquals(trackers + 1, trackers());

        final TorsatraManager manager = TorsatraManager.TorsatraManagerHolder.INSTANCE;
        // The wait ends only when the list exists and every entry has its cover and the bitmap of
        // its first step. An entry with an empty img_list would make get(0) throw.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (manager.torsatraList == null) {
                    return false;
                }
                for (TorsatraInfoBean bean : manager.torsatraList) {
                    if (bean.getCoverBitmap() == null || bean.getImg_list().get(0).getBitmap() == null) {
                        return false;
                    }
                }
                return true;
            }
        });
        // Exactly one gateway call was made: the list request for game 0, with 100 rows on page 1.
        assertEquals("[orc/list game_id=0&list_rows=100&page=1]", gateway.calls().toString());
        List<TorsatraInfoBean> list = manager.torsatraList;
        assertEquals(2, list.size());
        TorsatraInfoBean daily = list.get(0);
        assertEquals(101, daily.getId());
        assertEquals("日常任务", daily.getTitle());
        assertEquals("1", daily.getIs_sort());
        assertEquals(178, daily.getCoverBitmap().getWidth());
        assertEquals(2, daily.getImg_list().size());
        for (TorsatraInfoBean bean : list) {
            for (TorsatraInfoBean.ImgListBean step : bean.getImg_list()) {
                // The step's URL is the failure message, so a missing bitmap names its step.
                assertNotNull(step.getImg_url(), step.getBitmap());
                assertEquals(48, step.getBitmap().getWidth());
                assertEquals(95, step.getSimilarity());
            }
        }
        assertEquals(0, list.get(1).getImg_list().get(0).getLoop_num());
    }

    @Test
    public void servedSpeedFillsSeekBarOfNewBall() throws Exception {
        FakeApplication.onCreateInit(app);
        // The static is reset to 1, so a change to 3 can only come from the served value.
        JiasuContainerView.currentSpeed = 1;

        // No saved speed: building the ball's speed tab sets SpeedConfig.savedSpeed to 0, so the
        // resume asks the gateway for this game's speed (3 for game 0 in the stand-in's data).
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AutoDefaultIcon2 icon = PluginManager.getInstance().activityStates.get(activity).icon;
        // Waits until the served value reaches the bar, then checks that the static and the call
        // log agree with it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return icon.mainDialog.jiasuContainer.speedBar.getProgress() == 3;
            }
        });
        assertEquals(3, JiasuContainerView.currentSpeed);
        assertTrue(gateway.calls().contains("speed/gs game_id=0"));
    }
}
