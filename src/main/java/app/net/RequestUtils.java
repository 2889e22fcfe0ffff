/*
 * Gateway access. createCall builds the URL and the api and timestamp headers and hands them to
 * the request object with a copy of the params. It wraps the caller's ResultCallback2 so that a
 * body reaches onResponse and any exception reaches showError. downloadBitmap is a separate
 * blocking fetch with HttpURLConnection. gatewayBase is read on every call, so the system property
 * takes effect whenever it is set before a request.
 */
package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bz.speedup.plugin.bean.ServiceInterface;

import b.e.a.a.f.e;
import b.e.a.a.f.f;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the gateway: form posts to gatewayBase() + model + "/" + action, answered on the
 * main thread through ResultCallback2, and blocking image downloads.
 */
public class RequestUtils {
    /**
     * Used for both the connect and the read timeout in downloadBitmap, 15 s each.
     */
    public static final int TIMEOUT_MS = 15000;

    /**
     * The gateway base address, the system property speedup.gateway or the fixed host.
     */
    public static String gatewayBase() {
        // Falls back to the built-in base when the property is not set.
        return System.getProperty("speedup.gateway", "https://m.gateway.example/v3/");
    }

    public static String getApiName(ServiceInterface service) {
        // Example: model "user" and action "login" give "user/login", which serves as the header
        // value and the URL path.
        return service.getModel() + "/" + service.getAction();
    }

    public static void putCommonHeaders(Map headers, ServiceInterface service) {
        headers.put("api", getApiName(service));
        // Seconds, not milliseconds: 12345678 ms gives "12345".
        headers.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /**
     * Posts params through the form-post client, which answers on the main thread: a transport
     * failure or an HTTP status other than 200 goes to callback.showError; an answer to
     * callback.onResponse.
     */
    public static void createCall(Context context, ServiceInterface service, HashMap<String, Object> params,
                                  final ResultCallback2 callback) {
        HashMap<String, String> headers = new HashMap<>();
        putCommonHeaders(headers, service);
        // Joined without a separator, so the base must end with '/'.
        String url = gatewayBase() + getApiName(service);
        // The params are copied into a new map, so changes the caller makes afterwards are not
        // sent.
        new f(new e(url, context, new HashMap<>(params), headers, null, 0)).a(new BaseCallback() {
            @Override
            public void onResponse(String response, int id) {
                // Only the body is forwarded; the id is dropped.
                callback.onResponse(response);
            }

            @Override
            public void onError(Exception e, int id) {
                // Every failure is reported with CODE_REQUEST_FAILED and the exception's text,
                // whatever the cause.
                callback.showError(ResultCallback2.CODE_REQUEST_FAILED, e.toString());
            }
        });
    }

    /**
     * Blocking; call it off the main thread. Returns null for an empty address or a failed
     * download.
     */
    public static Bitmap downloadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try {
                // Any other status, such as a redirect or 404, returns null without reading the
                // body.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                // decodeStream returns null for data that is not an image, so the caller gets null
                // then too.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                return bitmap;
            } finally {
                // The connection is released on every path, including the early non-200 return.
                connection.disconnect();
            }
        } catch (IOException e) {
            // Covers a malformed URL, a timeout and a read failure alike.
            e.printStackTrace();
            return null;
        }
    }
}
