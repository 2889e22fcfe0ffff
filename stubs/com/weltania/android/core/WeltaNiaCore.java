// Stand-in for the login and payment SDK's core (the SDK is not rebuilt here): the application
// context and the channel of this build, which is this stand-in itself (its TAG names it).
package com.weltania.android.core;

import android.content.Context;

import com.weltania.android.utils.BRUtils;

public class WeltaNiaCore {

    private static final StubChannel channel = new StubChannel();

    public static Context getContext() {
        return BRUtils.getApplication();
    }

    public static Object getChannel() {
        return channel;
    }

    public static class StubChannel {
        public static final String TAG = "stub";
    }
}
