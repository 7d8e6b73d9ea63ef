// Stand-in for the Aliyun player SDK's AliVcMediaPlayer (not served by any registry): hands on to android.media.MediaPlayer
// on the given SurfaceView and reports its events to the Aliyun-style listeners.
package com.alivc.player;

import android.content.Context;
import android.view.SurfaceView;

public class AliVcMediaPlayer {
    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    private MediaPlayer.VideoScalingMode scalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private MediaPlayer.MediaPlayerPreparedListener preparedListener;
    private MediaPlayer.MediaPlayerErrorListener errorListener;
    private MediaPlayer.MediaPlayerStoppedListener stoppedListener;

    public AliVcMediaPlayer(Context context, SurfaceView view) {
        player.setDisplay(view.getHolder());
        player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                // The player starts itself as soon as it is prepared, before the prepared listener
                // runs, so play() is not needed after prepareAndPlay.
                mp.start();
                if (preparedListener != null) preparedListener.onPrepared();
            }
        });
        player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                if (errorListener != null) errorListener.onError(what, "extra " + extra);
                // Returning true marks the error handled, so Android does not follow it with a
                // call to the completion listener.
                return true;
            }
        });
    }

    // The player caches through the platform's own HTTP stack; the cache settings are not used.
    public void setPlayingCache(boolean enable, String dir, int maxSeconds, long maxSizeMb) {
    }

    // The platform player picks its decoder itself.
    public void setDefaultDecoder(int decoder) {
    }

    public void setVideoScalingMode(MediaPlayer.VideoScalingMode mode) {
        scalingMode = mode;
    }

    public void setCirclePlay(boolean circle) {
        player.setLooping(circle);
    }

    public void setPreparedListener(MediaPlayer.MediaPlayerPreparedListener l) {
        preparedListener = l;
    }

    public void setFrameInfoListener(final MediaPlayer.MediaPlayerFrameInfoListener l) {
        player.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) l.onFrameInfoListener();
                return false;
            }
        });
    }

    public void setErrorListener(MediaPlayer.MediaPlayerErrorListener l) {
        errorListener = l;
    }

    public void setCompletedListener(final MediaPlayer.MediaPlayerCompletedListener l) {
        player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                l.onCompleted();
            }
        });
    }

    public void setSeekCompleteListener(final MediaPlayer.MediaPlayerSeekCompleteListener l) {
        player.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer mp) {
                l.onSeekCompleted();
            }
        });
    }

    public void setStoppedListener(MediaPlayer.MediaPlayerStoppedListener l) {
        stoppedListener = l;
    }

    // Starts playing once prepared; a source that can't be opened goes to the error listener.
    public void prepareAndPlay(String url) {
        try {
            player.setDataSource(url);
            // Only scale-to-fit exists here; its ordinal 0 plus 1 gives Android's
            // VIDEO_SCALING_MODE_SCALE_TO_FIT, which is 1. The mode takes effect only at this
            // call, not in setVideoScalingMode.
            player.setVideoScalingMode(scalingMode.ordinal() + 1);
            player.prepareAsync();
        } catch (Exception e) {
            if (errorListener != null) errorListener.onError(0, e.toString());
        }
    }

    public void play() {
        player.start();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void stop() {
        player.stop();
        if (stoppedListener != null) stoppedListener.onStopped();
    }

    public void destroy() {
        player.release();
    }
}
