/*
 * Refuses a null host or session and otherwise returns the default HTTPS hostname verifier's
 * answer. Its one shared instance is created in the static initializer.
 */
package app.boot;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class SilentHostnameVerifier implements HostnameVerifier {
    public static final SilentHostnameVerifier INSTANCE;

    @Override
    public final boolean verify(String host, SSLSession session) {
        if (host == null || session == null) {
            return false;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }

    static {
        INSTANCE = new SilentHostnameVerifier();
    }
}
