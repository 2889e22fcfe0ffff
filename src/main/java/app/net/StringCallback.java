/*
 * A BaseCallback that writes the answer or the error to the debug log under the tag
 * "RequestUtils". The result is not passed on to anything else.
 */
package app.net;

import android.content.Context;
import android.util.Log;

/**
 * Takes the answer as a string and only logs it.
 */
public class StringCallback extends BaseCallback {
    public final Context context;

    public StringCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(String response, int id) {
        // apiName prints as "null" when it was never set.
        Log.d("RequestUtils", apiName + ": " + response);
    }

    @Override
    public void onError(Exception e, int id) {
        Log.d("RequestUtils", apiName + " failed: " + e);
    }
}
