/*
 * Plain settings for a click task. The defaults are infinite looping, immediate launch, no count
 * cap, 1000 ms between clicks and 75 ms presses.
 */
package app.autoclick.ui;

import com.bz.speedup.plugin.speedtool.enums.LaunchType;

public class ClickTaskConfig {
    public String planId;
    public String remark = "";
    public long startTime;
    public int isInfinite = 1;
    public int launchType = LaunchType.IMMEDIATELY.value();
    public int maxCount = Integer.MAX_VALUE;
    public int intervalMs = 1000;
    public int pressDuration = 75;
}
