// Stand-in for the Aliyun VOD SDK's AliyunVodPlayer (not served by any registry): the code only declares a field of this type.
package com.aliyun.vodplayer.media;

public class AliyunVodPlayer {
}
