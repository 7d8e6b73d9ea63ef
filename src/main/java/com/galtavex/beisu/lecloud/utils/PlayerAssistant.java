package com.galtavex.beisu.lecloud.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.SurfaceHolder;

import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.LiveInfo;
import com.lecloud.entity.LiveStatus;
import com.lecloud.entity.LiveStatusCallback;
import com.lecloud.volley.VolleyError;
import com.letv.controller.LetvPlayer;
import com.letv.controller.PlayContext;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;

/**
 * Resume points of videos on demand, and the players and status of live actions.
 */
public class PlayerAssistant {
    private static final String PREFS = "letv_last_position";

    /** Puts the saved resume point and definition of the video uuid/vuid into the play context. */
    public static void loadLastPosition(PlayContext playContext, String uuid, String vuid) {
        SharedPreferences sp = playContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = uuid + "_" + vuid;
        playContext.setLastPosition(sp.getLong(key, 0));
        playContext.setCurrentDefinationType(sp.getInt(key + "_type", playContext.getCurrentDefinationType()));
    }

    public static void saveLastPosition(Context context, String uuid, String vuid, int position, int definationType) {
        String key = uuid + "_" + vuid;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(key, position).putInt(key + "_type", definationType).apply();
    }

    public static ISplayer createActionLivePlayer(Context context, SurfaceHolder holder, String url, OnPlayStateListener listener) {
        ISplayer player = new LetvPlayer(new PlayContext(context), null, listener, holder.getSurface());
        player.setDataSource(url);
        return player;
    }

    /** Answers with the first live of the player's action that can play, or fails when it has none. */
    public static void checkActionLiveStatus(ISplayer player, LiveStatusCallback callback) {
        ActionInfo action = ((PlayContext) player.getPlayContext()).getActionInfo();
        LiveInfo live = action == null ? null : action.getFirstCanPlayLiveInfo();
        if (live == null) {
            callback.onFail(new VolleyError("no live to play"));
        } else {
            callback.onSuccess(new LiveStatus(live.getLiveId()));
        }
    }
}
