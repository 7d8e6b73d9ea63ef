// Stand-in for the Letv skin's UIPlayContext (not served by any registry): what the skin shows about the playback.
package com.letv.skin.utils;

import com.lecloud.entity.ActionInfo;

import java.util.Map;

public class UIPlayContext {
    private boolean playingAd, downloadable;
    private String videoTitle, multCurrentLiveId;
    private Map<Integer, String> rateTypeItems;
    private int currentRateType;
    private ActionInfo actionInfo;

    public void setIsPlayingAd(boolean playingAd) {
        this.playingAd = playingAd;
    }

    public void setVideoTitle(String title) {
        videoTitle = title;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }

    public void setRateTypeItems(Map<Integer, String> items) {
        rateTypeItems = items;
    }

    public void setCurrentRateType(int type) {
        currentRateType = type;
    }

    public int getCurrentRateType() {
        return currentRateType;
    }

    // The stand-in skin has no pause button, so the user never paused.
    public boolean isClickPauseByUser() {
        return false;
    }

    public void setActionInfo(ActionInfo info) {
        actionInfo = info;
    }

    public void setMultCurrentLiveId(String liveId) {
        multCurrentLiveId = liveId;
    }
}
