// Stand-in for the Lecloud SDK's ActionInfo (not served by any registry): a live action and its streams.
package com.lecloud.entity;

import java.util.List;

public class ActionInfo {
    private final List<LiveInfo> lives;

    public ActionInfo(List<LiveInfo> lives) {
        this.lives = lives;
    }

    public LiveInfo getFirstCanPlayLiveInfo() {
        return lives.isEmpty() ? null : lives.get(0);
    }
}
