package app.torsatra;

import app.autoclick.util.ActivityUtils;

import com.bz.speedup.plugin.bean.TorsatraInfoBean;

import java.util.List;

public class TorsatraManager {
    public List<TorsatraInfoBean> torsatraList;

    /**
     * Restarts only when not already running; paused and enabled must both be false, or
     * captureScreen returns at once.
     */
    public void start() {
        ScreenMatcher screenMatcher = ScreenMatcher.ScreenMatcherHolder.INSTANCE;
        if (!screenMatcher.running) {
            screenMatcher.paused = false;
            screenMatcher.enabled = false;
            screenMatcher.captureScreen(ActivityUtils.getTopActivity());
        }
    }

    public static class TorsatraManagerHolder {
        public static final TorsatraManager INSTANCE = new TorsatraManager();

        private TorsatraManagerHolder() {
        }
    }

}
