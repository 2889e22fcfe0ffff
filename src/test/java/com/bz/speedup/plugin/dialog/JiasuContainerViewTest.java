/*
 * Robolectric tests for the speed panel inside the floating ball's dialog. Each test resets the
 * static speed, tab, guide and plug-in state, boots the plug-in, starts MainActivity and taps its
 * ball so the dialog opens on the speed panel. The panel is then driven through its child buttons
 * by index. Results are read from JniInterface's static speed fields, the SPEED_DB preferences and
 * the window manager's list of added views. The last test drives ExpiringFileCache directly to
 * check which entry is evicted when the cache is full.
 */
package com.bz.speedup.plugin.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.autoclick.util.ExpiringFileCache;
import app.lifecycle.PluginManager;

import com.bz.speedup.plugin.JniInterface;
import com.bz.speedup.plugin.MainActivity;
import com.bz.speedup.plugin.loader.FakeApplication;
import com.bz.speedup.plugin.speedtool.autoclick.AutoDefaultIcon2;
import com.bz.speedup.plugin.speedtool.utils.CacheUtil;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JiasuContainerViewTest {
    private Activity activity;
    private AutoDefaultIcon2 ball;
    private JiasuContainerView panel;

    /**
     * Statics outlive a test in one JVM, so the panel's speed, the tab index, the small view's
     * reference and the plug-in singleton are reset before the plug-in loads again. The looper is
     * idled so the ball is attached before it is read and tapped.
     */
    @Before
    public void openSpeedTab() {
        PluginManager.instance = null;
        ToolKitMainDialog2.tabIndex = 0;
        JiasuContainerView.currentSpeed = 1;
        JiasuContainerView.speedUpEnabled = false;
        JiasuContainerView.minimalityViewRef.set(null);
        ReflectionHelpers.setStaticField(FakeApplication.class, "loadSuccess", false);
        FakeApplication.onCreateInit(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ToolKitMainDialog2Test.idle();
        ball = PluginManager.getInstance().activityStates.get(activity).icon;
        // The tap opens the dialog. With tabIndex at 0 the dialog shows the speed panel, which is
        // kept for the tests.
        ToolKitMainDialog2Test.tap(ball);
        panel = ball.mainDialog.jiasuContainer;
    }

    /** The panel's children in createView order: title, minimise, close, speed text, execute, minus, plus, bar. */
    private View child(int index) {
        // The tests use 4, 5 and 6, so a change to createView's add order moves the buttons they
        // press. The cast assumes the panel's root view is a ViewGroup.
        return ((ViewGroup) panel.view).getChildAt(index);
    }

    private int savedSpeed() {
        // Returns 0 when no speed has been written yet.
        return activity.getSharedPreferences("SPEED_DB", Context.MODE_PRIVATE).getInt("speed_key", 0);
    }

    @Test
    public void plusSetsTheGameSpeedAndKeepsItForTheNextStart() {
        assertTrue(panel.speedBar.isAttachedToWindow());
        // Starting from 1, which openSpeedTab sets, one plus gives 2 on the bar, in JniInterface,
        // in the label and in preferences, and it turns the speed-up on.
        child(6).performClick();
        assertEquals(2, panel.speedBar.getProgress());
        assertEquals(2f, JniInterface.speed, 0f);
        assertTrue(JniInterface.speedOn);
        assertEquals("x2", panel.multipleText.getText().toString());
        assertEquals(2, savedSpeed());

        // the execute button stops the speed-up at the chosen value
        child(4).performClick();
        assertFalse(JniInterface.speedOn);
        assertEquals(2f, JniInterface.speed, 0f);

        // a new start reads the kept speed back into the bar
        JiasuContainerView.currentSpeed = 1;
        // This panel is built after the static is reset to 1, yet its bar shows 2 read from
        // preferences, and that value is written back into currentSpeed.
        JiasuContainerView next = new JiasuContainerView(activity, null);
        assertEquals(2, next.speedBar.getProgress());
        assertEquals(2, JiasuContainerView.currentSpeed);

        // minus lowers it again
        child(5).performClick();
        assertEquals(1, panel.speedBar.getProgress());
        assertEquals(1f, JniInterface.speed, 0f);
        assertEquals(1, savedSpeed());
    }

    @Test
    public void speedStaysWithinOneToTen() {
        // Ten presses from 1 would give 11, but the bar stops at 10. Ten presses down from 10
        // would give 0, but the bar stops at 1.
        for (int i = 0; i < 10; i++) {
            child(6).performClick();
        }
        assertEquals(10, panel.speedBar.getProgress());
        assertEquals(10f, JniInterface.speed, 0f);
        assertEquals(10, savedSpeed());

        for (int i = 0; i < 10; i++) {
            child(5).performClick();
        }
        assertEquals(1, panel.speedBar.getProgress());
        assertEquals(1f, JniInterface.speed, 0f);
        assertEquals(1, savedSpeed());
    }

    private List<View> windows() {
        // WindowManagerGlobal is hidden framework API, so its singleton and its mViews list of
        // every view added through a WindowManager are reached by reflection.
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        return ReflectionHelpers.getField(global, "mViews");
    }

    private TextView guideButton() {
        for (View window : windows()) {
            // The guide's dismiss button is its own window root and is matched by its text. The
            // method returns null when no such window is present.
            if (window instanceof TextView && "知道了".equals(((TextView) window).getText().toString())) {
                return (TextView) window;
            }
        }
        return null;
    }

    @Test
    public void speedGuideShowsOnlyTheFirstTime() {
        assertTrue(CacheUtil.isFirstGuideNeeded());
        panel.minimalityButton.performClick();
        ToolKitMainDialog2Test.idle();
        assertNotNull(JiasuContainerView.minimalityViewRef.get());
        TextView gotIt = guideButton();
        assertNotNull(gotIt);
        // The window count while the guide is up, kept for the drop of four that is checked after
        // dismissal.
        int shown = windows().size();

        gotIt.performClick();
        ToolKitMainDialog2Test.idle();
        assertFalse(CacheUtil.isFirstGuideNeeded());
        // mist, hand, hint and button are gone; the small speed ball stays
        assertEquals(shown - 4, windows().size());
        assertNull(guideButton());

        // The small speed view is removed and its reference cleared so that minimise creates it
        // again. On this second time the stored flag means no guide is added.
        panel.windowManager.removeView(JiasuContainerView.minimalityViewRef.getAndSet(null));
        ToolKitMainDialog2Test.idle();
        panel.minimalityButton.performClick();
        ToolKitMainDialog2Test.idle();
        assertNotNull(JiasuContainerView.minimalityViewRef.get());
        assertNull(guideButton());
    }

    @Test
    public void aKeyReadBeforeItIsWrittenLeavesRoomToEvictTheOldest() throws Exception {
        // The guide flag's cache, bounded to 10 bytes.
        File dir = new File(activity.getCacheDir(), "bounded");
        // The sleeps give each step a distinct, ordered time, so "oldest" is well defined.
        // FIRST_GUIDE is read before it was ever written.
        final ExpiringFileCache cache = new ExpiringFileCache(dir, 10, Integer.MAX_VALUE);
        Thread.sleep(50);
        assertFalse(cache.readBoolean(CacheUtil.Keys.FIRST_GUIDE));
        Thread.sleep(5);
        cache.writeBoolean("a", true);
        Thread.sleep(5);
        cache.writeBoolean("b", false);
        Thread.sleep(5);
        // The write runs on a daemon thread with a bounded join, so a write that blocks fails the
        // test after five seconds instead of hanging the run.
        Thread writer = new Thread(() -> cache.writeBoolean("c", true));
        writer.setDaemon(true);
        writer.start();
        writer.join(5000);
        assertFalse(writer.isAlive());
        // The 10-byte bound forces an eviction when c is added, and a, the oldest entry, is the
        // one removed.
        assertFalse(new File(dir, "a").exists());
        assertTrue(cache.readBoolean("c"));

        // Writing a key again replaces its entry, so no other entry is evicted.
        cache.writeBoolean("c", true);
        assertTrue(new File(dir, "b").exists());
    }
}
