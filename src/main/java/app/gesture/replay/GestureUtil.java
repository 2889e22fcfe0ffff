/*
 * Holds the replay stop flag, which is volatile so that a set from one thread is seen by another,
 * and a helper that centres text vertically.
 */
package app.gesture.replay;

import android.graphics.Paint;

public class GestureUtil {
    /**
     * Set by the close listeners: a running replay stops at its next step.
     */
    public static volatile boolean done;

    /**
     * @return the baseline that centres the paint's text on centerY
     */
    public static float centerTextY(Paint paint, float centerY) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative and descent positive, so with ascent -30 and descent 8 the baseline
        // is centerY + 11.
        return centerY - (metrics.ascent + metrics.descent) / 2f;
    }
}
