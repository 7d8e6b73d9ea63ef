// Stand-in for the UMeng share SDK's UMShareListener (not served by any registry): each callback a default, so both forms
// the code uses (6.x with onStart, 5.x without) can be implemented alone.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    default void onStart(SHARE_MEDIA platform) {}
    default void onResult(SHARE_MEDIA platform) {}
    default void onError(SHARE_MEDIA platform, Throwable t) {}
    default void onCancel(SHARE_MEDIA platform) {}
}
