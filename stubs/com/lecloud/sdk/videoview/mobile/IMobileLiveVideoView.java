// Stand-in for the Lecloud SDK's IMobileLiveVideoView (not served by any registry).
package com.lecloud.sdk.videoview.mobile;

import android.content.res.Configuration;

import com.lecloud.sdk.videoview.VideoViewListener;

public interface IMobileLiveVideoView {
    void setVideoViewListener(VideoViewListener listener);

    void setDataSource(String url);

    void onStart();

    void onResume();

    void onPause();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);
}
