/*
 * Drives the bridge from the Unity side under Robolectric. It calls BRActivity's static entry
 * points in a fixed order: Init with the receiving object's name, then login, role update and pay
 * with JSON payloads, then protocol, logout and exit. It then prints every message collected in
 * UnityPlayer.messages as object.method payload.
 */
package example;

import com.unity3d.player.UnityPlayer;
import com.weltania.android.BRActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Unity side of the bridge: calls each bridge method and prints what Unity was sent. */
@RunWith(RobolectricTestRunner.class)
public class BridgeRun {
    @Test
    public void bridge() {
        // The list is cleared first so that the printout holds only this run's messages.
        UnityPlayer.messages.clear();
        BRActivity.Init("GameManager");
        BRActivity.Login();
        BRActivity.UpdateRole("{\"roleId\":\"1001\",\"roleName\":\"Hero\",\"serverId\":\"s1\",\"roleEvent\":2,\"gender\":1}");
        BRActivity.Pay("{\"productId\":\"gold_60\",\"productName\":\"60 gold\",\"productPrice\":600,\"extInfo\":\"order-1\"}");
        BRActivity.ShowProtocol();
        BRActivity.Logout();
        BRActivity.Exit();
        for (String[] message : UnityPlayer.messages) {
            System.out.println("unity " + message[0] + "." + message[1] + " " + message[2]);
        }
    }
}
