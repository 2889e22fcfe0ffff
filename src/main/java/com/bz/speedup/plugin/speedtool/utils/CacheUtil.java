/*
 * Tells whether the speed-up first guide is still needed by reading a boolean flag from the static
 * storage, which must be assigned before this is called.
 */
package com.bz.speedup.plugin.speedtool.utils;

import app.autoclick.util.ExpiringFileCache;

public class CacheUtil {

    public static ExpiringFileCache storage;

    public static boolean isFirstGuideNeeded() {
        return !storage.readBoolean(Keys.FIRST_GUIDE);
    }

    public @interface Keys {
        String FIRST_GUIDE = "FIRST_GUIDE_SPEED_UP";
    }
}
