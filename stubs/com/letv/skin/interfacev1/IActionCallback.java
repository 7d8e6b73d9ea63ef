// Stand-in for the Letv skin's IActionCallback (not served by any registry): how a live-action skin switches lives and makes players.
package com.letv.skin.interfacev1;

import android.view.SurfaceHolder;

import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;

public interface IActionCallback {
    void switchMultLive(String liveId);

    ISplayer createPlayerCallback(SurfaceHolder holder, String url, OnPlayStateListener listener);
}
