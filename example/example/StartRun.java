/*
 * Boots MainActivity in Robolectric and lets the plug-in's background loading finish. It then
 * reports three things: how often JniInterface.init ran, each loaded script with whether its cover
 * bitmap arrived and its step count, and every window root with its type and position. print walks
 * each root's view tree depth-first, one line per view.
 */
package example;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.bz.speedup.plugin.JniInterface;
import com.bz.speedup.plugin.MainActivity;
import com.bz.speedup.plugin.bean.TorsatraInfoBean;

import app.torsatra.TorsatraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start's run inside Robolectric: the game screen resumed, then what the plug-in loaded and
 * every window as a view tree.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
    @Test
    public void start() throws Exception {
        // setup() creates, starts and resumes the activity, so the plug-in's start-up code has run
        // before the loop below.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The plug-in fetches its lists on worker threads and answers on the main looper.
        for (int i = 0; i < 20; i++) {
            // Each round runs the tasks already posted to the main looper. The sleep then gives
            // worker threads up to 100 ms to post more, about 2 s over the 20 rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // One last idle runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("plug-in loaded: JniInterface.init called " + JniInterface.initCount + " time(s)");
        // The list stays null when the scripts never loaded, and then nothing is printed for them.
        if (TorsatraManager.TorsatraManagerHolder.INSTANCE.torsatraList != null) {
            for (TorsatraInfoBean script : TorsatraManager.TorsatraManagerHolder.INSTANCE.torsatraList) {
                System.out.println("script " + script.getId() + " " + script.getTitle() + ": cover "
                        + (script.getCoverBitmap() != null) + ", " + script.getImg_list().size() + " steps");
            }
        }
        // WindowManagerGlobal holds every root view added through a WindowManager, so floating
        // windows are listed alongside the activity's own window.
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            // Roots added through WindowManager carry WindowManager.LayoutParams, so the cast
            // yields the window type and x and y offsets.
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            System.out.println("window " + name + " type=" + params.type + " x=" + params.x + " y=" + params.y);
            print(root, "  ");
        }
    }

    /**
     * Prints one line per view: class name, id if set, text for a TextView, visibility, and [x,y
     * wxh] with on-screen position and laid-out size. Children follow with two more spaces of
     * indent, for example "    android.widget.TextView text="Start" VISIBLE [0,63 200x50]".
     */
    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            line.append(" id=").append(view.getId());
        }
        if (view instanceof TextView) {
            line.append(" text=\"").append(((TextView) view).getText()).append('"');
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The three visibility constants map to VISIBLE, GONE and INVISIBLE; any value other than
        // the first two prints as INVISIBLE.
        line.append(view.getVisibility() == View.VISIBLE ? " VISIBLE" : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE")
                .append(" [").append(location[0]).append(',').append(location[1]).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
