/*
 * Shared hostname verifier that refuses a null host or null session and otherwise returns whatever
 * the platform's default HTTPS hostname verifier decides for that pair.
 */
package app.boot;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class PlainHostnameVerifier implements HostnameVerifier {
    public static final PlainHostnameVerifier INSTANCE = new PlainHostnameVerifier();

    @Override
    public final boolean verify(String host, SSLSession session) {
        if (host == null || session == null) {
            return false;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
}
