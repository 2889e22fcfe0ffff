// Stand-in for the request call of the HTTP client library that TorsatraStartClickListener and
// RequestUtils use under obfuscated names (no registry serves it): a(callback) posts the form with
// its headers to the URL off the main thread and hands the answer body (HTTP 200) or the error to
// the callback on the main thread.
package b.e.a.a.f;

import android.os.Handler;
import android.os.Looper;

import app.net.BaseCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class f {
    public final e request;

    public f(e request) {
        this.request = request;
    }

    public void a(final BaseCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Exception error = null;
                try {
                    body = post();
                } catch (IOException e) {
                    error = e;
                }
                final String answer = body;
                final Exception failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onResponse(answer, request.id);
                        } else {
                            callback.onError(failure, request.id);
                        }
                    }
                });
            }
        }).start();
    }

    private String post() throws IOException {
        StringBuilder form = new StringBuilder();
        if (request.params != null) {
            for (Object key : request.params.keySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(request.params.get(key)), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (request.headers != null) {
                for (Object header : request.headers.entrySet()) {
                    Map.Entry entry = (Map.Entry) header;
                    connection.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int len;
            while ((len = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, len);
            }
            in.close();
            return buffer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
