// Stand-in for the Lecloud skin's obfuscated videoview.a.d (≈the live video view's render surface; not served by any registry).
package com.lecloud.skin.videoview.a;

import android.content.Context;

import com.lecloud.sdk.surfaceview.impl.BaseSurfaceView;

public class d extends BaseSurfaceView {
    public d(Context context) {
        super(context);
    }
}
