/*
 * Tests the clicker tab of the floating ball's tool dialog against a real AutoClickDao database.
 * savePlan and saveCase write rows through the DAO, tapBall opens the dialog as a user's tap does,
 * and the tests read rows back through their view holders. setUp resets the statics that outlive a
 * test before running the plug-in's initialisation again and building a fresh MainActivity, so its
 * steps must stay in that order. The list shows plans before cases, each in the order saved.
 */
package com.bz.speedup.plugin.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.autoclick.ui.ClickPointInfo;
import app.autoclick.ui.ClickTaskConfig;
import app.autoclick.util.AutoClickDao;
import app.autoclick.util.AutoClickDbHelper;
import app.autoclick.util.ToastUtils;
import app.gesture.replay.RecordConfig;
import app.lifecycle.PluginManager;
import app.torsatra.ScreenMatcher;

import com.bz.speedup.plugin.MainActivity;
import com.bz.speedup.plugin.loader.FakeApplication;
import com.bz.speedup.plugin.speedtool.autoclick.AutoDefaultIcon2;
import com.bz.speedup.plugin.speedtool.gesture.TrackGestureView;
import com.bz.speedup.plugin.widget.ToolKitNavView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The clicker tab's list of saved plans and cases, from the floating ball.
 */
@RunWith(RobolectricTestRunner.class)
public class DianjiCaseContainerViewTest {
    /**
     * The refusal toast expected when a start is blocked by a running script or an open editor.
     */
    private static final String BUSY = "当前已有方案运行中";
    /**
     * Two strokes; nd becomes each stroke's delay (0 and 300 in the replay test) and p its points,
     * the second stroke's x being the fractional 100.5.
     */
    private static final String TWO_STROKES = "[{\"n\":\"g1\",\"nd\":0,\"p\":[{\"x\":10,\"y\":20,\"u\":0},{\"x\":30,\"y\":40,\"u\":50}]},"
            + "{\"n\":\"g2\",\"nd\":300,\"p\":[{\"x\":100.5,\"y\":200,\"u\":0}]}]";

    private Activity activity;
    private AutoDefaultIcon2 icon;
    private AutoClickDao dao;

    @Before
    public void setUp() {
        // Statics live on between tests: a fresh database, the clicker tab, nothing running.
        AutoClickDao.activity = null;
        dao = AutoClickDao.InstanceHolder.instance;
        // Binds the singleton DAO to a new helper over this test's application.
        dao.dbHelper = new AutoClickDbHelper(RuntimeEnvironment.getApplication());
        ToolKitMainDialog2.tabIndex = 1;
        // Marks the screen matcher stopped so no script counts as running at the start.
        ScreenMatcher.ScreenMatcherHolder.INSTANCE.stopped = true;
        ToastUtils.messageView = null;
        PluginManager.instance = null;
        // The load flag is cleared before onCreateInit is called again for this test's
        // application.
        ReflectionHelpers.setStaticField(FakeApplication.class, "loadSuccess", false);
        FakeApplication.onCreateInit(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted work so the activity's entry, and with it the icon, exists in
        // activityStates.
        idle(0);
        icon = PluginManager.getInstance().activityStates.get(activity).icon;
    }

    @Test
    public void job17_listsPlansAndCases_expandsSwipesAndRenames() {
        savePlan("p1", "方案一", 100, 200);
        savePlan("p2", "方案二", 300, 400);
        saveCase("c1", "手势一");

        DianjiCaseContainerView list = tapBall();
        assertEquals(Arrays.asList("方案一", "方案二", "手势一"), rowNames(list));

        // A tap slides the row open over its menu and hides its label and more button.
        DianjiCaseContainerView.CaseViewHolder row = row(list, 1);
        row.itemView.performClick();
        // 400 ms of looper time lets the slide finish, after which the row is scrolled by exactly
        // its menu's width.
        idle(400);
        assertEquals(((ViewGroup) row.itemView).getChildAt(1).getWidth(), row.itemView.getScrollX());
        assertTrue(row.itemView.getScrollX() > 0);
        assertEquals(View.GONE, row.typeText.getVisibility());
        assertEquals(View.GONE, row.moreView.getVisibility());

        // Rename closes the menu and opens the name dialog with the current name.
        rename(list, 1, "方案二", "晨间任务");
        assertEquals(0, row(list, 1).itemView.getScrollX());
        assertEquals(View.VISIBLE, row(list, 1).typeText.getVisibility());

        // A slow swipe left by the menu's width drags the row open over its menu.
        row = row(list, 2);
        int menu = ((ViewGroup) row.itemView).getChildAt(1).getWidth();
        // Starts 10 pixels from the list's right edge, halfway down the third row.
        float x = list.slideRecyclerView.getWidth() - 10, y = row.itemView.getTop() + row.itemView.getHeight() / 2f;
        // Down, a move of a quarter of the menu, a move of the full menu, and an up at that same
        // spot.
        float[] path = {x, x - menu / 4f, x - menu, x - menu};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events 500 ms apart make a slow drag, so the row's final position comes from the
            // distance moved, not a fling.
            list.slideRecyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 * i, action, path[i], y, 0));
        }
        idle(0);
        assertEquals(menu, row.itemView.getScrollX());

        // The name is kept: the list read again shows it.
        icon.mainDialog.cancel();
        list = tapBall();
        assertEquals(Arrays.asList("方案一", "晨间任务", "手势一"), rowNames(list));
    }

    @Test
    public void job17_startPlan_opensEditorWithItsPoints() {
        savePlan("p1", "方案一", 100, 200);
        savePlan("p2", "方案二", 300, 400, 500, 600);
        saveCase("c1", "手势一");
        DianjiCaseContainerView list = tapBall();

        row(list, 1).startButton.performClick();
        idle(0);

        assertNotNull(icon.addConfigView);
        // The second row opens the editor on plan p2, with its points in saved index order.
        assertEquals("p2", icon.addConfigView.autoPlanBean.planId);
        assertEquals("方案二", icon.addConfigView.autoPlanBean.remark);
        List<ClickPointInfo> points = new ArrayList<>(icon.addConfigView.clickPoints.values());
        assertEquals(2, points.size());
        assertEquals(300, points.get(0).layoutParams.x);
        assertEquals(400, points.get(0).layoutParams.y);
        assertEquals(500, points.get(1).layoutParams.x);
        assertEquals(600, points.get(1).layoutParams.y);
        assertFalse(icon.mainDialog.isShowing());
    }

    @Test
    public void job17_startCase_opensReplayBarWithItsStrokes() {
        savePlan("p1", "方案一", 100, 200);
        saveCase("c1", "手势一");
        saveCase("c2", "手势二");
        DianjiCaseContainerView list = tapBall();

        // Row 2 is case c2, since the single plan takes row 0.
        row(list, 2).startButton.performClick();
        idle(0);

        ToolKitNavView navView = icon.navView;
        assertNotNull(navView);
        assertNull(icon.addConfigView);
        // A started case opens the navigation bar in its finished-recording state, holding the
        // case's strokes for replay.
        assertEquals(ToolKitNavView.State.REC_FINISH_RECORD, navView.state);
        assertEquals("c2", navView.caseInfo.caseId);
        List<TrackGestureView.GesturePath> strokes = new ArrayList<>(navView.trackView.getDrawPathQueue());
        assertEquals(2, strokes.size());
        assertEquals(0, strokes.get(0).delay);
        assertEquals(2, strokes.get(0).points.size());
        assertEquals(300, strokes.get(1).delay);
        assertEquals(100.5f, strokes.get(1).points.get(0).x, 0f);
        assertFalse(icon.mainDialog.isShowing());
    }

    @Test
    public void clickerTab_showsChooserUntilSomethingIsSaved() {
        ToolKitMainDialog2 dialog = icon.mainDialog;
        tapBall();
        // With nothing saved, the chooser fills the container and the case list is detached.
        assertSame(dialog.containerLayout, dialog.dianjiChooseContainer.view.getParent());
        assertNull(dialog.dianjiCaseContainer.view.getParent());
        dialog.cancel();

        saveCase("c1", "手势一");
        DianjiCaseContainerView list = tapBall();
        assertSame(dialog.containerLayout, list.view.getParent());
        assertNull(dialog.dianjiChooseContainer.view.getParent());
        assertEquals(Arrays.asList("手势一"), rowNames(list));
    }

    @Test
    public void rename_planAndCaseKeepTheirOwnTables() {
        // A plan and a case may carry the same id: each rename touches only its own row.
        savePlan("same", "方案", 1, 2);
        saveCase("same", "手势");
        DianjiCaseContainerView list = tapBall();

        rename(list, 1, "手势", "新手势");
        assertEquals("方案", dao.queryPlans().get(0).remark);
        assertEquals("新手势", dao.queryCases().get(0).caseName);

        rename(list, 0, "方案", "新方案");
        assertEquals("新方案", dao.queryPlans().get(0).remark);
        assertEquals("新手势", dao.queryCases().get(0).caseName);
        assertEquals(Arrays.asList("新方案", "新手势"), rowNames(list));
    }

    @Test
    public void start_isRefusedWhileAScriptRunsOrAnEditorIsOpen() {
        savePlan("p1", "方案一", 100, 200);
        saveCase("c1", "手势一");
        DianjiCaseContainerView list = tapBall();

        // A running script (capture not stopped) refuses a case; the dialog stays open.
        ScreenMatcher.ScreenMatcherHolder.INSTANCE.stopped = false;
        row(list, 1).itemView.performClick();
        idle(400);
        row(list, 1).startButton.performClick();
        assertNull(icon.navView);
        assertEquals(BUSY, ToastUtils.messageView.getText().toString());
        assertTrue(icon.mainDialog.isShowing());
        // The refusal also closes the row menu that was slid open.
        assertEquals(0, row(list, 1).itemView.getScrollX());

        // With the script stopped, an editor already open refuses a second one.
        ScreenMatcher.ScreenMatcherHolder.INSTANCE.stopped = true;
        row(list, 0).startButton.performClick();
        assertNotNull(icon.addConfigView);
        // Clears the toast view so the next assertion reads a new message, not the first refusal;
        // the dialog is reopened because starting the plan closed it.
        ToastUtils.messageView = null;
        list = tapBall();
        row(list, 1).startButton.performClick();
        assertNull(icon.navView);
        assertEquals(BUSY, ToastUtils.messageView.getText().toString());
    }

    /**
     * Coordinates come in x, y pairs: savePlan("p2", "方案二", 300, 400, 500, 600) saves points 0 at
     * (300, 400) and 1 at (500, 600).
     */
    private void savePlan(String id, String name, int... xy) {
        ClickTaskConfig plan = new ClickTaskConfig();
        plan.planId = id;
        plan.remark = name;
        dao.saveItem(plan);
        for (int i = 0; i < xy.length; i += 2) {
            ClickPointInfo point = new ClickPointInfo(activity);
            point.planId = id;
            point.index = i / 2;
            point.layoutParams.x = xy[i];
            point.layoutParams.y = xy[i + 1];
            dao.saveItem(point);
        }
    }

    private void saveCase(String id, String name) {
        RecordConfig config = new RecordConfig(name, TWO_STROKES, 1200);
        config.caseId = id;
        dao.insertCase(config);
    }

    /** A tap on the floating ball opens the tool dialog on the clicker tab. */
    private DianjiCaseContainerView tapBall() {
        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Down and up 50 ms apart at one spot make a tap, not a drag.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(0);
        assertTrue(icon.mainDialog.isShowing());
        // Returns the case list even when the chooser is what is showing, as the chooser test
        // relies on.
        return icon.mainDialog.dianjiCaseContainer;
    }

    private void rename(DianjiCaseContainerView list, int position, String oldName, String newName) {
        row(list, position).renameButton.performClick();
        idle(0);
        CaseNameDialog dialog = (CaseNameDialog) ShadowDialog.getLatestDialog();
        // The name dialog must open with the row's current name before the new one is typed and
        // confirmed.
        assertEquals(oldName, dialog.nameEdit.getText().toString());
        dialog.nameEdit.setText(newName);
        dialog.confirmButton.performClick();
        idle(0);
    }

    private static DianjiCaseContainerView.CaseViewHolder row(DianjiCaseContainerView list, int position) {
        // Null for a position not laid out, so it is used only on rows on screen.
        return (DianjiCaseContainerView.CaseViewHolder) list.slideRecyclerView.findViewHolderForAdapterPosition(position);
    }

    private static List<String> rowNames(DianjiCaseContainerView list) {
        List<String> names = new ArrayList<>();
        // Reads each name from its bound holder, so every row must be laid out.
        for (int i = 0; i < list.adapter.getItemCount(); i++) {
            names.add(row(list, i).nameText.getText().toString());
        }
        return names;
    }

    private static void idle(long millis) {
        // Advances the looper's clock by millis and runs what falls due; idle(0) runs only what is
        // due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
