/*
 * Robolectric tests that drive the auto-click plan editor through the floating icon's main dialog,
 * chooser, editor bar, point windows and settings dialogs. Each test runs a plan against real
 * views in the activity or checks the SQLite rows written on save. Helpers build synthetic touch
 * events that share one down time, run the main looper's posted work, and search a dialog's view
 * tree for its fields and buttons. Every test depends on setUp resetting the plugin singletons
 * before the activity is built. ScreenMatcher's stopped flag is toggled to choose whether the busy
 * check refuses a plan.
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
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.autoclick.ui.ClickPointInfo;
import app.autoclick.ui.ClickTaskConfig;
import app.autoclick.util.AutoClickDao;
import app.autoclick.util.AutoClickDbHelper;
import app.autoclick.util.ToastUtils;
import app.dialog.PlanStartClickListener;
import app.lifecycle.PluginManager;
import app.torsatra.ScreenMatcher;

import com.bz.speedup.plugin.MainActivity;
import com.bz.speedup.plugin.dialog.CaseNoSaveDialog;
import com.bz.speedup.plugin.dialog.CaseSettingDialog;
import com.bz.speedup.plugin.dialog.DianjiChooseContainerView;
import com.bz.speedup.plugin.loader.FakeApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The clicker chooser, the plan editor bar, plan settings, run, save and the prompt. */
@RunWith(RobolectricTestRunner.class)
public class ClickPlanTest {
    /**
     * Text that ToastUtils shows when a new plan, a record or a run is refused because something
     * is already running; the tests compare the toast view's text against it.
     */
    private static final String BUSY = "当前已有方案运行中";
    private Activity activity;
    private AutoDefaultIcon2 icon;
    /**
     * Kept across touch calls so that MOVE and UP events carry the time of the gesture's DOWN, as
     * a real finger gesture does; only a DOWN resets it.
     */
    private long downTime;

    @Before
    public void setUp() {
        // The DAO is a process-wide singleton: give it this test's database.
        AutoClickDao.InstanceHolder.instance.dbHelper = new AutoClickDbHelper(RuntimeEnvironment.getApplication());
        PluginManager.instance = null;
        ReflectionHelpers.setStaticField(FakeApplication.class, "loadSuccess", false);
        FakeApplication.onCreateInit(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the startup work the activity posted, so the icon and its dialogs exist before the
        // state is read.
        idle();
        icon = PluginManager.getInstance().activityStates.get(activity).icon;
        AutoClickDao.activity = activity;
        // With capture stopped the busy check passes, so plans can be created and run unless a
        // test sets the flag back to false.
        ScreenMatcher.ScreenMatcherHolder.INSTANCE.stopped = true;
    }

    private static void idle() {
        // Runs everything already due on the paused main looper without moving the clock; idleFor
        // below advances the clock and runs tasks scheduled within that span.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        // A single-pointer event at the current uptime, in the target view's own coordinates; it
        // is recycled after dispatch because obtain takes it from the shared pool.
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 1, 1);
        touch(v, MotionEvent.ACTION_UP, 1, 1);
        // View posts its click on ACTION_UP, so the looper must run before the click handler's
        // effects can be asserted.
        idle();
    }

    /** Drags a point window by finger so that its top-left corner lands on (x, y). */
    private void movePoint(ClickPointInfo info, int x, int y) {
        // The finger starts 5 px inside the window's corner and ends 5 px past (x, y), so the
        // window moves by the same delta. Example: a window at (0, 0) is pressed at (5, 5) and
        // released at (45, 65), which leaves its corner at (40, 60).
        float fromX = info.layoutParams.x + 5, fromY = info.layoutParams.y + 5;
        touch(info.point, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(info.point, MotionEvent.ACTION_MOVE, x + 5, y + 5);
        touch(info.point, MotionEvent.ACTION_MOVE, x + 5, y + 5);
        touch(info.point, MotionEvent.ACTION_UP, x + 5, y + 5);
        idle();
    }

    private AddConfigView newPlan(int points) {
        // Opens the editor bar directly, without the chooser; each tap on the add button then adds
        // one point window.
        icon.dialogListener.createPlan(false);
        idle();
        AddConfigView bar = icon.addConfigView;
        for (int i = 0; i < points; i++) {
            tap(bar.settingButton);
            idleFor(300);
        }
        return bar;
    }

    /** Long-presses a point and returns the fields of the dialog it opens: count, interval, press time. */
    private List<EditText> pointFields(AddConfigView bar, ClickPointInfo info) {
        float x = info.layoutParams.x + 5, y = info.layoutParams.y + 5;
        touch(info.point, MotionEvent.ACTION_DOWN, x, y);
        // Advancing the clock past the long-press timeout lets the view's pending long-press check
        // fire while the finger is still down, which opens the point dialog.
        idleFor(ViewConfiguration.getLongPressTimeout() + 10);
        touch(info.point, MotionEvent.ACTION_UP, x, y);
        assertTrue(bar.longPressDialog.isShowing());
        // The fields come back in view-tree order, which the tests index as 0, 1 and 2.
        return find(bar.longPressDialog.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>());
    }

    /** Reopens the saved plan as the saved list's start button does. */
    private AddConfigView reopen() {
        // Each test saves at most one plan before reopening, so index 0 is the plan the test
        // wrote.
        ClickTaskConfig saved = AutoClickDao.InstanceHolder.instance.queryPlans().get(0);
        new PlanStartClickListener(icon.mainDialog.dianjiCaseContainer.adapter, saved).onClick(null);
        idle();
        // The listener replaces the bar, so the icon's field is read again after the looper runs.
        return icon.addConfigView;
    }

    private List<ClickPointInfo> points(AddConfigView bar) {
        // Copied into a list so tests can index points by position. The tests rely on iteration
        // order following the order in which points were added, for example get(98) being the last
        // one.
        return new ArrayList<>(bar.clickPoints.values());
    }

    private static String toast() {
        // Reads the text of the most recent toast. A test clears it when the same message could
        // otherwise linger from an earlier step.
        return ToastUtils.messageView.getText().toString();
    }

    /**
     * Depth-first, parent before children, so matches are listed in on-screen tree order; out is
     * both filled and returned.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
        return out;
    }

    private static TextView button(Dialog dialog, String text) {
        // Buttons are TextViews, so this also finds them; the first view whose text matches
        // exactly wins.
        for (TextView view : find(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        // Fails the test with the missing label as its message.
        throw new AssertionError(text);
    }

    private static List<String> column(String sql) {
        // Returns the first column of every row as a string, so integer columns come back as
        // decimal text such as "110"; the database is opened and closed on each call.
        SQLiteDatabase db = AutoClickDao.InstanceHolder.instance.dbHelper.getReadableDatabase();
        List<String> values = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return values;
    }

    @Test
    public void chooserOpensEditorBarAndRefusesWhileBusy() {
        icon.mainDialog.show();
        idle();
        ((View) icon.mainDialog.dianjiText.getParent()).performClick();
        DianjiChooseContainerView chooser = icon.mainDialog.dianjiChooseContainer;
        // A parent means the chooser's view was added to the dialog.
        assertNotNull(chooser.view.getParent());

        // A script run (capture not stopped) refuses a new plan.
        ScreenMatcher.ScreenMatcherHolder.INSTANCE.stopped = false;
        chooser.planView.performClick();
        idle();
        // No bar is created on refusal.
        assertNull(icon.addConfigView);
        assertEquals(BUSY, toast());

        ScreenMatcher.ScreenMatcherHolder.INSTANCE.stopped = true;
        chooser.planView.performClick();
        idle();
        AddConfigView bar = icon.addConfigView;
        // Choosing a plan attaches the bar, dismisses the main dialog, and shows the guide text
        // while execute stays disabled because there are no points yet.
        assertTrue(bar.isAttachedToWindow());
        assertFalse(icon.mainDialog.isShowing());
        assertEquals(View.VISIBLE, bar.guideTextView.getVisibility());
        assertFalse(bar.executeButton.isEnabled());

        // An open plan refuses the other choice as well.
        ToastUtils.messageView.setText("");
        chooser.recordView.performClick();
        idle();
        assertNull(icon.navView);
        assertEquals(BUSY, toast());
    }

    @Test
    public void editorBarAddsUpTo99PointsRemovesDragsAndEditsAPoint() {
        AddConfigView bar = newPlan(1);
        ClickPointInfo first = points(bar).get(0);
        assertTrue(first.point.isAttachedToWindow());
        // The first point hides the guide and enables execute and save.
        assertEquals(View.INVISIBLE, bar.guideTextView.getVisibility());
        assertTrue(bar.executeButton.isEnabled());
        assertEquals(View.VISIBLE, bar.saveButton.getVisibility());

        // The 99th point disables the add button; removing one enables it again.
        for (int i = 1; i < 99; i++) {
            tap(bar.settingButton);
            idleFor(300);
        }
        assertEquals(99, bar.clickPoints.size());
        assertFalse(bar.settingButton.isEnabled());
        // A tap at the limit adds nothing.
        tap(bar.settingButton);
        idleFor(300);
        assertEquals(99, bar.clickPoints.size());
        ClickPointInfo last = points(bar).get(98);
        // Removes the most recently added point and detaches its window.
        tap(bar.reduceButton);
        assertEquals(98, bar.clickPoints.size());
        assertFalse(last.point.isAttachedToWindow());
        assertTrue(bar.settingButton.isEnabled());
        assertTrue(bar.hasUnsavedChanges());

        // Dragging the bar by its handle moves its window with the finger.
        View handle = ((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(0);
        int x = bar.windowParams.x;
        touch(handle, MotionEvent.ACTION_DOWN, x + 5, 200);
        touch(handle, MotionEvent.ACTION_MOVE, x + 55, 200);
        touch(handle, MotionEvent.ACTION_MOVE, x + 85, 200);
        touch(handle, MotionEvent.ACTION_UP, x + 85, 200);
        // The finger moved 80 px, from x + 5 to x + 85, so the window's x moves by 80; y stays at
        // 200, so only x is checked.
        assertEquals(x + 80, bar.windowParams.x);

        // A long press on a point opens its dialog: empty and negative values are refused.
        movePoint(first, 40, 60);
        assertEquals(40, first.layoutParams.x);
        List<EditText> fields = pointFields(bar, first);
        Dialog dialog = bar.longPressDialog;
        // Each refused confirm leaves the dialog open and the point unchanged, so its interval
        // still holds 1000 after the -5 is rejected.
        fields.get(0).setText("");
        button(dialog, "确定").performClick();
        assertEquals("请填写大于0的执行次数", toast());
        fields.get(0).setText("3");
        fields.get(2).setText("");
        button(dialog, "确定").performClick();
        assertEquals("请填写大于0的持续时间", toast());
        fields.get(2).setText("50");
        fields.get(1).setText("-5");
        button(dialog, "确定").performClick();
        assertEquals("请填写大于0的间隔时间", toast());
        assertTrue(dialog.isShowing());
        assertEquals(1000, first.interval);
        fields.get(1).setText("200");
        // A valid confirm applies all three fields together and closes the dialog.
        button(dialog, "确定").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, first.repeat);
        assertEquals(200, first.interval);
        assertEquals(50, first.duration);
    }

    @Test
    public void runTapsTheGameViewsAtEachPointInTurnUntilStopped() {
        final List<String> taps = new ArrayList<>();
        final List<Long> times = new ArrayList<>();
        final List<long[]> presses = new ArrayList<>();
        // Two 80 × 80 targets, A at (20, 20) and B at (180, 260); the points are moved 10 px
        // inside each target's corner.
        FrameLayout game = new FrameLayout(activity);
        for (final String name : new String[]{"A", "B"}) {
            View target = new View(activity);
            target.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        taps.add(name);
                        times.add(SystemClock.uptimeMillis());
                    }
                    presses.add(new long[]{event.getAction(), event.getDownTime(), event.getEventTime()});
                    return true;
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(80, 80);
            params.leftMargin = name.equals("A") ? 20 : 180;
            params.topMargin = name.equals("A") ? 20 : 260;
            game.addView(target, params);
        }
        activity.setContentView(game);
        AddConfigView bar = newPlan(2);
        List<ClickPointInfo> points = points(bar);
        movePoint(points.get(0), 30, 30);
        movePoint(points.get(1), 190, 270);
        // A is pressed twice 200 ms apart before moving on, which gives the expected order A, A, B
        // and then A again when the plan loops.
        points.get(0).repeat = 2;
        points.get(0).interval = 200;

        // Refused while a script runs.
        ScreenMatcher.ScreenMatcherHolder.INSTANCE.stopped = false;
        tap(bar.executeButton);
        assertFalse(bar.running);
        assertEquals(BUSY, toast());
        ScreenMatcher.ScreenMatcherHolder.INSTANCE.stopped = true;

        tap(bar.executeButton);
        // While running, stop replaces the add button.
        assertTrue(bar.running);
        assertEquals(View.VISIBLE, bar.stopButton.getVisibility());
        assertEquals(View.GONE, bar.settingButton.getVisibility());
        // Other tests' floating-ball threads may move Robolectric's clock on: check the order.
        idleFor(3500);
        assertEquals("[A, A, B, A]", taps.subList(0, 4).toString());
        // A's own interval follows each tap of A (Robolectric's frame for an injected tap adds 15 ms).
        assertEquals(200, times.get(1) - times.get(0), 40);
        assertEquals(200, times.get(2) - times.get(1), 40);
        // a press's down happens at its start, and its up carries the same start
        assertEquals(MotionEvent.ACTION_UP, presses.get(1)[0]);
        assertEquals(presses.get(0)[1], presses.get(0)[2]);
        assertEquals(presses.get(0)[1], presses.get(1)[1]);
        // The UP's event time is later than its down time, so the injected press lasts a nonzero
        // time.
        assertTrue(presses.get(1)[2] > presses.get(1)[1]);

        tap(bar.stopButton);
        assertFalse(bar.running);
        assertEquals(View.VISIBLE, bar.executeButton.getVisibility());
        // Point windows are visible again after a stop.
        assertEquals(View.VISIBLE, points.get(1).point.getVisibility());
        int count = taps.size();
        idleFor(5000);
        // Five more seconds of clock add no taps, so stopping leaves no tap still scheduled.
        assertEquals(count, taps.size());
    }

    @Test
    public void settingsReorderPointsByDragAndSaveReopensTheSamePlan() {
        AddConfigView bar = newPlan(3);
        List<ClickPointInfo> points = points(bar);
        for (int i = 0; i < 3; i++) {
            // The points sit at x = 10, 110 and 210, all at y = 50.
            movePoint(points.get(i), 10 + 100 * i, 50);
        }
        List<EditText> fields = pointFields(bar, points.get(0));
        fields.get(0).setText("3");
        fields.get(1).setText("200");
        button(bar.longPressDialog, "确定").performClick();
        tap(bar.caseSettingButton);
        CaseSettingDialog dialog = (CaseSettingDialog) ShadowDialog.getLatestDialog();
        // The dialog edits the bar's own plan object, so a confirm writes straight into
        // autoPlanBean.
        assertSame(bar.autoPlanBean, dialog.caseConfig);
        // A new plan gets this default name.
        assertEquals("方案1", dialog.nameEdit.getText().toString());

        // Long press the first row, drag it below the last one.
        RecyclerView list = dialog.pointList;
        int row = list.getChildAt(0).getHeight();
        // Pressing mid-row on the first row and waiting past the long-press timeout starts the
        // drag. The finger then moves in 2 px steps about one frame (17 ms) apart until it is
        // three rows lower.
        touch(list, MotionEvent.ACTION_DOWN, 10, row / 2f);
        idleFor(ViewConfiguration.getLongPressTimeout() + 50);
        for (int dy = 2; dy <= 3 * row; dy += 2) {
            touch(list, MotionEvent.ACTION_MOVE, 10, row / 2f + dy);
            idleFor(17);
        }
        touch(list, MotionEvent.ACTION_UP, 10, row / 2f + 3 * row);
        // Lets the drop animation and the list's reorder finish.
        idleFor(1000);
        // The order becomes p1, p2, p0, and the dragged point's own index field follows its new
        // place.
        assertSame(points.get(0), dialog.caseList.get(2));
        assertSame(points.get(1), dialog.caseList.get(0));
        assertEquals(2, points.get(0).index);

        dialog.nameEdit.setText("日常");
        // Checking the limit button makes the plan finite, so isInfinite is 0 and the cycle count
        // 5 is kept.
        dialog.limitButton.setChecked(true);
        dialog.cycleEdit.setText("5");
        dialog.intervalEdit.setText("");
        dialog.confirmButton.performClick();
        // An empty interval is refused with a toast, and the plan is not yet changed.
        assertEquals("请输入时间间隔", toast());
        dialog.intervalEdit.setText("300");
        dialog.launchButtons[2].setChecked(true);
        dialog.confirmButton.performClick();
        idle();
        assertFalse(dialog.isShowing());
        ClickTaskConfig plan = bar.autoPlanBean;
        assertEquals("日常", plan.remark);
        assertEquals(0, plan.isInfinite);
        assertEquals(5, plan.maxCount);
        assertEquals(300, plan.intervalMs);
        // The third launch button gives launchType 3.
        assertEquals(3, plan.launchType);

        tap(bar.saveButton);
        assertEquals("保存成功", toast());
        assertEquals("[日常]", column("select plan_name from autoplantab").toString());
        // Rows come back in click_index order after the drag. The point first placed at x = 110 is
        // now first and the one at 10 is last, giving 110, 210, 10.
        assertEquals("[110, 210, 10]", column("select plan_x from autoclicktab order by click_index").toString());

        // Nothing changed since the save: closing asks nothing.
        tap(bar.closeButton);
        assertNull(icon.addConfigView);
        // Closing detaches the bar and clears the icon's reference.
        assertFalse(bar.isAttachedToWindow());

        // Reopened from the saved list: the same points, the first one with its count and interval.
        AddConfigView reopened = reopen();
        List<ClickPointInfo> loaded = points(reopened);
        assertEquals(3, loaded.size());
        for (int i = 0; i < 3; i++) {
            // Loaded points follow the saved index: for i = 0, 1, 2 this gives x = 110, 210, 10.
            // 75 is the press time, which none of these points was given explicitly.
            assertEquals(10 + 100 * ((i + 1) % 3), loaded.get(i).layoutParams.x);
            assertEquals(50, loaded.get(i).layoutParams.y);
            assertEquals(75, loaded.get(i).duration);
        }
        // The dragged point is now third and keeps its count 3 and interval 200.
        assertEquals(3, loaded.get(2).repeat);
        assertEquals(200, loaded.get(2).interval);
        assertEquals(5, reopened.autoPlanBean.maxCount);
        // A freshly loaded plan counts as unchanged.
        assertFalse(reopened.hasUnsavedChanges());

        // Saved again under a new name: its one row is updated and its points replaced.
        tap(reopened.caseSettingButton);
        dialog = (CaseSettingDialog) ShadowDialog.getLatestDialog();
        dialog.nameEdit.setText("周常");
        // A lone "." is accepted where the empty field was refused, and the interval becomes 0.
        dialog.intervalEdit.setText(".");
        dialog.confirmButton.performClick();
        idleFor(1000);
        assertEquals(0, reopened.autoPlanBean.intervalMs);
        tap(reopened.saveButton);
        assertEquals("[周常]", column("select plan_name from autoplantab").toString());
        // Three point rows with the same x values, not six, show that the old points were
        // replaced.
        assertEquals("[110, 210, 10]", column("select plan_x from autoclicktab order by click_index").toString());
    }

    @Test
    public void closingAnEditedPlanAsksToSaveIt() {
        AddConfigView bar = newPlan(2);
        // With two unsaved points, closing opens the save prompt instead of closing at once.
        tap(bar.closeButton);
        CaseNoSaveDialog prompt = (CaseNoSaveDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.nameText.setText("新方案");
        // Saving from the prompt stores the typed name and both points, then closes the bar.
        prompt.saveButton.performClick();
        idle();
        assertNull(icon.addConfigView);
        assertEquals("[新方案]", column("select plan_name from autoplantab").toString());
        assertEquals(2, column("select id from autoclicktab").size());

        // A saved plan with a point removed: the prompt shows its name, and "don't save" keeps
        // the saved rows.
        AddConfigView reopened = reopen();
        tap(reopened.reduceButton);
        assertTrue(reopened.hasUnsavedChanges());
        tap(reopened.closeButton);
        prompt = (CaseNoSaveDialog) ShadowDialog.getLatestDialog();
        // For a plan that was saved before, the prompt shows the stored name.
        assertEquals("新方案", prompt.nameText.getText().toString());
        prompt.cancelButton.performClick();
        idle();
        assertNull(icon.addConfigView);
        // Cancel closes the bar without writing, so the two saved point rows remain.
        assertEquals(2, column("select id from autoclicktab").size());
    }
}
