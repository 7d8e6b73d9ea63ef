// Stand-in for the cn.tracker VideoPlayInfo in the Lecloud SDK (not served by any registry): one play's statistics record.
package cn.tracker.sdk.stats.model;

public class VideoPlayInfo {
    private String videoUnique, source, action;
    private long startTime, endTime;

    public void setVideoUnique(String videoUnique) {
        this.videoUnique = videoUnique;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
