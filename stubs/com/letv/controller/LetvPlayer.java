// Stand-in for the Letv cloud SDK's LetvPlayer (not served by any registry): a player that keeps its source, parameters,
// state and position (counted on the clock while playing) and reports state codes to its listener on the main thread:
// 4 prepared, 2 playing, 4209 live switched.
package com.letv.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;

public class LetvPlayer implements ISplayer {
    private static int lastId;
    private final int id = ++lastId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Bundle params = new Bundle();
    private final PlayContext playContext;
    private final OnPlayStateListener listener;
    private Surface surface;
    private String dataSource;
    private boolean prepared, playing;
    private long position, startedAt;
    private float volume = 1f;

    public LetvPlayer(PlayContext playContext, Bundle params, OnPlayStateListener listener, Surface surface) {
        this.playContext = playContext;
        this.listener = listener;
        this.surface = surface;
        if (params != null) this.params.putAll(params);
        position = playContext.getLastPosition();
    }

    private void report(final int state, final Bundle extra) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.videoState(state, extra);
            }
        });
    }

    @Override
    public void setDataSource(String path) {
        dataSource = path;
    }

    @Override
    public void setParameter(int playerId, Bundle params) {
        this.params.putAll(params);
    }

    @Override
    public void prepareAsync() {
        prepared = true;
        report(4, new Bundle());
    }

    @Override
    public void start() {
        if (!prepared || playing) return;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        report(2, new Bundle());
    }

    @Override
    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void reset() {
        stop();
        dataSource = null;
        position = 0;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void release() {
        reset();
        surface = null;
    }

    @Override
    public void seekTo(long position) {
        this.position = position;
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    public long getCurrentPosition() {
        return playing ? position + SystemClock.uptimeMillis() - startedAt : position;
    }

    // No picture is decoded, so the video has no size.
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setVolume(float left, float right) {
        volume = left;
    }

    @Override
    public Object getPlayContext() {
        return playContext;
    }

    @Override
    public int getPlayerId() {
        return id;
    }

    public void switchMultLive(String liveId) {
        params.putString("liveId", liveId);
        playContext.setLiveId(liveId);
        Bundle extra = new Bundle();
        extra.putString("liveId", liveId);
        report(4209, extra);
    }
}
