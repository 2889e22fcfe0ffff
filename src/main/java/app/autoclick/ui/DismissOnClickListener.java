/*
 * Click handler that closes the configuration view's longPressDialog. The dialog is looked up from
 * the view at click time, not at construction.
 */
package app.autoclick.ui;

import android.view.View;

import com.bz.speedup.plugin.speedtool.autoclick.AddConfigView;

public class DismissOnClickListener implements View.OnClickListener {
    public final AddConfigView configView;

    public DismissOnClickListener(AddConfigView configView) {
        this.configView = configView;
    }

    @Override
    public void onClick(View v) {
        configView.longPressDialog.dismiss();
    }
}
