// Stand-in for the Lecloud SDK's LiveInfo (not served by any registry): one live stream of a live action.
package com.lecloud.entity;

public class LiveInfo {
    private final String liveId;

    public LiveInfo(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveId() {
        return liveId;
    }
}
