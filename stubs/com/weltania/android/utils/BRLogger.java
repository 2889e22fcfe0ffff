// Stand-in for the login and payment SDK's logger (the SDK is not rebuilt here): writes to logcat.
package com.weltania.android.utils;

import android.util.Log;

public class BRLogger {

    private static final String TAG = "WeltaNia";

    public static void w(Throwable e) {
        Log.w(TAG, e);
    }
}
