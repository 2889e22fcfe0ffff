/*
 * Robolectric tests for recording touch strokes into a gesture case, saving it as a row of
 * rec_path_tab, editing its settings, and replaying it. The activity's content view is a GameView
 * that logs every event reaching it as action@ms:x,y, with ms counted from start. Replay tests
 * compare that log with STROKES. Helpers dispatch synthetic strokes into the record bar's track
 * view, save through the name dialog, insert cases directly through the DAO, and reopen the first
 * saved case.
 */
package com.bz.speedup.plugin.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.autoclick.util.AutoClickDao;
import app.autoclick.util.AutoClickDbHelper;
import app.dialog.PlanStartClickListener;
import app.gesture.replay.RecordConfig;
import app.lifecycle.PluginManager;
import app.toolkit.core.main.widget.TimePickerDialog;
import app.torsatra.ScreenMatcher;

import com.bz.speedup.plugin.MainActivity;
import com.bz.speedup.plugin.dialog.CaseNameDialog;
import com.bz.speedup.plugin.dialog.CaseRECSettingDialog;
import com.bz.speedup.plugin.dialog.CaseRECSettingDialog.ViewId;
import com.bz.speedup.plugin.loader.FakeApplication;
import com.bz.speedup.plugin.speedtool.autoclick.AutoDefaultIcon2;
import com.bz.speedup.plugin.speedtool.gesture.TrackGestureView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Record, name and save a gesture case; its settings with the picker; replay. */
@RunWith(RobolectricTestRunner.class)
public class GestureCaseTest {
    /** Two strokes: one at +100 ms (three points), one 300 ms after the first ended. */
    private static final String PATH = "[{\"n\":\"g1\",\"nd\":100,\"p\":[{\"x\":40,\"y\":200,\"u\":0},"
            + "{\"x\":60,\"y\":220,\"u\":50},{\"x\":80,\"y\":240,\"u\":100}]},"
            + "{\"n\":\"g2\",\"nd\":300,\"p\":[{\"x\":120,\"y\":300,\"u\":0},{\"x\":140,\"y\":320,\"u\":60}]}]";
    /**
     * Events a replay of PATH delivers, as action@ms:x,y, where action 0 is DOWN, 2 is MOVE and 1
     * is UP. The first stroke starts at its nd of 100 and adds its u offsets 0, 50 and 100, giving
     * 100, 150 and 200. The second starts 300 ms after 200, at 500, then 560.
     */
    private static final List<String> STROKES = Arrays.asList("0@100:40,200", "2@150:60,220", "1@200:80,240",
            "0@500:120,300", "1@560:140,320");

    private Activity activity;
    private AutoDefaultIcon2 icon;
    private final List<String> received = new ArrayList<>();
    /**
     * Clock origin for the logged times; tests reset it before each replay and move it back by the
     * elapsed time when a replay continues after a pause.
     */
    private long start;

    /** The game screen: logs action@ms since start:x,y of each event that reaches it. */
    private class GameView extends View {
        GameView(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            // Coordinates are truncated to int; the event is consumed so the rest of its gesture
            // also reaches this view.
            received.add(e.getAction() + "@" + (SystemClock.uptimeMillis() - start) + ":" + (int) e.getX() + "," + (int) e.getY());
            return true;
        }
    }

    @Before
    public void setUp() {
        AutoClickDao.InstanceHolder.instance.dbHelper = new AutoClickDbHelper(RuntimeEnvironment.getApplication());
        PluginManager.instance = null;
        ReflectionHelpers.setStaticField(FakeApplication.class, "loadSuccess", false);
        FakeApplication.onCreateInit(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Replayed events must land on this view so they can be logged.
        activity.setContentView(new GameView(activity));
        idle();
        icon = PluginManager.getInstance().activityStates.get(activity).icon;
        AutoClickDao.activity = activity;
        ScreenMatcher.ScreenMatcherHolder.INSTANCE.stopped = true;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void stroke(View view, long downAt, float[]... points) {
        for (int i = 0; i < points.length; i++) {
            // Each point is {x, y, ms after downAt}. The first is a DOWN, the last an UP and any
            // between are MOVEs, so a one-point stroke sends only a DOWN.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(downAt, downAt + (long) points[i][2], action, points[i][0], points[i][1], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static List<String> rows(String columns) {
        SQLiteDatabase db = AutoClickDao.InstanceHolder.instance.dbHelper.getReadableDatabase();
        // columns is a comma-separated list; each row's values are joined with "|" in id order.
        Cursor c = db.rawQuery("select " + columns + " from rec_path_tab order by id", null);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) row.append(i == 0 ? "" : "|").append(c.getString(i));
            rows.add(row.toString());
        }
        c.close();
        db.close();
        return rows;
    }

    private static void saveAs(ToolKitNavView nav, String name) {
        // The save button opens a name dialog, taken here as the latest dialog shown.
        nav.saveRecordButton.performClick();
        idle();
        CaseNameDialog dialog = (CaseNameDialog) ShadowDialog.getLatestDialog();
        dialog.nameEdit.setText(name);
        dialog.confirmButton.performClick();
        idle();
    }

    /** Records the two strokes of PATH over 2 s through the bar that "record gestures" opens. */
    private ToolKitNavView record() {
        icon.mainDialog.show();
        ((View) icon.mainDialog.dianjiText.getParent()).performClick();
        icon.mainDialog.dianjiChooseContainer.recordView.performClick();
        idle();
        ToolKitNavView nav = icon.navView;
        // The record choice opens the bar in its new-recording state with the start button
        // visible.
        assertEquals(ToolKitNavView.State.REC_NEW_CREATE, nav.state);
        assertEquals(View.VISIBLE, nav.startRecordButton.getVisibility());
        nav.startRecordButton.performClick();
        long t0 = SystemClock.uptimeMillis();
        // Finish stays disabled until at least one stroke is recorded.
        assertFalse(nav.finishRecordButton.isEnabled());
        stroke(nav.trackView, t0 + 100, new float[]{40, 200, 0}, new float[]{60, 220, 50}, new float[]{80, 240, 100});
        // The second stroke starts 300 ms after the first ended at +200, which matches PATH's nd
        // values.
        stroke(nav.trackView, t0 + 500, new float[]{120, 300, 0}, new float[]{140, 320, 60});
        assertTrue(nav.finishRecordButton.isEnabled());
        // Each tick relays out the time text, and Robolectric's frame moves the clock 15 ms.
        idleFor(2050);
        // The clock has moved just over 2 s since recording started, and the saved duration is
        // 2000.
        nav.finishRecordButton.performClick();
        assertEquals(View.VISIBLE, nav.executeRecordButton.getVisibility());
        return nav;
    }

    private ToolKitNavView openSavedCase() {
        RecordConfig listed = AutoClickDao.InstanceHolder.instance.queryCases().get(0);
        new PlanStartClickListener(icon.mainDialog.dianjiCaseContainer.adapter, listed).onClick(null);
        idle();
        return icon.navView;
    }

    private static void insertCase(int infinite, int cycles, int interval) {
        // Stored with PATH and a 3000 ms duration; the three arguments set the cycle settings
        // checked after a save.
        RecordConfig config = new RecordConfig("case", PATH, 3000);
        config.isInfinite = infinite;
        config.cycleTimes = cycles;
        config.intervalTime = interval;
        AutoClickDao.InstanceHolder.instance.insertCase(config);
    }

    @Test
    public void recordsTwoStrokesNamesAndSavesThemAsOneRow() throws Exception {
        ToolKitNavView nav = record();
        saveAs(nav, "swipe");
        List<String> saved = rows("case_name, duration, path");
        assertEquals(1, saved.size());
        String[] row = saved.get(0).split("\\|");
        assertEquals("swipe", row[0]);
        // The saved duration is 2000 ms for the 2 s recording.
        assertEquals("2000", row[1]);
        JSONArray expected = new JSONArray(PATH), actual = new JSONArray(row[2]);
        assertEquals(2, actual.length());
        for (int i = 0; i < 2; i++) {
            JSONObject e = expected.getJSONObject(i), a = actual.getJSONObject(i);
            // The recorded times are stored relative to the earlier stroke and to each stroke's
            // start, so they equal PATH's nd and u exactly.
            assertEquals(e.getLong("nd"), a.getLong("nd"));
            assertEquals(e.getJSONArray("p").length(), a.getJSONArray("p").length());
            for (int k = 0; k < e.getJSONArray("p").length(); k++) {
                JSONObject ep = e.getJSONArray("p").getJSONObject(k), ap = a.getJSONArray("p").getJSONObject(k);
                assertEquals(ep.getDouble("x"), ap.getDouble("x"), 0);
                assertEquals(ep.getDouble("y"), ap.getDouble("y"), 0);
                assertEquals(ep.getLong("u"), ap.getLong("u"));
            }
        }
        // A second save of the same case renames its row.
        saveAs(nav, "swipe 2");
        // Still one row, now renamed.
        assertEquals(Arrays.asList("swipe 2|2000"), rows("case_name, duration"));
    }

    @Test
    public void savingALoadedCaseAgainUpdatesItsRowAndKeepsItsSettings() {
        insertCase(0, 4, 250);
        ToolKitNavView nav = openSavedCase();
        // A 3000 ms duration shows as 3 seconds.
        assertEquals(3, nav.recordSeconds);
        saveAs(nav, "renamed");
        // The resave changes only the name and keeps the cycle, interval and duration values.
        assertEquals(Arrays.asList("renamed|0|4|250|3000"), rows("case_name, is_infinite, cycle_times, interval_time, duration"));
    }

    @Test
    public void caseSettingsWithALaunchTimeFromThePickerAreSavedOnTheRow() throws Exception {
        ToolKitNavView nav = record();
        saveAs(nav, "swipe");
        nav.settingRecordButton.performClick();
        idle();
        CaseRECSettingDialog settings = (CaseRECSettingDialog) ShadowDialog.getLatestDialog();
        // caseNames is filled off the main thread, so the test waits in real time, up to about 2
        // s, then idles to run what that work posted.
        for (int i = 0; i < 200 && settings.caseNames == null; i++) Thread.sleep(10);
        idle();
        assertEquals("swipe", settings.caseNameEdit.getText().toString());
        settings.findViewById(ViewId.RB_CYCLE_LIMIT.id).performClick();
        // Choosing a limited cycle count enables its field.
        assertTrue(settings.cycleLimitEdit.isEnabled());
        settings.cycleLimitEdit.setText("3");
        settings.intervalEdit.setText("250");
        settings.findViewById(ViewId.RB_LAUNCH_TIMER.id).performClick();
        settings.launchTimeText.performClick();
        idle();
        TimePickerDialog<?> picker = (TimePickerDialog<?>) ShadowDialog.getLatestDialog();
        picker.pickerPanel.picker.hourWheel.setCurrentItem(10);
        picker.pickerPanel.picker.minuteWheel.setCurrentItem(5);
        picker.pickerPanel.picker.secondWheel.setCurrentItem(7);
        picker.confirmButton.performClick();
        idle();
        // The picker writes the chosen time back into the settings dialog's text.
        assertEquals("10:05:07", settings.launchTimeText.getText().toString());
        settings.findViewById(ViewId.TV_CONFIRM.id).performClick();
        idle();
        // Timer launch is stored as 2, and 10:05:07 is stored in milliseconds: (10 × 3600 + 5 × 60
        // + 7) × 1000 = 36307000.
        assertEquals(Arrays.asList("swipe|0|3|250|2|36307000"),
                rows("case_name, is_infinite, cycle_times, interval_time, launch_type, launch_time"));

        // Infinite cycles and an immediate launch.
        nav.settingRecordButton.performClick();
        idle();
        settings = (CaseRECSettingDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < 200 && settings.caseNames == null; i++) Thread.sleep(10);
        idle();
        // The dialog reopens with the saved cycle count.
        assertEquals("3", settings.cycleLimitEdit.getText().toString());
        settings.findViewById(ViewId.RB_CYCLE_INFINITE.id).performClick();
        // Choosing infinite disables the cycle count field.
        assertFalse(settings.cycleLimitEdit.isEnabled());
        settings.findViewById(ViewId.RB_LAUNCH_IMMEDIATELY.id).performClick();
        settings.findViewById(ViewId.TV_CONFIRM.id).performClick();
        idle();
        // Infinite is stored as 1, and an immediate launch as launch_type 1.
        assertEquals(Arrays.asList("1|1"), rows("is_infinite, launch_type"));
    }

    @Test
    public void replaysASavedCaseInOrderWithItsTimingPausesContinuesAndStops() {
        insertCase(0, 1, 0);
        ToolKitNavView nav = openSavedCase();
        assertEquals(View.VISIBLE, nav.executeRecordButton.getVisibility());
        start = SystemClock.uptimeMillis();
        nav.executeRecordButton.performClick();
        idleFor(300);
        // After 300 ms only the first stroke's three events, at 100, 150 and 200, have arrived;
        // the second begins at 500.
        assertEquals(STROKES.subList(0, 3), received);
        long ran = SystemClock.uptimeMillis() - start;
        nav.pauseRecordButton.performClick();
        assertEquals(View.VISIBLE, nav.continueButton.getVisibility());
        idleFor(1000);
        // While paused, a second of clock brings no events.
        assertEquals(3, received.size());
        // The replay goes on from where it paused.
        start = SystemClock.uptimeMillis() - ran;
        nav.continueButton.performClick();
        idleFor(1000);
        assertEquals(STROKES, received);
        // One cycle: the bar returns to its finished state.
        assertEquals(View.VISIBLE, nav.executeRecordButton.getVisibility());

        // Stop in the middle of a stroke cancels it and nothing follows.
        received.clear();
        start = SystemClock.uptimeMillis();
        nav.executeRecordButton.performClick();
        idleFor(160);
        long stoppedAt = SystemClock.uptimeMillis() - start;
        // At about 160 ms the first stroke is past its MOVE at 150 but before its UP at 200.
        assertTrue(stoppedAt < 200);
        nav.stopRecordButton.performClick();
        idleFor(2000);
        // Stop sends a CANCEL (action 3) at the stop time and the last position, and nothing after
        // it.
        assertEquals(Arrays.asList("0@100:40,200", "2@150:60,220", "3@" + stoppedAt + ":60,220"), received);
    }

    @Test
    public void aWideClearIconOnTheNameFieldStaysWide() {
        EditClearView name = new CaseNameDialog(activity).nameEdit;
        // A 40 × 20 bitmap has a 2:1 aspect ratio.
        name.setClearIcon(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), 24);
        Drawable clear = name.clearIcon;
        // The drawable keeps the bitmap's 2:1 ratio, within 0.1, whatever its final size.
        assertEquals(2.0, (double) clear.getIntrinsicWidth() / clear.getIntrinsicHeight(), 0.1);
    }

    @Test
    public void cyclesRunTheirCountApartByTheIntervalWhileInfiniteRunsUntilStopped() {
        insertCase(0, 2, 400);
        ToolKitNavView nav = openSavedCase();
        start = SystemClock.uptimeMillis();
        nav.executeRecordButton.performClick();
        idleFor(5000);
        // Two cycles of five events each. The first ends at 560; adding the 400 ms interval and
        // the first stroke's 100 ms delay gives 1060 for the sixth event.
        assertEquals(10, received.size());
        // The second cycle starts 400 ms after the first one ended, plus the first stroke's delay.
        assertEquals("0@1060:40,200", received.get(5));

        received.clear();
        // Set directly on the loaded case, so the next run repeats without a limit.
        nav.caseInfo.isInfinite = 1;
        nav.executeRecordButton.performClick();
        idleFor(10000);
        assertTrue(received.size() > 20);
        nav.stopRecordButton.performClick();
        int count = received.size();
        idleFor(5000);
        // After stop, five more seconds add no events.
        assertEquals(count, received.size());
    }

    @Test
    public void aMalformedStoredPathKeepsTheStrokesBeforeIt() {
        insertCase(0, 1, 0);
        // Extra rows share the inserted case's id, so they load with it in id order.
        String id = AutoClickDao.InstanceHolder.instance.queryCases().get(0).caseId;
        SQLiteDatabase db = AutoClickDao.InstanceHolder.instance.dbHelper.getWritableDatabase();
        // The second stroke of this row has no nd and an empty point list.
        db.execSQL("insert into rec_path_tab(case_id, path) values(?, ?)", new Object[]{id,
                "[{\"n\":\"g3\",\"nd\":10,\"p\":[{\"x\":1,\"y\":2,\"u\":0}]},{\"n\":\"g4\",\"p\":[]}]"});
        db.execSQL("insert into rec_path_tab(case_id, path) values(?, ?)", new Object[]{id, "[{\"n\":\"g5\",\"nd\":1,\"p\":[{\"x\":5,\"y\":6,\"u\":0}]}]"});
        db.close();
        ToolKitNavView nav = openSavedCase();
        List<String> names = new ArrayList<>();
        for (TrackGestureView.GesturePath path : nav.trackView.getDrawPathQueue()) names.add(path.name);
        // g4 is dropped, g3 before it in the same row is kept, and the next row's g5 still loads.
        assertEquals(Arrays.asList("g1", "g2", "g3", "g5"), names);
    }
}
