// Stand-in for the Lecloud SDK's BaseSurfaceView (not served by any registry): a SurfaceView whose buffer follows the video size.
package com.lecloud.sdk.surfaceview.impl;

import android.content.Context;
import android.view.SurfaceView;

import com.lecloud.sdk.surfaceview.ISurfaceView;

public class BaseSurfaceView extends SurfaceView implements ISurfaceView {
    private int displayMode;

    public BaseSurfaceView(Context context) {
        super(context);
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
        requestLayout();
    }

    public void onVideoSizeChanged(int width, int height) {
        if (width > 0 && height > 0) getHolder().setFixedSize(width, height);
    }
}
