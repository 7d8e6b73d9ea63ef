// Stand-in for the Letv cloud SDK's ILeVideoView (not served by any registry).
package com.letv.universal.widget;

import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

public interface ILeVideoView {
    SurfaceHolder getHolder();

    View getMysef();

    void setVideoContainer(ViewGroup container);

    void setVideoLayout(int layout, int aspectRatio);

    void onVideoSizeChange(int width, int height);
}
