// Stand-in for the Lecloud SDK's LiveStatus (not served by any registry): the live stream found on.
package com.lecloud.entity;

public class LiveStatus {
    private final String liveId;

    public LiveStatus(String liveId) {
        this.liveId = liveId;
    }

    @Override
    public String toString() {
        return "LiveStatus{liveId=" + liveId + "}";
    }
}
