/*
 * Runs a MediaRecorder through one take. startRecord creates the file and starts recording, a
 * main-thread Runnable polls the peak amplitude every SPACE ms and reports it in decibels with the
 * elapsed time, and stopRecord ends the take and reports its length and path. Both failure paths
 * release the recorder, set it to null and call onError, so mMediaRecorder is non-null only while
 * a take is running. A listener has to be set before startRecord, because every callback is made
 * without a null check.
 */
package com.galtavex.beisu.iflytek.util;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Hold-to-talk recorder: records the microphone to an AMR file under /sdcard/record and reports
 * the level (dB) and the elapsed time every 100 ms, then the length and the file on stop.
 */
public class AudioRecoderUtils {
    private static final int SPACE = 100;
    /**
     * Bound to the main looper, so mUpdate and its onUpdate calls run on the UI thread, whatever
     * thread calls startRecord.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mMediaRecorder;
    private String filePath;
    private long startTime;
    private OnAudioStatusUpdateListener audioStatusUpdateListener;

    public interface OnAudioStatusUpdateListener {
        void onUpdate(double db, long time);

        void onStop(long time, String filePath);

        void onError();
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        audioStatusUpdateListener = listener;
    }

    private final Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            if (mMediaRecorder != null) {
                int amplitude = mMediaRecorder.getMaxAmplitude();
                // Converts the peak amplitude to dB relative to 1: 1000 gives 20 × 3 = 60 and
                // 32767 gives about 90.3. Values of 0 or 1 give 0, which also avoids log10(0).
                double db = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
                // Elapsed time counts from the uptime taken after start(), so it leaves out the
                // prepare time.
                audioStatusUpdateListener.onUpdate(db, SystemClock.uptimeMillis() - startTime);
                // Reschedules itself; the loop ends when stopRecord removes the callback, or when
                // the recorder is null at the next tick.
                mHandler.postDelayed(this, SPACE);
            }
        }
    };

    public void startRecord(Activity activity) {
        File dir = new File(Environment.getExternalStorageDirectory(), "record");
        dir.mkdirs();
        // The file is named by the current time in ms, so takes don't overwrite each other unless
        // two start in the same millisecond.
        filePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // Set before the first poll, so the first tick reports about 0.
            startTime = SystemClock.uptimeMillis();
            mHandler.post(mUpdate);
        } catch (IOException | RuntimeException e) {
            mMediaRecorder.release();
            mMediaRecorder = null;
            audioStatusUpdateListener.onError();
        }
    }

    /** Stops and saves the recording; does nothing when none is running. */
    public void stopRecord() {
        if (mMediaRecorder == null) {
            return;
        }
        // Polling stops first, so no onUpdate arrives after onStop or onError.
        mHandler.removeCallbacks(mUpdate);
        try {
            // MediaRecorder.stop throws when no valid audio was received; in that case the partial
            // file is deleted.
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            new File(filePath).delete();
            mMediaRecorder.release();
            mMediaRecorder = null;
            audioStatusUpdateListener.onError();
            return;
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
        // The length runs from start to now, so it includes the time stop() took.
        audioStatusUpdateListener.onStop(SystemClock.uptimeMillis() - startTime, filePath);
    }
}
