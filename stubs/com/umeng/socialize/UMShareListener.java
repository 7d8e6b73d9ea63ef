// Stand-in for the UMeng share SDK's UMShareListener (not served by any registry): one callback set per platform type the
// code's builds use (6.x with onStart, 5.x without), each a default so any of the forms can be implemented alone.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.c.c;
import com.umeng.socialize.c.d;
import com.umeng.socialize.c.d_2;

public interface UMShareListener {
    default void onStart(SHARE_MEDIA platform) {}
    default void onResult(SHARE_MEDIA platform) {}
    default void onError(SHARE_MEDIA platform, Throwable t) {}
    default void onCancel(SHARE_MEDIA platform) {}

    default void onStart(c platform) {}
    default void onResult(c platform) {}
    default void onError(c platform, Throwable t) {}
    default void onCancel(c platform) {}

    default void onStart(d platform) {}
    default void onResult(d platform) {}
    default void onError(d platform, Throwable t) {}
    default void onCancel(d platform) {}

    default void onStart(d_2 platform) {}
    default void onResult(d_2 platform) {}
    default void onError(d_2 platform, Throwable t) {}
    default void onCancel(d_2 platform) {}
}
