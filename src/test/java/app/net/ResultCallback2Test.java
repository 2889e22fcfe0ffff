/*
 * Checks under Robolectric that a request made through RequestUtils.createCall ends in the
 * matching ResultCallback2 method. Each test points the speedup.gateway system property at a local
 * GatewayServer on a free port. call() builds the request's parameter map, issues the call and
 * turns the main looper until the Recorder holds an outcome. setUp and tearDown pair up, so the
 * property is put back and the server stopped after every test, including the one that points the
 * property elsewhere.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bz.speedup.plugin.bean.ServiceInterface;
import com.bz.speedup.plugin.bean.SpeedBean;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class ResultCallback2Test {
    private GatewayServer gateway;
    private String savedBase;

    /** Records which of the three outcomes a request reached. */
    static class Recorder extends ResultCallback2 {
        /**
         * Stays null until one of the three callbacks fires, and call() polls it for that; the
         * text joins kind, code and message, for example "error 404 no speed for game_id 5".
         */
        String outcome;

        Recorder() {
            super(RuntimeEnvironment.getApplication(), SpeedBean.class);
        }

        @Override
        public void showError(int code, String msg) {
            outcome = "error " + code + " " + msg;
        }

        @Override
        public void showFailure(int code, String msg) {
            outcome = "failure " + code + " " + msg;
        }

        @Override
        public void onSuccess(Object data, int code) {
            outcome = "success";
        }
    }

    @Before
    public void setUp() throws Exception {
        gateway = GatewayServer.start(0);
        // setProperty returns the value the property held before, which tearDown puts back.
        savedBase = System.setProperty("speedup.gateway", gateway.base());
    }

    @After
    public void tearDown() {
        System.setProperty("speedup.gateway", savedBase);
        gateway.stop();
    }

    private String call(ServiceInterface service, Object... params) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        // Parameters come as alternating key and value, so ("game_id", 5) becomes {game_id=5}; an
        // odd count throws ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < params.length; i += 2) {
            map.put((String) params[i], params[i + 1]);
        }
        Recorder recorder = new Recorder();
        RequestUtils.createCall(RuntimeEnvironment.getApplication(), service, map, recorder);
        // Fails the test with "no answer" if no callback fires within 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (recorder.outcome == null) {
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
            // Idling runs what has been posted to the main looper, where Robolectric holds posted
            // work until told to run it; the sleep gives the request time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return recorder.outcome;
    }

    @Test
    public void unsuccessfulAnswersReachTheirCallbacks() throws Exception {
        // a failure envelope carries the server's code and message
        assertEquals("error 404 no speed for game_id 5", call(ServiceInterface.speed_gs, "game_id", 5));
        // success without data: a page past the end of the list
        assertEquals("failure 200 ok", call(ServiceInterface.orc_list, "game_id", 0, "page", 3, "list_rows", 100));
    }

    @Test
    public void serverDownIsAnError() throws Exception {
        // Starts and stops a server only to get an address on which nothing listens any more, so
        // the request cannot connect; tearDown still stops the class's own gateway and restores
        // the saved property.
        GatewayServer down = GatewayServer.start(0);
        down.stop();
        System.setProperty("speedup.gateway", down.base());
        String outcome = call(ServiceInterface.speed_gs, "game_id", 0);
        // The outcome doubles as the assertion message, so a mismatch shows what arrived instead.
        assertTrue(outcome, outcome.startsWith("error " + ResultCallback2.CODE_REQUEST_FAILED + " "));
    }
}
