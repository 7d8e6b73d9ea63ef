/*
 * A single shared recorder with a three-state cycle. createDefaultAudio builds the AudioRecord and
 * moves to READY. startRecord starts it, along with a worker thread that copies PCM chunks into
 * the file while the state is START. stopRecord ends that loop, waits for the thread, releases the
 * AudioRecord and returns to NO_READY. The file starts with a blank 44-byte header, which is
 * filled in once the data length is known. Because stopRecord releases the AudioRecord,
 * createDefaultAudio has to run again before each new take.
 */
package com.galtavex.beisu.iflytek.util.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone (16 kHz, 16 bit, mono, the evaluator's format) into
 * /sdcard/beisu100/wav/<name>.wav. createDefaultAudio makes it ready, startRecord records until
 * stopRecord, which finishes the file before it returns and makes the recorder idle again; a file
 * that could not be written is removed.
 */
public class AudioRecorder {
    private static final int RATE = 16000;
    /**
     * Lazy singleton, created under the class lock; every caller of getInstance shares this one
     * recorder and its state.
     */
    private static AudioRecorder instance;
    private AudioRecord audioRecord;
    private int bufferSize;
    private String fileName;
    private Thread thread;
    /**
     * volatile because the worker thread reads it in its loop while the caller's thread changes it
     * in stopRecord.
     */
    private volatile Status status = Status.STATUS_NO_READY;

    public enum Status {
        STATUS_NO_READY, STATUS_READY, STATUS_START
    }

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    public Status getStatus() {
        return status;
    }

    public void createDefaultAudio(String fileName) {
        // The smallest buffer the device allows for this format; it also sets the size of each
        // read in writeWav.
        bufferSize = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // Only the base name; startRecord adds the folder and the .wav extension.
        this.fileName = fileName;
        status = Status.STATUS_READY;
    }

    /** Starts recording; listener, when given, also gets every chunk read. */
    public void startRecord(final RecordStreamListener listener) {
        // A take with the same fileName replaces the older file, because writeWav truncates it.
        final File file = new File(Environment.getExternalStorageDirectory(), "beisu100/wav/" + fileName + ".wav");
        file.getParentFile().mkdirs();
        // Needs createDefaultAudio to have run since the last stopRecord; otherwise audioRecord is
        // null here.
        audioRecord.startRecording();
        // Set before the thread starts, so its loop condition is already true at the first check.
        status = Status.STATUS_START;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeWav(file, listener);
            }
        });
        thread.start();
    }

    public void startRecord2(RecordStreamListener listener) {
        startRecord(listener);
    }

    public void stopRecord() {
        if (status == Status.STATUS_START) {
            // Leaving START ends the worker loop once its current read returns.
            status = Status.STATUS_READY;
            audioRecord.stop();
            try {
                // Waits for the header to be written, so the file is complete by the time
                // stopRecord returns.
                thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller.
                Thread.currentThread().interrupt();
            }
        }
        // Runs in any state, so a READY recorder that never started is released as well.
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        status = Status.STATUS_NO_READY;
    }

    private void writeWav(File file, RecordStreamListener listener) {
        byte[] buffer = new byte[bufferSize];
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Truncates an older, longer file of the same name.
            out.setLength(0);
            // Reserves room for the 44-byte header, which is written after the loop.
            out.write(new byte[44]);
            while (status == Status.STATUS_START) {
                int n = audioRecord.read(buffer, 0, buffer.length);
                // Only positive counts are written; a 0 or an error code from read is skipped, and
                // the loop reads again.
                if (n > 0) {
                    out.write(buffer, 0, n);
                    if (listener != null) {
                        listener.recordOfByte(buffer, 0, n);
                    }
                }
            }
            // Data length is the file size minus the header. For example, 3 s at 16000 samples/s ×
            // 2 bytes gives 96000 bytes, so the RIFF size field is 96036.
            int length = (int) out.length() - 44;
            out.seek(0);
            out.writeBytes("RIFF");
            // WAV numbers are little-endian but RandomAccessFile writes big-endian, so each number
            // is byte-reversed before it is written.
            out.writeInt(Integer.reverseBytes(36 + length));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            // Audio format 1 (PCM), followed by 1 channel.
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(RATE));
            // Byte rate is 16000 × 2 bytes × 1 channel = 32000, followed by block align 2 and 16
            // bits per sample.
            out.writeInt(Integer.reverseBytes(RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(length));
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write removes the file instead of leaving one without a valid header.
            file.delete();
        }
    }
}
