package com.galtavex.beisu.iflytek.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The one player of the evaluation screens: a new sound replaces the one playing. Without an
 * OnPreparedListener a sound starts as soon as it is prepared; with one, the listener starts it.
 */
public class MediaManager {
    private static MediaPlayer mPlayer;

    public static void playSound(String path, MediaPlayer.OnCompletionListener onCompletion) {
        playSound(path, onCompletion, null);
    }

    public static void playSound(String path, MediaPlayer.OnCompletionListener onCompletion,
                                 MediaPlayer.OnPreparedListener onPrepared) {
        try {
            player(onCompletion, onPrepared).setDataSource(path);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Plays a sound from the app's assets, e.g. "kaishidati.mp3". */
    public static void playAssetsSound(String name, Context context, MediaPlayer.OnCompletionListener onCompletion) {
        try {
            AssetFileDescriptor fd = context.getAssets().openFd(name);
            player(onCompletion, null).setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static MediaPlayer player(MediaPlayer.OnCompletionListener onCompletion, MediaPlayer.OnPreparedListener onPrepared) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            mPlayer.reset();
        }
        mPlayer.setOnCompletionListener(onCompletion);
        mPlayer.setOnPreparedListener(onPrepared != null ? onPrepared : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        return mPlayer;
    }

    public static void start() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    public static void pause() {
        if (isplaying()) {
            mPlayer.pause();
        }
    }

    public static void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public static boolean isplaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public static void seekToTime(int ms) {
        if (mPlayer != null) {
            mPlayer.seekTo(ms);
        }
    }

    /** Position in whole seconds (as TimeFormatUtils.formatTime takes it), 0 with no sound. */
    public static int getCuTime() {
        return (int) (getCuTimeLong() / 1000);
    }

    public static long getCuTimeLong() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    /** Length in whole seconds, 0 with no sound. */
    public static int getTotalTime() {
        return (int) (getTotalTimeLong() / 1000);
    }

    public static long getTotalTimeLong() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }
}
