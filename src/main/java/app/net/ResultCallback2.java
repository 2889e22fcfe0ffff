/*
 * Base for callers of RequestUtils.createCall that want the gateway envelope unpacked. onResponse
 * parses the body with Gson's JsonParser and routes it to exactly one of showError, showFailure or
 * onSuccess. Subclasses give the target Type in the constructor and implement those three.
 */
package app.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * Receives a gateway answer, the envelope {code, msg, data}. Code 200 with data hands the data,
 * parsed by Gson into the given Type, to onSuccess. Any other code, or a failed request, goes to
 * showError; code 200 without data (or with an empty list) goes to showFailure.
 */
public abstract class ResultCallback2 {
    public static final int CODE_SUCCESS = 200;
    /** The code passed to showError when the request itself fails or the answer is unreadable. */
    public static final int CODE_REQUEST_FAILED = -1;

    public final Context context;
    /**
     * What the data element is parsed into, e.g. a TypeToken type for a list of beans.
     */
    public final Type type;

    public ResultCallback2(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    public abstract void showError(int code, String msg);

    public abstract void showFailure(int code, String msg);

    public abstract void onSuccess(Object data, int code);

    /**
     * Called by RequestUtils on the main thread with the body of an HTTP 200 answer.
     */
    public void onResponse(String body) {
        JsonObject envelope;
        int code;
        try {
            envelope = JsonParser.parseString(body).getAsJsonObject();
            // A non-object body throws IllegalStateException and a missing code throws
            // NullPointerException; both are caught here.
            code = envelope.get("code").getAsInt();
        } catch (RuntimeException e) {
            showError(CODE_REQUEST_FAILED, "unreadable answer: " + e);
            return;
        }
        JsonElement msgElement = envelope.get("msg");
        // A missing or JSON-null msg becomes "".
        String msg = msgElement == null || msgElement.isJsonNull() ? "" : msgElement.getAsString();
        if (code != CODE_SUCCESS) {
            showError(code, msg);
            return;
        }
        JsonElement data = envelope.get("data");
        // Only null or an empty array counts as no data; an empty object {} goes on to parsing.
        // Example: {"code":200,"data":[]} calls showFailure(200, msg).
        if (data == null || data.isJsonNull() || data.isJsonArray() && ((JsonArray) data).size() == 0) {
            showFailure(code, msg);
            return;
        }
        Object result;
        try {
            // Gson reports a shape mismatch as a RuntimeException, caught below.
            result = new Gson().fromJson(data, type);
        } catch (RuntimeException e) {
            // The code is 200 here, since other codes returned above.
            showError(code, "unreadable data: " + e);
            return;
        }
        onSuccess(result, code);
    }
}
