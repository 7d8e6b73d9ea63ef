// Stand-in for the Lecloud SDK's ISurfaceView (not served by any registry): the type of a video view's render surface.
package com.lecloud.sdk.surfaceview;

public interface ISurfaceView {
}
