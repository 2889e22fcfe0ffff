/*
 * Runnable that logs the first two entries of its array at debug level; a shorter array throws
 * when run.
 */
package app.boot;

import android.util.Log;

import app.util.TextBuilder;

public final class ArrayLogTask implements Runnable {
    public final int[] values;

    @Override
    public final void run() {
        Log.d("CCCC", TextBuilder.of("onCreate: ").append(values[0]).append("-").append(values[1]).toString());
    }

    public ArrayLogTask(int[] values) {
        this.values = values;
    }
}
