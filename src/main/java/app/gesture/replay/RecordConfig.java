/*
 * Row model for rec_path_tab with public fields named after the columns. The defaults are infinite
 * repetition and immediate launch. The no-argument constructor leaves id, name and path null for
 * filling from a row, while the other stamps a new id.
 */
package app.gesture.replay;

import com.bz.speedup.plugin.speedtool.enums.LaunchType;

/**
 * One row of rec_path_tab: a recorded gesture case. Field names follow the columns. A case repeats
 * until stopped and starts at once unless its settings say otherwise.
 */
public class RecordConfig {
    public String caseId;
    public String caseName;
    /**
     * 1 means repeat until stopped, and then cycleTimes is not the limit.
     */
    public int isInfinite = 1;
    public int cycleTimes;
    public int intervalTime;
    /**
     * Stored as the enum's int value, as in the column.
     */
    public int launchType = LaunchType.IMMEDIATELY.value();
    public long launchTime;
    public String path;
    public long duration;

    public RecordConfig() {
    }

    /**
     * A new case; its id is the creation time.
     */
    public RecordConfig(String name, String pathJson, long durationMs) {
        // The id is the creation time in milliseconds as decimal text.
        this.caseId = String.valueOf(System.currentTimeMillis());
        this.caseName = name;
        this.path = pathJson;
        this.duration = durationMs;
    }
}
