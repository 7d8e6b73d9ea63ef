// Stand-in for the Aliyun player view's AliyunVodPlayerView (not served by any registry): only its obfuscated theme type l is used.
package com.aliyun.vodplayerview.widget;

public class AliyunVodPlayerView {
    public enum l {}
}
