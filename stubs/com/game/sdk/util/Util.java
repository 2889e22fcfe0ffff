// Stand-in for the channel splash SDK's helpers (the channel SDK is not rebuilt here), with the one
// member this project calls.
package com.game.sdk.util;

import android.content.Context;
import android.content.res.Configuration;

public class Util {

    /** Whether the screen is in portrait orientation now. */
    public static boolean isScreenPORTRAIT(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
