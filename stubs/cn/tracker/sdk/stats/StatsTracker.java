// Stand-in for the play-statistics tracker in the Lecloud SDK, cn.tracker StatsTracker (not served by any registry): keeps its
// app id and counts the plays and ends it is told of; it sends nothing.
package cn.tracker.sdk.stats;

import android.content.Context;

public class StatsTracker {
    private static final StatsTracker INSTANCE = new StatsTracker();
    private String appId;
    private int plays, ends;

    public static StatsTracker getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    public void onPlay(Context context) {
        plays++;
    }

    public void onEnd(Context context) {
        ends++;
    }
}
