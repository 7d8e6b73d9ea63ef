// Stand-in for the Letv cloud SDK's PlayContext (not served by any registry): the state one playback shares between player,
// controller and skin. The stand-in has no video cloud, so it knows no title, rates or live action of its own.
package com.letv.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lecloud.entity.ActionInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlayContext {
    private final Context context;
    private final Map<Integer, String> definations = new LinkedHashMap<>();
    private ViewGroup videoContainer;
    private View videoContentView;
    private boolean usePlayerProxy;
    private int definationType;
    private long lastPosition;
    private String liveId;

    public PlayContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setVideoContainer(ViewGroup container) {
        videoContainer = container;
    }

    public void setVideoContentView(View view) {
        videoContentView = view;
    }

    public void setUsePlayerProxy(boolean use) {
        usePlayerProxy = use;
    }

    // -1: no error.
    public int getErrorCode() {
        return -1;
    }

    public int getCurrentDefinationType() {
        return definationType;
    }

    public void setCurrentDefinationType(int type) {
        definationType = type;
    }

    public String getDefinationIdByType(int type) {
        return definations.get(type);
    }

    public Map<Integer, String> getDefinationsMap() {
        return definations;
    }

    public String getVideoTitle() {
        return null;
    }

    public boolean isCanbeDownload() {
        return false;
    }

    public ActionInfo getActionInfo() {
        return null;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(long position) {
        lastPosition = position;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void destory() {
        videoContainer = null;
        videoContentView = null;
    }
}
