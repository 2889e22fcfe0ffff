/*
 * Exercises BRActivity, the static bridge Unity calls, against WeltaNiaApi and the UnityPlayer
 * message list. Each call's answers are read back as "receiver.Method payload" lines, and the
 * parsed role and pay objects are checked on WeltaNiaApi. Before each test, a reflective reset
 * clears the bridge's private Instance field, logs the SDK out and empties the messages, so every
 * test begins with a first Init. After each test, the pay answer is set back to fail so that a
 * paid answer set in one test does not reach the next.
 */
package com.weltania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;
import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.core.WeltaNiaApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BRActivityTest {

    @Before
    public void freshBridge() throws Exception {
        // The bridge and the SDK are process-wide singletons; each test starts from a first Init.
        Field instance = BRActivity.class.getDeclaredField("Instance");
        instance.setAccessible(true);
        // Nulling the static field makes the next Init build a new bridge and send its init and
        // login messages again. Without it, the first test would see a bridge left over from an
        // earlier test and get no messages.
        instance.set(null, null);
        WeltaNiaApi.getInstance().onLogout();
        UnityPlayer.messages.clear();
    }

    @After
    public void unpaid() {
        WeltaNiaApi.getInstance().answerPayWith(WeltaNiaState.Code.fail);
    }

    /** The messages Unity got since the last call, as "receiver.Method payload". */
    private static List<String> sent() {
        List<String> lines = new ArrayList<>();
        for (String[] m : UnityPlayer.messages) {
            // m[0], m[1] and m[2] are the receiver, method and payload. For example, {"Receiver",
            // "OnExitFinished", "success"} becomes "Receiver.OnExitFinished success".
            lines.add(m[0] + "." + m[1] + " " + m[2]);
        }
        // Clearing after reading makes each call return only what was sent since the previous
        // call, so an unread message never counts toward a later assertion.
        UnityPlayer.messages.clear();
        return lines;
    }

    private static void assertLogin(String line) {
        assertTrue(line, line.startsWith("Receiver.OnLoginFinished "));
        // The payload is everything after the first space, parsed as JSON. A login passes with
        // code 0 and any non-empty openId and token.
        JsonObject login = JsonParser.parseString(line.substring(line.indexOf(' ') + 1)).getAsJsonObject();
        assertEquals(0, login.get("code").getAsInt());
        assertFalse(login.get("openId").getAsString().isEmpty());
        assertFalse(login.get("token").getAsString().isEmpty());
    }

    @Test
    public void eachBridgeCallAnswersTheReceiverWithItsFollowUps() {
        BRActivity first = BRActivity.Init("Receiver");
        List<String> m = sent();
        // A first Init answers twice, OnInitFinished and then a login, so init leads straight into
        // login.
        assertEquals(2, m.size());
        assertEquals("Receiver.OnInitFinished success", m.get(0));
        assertLogin(m.get(1));

        // A second Init, even with another receiver name, returns the same bridge and sends
        // nothing. Later answers still go to "Receiver", so the first name is kept.
        assertSame(first, BRActivity.Init("Other"));
        assertTrue(sent().isEmpty());

        BRActivity.Login();
        assertLogin(sent().get(0));

        BRActivity.UpdateRole("{\"roleId\":\"r1\",\"serverId\":\"s1\",\"roleEvent\":3,\"gender\":2}");
        assertEquals("[Receiver.OnUpRoleFinished success]", sent().toString());

        BRActivity.Pay("{\"productId\":\"p1\",\"productPrice\":600,\"extInfo\":\"order-7\"}");
        // Code 2 is the unpaid answer, and the extInfo "order-7" comes back as orderNum.
        assertEquals("[Receiver.OnPayFinished {\"code\":2,\"orderNum\":\"order-7\"}]", sent().toString());
        // The productId and productPrice from the JSON reach the SDK's pay object unchanged, with
        // the price as an int.
        WeltaNiaPay pay = WeltaNiaApi.getInstance().getPay();
        assertEquals("p1", pay.getProductId());
        assertEquals(600, pay.getProductPrice());

        // An accepted protocol starts init, and init starts login.
        BRActivity.ShowProtocol();
        m = sent();
        assertEquals(3, m.size());
        assertEquals("Receiver.OnProtocolEnd 0", m.get(0));
        assertEquals("Receiver.OnInitFinished success", m.get(1));
        assertLogin(m.get(2));

        BRActivity.Logout();
        // Logout answers twice in order: OnLogoutFinished, then a fresh login.
        m = sent();
        assertEquals(2, m.size());
        assertEquals("Receiver.OnLogoutFinished success", m.get(0));
        assertLogin(m.get(1));

        BRActivity.Exit();
        assertEquals("[Receiver.OnExitFinished success]", sent().toString());
    }

    @Test
    public void roleEventAndGenderCodesMapToTheSdkEnums() {
        BRActivity.Init("Receiver");
        // Codes 0 through 8 cover both ends and values past each enum. For example, code 3 expects
        // Event.values()[2] and Gender.unknown, while code 2 expects Gender.values()[2].
        for (int code = 0; code <= 8; code++) {
            BRActivity.UpdateRole("{\"roleId\":\"r1\",\"roleEvent\":" + code + ",\"gender\":" + code + "}");
            WeltaNiaRole role = WeltaNiaApi.getInstance().getRole();
            // 1..7 are the events in declaration order; 0 and anything else are unknown.
            WeltaNiaRole.Event event = code >= 1 && code <= 7 ? WeltaNiaRole.Event.values()[code - 1] : WeltaNiaRole.Event.unknown;
            // Gender codes 0 to 2 index the enum directly, so 0 maps to its first constant rather
            // than to unknown; 3 and above map to unknown.
            WeltaNiaRole.Gender gender = code <= 2 ? WeltaNiaRole.Gender.values()[code] : WeltaNiaRole.Gender.unknown;
            assertEquals("event " + code, event, role.getRoleEvent());
            assertEquals("gender " + code, gender, role.getGender());
        }
    }

    @Test
    public void fieldsThatUnityLeavesOutKeepTheirDefaults() {
        BRActivity.Init("Receiver");
        sent();
        // A role with no roleId or roleName still answers success, and the missing fields take the
        // defaults checked below rather than null.
        BRActivity.UpdateRole("{\"roleEvent\":2}");
        assertEquals("[Receiver.OnUpRoleFinished success]", sent().toString());
        assertEquals("无", WeltaNiaApi.getInstance().getRole().getRoleName());
        assertEquals("0", WeltaNiaApi.getInstance().getRole().getRoleId());

        // A pay with only productId still answers. Its orderNum comes back empty, and productCount
        // (a string here), productDesc and currencyName take defaults.
        BRActivity.Pay("{\"productId\":\"p1\"}");
        assertEquals("[Receiver.OnPayFinished {\"code\":2,\"orderNum\":\"\"}]", sent().toString());
        WeltaNiaPay pay = WeltaNiaApi.getInstance().getPay();
        assertEquals("1", pay.getProductCount());
        assertEquals("无", pay.getProductDesc());
        assertEquals("金币", pay.getCurrencyName());
    }

    @Test
    public void aPaidAnswerSetByTheTestReachesUnity() {
        // Unpaid is the stand-in's own answer (see the first test); only this call makes it paid.
        BRActivity.Init("Receiver");
        sent();
        // answerPayWith switches the SDK's answer to success before Pay, so the bridge reports
        // code 0 with the extInfo "o-1" as orderNum.
        WeltaNiaApi.getInstance().answerPayWith(WeltaNiaState.Code.success);
        BRActivity.Pay("{\"productId\":\"p1\",\"productPrice\":100,\"extInfo\":\"o-1\"}");
        assertEquals("[Receiver.OnPayFinished {\"code\":0,\"orderNum\":\"o-1\"}]", sent().toString());
    }
}
