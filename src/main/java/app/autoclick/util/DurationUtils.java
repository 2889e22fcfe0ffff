/*
 * Converts between a duration text of the form "[N天]HH:MM:SS" and a number. Parsing yields
 * seconds, while formatting takes milliseconds, so the two are not inverses without a factor of
 * 1000.
 */
package app.autoclick.util;

import android.text.TextUtils;

public class DurationUtils {
    public static long parseDuration(String duration) {

        long delay = 0;
        // Spaces are removed everywhere, not just at the ends. A null argument throws.
        String text = duration.trim().replace(" ", "");
        if (TextUtils.isEmpty(text)) {
            return 0L;
        }
        if (text.contains("天")) {
            // For "2天03:04:05" this adds 2 × 86400 = 172800 and leaves "03:04:05". A day with no
            // time after it, as in "2天", leaves an empty seconds part, and parseInt throws.
            delay += Integer.parseInt(text.substring(0, text.indexOf("天"))) * 24L * 60L * 60L;
            text = text.substring(text.indexOf("天") + 1);
        }
        String[] parts = text.split(":");
        // Missing leading fields are padded with "00". So "45" is 45 seconds and "1:30" is 1
        // minute 30 seconds, or 90. A fourth field and any after it are ignored.
        if (parts.length == 1) {
            String[] padding = {"00", "00"};
            String[] padded = new String[3];
            System.arraycopy(padding, 0, padded, 0, 2);
            System.arraycopy(parts, 0, padded, 2, parts.length);
            parts = padded;
        } else if (parts.length == 2) {
            String[] padding = {"00"};
            String[] padded = new String[3];
            System.arraycopy(padding, 0, padded, 0, 1);
            System.arraycopy(parts, 0, padded, 1, parts.length);
            parts = padded;
        }

        delay += Integer.parseInt(parts[0]) * 60L * 60L; // hours
        delay += Integer.parseInt(parts[1]) * 60L; // minutes
        delay += Integer.parseInt(parts[2]); // seconds
        return delay;
    }

    public static String formatDuration(long duration) {
        // Milliseconds are truncated to whole seconds. For example, 90061000 gives 90061 s, which
        // is 1 day, 1 h, 1 min and 1 s, formatted as "01天01:01:01".
        duration /= 1000L;
        long day = duration / 86400L;
        duration %= 86400L;
        long hour = duration / 3600L;
        duration %= 3600L;
        long minute = duration / 60L;
        duration %= 60L;
        long second = duration;

        StringBuilder stringBuilder = new StringBuilder();
        // The day part appears only when it is nonzero. The other fields always appear, padded to
        // two digits.
        if (day > 0) {
            if (day < 10) {
                stringBuilder.append("0");
            }

            stringBuilder.append(day);
            stringBuilder.append("天");
        }

        if (hour < 10) {
            stringBuilder.append("0");
        }

        stringBuilder.append(hour);
        stringBuilder.append(":");
        if (minute < 10) {
            stringBuilder.append("0");
        }

        stringBuilder.append(minute);
        stringBuilder.append(":");
        if (second < 10) {
            stringBuilder.append("0");
        }

        stringBuilder.append(second);
        return stringBuilder.toString();
    }
}
