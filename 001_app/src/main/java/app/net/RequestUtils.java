package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bz.speedup.plugin.bean.ServiceInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the gateway: form posts to gatewayBase() + model + "/" + action, answered on the
 * main thread through ResultCallback2, and blocking image downloads.
 */
public class RequestUtils {
    public static final int TIMEOUT_MS = 15000;

    /**
     * The gateway base address, the system property speedup.gateway or the fixed host.
     */
    public static String gatewayBase() {
        return System.getProperty("speedup.gateway", "http://m.gateway.example/v3/");
    }

    public static String getApiName(ServiceInterface service) {
        return service.getModel() + "/" + service.getAction();
    }

    public static void putCommonHeaders(Map headers, ServiceInterface service) {
        headers.put("api", getApiName(service));
        headers.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /**
     * Posts params off the main thread. A transport failure or an HTTP status other than 200 goes
     * to callback.showError; an answer to callback.onResponse.
     */
    public static void createCall(Context context, ServiceInterface service, HashMap<String, Object> params,
                                  final ResultCallback2 callback) {
        final String url = gatewayBase() + getApiName(service);
        final HashMap<String, String> headers = new HashMap<>();
        putCommonHeaders(headers, service);
        final HashMap<String, Object> form = new HashMap<>(params);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                String body;
                try {
                    HttpURLConnection connection = post(url, headers, form);
                    status = connection.getResponseCode();
                    body = status == HttpURLConnection.HTTP_OK
                            ? readAll(connection.getInputStream()) : connection.getResponseMessage();
                    connection.disconnect();
                } catch (IOException e) {
                    status = ResultCallback2.CODE_REQUEST_FAILED;
                    body = e.toString();
                }
                final int code = status;
                final String text = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == HttpURLConnection.HTTP_OK) {
                            callback.onResponse(text);
                        } else {
                            callback.showError(code, text);
                        }
                    }
                });
            }
        }).start();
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
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                return bitmap;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static HttpURLConnection post(String url, Map<String, String> headers, Map<String, Object> params)
            throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        return connection;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int len;
        while ((len = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, len);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
