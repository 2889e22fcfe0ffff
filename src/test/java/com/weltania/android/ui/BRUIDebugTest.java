/*
 * Checks BRUIDebug, the view that passes logged calls to the devtool panel. Calls logged before
 * attachToWindow are buffered, then replayed with their own times once the view attaches in debug
 * mode, and a tap on the attached view shows the panel's dialog, whose lines are split and
 * checked. When attach is skipped (debug mode off) or fails (no activity), earlier calls are
 * dropped, and a later attach records only its own entries. The after-hook turns debug mode off
 * because WeltaNiaConfig.get() is shared by every test.
 */
package com.weltania.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.weltania.android.core.WeltaNiaConfig;
import com.weltania.android.platform.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BRUIDebugTest {

    @After
    public void debugOff() {
        WeltaNiaConfig.get().setDebugMode(false);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A down and an up 50 ms later at the same point make a click. Idling the main looper then
        // runs what the click posted, such as showing the dialog.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The devtool's lines as the tap shows them: "time type name [args]". */
    private static String[] devtoolLines() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog message is one string with a line per record, so splitting on newlines gives
        // the records back in logging order.
        return shadowOf(dialog).getMessage().toString().split("\n");
    }

    @Test
    public void attachInDebugModeReplaysTheBufferAndATapShowsTheDevtool() throws Exception {
        WeltaNiaConfig.get().setDebugMode(true);
        BRUIDebug debug = new BRUIDebug(RuntimeEnvironment.getApplication());
        // Building SplashActivity gives attachToWindow an activity to show the devtool on; without
        // it attach fails, as the second test shows.
        Robolectric.buildActivity(SplashActivity.class).setup();

        debug.logEvent("first", 1);
        debug.logCode("second", "a");
        // The 5 ms sleep makes the buffered calls' times strictly earlier than attached, so the
        // time check below can tell replayed records from live ones.
        Thread.sleep(5);
        long attached = System.currentTimeMillis();
        debug.attachToWindow();
        // Idling lets any attach work posted to the main looper run before the attached check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(debug.isAttachedToWindow());
        debug.logEvent("third");

        tap(debug);
        String[] lines = devtoolLines();
        // The attach's own records go straight in; then the buffer in order with its own times.
        String[] names = {"Extend", "WELTANIA", "Channel", "first", "second", "third"};
        String[] types = {"code", "code", "code", "event", "code", "event"};
        assertEquals(names.length, lines.length);
        for (int i = 0; i < names.length; i++) {
            // Each line splits into at most four parts (time, type, name and the argument list),
            // so an argument list with spaces stays whole. For example, "<time> event first [1]"
            // gives parts[3] = "[1]".
            String[] parts = lines[i].split(" ", 4);
            assertEquals(lines[i], types[i], parts[1]);
            assertEquals(lines[i], names[i], parts[2]);
            long time = Long.parseLong(parts[0]);
            // Only indexes 3 and 4, the buffered first and second calls, carry times before
            // attached. The attach's three records and the live third call are stamped at or after
            // it.
            assertEquals(lines[i], i == 3 || i == 4, time < attached);
        }
        assertEquals("[1]", lines[3].split(" ", 4)[3]);
        assertTrue(lines[2], lines[2].endsWith("stub, stub]"));
    }

    @Test
    public void callsAreDroppedOnceAttachIsSkippedOrFails() {
        // Outside debug mode attach is skipped.
        BRUIDebug skipped = new BRUIDebug(RuntimeEnvironment.getApplication());
        skipped.attachToWindow();
        // A call logged after a skipped attach must not be buffered either; the loop below shows
        // that neither "lost" call comes back.
        skipped.logEvent("lost");
        // In debug mode with no activity to show the devtool on, attach fails.
        WeltaNiaConfig.get().setDebugMode(true);
        BRUIDebug failed = new BRUIDebug(RuntimeEnvironment.getApplication());
        failed.attachToWindow();
        failed.logEvent("lost");
        // No parent means the failed attach left the view outside any window.
        assertNull(failed.getParent());

        // Later, with an activity, their devtools hold the attach's records but no earlier call.
        Robolectric.buildActivity(SplashActivity.class).setup();
        for (BRUIDebug debug : new BRUIDebug[]{skipped, failed}) {
            // A second attachToWindow on the same view must work once an activity exists, so
            // neither a skip nor a failure is permanent.
            debug.attachToWindow();
            tap(debug);
            String[] lines = devtoolLines();
            // The first line must be one of the attach's own code records, not a leftover event.
            assertEquals("code", lines[0].split(" ")[1]);
            for (String line : lines) {
                assertFalse(line, line.contains("lost"));
            }
        }
    }
}
