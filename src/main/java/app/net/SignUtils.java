/*
 * Builds a request signature. prepare strips null-valued params in place; sign then builds the
 * name=value string over params and headers together and returns a new map of the params plus
 * "sign". Call prepare first so the signed text matches what is sent.
 */
package app.net;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request: the MD5 of every param and header, sorted by name as name=value joined by '&'.
 */
public class SignUtils {

    /**
     * Drops the params without a value, which a form post cannot carry, so that the signature
     * covers exactly what is sent.
     */
    public static void prepare(Map params) {
        // Removing through the iterator avoids ConcurrentModificationException; the caller's map
        // itself shrinks.
        Iterator<Map.Entry> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue() == null) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns a copy of params with a "sign" entry added.
     */
    public static Map sign(Map params, Map headers) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Object key : params.keySet()) {
            // String.valueOf turns a null key or value into "null".
            sorted.put(String.valueOf(key), String.valueOf(params.get(key)));
        }
        for (Object key : headers.keySet()) {
            // Headers are put in after params, so a header with the same name replaces that param
            // in the signed text.
            sorted.put(String.valueOf(key), String.valueOf(headers.get(key)));
        }
        StringBuilder text = new StringBuilder();
        // TreeMap gives ascending key order: params {b=2, a=1} with headers {api=x} give
        // "a=1&api=x&b=2".
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The result holds the params and sign but not the headers; the input map is unchanged.
        Map signed = new HashMap(params);
        signed.put("sign", md5(text.toString()));
        return signed;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, so the sign is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this is not expected to occur.
            throw new IllegalStateException(e);
        }
    }
}
