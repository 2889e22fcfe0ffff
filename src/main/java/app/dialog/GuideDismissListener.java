/*
 * Tears down the first-run guide overlay when tapped. It removes the guide's views from the
 * container's WindowManager and records that the guide was seen.
 */
package app.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bz.speedup.plugin.dialog.JiasuContainerView;
import com.bz.speedup.plugin.speedtool.utils.CacheUtil;

public final class GuideDismissListener implements View.OnClickListener {
    public final JiasuContainerView container;
    public final View guideView;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView hintView;

    public GuideDismissListener(JiasuContainerView container, View guideView, ImageView iconView, TextView titleView, TextView hintView) {
        this.container = container;
        this.guideView = guideView;
        this.iconView = iconView;
        this.titleView = titleView;
        this.hintView = hintView;
    }

    @Override
    public final void onClick(View view) {
        // The guide view may be null and is then skipped. The icon, title and hint views are
        // removed without a check, so each must still be attached to this window manager, or
        // removeView throws.
        if (guideView != null) {
            container.windowManager.removeView(guideView);
        }
        container.windowManager.removeView(iconView);
        container.windowManager.removeView(titleView);
        container.windowManager.removeView(hintView);
        // Written on every tap, so the guide counts as seen from now on.
        CacheUtil.storage.writeBoolean(CacheUtil.Keys.FIRST_GUIDE, true);
    }
}
