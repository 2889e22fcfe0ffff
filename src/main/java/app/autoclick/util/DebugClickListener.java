/*
 * Prints a fixed separator line to standard error on each click of the toast text.
 */
package app.autoclick.util;

import android.view.View;

public final class DebugClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        System.err.println("-----");
    }
}
