// Stand-in for the Lecloud skin's obfuscated videoview.a.b (≈the mobile live video view; not served by any registry): a
// FrameLayout holding its render surface. It keeps the stream address and reports on the main thread: 208 when a stream is
// set (prepared), 210 when it starts playing (the surface is ready). An empty address means the stream has stopped: the
// push-stop listener is called.
package com.lecloud.skin.videoview.a;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.lecloud.sdk.surfaceview.ISurfaceView;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.sdk.videoview.mobile.IMobileLiveVideoView;

public class b_2 extends FrameLayout implements IMobileLiveVideoView {
    public interface a_2 {
        void a();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final d surfaceView;
    private final String title;
    private VideoViewListener listener;
    private a_2 pushStopListener;
    private String source;
    private boolean playing;
    private int orientation;

    public b_2(Context context, String title, boolean live) {
        super(context);
        this.title = title;
        surfaceView = new d(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ISurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setorientation(int orientation) {
        this.orientation = orientation;
    }

    public void setOnLeShiPushStop(a_2 l) {
        pushStopListener = l;
    }

    @Override
    public void setVideoViewListener(VideoViewListener l) {
        listener = l;
    }

    private void report(final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onStateResult(state, new Bundle());
            }
        });
    }

    @Override
    public void setDataSource(String url) {
        source = url;
        playing = false;
        if (TextUtils.isEmpty(url)) {
            if (pushStopListener != null) pushStopListener.a();
        } else {
            report(208);
        }
    }

    @Override
    public void onStart() {
        if (!TextUtils.isEmpty(source) && !playing) {
            playing = true;
            report(210);
        }
    }

    @Override
    public void onResume() {
        onStart();
    }

    @Override
    public void onPause() {
        playing = false;
    }

    @Override
    public void onDestroy() {
        onPause();
        source = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
