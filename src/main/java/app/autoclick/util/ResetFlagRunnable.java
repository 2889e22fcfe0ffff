/*
 * Clears the shake flag so that the next accelerometer event past the threshold counts as a new
 * shake.
 */
package app.autoclick.util;

public final class ResetFlagRunnable implements Runnable {
    @Override
    public void run() {
        ShakeDetector.shaking = false;
    }
}
