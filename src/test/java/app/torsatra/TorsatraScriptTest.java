/*
 * Drives auto-play scripts end to end under Robolectric. A local GatewayServer serves the script
 * list and images, and a GameView plays the game's screen. The ScreenCopy shadow hands that view's
 * frame to PixelCopy, so ScreenMatcher finds step images in it and taps them. The gateway starts
 * once per class, and the plug-in is loaded again whenever a test gets a new Application. Every
 * test ends by stopping the shared ScreenMatcher and waiting for its loop to exit, because that
 * singleton's state carries over. The last test calls MatchClickTask one round at a time to pin
 * down the step rules.
 */
package app.torsatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.autoclick.ui.AutoClickMenuCallback;
import app.autoclick.ui.TorsatraDismissListener;
import app.autoclick.util.ActivityUtils;
import app.autoclick.util.AsyncTaskRunner;
import app.autoclick.util.ToastUtils;
import app.dialog.LoadingDialog;
import app.dialog.TorsatraCoverClickListener;
import app.lifecycle.PluginManager;
import app.net.RequestUtils;

import com.bz.speedup.plugin.bean.TorsatraInfoBean;
import com.bz.speedup.plugin.dialog.ToolKitMainDialog2;
import com.bz.speedup.plugin.dialog.TorsatraContainerView;
import com.bz.speedup.plugin.loader.SpeedupPlugin;
import com.bz.speedup.plugin.simulation.TorsatraFloatView;
import com.bz.speedup.plugin.speedtool.autoclick.AutoDefaultIcon2;
import com.bz.speedup.plugin.widget.RoundConstraintLayout;
import com.bz.speedup.plugin.widget.VideoTextureView;
import com.bz.speedup.plugin.widget.ZQImageViewRoundOval;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.gateway.GatewayServer;

/**
 * Auto-play scripts from the stand-in gateway to the taps on a game screen, and the
 * rules of one match round.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TorsatraScriptTest.ScreenCopy.class)
public class TorsatraScriptTest {
    /**
     * Shared by every test in the class; started in startGateway and stopped in stopGateway.
     */
    static GatewayServer gateway;
    static String savedBase;
    /**
     * Static because ScreenCopy's static shadow methods have no other way to reach the view; each
     * openGame replaces it.
     */
    static GameView game;
    /**
     * The same singleton in every test, which is why stopLoop must halt it before the next test
     * begins.
     */
    final ScreenMatcher matcher = ScreenMatcher.ScreenMatcherHolder.INSTANCE;

    /** The game's screen: it shows a frame and records where it is tapped. */
    static class GameView extends View {
        Bitmap frame;
        /**
         * A copy-on-write list, so the test can read it while taps are being added without a
         * ConcurrentModificationException.
         */
        final List<Point> taps = new CopyOnWriteArrayList<>();

        GameView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Draws the frame at the view's own origin; ScreenCopy places the same pixels at the
            // view's offset in the window.
            canvas.drawBitmap(frame, 0, 0, null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only ACTION_UP is recorded, so each down and up pair counts as one tap, at
            // coordinates truncated to whole pixels.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                taps.add(new Point((int) event.getX(), (int) event.getY()));
            }
            // Returning true claims the gesture; without that the view would not receive the later
            // UP event that records the tap.
            return true;
        }
    }

    /**
     * The device's screen capture. Robolectric's default graphics draw no pixels (its native
     * graphics have no Linux Arm build), so the capture copies the game view's frame to where the
     * view sits in the window.
     */
    @Implements(PixelCopy.class)
    public static class ScreenCopy {
        @Implementation
        protected static void request(Window source, Rect rect, Bitmap dest,
                                      PixelCopy.OnPixelCopyFinishedListener listener, Handler handler) {
            // Ignores the source window and rect and always copies the game frame, then reports
            // success through the caller's handler, so the listener runs only when that handler's
            // looper is idled.
            copy(dest);
            handler.post(() -> listener.onPixelCopyFinished(PixelCopy.SUCCESS));
        }

        /**
         * Copies the frame to the view's place in the window, clipped to dest: a 480x700 frame at
         * window offset (0, 100) in a 480x760 bitmap copies 480 by 660 pixels. Pixels of dest
         * outside that area keep whatever they held.
         */
        static Bitmap copy(Bitmap dest) {
            int[] at = new int[2];
            game.getLocationInWindow(at);
            int w = Math.min(game.frame.getWidth(), dest.getWidth() - at[0]);
            int h = Math.min(game.frame.getHeight(), dest.getHeight() - at[1]);
            int[] pixels = new int[w * h];
            game.frame.getPixels(pixels, 0, w, 0, 0, w, h);
            dest.setPixels(pixels, 0, w, at[0], at[1], w, h);
            return dest;
        }
    }

    @BeforeClass
    public static void startGateway() throws IOException {
        gateway = GatewayServer.start(0);
        savedBase = System.setProperty("speedup.gateway", gateway.base());
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
        // System.setProperty throws NullPointerException on a null value, so an originally unset
        // property is simply left as the gateway's.
        if (savedBase != null) {
            System.setProperty("speedup.gateway", savedBase);
        }
    }

    @Before
    public void loadPlugin() {
        // The plug-in loads once a process; a later test's application gets it loaded again.
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a new Application; comparing by identity detects that.
        // Clearing PluginManager.instance makes doLoad build a fresh manager for it.
        if (PluginManager.application != app) {
            PluginManager.instance = null;
            new SpeedupPlugin(app, app).doLoad();
        }
    }

    @After
    public void stopLoop() {
        // Setting both paused and stopped asks the loop to end; waiting for running to drop keeps
        // a loop from a finished test from tapping during the next one.
        matcher.paused = true;
        matcher.stopped = true;
        waitFor(() -> !matcher.running);
    }

    static void waitFor(BooleanSupplier condition) {
        // Fails with "timed out" if the condition stays false for 20 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each pass idles the main looper, so work that background threads post there can
            // complete and change the condition.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static List<TorsatraInfoBean> scripts() {
        TorsatraManager manager = TorsatraManager.TorsatraManagerHolder.INSTANCE;
        // Waits until the list has arrived and the second script's cover and first step image are
        // downloaded; the condition reads index 1, so it needs at least two scripts from the
        // gateway.
        waitFor(() -> manager.torsatraList != null && manager.torsatraList.get(1).getCoverBitmap() != null
                && manager.torsatraList.get(1).getImg_list().get(0).getBitmap() != null);
        return manager.torsatraList;
    }

    static Activity openGame() {
        // setup() takes the activity through create, start and resume; openScriptTab later reads
        // this activity's entry in PluginManager.activityStates.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        game = new GameView(activity);
        activity.setContentView(game);
        // Idling first lets the pending layout run, because screen() sizes its bitmap from the
        // view's width and height.
        shadowOf(Looper.getMainLooper()).idle();
        game.frame = screen();
        return activity;
    }

    /** Random noise the size of the game view, with the given images at the given places. */
    static Bitmap screen(Object... imageXY) {
        Bitmap frame = Bitmap.createBitmap(game.getWidth(), game.getHeight(), Bitmap.Config.ARGB_8888);
        int[] noise = new int[frame.getWidth() * frame.getHeight()];
        // A fixed seed gives every frame the same noise, so runs repeat, and opaque random colours
        // make a chance match with a step image unlikely.
        Random random = new Random(7);
        for (int i = 0; i < noise.length; i++) {
            noise[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        frame.setPixels(noise, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        // Arguments come in triples of bitmap, x and y: screen(step, 40, 60) pastes step with its
        // top-left at (40, 60); each image must fit inside the frame.
        for (int i = 0; i < imageXY.length; i += 3) {
            Bitmap image = (Bitmap) imageXY[i];
            int[] pixels = new int[image.getWidth() * image.getHeight()];
            image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            frame.setPixels(pixels, 0, image.getWidth(), (int) imageXY[i + 1], (int) imageXY[i + 2],
                    image.getWidth(), image.getHeight());
        }
        return frame;
    }

    static ToolKitMainDialog2 openScriptTab(Activity activity) {
        // A down and an up at (5, 5) on the floating icon form a tap that opens the main dialog;
        // idling shows it before the script tab is clicked.
        AutoDefaultIcon2 icon = PluginManager.getInstance().activityStates.get(activity).icon;
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        icon.mainDialog.torsatraTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(icon.mainDialog.isShowing());
        return icon.mainDialog;
    }

    /**
     * Null when the position has not been laid out, so callers use only rows already on screen.
     */
    static TorsatraContainerView.TorsatraItemViewHolder row(ToolKitMainDialog2 dialog, int position) {
        return (TorsatraContainerView.TorsatraItemViewHolder)
                dialog.torsatraContainer.adapter.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * Depth-first and pre-order: the view itself is checked before its children, and the first
     * match wins; null when there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static TorsatraFloatView panel(Activity activity) {
        // The floating panel is added straight to the window manager, not to the activity's
        // content, so it is looked up among the window manager shadow's views; null once removed.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View view : windows.getViews()) {
            if (view instanceof TorsatraFloatView) {
                return (TorsatraFloatView) view;
            }
        }
        return null;
    }

    static int countdowns() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs keeps dialogs after they close, so this counts every countdown
            // started in the test: the started-script test expects 1 after a refused start and 2
            // after a second start.
            count += dialog instanceof LoadingDialog ? 1 : 0;
        }
        return count;
    }

    @Test
    public void scriptTabListsTheGatewayScriptsWithCoversThatPreview() {
        List<TorsatraInfoBean> scripts = scripts();
        ToolKitMainDialog2 dialog = openScriptTab(openGame());
        assertEquals(2, dialog.torsatraContainer.adapter.getItemCount());
        TorsatraContainerView.TorsatraItemViewHolder row = row(dialog, 1);
        assertEquals("自动战斗", row.title.getText().toString());
        assertEquals("反复点击攻击", row.description.getText().toString());
        Bitmap cover = ((BitmapDrawable) row.cover.getDrawable()).getBitmap();
        assertSame(scripts.get(1).getCoverBitmap(), cover);
        assertEquals(178, cover.getWidth());

        // A script without a video previews its cover enlarged, one with a video plays it.
        row.cover.performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertSame(cover, ((BitmapDrawable) find(preview.getWindow().getDecorView(),
                ZQImageViewRoundOval.class).getDrawable()).getBitmap());
        // The preview's rounded frame follows its latest size.
        RoundConstraintLayout frame = find(preview.getWindow().getDecorView(), RoundConstraintLayout.class);
        frame.layout(0, 0, 100, 100);
        frame.layout(0, 0, 50, 40);
        RectF clip = new RectF();
        frame.clipPath.computeBounds(clip, true);
        assertEquals(new RectF(0, 0, 50, 40), clip);
        // Gson's lenient parsing accepts the unquoted key and single quotes; only video_url is set
        // on this bean.
        TorsatraInfoBean withVideo = new Gson().fromJson("{video_url:'" + gateway.base() + "img/a.mp4'}",
                TorsatraInfoBean.class);
        // The listener is built by hand with the video bean so that the same row's cover opens the
        // video dialog instead of the image preview.
        new TorsatraCoverClickListener(dialog.torsatraContainer.adapter, withVideo, row).onClick(row.cover);
        VideoTextureView video = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                VideoTextureView.class);
        assertEquals(gateway.base() + "img/a.mp4", video.videoPath);

        // A cover with no size of its own, or not downloaded yet, still draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        row.cover.setImageDrawable(new ColorDrawable(Color.GRAY));
        row.cover.draw(canvas);
        row.cover.setImageBitmap(null);
        row.cover.draw(canvas);

        // One runner runs its tasks in turn, each handing its result on.
        AsyncTaskRunner runner = AsyncTaskRunner.create();
        List<Object> results = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 2; i++) {
            runner.execute(i, new AsyncTaskRunner.BackgroundTask<Object, Object>() {
                @Override
                public Object compute(Object args) {
                    return args;
                }

                @Override
                public void onResult(Object result) {
                    results.add(result);
                }
            });
        }
        waitFor(() -> results.size() == 2);
        // The order [0, 1] shows that the tasks finished in the order they were submitted.
        assertEquals("[0, 1]", results.toString());
    }

    @Test
    public void startedScriptCountsDownShowsItsPanelAndTapsEachStepOnScreen() {
        TorsatraInfoBean daily = scripts().get(0);
        Activity activity = openGame();
        // The first step's image sits at (100, 150) on an otherwise random screen; the expected
        // tap at (124, 174) lies 24 pixels in on each axis.
        game.frame = screen(daily.getImg_list().get(0).getBitmap(), 100, 150);
        row(openScriptTab(activity), 0).startButton.performClick();
        LoadingDialog countdown = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(countdown.isShowing());
        // Starting a script reports an orc/click_event call for tool_id=101 to the gateway; the
        // test waits until the gateway has logged it.
        waitFor(() -> gateway.calls().stream().anyMatch(
                call -> call.startsWith("orc/click_event ") && call.endsWith("tool_id=101")));

        // Advances the looper's clock 3.1 seconds, past the countdown, after which the dialog is
        // gone and the floating panel is present.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertFalse(countdown.isShowing());
        TorsatraFloatView panel = panel(activity);
        assertNotNull(panel);
        // Mode "1", loop_num 1: the first step is tapped at its centre, then the loop moves on.
        waitFor(() -> matcher.index.get() == 1);
        assertEquals(Collections.singletonList(new Point(124, 174)), game.taps);

        // While it runs, another script is refused.
        row(openScriptTab(activity), 1).startButton.performClick();
        assertEquals("方案运行中, 请先关闭当前方案", ToastUtils.messageView.getText().toString());
        // The refused start opened no second countdown.
        assertEquals(1, countdowns());

        // Pause stops the loop and the timer, resume restarts both.
        panel.playButton.performClick();
        waitFor(() -> !matcher.running);
        // While paused, three seconds of looper time leave the elapsed count unchanged; after
        // resuming, two seconds raise it.
        int seconds = panel.elapsedSeconds;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(seconds, panel.elapsedSeconds);
        assertFalse(matcher.running);
        panel.playButton.performClick();
        assertTrue(matcher.running);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(panel.elapsedSeconds > seconds);

        // A resume while a round still runs keeps the loop going: the second step (loop_num 2) is
        // tapped twice before the loop moves on.
        game.frame = screen(daily.getImg_list().get(1).getBitmap(), 200, 300);
        // A pause and an immediate resume while a round is still running keep the loop going, not
        // restarting it.
        panel.playButton.performClick();
        panel.playButton.performClick();
        waitFor(() -> matcher.index.get() == 2);
        // Three taps: the first step once and the second step twice; the third at (224, 324) is
        // again 24 pixels in from the image placed at (200, 300).
        assertEquals(3, game.taps.size());
        assertEquals(new Point(224, 324), game.taps.get(2));

        // Stop removes the panel and lets a click plan, then another script, start.
        ((ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(0)).getChildAt(2).performClick();
        assertNull(panel(activity));
        waitFor(() -> !matcher.running);
        AutoDefaultIcon2 icon = PluginManager.getInstance().activityStates.get(activity).icon;
        // With the script stopped, a click-plan editor can open; it is destroyed again before the
        // next script starts.
        icon.dialogListener.createPlan(false);
        assertNotNull(icon.addConfigView);
        icon.addConfigView.destroy();
        row(openScriptTab(activity), 1).startButton.performClick();
        assertEquals(2, countdowns());
    }

    @Test
    public void videoPreviewPausesResumesAndEndsWithItsActivity() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).create();
        VideoTextureView video = new VideoTextureView(host.get());
        final List<String> calls = new ArrayList<>();
        // A MediaPlayer subclass that only records calls, so nothing really plays and the order of
        // lifecycle effects can be checked.
        video.mediaPlayer = new MediaPlayer() {
            @Override
            public void start() {
                calls.add("start");
            }

            @Override
            public void pause() {
                calls.add("pause");
            }

            @Override
            public void stop() {
                calls.add("stop");
            }

            @Override
            public void release() {
                calls.add("release");
            }
        };
        // Expected mapping from the host activity's lifecycle: resume starts, pause pauses, stop
        // stops, destroy releases and clears the field.
        host.start().resume().pause().resume().pause().stop().destroy();
        assertEquals("[start, pause, start, pause, stop, release]", calls.toString());
        assertNull(video.mediaPlayer);
    }

    @Test
    public void aScriptWithoutStepsStartsItsPanelWhoseTicksEndWithItsWindow() {
        Activity activity = openGame();
        AutoDefaultIcon2 icon = PluginManager.getInstance().activityStates.get(activity).icon;
        // A script whose img_list is empty, parsed leniently by Gson.
        TorsatraInfoBean empty = new Gson().fromJson("{id:9,is_sort:'1',img_list:[]}", TorsatraInfoBean.class);
        // Calls the dismiss listener directly, as if the countdown had closed, passing a null
        // dialog.
        new TorsatraDismissListener((AutoClickMenuCallback) icon.dialogListener, empty).onDismiss(null);
        // With no steps the matcher loop never runs, yet the panel is shown and its timer ticks.
        assertFalse(matcher.running);
        TorsatraFloatView panel = panel(activity);
        assertNotNull(panel);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.timerHandler.hasMessages(panel.TIMER_MSG));
        // The window goes as it does with its activity; the ticks go with it.
        activity.getWindowManager().removeViewImmediate(panel);
        assertFalse(panel.timerHandler.hasMessages(panel.TIMER_MSG));

        // The countdown ring never turns past full or below empty.
        LoadingDialog countdown = new LoadingDialog(activity);
        // With animation off, setProgress sets progressDegrees at once; a value above the maximum
        // clamps to 3600 and a negative one to 0.
        countdown.progressView.animated = false;
        countdown.progressView.setProgress(countdown.progressView.getMaxProgress() + 2);
        assertEquals(3600f, countdown.progressView.progressDegrees, 0f);
        countdown.progressView.setProgress(-1);
        assertEquals(0f, countdown.progressView.progressDegrees, 0f);
    }

    @Test
    public void unsetGatewayIsReachedOverHttpsAndNoActivityThreadFindsNoActivity() throws Exception {
        // clearProperty returns the base that startGateway set, which the finally block puts back
        // for later tests.
        String base = System.clearProperty("speedup.gateway");
        try {
            // With the property unset, gatewayBase falls back to an https address.
            assertTrue(RequestUtils.gatewayBase().startsWith("https://"));
        } finally {
            System.setProperty("speedup.gateway", base);
        }

        // Both the static field and the static method come up empty.
        openGame();
        Class<?> threadClass = Class.forName("android.app.ActivityThread");
        // Saves both the framework's static field and Robolectric's activity thread, so the
        // finally block can restore them for later tests.
        Object thread = ReflectionHelpers.getStaticField(threadClass, "sCurrentActivityThread");
        Object robolectricThread = RuntimeEnvironment.getActivityThread();
        ReflectionHelpers.setStaticField(threadClass, "sCurrentActivityThread", null);
        RuntimeEnvironment.setActivityThread(null);
        try {
            assertNull(ActivityUtils.getTopActivity());
        } finally {
            ReflectionHelpers.setStaticField(threadClass, "sCurrentActivityThread", thread);
            RuntimeEnvironment.setActivityThread(robolectricThread);
        }
    }

    ScreenMatcher oneStep(String mode, String json) {
        // Copies the single step into an ArrayList so the list the matcher holds is mutable, and
        // resets the index so the round starts at that step.
        TorsatraInfoBean.ImgListBean step = new Gson().fromJson(json, TorsatraInfoBean.ImgListBean.class);
        matcher.imgList = new ArrayList<>(Collections.singletonList(step));
        matcher.mode = mode;
        matcher.index.set(0);
        return matcher;
    }

    Bitmap round(Activity activity, Bitmap frame) {
        game.frame = frame;
        // The shot is as large as the root view, with the game frame copied in at the view's
        // window offset, as a real capture would give.
        Bitmap shot = ScreenCopy.copy(Bitmap.createBitmap(game.getRootView().getWidth(),
                game.getRootView().getHeight(), Bitmap.Config.ARGB_8888));
        // compute runs on the test thread, one round per call; the idle afterwards delivers taps
        // posted to the main looper.
        new MatchClickTask(matcher, activity, shot).compute(shot);
        shadowOf(Looper.getMainLooper()).idle();
        return shot;
    }

    @Test
    public void roundTapsOnlyWhatMatchesAndMovesOnByModeAndLoopCount() {
        Activity activity = openGame();
        String start = gateway.base() + "img/step_start.png";
        String claim = gateway.base() + "img/step_claim.png";
        Bitmap step = RequestUtils.downloadBitmap(start);
        // fields stays open so each case can add loop_num and, for the last one, big_img_url
        // before the closing brace.
        String fields = "{img_url:'" + start + "',width:320,height:" + activity.getResources().getDisplayMetrics().heightPixels
                + ",similarity:95,big_similarity:90,click_ms:0,identify_ms:0";

        // Under the threshold nothing is tapped; a mode other than "1" moves on all the same.
        oneStep("0", fields + ",loop_num:1}");
        round(activity, screen());
        assertEquals(0, game.taps.size());
        // With mode "0" the index advances even though nothing matched.
        assertEquals(1, matcher.index.get());

        // Mode "1" stays on a step until it is tapped.
        oneStep("1", fields + ",loop_num:1}");
        round(activity, screen());
        assertEquals(0, matcher.index.get());

        // loop_num counts the taps before the next step.
        oneStep("1", fields + ",loop_num:2}");
        round(activity, screen(step, 40, 60));
        assertEquals(0, matcher.index.get());
        // nowTime counts taps made on the current step; it is reset to 0 when loop_num is reached
        // and the index moves on.
        assertEquals(1, matcher.imgList.get(0).getNowTime());
        round(activity, screen(step, 40, 60));
        assertEquals(1, matcher.index.get());
        assertEquals(0, matcher.imgList.get(0).getNowTime());
        assertEquals(2, game.taps.size());
        // The second tap at (64, 84) is 24 pixels in from the step pasted at (40, 60).
        assertEquals(new Point(64, 84), game.taps.get(1));

        // In mode "1" a step with a big image waits until the big image is on screen too.
        oneStep("1", fields + ",loop_num:1,big_img_url:'" + claim + "'}");
        // While the big image is missing, no tap happens, the index stays put and the round
        // recycles the shot it was given.
        assertTrue(round(activity, screen(step, 40, 60)).isRecycled());
        assertEquals(2, game.taps.size());
        assertEquals(0, matcher.index.get());
        // With the big image pasted at (150, 250) as well, the step is tapped and the index moves
        // on.
        round(activity, screen(step, 40, 60, RequestUtils.downloadBitmap(claim), 150, 250));
        assertEquals(3, game.taps.size());
        assertEquals(1, matcher.index.get());
    }
}
