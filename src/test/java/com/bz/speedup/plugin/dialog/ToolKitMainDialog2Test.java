/*
 * Robolectric tests for the floating ball's main dialog: tab switching, the hide flow with its tip
 * dialog and no-prompt flag, and the shake that shows the ball again. showBall resets static
 * state, reloads the plug-in and starts MainActivity, so each test gets a fresh ball. idle, tap
 * and find are static helpers that JiasuContainerViewTest also uses. The tests read the dialog's
 * fields directly and read stored flags through CacheUtil.storage.
 */
package com.bz.speedup.plugin.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.autoclick.util.ShakeDetector;
import app.lifecycle.PluginManager;
import app.torsatra.TorsatraManager;

import com.bz.speedup.plugin.MainActivity;
import com.bz.speedup.plugin.bean.TorsatraInfoBean;
import com.bz.speedup.plugin.loader.FakeApplication;
import com.bz.speedup.plugin.speedtool.autoclick.AutoDefaultIcon2;
import com.bz.speedup.plugin.speedtool.utils.CacheUtil;
import com.bz.speedup.plugin.widget.ImgTextView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ToolKitMainDialog2Test {
    private Activity activity;
    private AutoDefaultIcon2 ball;

    @Before
    public void showBall() {
        // Statics outlive a test in one JVM, so the plug-in singleton, tab index, shake flag and
        // script list are cleared. A null script list is the state in which no scripts were
        // served.
        PluginManager.instance = null;
        ToolKitMainDialog2.tabIndex = 0;
        ShakeDetector.shaking = false;
        TorsatraManager.TorsatraManagerHolder.INSTANCE.torsatraList = null;
        ReflectionHelpers.setStaticField(FakeApplication.class, "loadSuccess", false);
        FakeApplication.onCreateInit(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted work so the ball exists in the activity's state before it is read.
        idle();
        ball = PluginManager.getInstance().activityStates.get(activity).icon;
    }

    static void idle() {
        // Robolectric's paused main looper runs tasks only when told to. This call runs every task
        // due now, so posted UI work lands before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the ball: down and up on the same spot. */
    static void tap(View view) {
        // Down and up are both at (5, 5), 50 ms apart, so the ball sees no movement. The dialog it
        // opens is shown by the idle that follows.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** The first view in the tree that is of the type and, for a TextView, shows the text. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        // Searches depth-first with children in index order, so the first match in pre-order wins.
        // If text is given and a view of the type is not a TextView, the cast throws, so callers
        // pass text only with TextView types.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in the tree matches.
        return null;
    }

    @Test
    public void tapOpensTheDialogAndTabsSwapTheirContent() {
        tap(ball);
        ToolKitMainDialog2 dialog = ball.mainDialog;
        assertTrue(dialog.isShowing());
        assertTrue(dialog.jiasuText.isSelected());
        // The speed panel's view is a child of containerLayout, which shows that tab 0 is the
        // active tab.
        assertSame(dialog.containerLayout, dialog.jiasuContainer.view.getParent());
        // no scripts served: the script tab is hidden
        assertEquals(View.GONE, dialog.torsatraTab.getVisibility());

        ((View) dialog.dianjiText.getParent()).performClick();
        assertTrue(dialog.dianjiText.isSelected());
        assertFalse(dialog.jiasuText.isSelected());
        // Switching tabs swaps the content. The old view is detached, containerLayout holds only
        // the new one, and tabIndex records the choice.
        assertEquals(null, dialog.jiasuContainer.view.getParent());
        assertEquals(1, dialog.containerLayout.getChildCount());
        assertSame(dialog.dianjiChooseContainer.view, dialog.containerLayout.getChildAt(0));
        assertEquals(1, ToolKitMainDialog2.tabIndex);

        // Once a script list is present, showing the dialog again re-reads it and reveals the
        // script tab.
        TorsatraManager.TorsatraManagerHolder.INSTANCE.torsatraList =
                new ArrayList<>(Collections.singletonList(new TorsatraInfoBean()));
        dialog.show();
        idle();
        assertEquals(View.VISIBLE, dialog.torsatraTab.getVisibility());
        dialog.torsatraTab.performClick();
        assertTrue(dialog.torsatraText.isSelected());
        assertSame(dialog.containerLayout, dialog.torsatraContainer.view.getParent());
    }

    @Test
    public void hideAsksOnceWhenToldNotToPromptAndShakeBringsTheBallBack() {
        tap(ball);
        // With null text, find returns the first ImgTextView in the dialog, which these tests use
        // as the hide button.
        ImgTextView hide = find(ball.mainDialog.contentView, ImgTextView.class, null);
        hide.performClick();
        idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof HideFloatBallTipDialog);
        assertTrue(tip.isShowing());
        ((HideFloatBallTipDialog) tip).noPromptCheck.setChecked(true);
        find(((HideFloatBallTipDialog) tip).contentView, TextView.class, "确认隐藏").performClick();
        idle();
        assertEquals(View.GONE, ball.getVisibility());
        assertFalse(ball.mainDialog.isShowing());
        assertTrue(CacheUtil.storage.readBoolean("HIDE_FLOAT_BALL_NO_PROMPT"));

        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Events go to the listeners registered on the activity's SensorManager. {0, 0, 9.8} is
        // gravity alone, with a magnitude of 9.8.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // a device at rest is no shake
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 9.8f}).build());
        idle();
        assertEquals(View.GONE, ball.getVisibility());
        // A push of 25 along x gives a magnitude of about 26.9, and the ball shows again.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{25f, 0f, 9.8f}).build());
        idle();
        assertEquals(View.VISIBLE, ball.getVisibility());

        // with the flag kept, hiding again skips the tip
        tap(ball);
        find(ball.mainDialog.contentView, ImgTextView.class, null).performClick();
        idle();
        // The latest dialog is still the main one, so no new tip was created.
        assertSame(ball.mainDialog, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, ball.getVisibility());
        assertFalse(ball.mainDialog.isShowing());
    }

    @Test
    public void tipLeftWithoutNoPromptStoresNothing() {
        tap(ball);
        find(ball.mainDialog.contentView, ImgTextView.class, null).performClick();
        idle();
        HideFloatBallTipDialog tip = (HideFloatBallTipDialog) ShadowDialog.getLatestDialog();
        tip.noPromptCheck.setChecked(true);
        find(tip.contentView, TextView.class, "继续展示").performClick();
        idle();
        assertFalse(tip.isShowing());
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertTrue(ball.mainDialog.isShowing());
        assertFalse(CacheUtil.storage.readBoolean("HIDE_FLOAT_BALL_NO_PROMPT"));

        // the next hide asks again; confirmed with the box unchecked it hides and still stores nothing
        find(ball.mainDialog.contentView, ImgTextView.class, null).performClick();
        idle();
        // A new tip is created for this hide. Its box starts unchecked, so the confirm that
        // follows stores nothing.
        tip = (HideFloatBallTipDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        find(tip.contentView, TextView.class, "确认隐藏").performClick();
        idle();
        assertEquals(View.GONE, ball.getVisibility());
        assertFalse(CacheUtil.storage.readBoolean("HIDE_FLOAT_BALL_NO_PROMPT"));
    }
}
