// Stand-in for Matisse (com.zhihu.matisse, not served by any registry): where a photo taken in the picker is stored; the system picker offers no camera, so it is kept unused.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
