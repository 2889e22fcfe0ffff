package app.autoclick.util;

import android.text.TextUtils;

import java.lang.reflect.Array;

public class DurationUtils {
    /**
     * Returns seconds. Accepts "[N天]H:M:S", "M:S" or "S"; for example, "1天02:03:04" gives
     * 86400+7200+180+4 = 93784. A non-numeric part throws NumberFormatException, and colon fields
     * after the third are ignored.
     */
    public static long parseDuration(String duration) {

        long delay = 0;
        // Inner spaces are removed too, so "1 : 30" parses as 90. Blank input returns 0.
        String string = duration.trim().replace(" ", "");
        if (TextUtils.isEmpty(string)) {
            return 0L;
        }
        if (string.contains("天")) {
            delay += (long)Integer.parseInt(string.substring(0, string.indexOf("天"))) * 24L * 60L * 60L;
            string = string.substring(string.indexOf("天") + 1);
        }
        // Short forms are left-padded with "00" so that split always has hours, minutes and
        // seconds in that order.
        String[] split = string.split(":");
        if (split.length == 1) {
            String[] newArray = {"00", "00"};
            String[] padded = (String[])Array.newInstance(String.class, 3);
            System.arraycopy(newArray, 0, padded, 0, 2);
            System.arraycopy(split, 0, padded, 2, split.length);
            split = padded;
        } else if (split.length == 2) {
            String[] newArray = {"00"};
            String[] padded = (String[])Array.newInstance(String.class, 3);
            System.arraycopy(newArray, 0, padded, 0, 1);
            System.arraycopy(split, 0, padded, 1, split.length);
            split = padded;
        }

        delay += Integer.parseInt(split[0]) * 60L * 60L; // hours
        delay += Integer.parseInt(split[1]) * 60L; // minutes
        delay += Integer.parseInt(split[2]); // seconds
        return delay;
    }

    /**
     * Takes milliseconds, while parseDuration returns seconds, so multiply by 1000 to round-trip.
     * For example, 93784000 gives "01天02:03:04". The day part is omitted when it is zero.
     */
    public static String formatDuration(long duration) {
        duration /= 1000L;
        long day = duration / 86400L;
        duration %= 86400L;
        long hour = duration / 3600L;
        duration %= 3600L;
        long minute = duration / 60L;
        duration %= 60L;
        long second = duration;

        StringBuilder stringBuilder = new StringBuilder();
        if (day > (long)0) {
            if (day < (long)10) {
                stringBuilder.append("0");
            }

            stringBuilder.append(day);
            stringBuilder.append("天");
        }

        if (hour < (long)10) {
            stringBuilder.append("0");
        }

        stringBuilder.append(hour);
        stringBuilder.append(":");
        if (minute < (long)10) {
            stringBuilder.append("0");
        }

        stringBuilder.append(minute);
        stringBuilder.append(":");
        if (second < (long)10) {
            stringBuilder.append("0");
        }

        stringBuilder.append(second);
        return stringBuilder.toString();
    }
}
