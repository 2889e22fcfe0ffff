package app.torsatra;

import app.autoclick.util.ActivityUtils;

import com.bz.speedup.plugin.bean.TorsatraInfoBean;

import java.util.List;

public class TorsatraManager {
    public List<TorsatraInfoBean> torsatraList;

    /**
     * Clears paused and stopped, then captures unless a round is still running: that round captures
     * again when it ends, and would stop there if the flags were left set.
     */
    public void start() {
        ScreenMatcher screenMatcher = ScreenMatcher.ScreenMatcherHolder.INSTANCE;
        screenMatcher.paused = false;
        screenMatcher.stopped = false;
        if (!screenMatcher.running) {
            screenMatcher.captureScreen(ActivityUtils.getTopActivity());
        }
    }

    public static class TorsatraManagerHolder {
        public static final TorsatraManager INSTANCE = new TorsatraManager();

        private TorsatraManagerHolder() {
        }
    }

}
