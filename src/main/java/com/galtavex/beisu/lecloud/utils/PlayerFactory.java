package com.galtavex.beisu.lecloud.utils;

import android.os.Bundle;
import android.view.Surface;

import com.letv.controller.LetvPlayer;
import com.letv.controller.PlayContext;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;

/**
 * Makes the Letv players of the play screens.
 */
public class PlayerFactory {

    /** A player for the play context, drawing on surface; it starts at the context's last position. */
    public static ISplayer createOnePlayer(PlayContext playContext, Bundle params, OnPlayStateListener listener, Surface surface) {
        return new LetvPlayer(playContext, params, listener, surface);
    }
}
