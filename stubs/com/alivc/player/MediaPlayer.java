// Stand-in for the Aliyun player SDK's MediaPlayer (not served by any registry): the listener types and scaling modes AliVcMediaPlayer takes.
package com.alivc.player;

public interface MediaPlayer {
    enum VideoScalingMode { VIDEO_SCALING_MODE_SCALE_TO_FIT }

    interface MediaPlayerPreparedListener { void onPrepared(); }

    interface MediaPlayerFrameInfoListener { void onFrameInfoListener(); }

    interface MediaPlayerErrorListener { void onError(int what, String msg); }

    interface MediaPlayerCompletedListener { void onCompleted(); }

    interface MediaPlayerSeekCompleteListener { void onSeekCompleted(); }

    interface MediaPlayerStoppedListener { void onStopped(); }
}
