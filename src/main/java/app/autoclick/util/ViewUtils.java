/*
 * Disables a view and dims it to 30% opacity, or enables it at full opacity.
 */
package app.autoclick.util;

import android.view.View;

public class ViewUtils {

    public static void setViewEnabled(View view, boolean enabled) {

        view.setEnabled(enabled);

        if (!enabled) {
            view.setAlpha(0.3F);
        } else {
            view.setAlpha(1.0F);
        }
    }
}
