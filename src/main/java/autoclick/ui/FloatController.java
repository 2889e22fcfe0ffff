/*
 * Click listener holding an icon, an activity and a lifecycle state. SpeedProgressBinder reads the
 * icon from it, and onClick has an empty body.
 */
package autoclick.ui;

import android.app.Activity;
import android.view.View;

import com.bz.speedup.plugin.core.LifeState;
import com.bz.speedup.plugin.speedtool.autoclick.AutoDefaultIcon2;

public class FloatController implements View.OnClickListener {
    public AutoDefaultIcon2 icon;
    public Activity activity;
    /**
     * Starts as UNKONE until something assigns a state.
     */
    public LifeState lifeState = LifeState.UNKONE;

    @Override
    public void onClick(View view) {
    }
}
