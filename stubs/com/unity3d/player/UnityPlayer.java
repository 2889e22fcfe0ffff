// Stand-in for Unity's com.unity3d.player.UnityPlayer (the engine is not rebuilt here). It has the
// one member this project calls, UnitySendMessage, and keeps every message it was sent, in order,
// so that a run can print them and a test can read them.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** Each message as {gameObject, method, payload}, oldest first. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String method, String payload) {
        // Only records the call; Unity's version invokes that method on the named GameObject.
        messages.add(new String[]{gameObject, method, payload});
    }
}
