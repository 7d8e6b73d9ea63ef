/*
 * Wraps a singleton stats tracker for video playback reporting. The constructor initialises the
 * tracker with the context, and newVideoPlayInfo builds a single play record that later
 * sendVideoTracker calls overwrite with an action and start and end times. Call setVideoUnique
 * before newVideoPlayInfo so the record picks up the id. Call newVideoPlayInfo before
 * sendVideoTracker, which does nothing while no record exists.
 */
package com.lecloud.sdk.api.stats.irtracker;

import android.content.Context;

import cn.tracker.sdk.stats.model.VideoPlayInfo;

public class IRTracker {

    /**
     * The action passed to sendVideoTracker is checked with equals against these constants; PAUSE
     * and INIT are stored on the record but trigger no tracker call.
     */
    public static final String PLAY = "play";
    public static final String END = "end";
    public static final String PAUSE = "pause";
    public static final String INIT = "init";

    private static final String TAG = "IRTracker";
    private String mVideoUnique;

    private final Context mContext;

    public IRTracker(Context context) {
        this.mContext = context;
        cn.tracker.sdk.stats.StatsTracker.getInstance().init(this.mContext, "YOUR_APP_ID");
    }

    private VideoPlayInfo mVideoPlayInfo;

    /**
     * Replaces any earlier record, so later sendVideoTracker calls update this one; the id is
     * whatever setVideoUnique last set, or null if it was never called.
     */
    public VideoPlayInfo newVideoPlayInfo() {
        mVideoPlayInfo = new VideoPlayInfo();
        mVideoPlayInfo.setVideoUnique(mVideoUnique);
        mVideoPlayInfo.setSource("samplevendor");
        mVideoPlayInfo.setAction("init");
        return mVideoPlayInfo;
    }

    public void sendVideoTracker(String action, long startTimeS, long endTimeS) {
        if (mVideoPlayInfo != null) {
            try {
                mVideoPlayInfo.setAction(action);
                mVideoPlayInfo.setStartTime(startTimeS);
                mVideoPlayInfo.setEndTime(endTimeS);
                // only play and end are reported to the tracker
                if (action.equals(PLAY)) {
                    cn.tracker.sdk.stats.StatsTracker.getInstance().onPlay(mContext);
                } else if (action.equals(END)) {
                    cn.tracker.sdk.stats.StatsTracker.getInstance().onEnd(mContext);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Affects only records built by later newVideoPlayInfo calls, not the current one.
     */
    public void setVideoUnique(String videoUnique) {
        mVideoUnique = videoUnique;
    }

}
