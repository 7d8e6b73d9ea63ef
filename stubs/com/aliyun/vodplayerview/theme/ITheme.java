// Stand-in for the Aliyun player view's obfuscated theme interface c.a (≈ITheme; not served by any registry).
package com.aliyun.vodplayerview.c;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;

public interface a_2 {
    void setTheme(AliyunVodPlayerView.l theme);
}
