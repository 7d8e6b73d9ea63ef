// Stand-in for the Letv cloud SDK's ReSurfaceView (not served by any registry): a SurfaceView whose buffer follows the video size.
package com.letv.universal.widget;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public class ReSurfaceView extends SurfaceView implements ILeVideoView {
    public ReSurfaceView(Context context) {
        super(context);
    }

    @Override
    public View getMysef() {
        return this;
    }

    @Override
    public void setVideoContainer(ViewGroup container) {
    }

    @Override
    public void setVideoLayout(int layout, int aspectRatio) {
        requestLayout();
    }

    @Override
    public void onVideoSizeChange(int width, int height) {
        if (width > 0 && height > 0) getHolder().setFixedSize(width, height);
    }
}
