/*
 * Robolectric tests of the floating ball across activities: which activity holds it, its choice of
 * asset folder, and its drag, snap and dock. startPlugin resets statics and reloads the plug-in
 * before each test. The static helpers find an activity's ball, feed it touch events, drag it, and
 * check that a shake shows it again. The dock in the drag test is timed against the wall clock,
 * while the main looper is idled by hand.
 */
package com.bz.speedup.plugin.speedtool.autoclick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.autoclick.ui.IconStateLoop;
import app.autoclick.util.AssetUtils;
import app.autoclick.util.DensityHelper;
import app.autoclick.util.InsetsPoller;
import app.autoclick.util.ShakeDetector;
import app.lifecycle.PluginManager;

import com.bz.speedup.plugin.MainActivity;
import com.bz.speedup.plugin.loader.FakeApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AutoDefaultIcon2Test {

    @Before
    public void startPlugin() {
        // Statics outlive a test in one JVM: load the plug-in again as a fresh process does.
        PluginManager.instance = null;
        // assetMode is reset to 1 because productOneSwitchesToTheSecondAssetFolder leaves it at 2,
        // and shippedProductKeepsTheFirstAssetFolder expects 1.
        AssetUtils.assetMode = 1;
        ReflectionHelpers.setStaticField(FakeApplication.class, "loadSuccess", false);
        FakeApplication.onCreateInit(RuntimeEnvironment.getApplication());
    }

    static AutoDefaultIcon2 ballOf(Activity activity) {
        return PluginManager.getInstance().activityStates.get(activity).icon;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(AutoDefaultIcon2 ball, int action, float x, float y) {
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Drags the ball from the left to x, lets go and lets the snap run. */
    static void dragTo(AutoDefaultIcon2 ball, float x) {
        // The ball passes x 250 on its way to x, so it moves well away from the down point. After
        // the release, 300 ms of looper time lets the snap run to its end.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 200);
        touch(ball, MotionEvent.ACTION_MOVE, 250, 200);
        touch(ball, MotionEvent.ACTION_MOVE, x, 200);
        touch(ball, MotionEvent.ACTION_UP, x, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Hides the ball, shakes the activity's device and checks that the ball shows again. */
    static void assertShakeShows(Activity activity, AutoDefaultIcon2 ball) {
        // The static shaking flag is reset before the event is sent. The event {0, -23, 31} has a
        // magnitude of about 38.6.
        ball.setVisibility(View.GONE);
        ShakeDetector.shaking = false;
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[]{0f, -23f, 31f}).build());
        idle();
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void oneBallShowsOnTheResumedActivityAndLeavesWithIt() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        AutoDefaultIcon2 ball = ballOf(first.get());
        assertNotNull(ball);
        assertSame(first.get(), ball.activity);
        assertTrue(ball.isAttachedToWindow());
        assertNotNull(ball.mainDialog);
        // the first activity keeps the only ball while it is not stopped
        assertNull(ballOf(second.get()));
        // its stop hands a ball to the activity that resumed before it
        first.pause().stop();
        idle();
        AutoDefaultIcon2 moved = ballOf(second.get());
        assertNotNull(moved);
        assertTrue(moved.isAttachedToWindow());

        // the first ball's pollers end when its activity does
        ball.touching = true;
        Thread poller = new Thread(new InsetsPoller(first.get()));
        Thread loop = new Thread(new IconStateLoop(ball));
        poller.start();
        loop.start();
        first.destroy();
        idle();
        assertFalse(ball.isAttachedToWindow());
        assertSame(moved, ballOf(second.get()));
        poller.join(2000);
        loop.join(2000);
        assertFalse(poller.isAlive());
        assertFalse(loop.isAlive());

        // the destroyed first ball leaves the shake to the second ball
        assertShakeShows(second.get(), moved);
        // a third activity opens on top and closes: the second ball, resumed, takes the shake back
        second.pause();
        ActivityController<MainActivity> third = Robolectric.buildActivity(MainActivity.class).setup();
        second.stop();
        idle();
        assertNotNull(ballOf(third.get()));
        third.pause();
        second.restart().resume();
        third.stop().destroy();
        idle();
        assertShakeShows(second.get(), moved);
    }

    @Test
    public void shippedProductKeepsTheFirstAssetFolder() {
        // This activity has no product file, so the mode stays 1 and paths use the first folder.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, AssetUtils.assetMode);
        assertEquals("assets/7723/ic_7723_tool_kit_logo.png", AssetUtils.getAssetPath("ic_7723_tool_kit_logo.png"));
        assertNotNull(AssetUtils.loadBitmap("ic_7723_tool_kit_logo.png"));
    }

    /** A game whose packaged bzplugin.json names product 1. */
    public static class ProductOneActivity extends MainActivity {
        /**
         * Static because Robolectric creates the activity itself. The test sets this field before
         * building the activity, so getAssets answers from the zip written there.
         */
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    @Test
    public void productOneSwitchesToTheSecondAssetFolder() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "product1.apk");
        // The zip's assets/ prefix is what AssetManager strips when it serves files. addAssetPath
        // is hidden API, so it is called by reflection.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/bzplugin/bzplugin.json"));
            zip.write("{\"product\": 1}".getBytes("UTF-8"));
        }
        AssetManager assets = ReflectionHelpers.callConstructor(AssetManager.class);
        ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ClassParameter.from(String.class, apk.getPath()));
        ProductOneActivity.assets = assets;

        Activity activity = Robolectric.buildActivity(ProductOneActivity.class).setup().get();
        // Reading product 1 switches the mode to 2 and the asset paths to the second folder.
        assertEquals(2, AssetUtils.assetMode);
        assertEquals("assets/shanwan/a.png", AssetUtils.getAssetPath("a.png"));
        // the ball shows the second folder's logo
        ImageView logo = (ImageView) ballOf(activity).getChildAt(0);
        assertNotNull(((BitmapDrawable) logo.getDrawable()).getBitmap());
    }

    @Test
    public void dragSnapsToTheNearerEdgeThenDocksHalfHidden() throws Exception {
        // The dock is timed from here against the wall clock, because the state loop does not run
        // on the idled looper.
        long start = System.currentTimeMillis();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        final AutoDefaultIcon2 ball = ballOf(activity);
        int screenWidth = DensityHelper.getScreenWidth(activity);
        int width = ball.getWidth();
        assertTrue(width > 0);

        // released left of the middle: the window slides flush to the left edge
        dragTo(ball, screenWidth / 4f);
        assertEquals(0, ball.layoutParams.x);
        // released right of the middle: flush to the right edge, no dialog
        dragTo(ball, screenWidth * 3 / 4f);
        // The drag is recorded, and releasing it opens no dialog.
        assertTrue(ball.dragging);
        assertEquals(screenWidth - width, ball.layoutParams.x);
        assertFalse(ball.mainDialog.isShowing());

        // after three idle seconds the state loop docks the ball half off the edge
        while (ball.shown && System.currentTimeMillis() < start + 8000) {
            Thread.sleep(50);
        }
        assertFalse(ball.shown);
        assertTrue(System.currentTimeMillis() - start >= 2900);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The docked x is screenWidth − width / 2, rounded. With a screen 320 wide and a width of
        // 100, that is 270, with half the ball past the right edge. Before this check, 200 ms of
        // looper time lets the dock move finish.
        assertEquals(Math.round(screenWidth - width / 2f), ball.layoutParams.x);
    }
}
