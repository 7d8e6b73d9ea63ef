// Stand-in for the Aliyun player view's AliyunVodPlayerView (not served by any registry): only its theme type Theme is used.
package com.aliyun.vodplayerview.widget;

public class AliyunVodPlayerView {
    public enum Theme {}
}
