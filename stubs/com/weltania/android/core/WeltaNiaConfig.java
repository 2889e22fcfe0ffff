// Stand-in for the login and payment SDK's settings (the SDK is not rebuilt here): debug mode, off
// unless the game sets it, and the channel id of this build.
package com.weltania.android.core;

public class WeltaNiaConfig {

    private static final WeltaNiaConfig config = new WeltaNiaConfig();
    private static final String CHANNEL_ID = "stub";

    private boolean debugMode;

    public static WeltaNiaConfig get() {
        return config;
    }

    public static String getChannelId() {
        return CHANNEL_ID;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
