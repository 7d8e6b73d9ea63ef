// Stand-in for iFlytek MSC's SpeechEvaluator (ISE, not served by any registry): scores what the microphone
// stand-in heard against the reference text given to startEvaluating, and answers ISE XML (see IseXml) through
// the listener on the main looper. With its own recorder (audio_source not -1) it needs RECORD_AUDIO, reports a
// volume per heard word and, with VAD on, ends by itself vad_eos ms after the last word (vad_bos if none).
package com.iflytek.cloud;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import standin.Microphone;

public class SpeechEvaluator {
    private static final int VOLUME = 20;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Object vad = new Object();
    private final Map<String, String> params = new HashMap<>();
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private EvaluatorListener listener;
    private String text;
    private boolean evaluating;

    private SpeechEvaluator(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SpeechEvaluator createEvaluator(Context context, final InitListener listener) {
        SpeechEvaluator evaluator = new SpeechEvaluator(context);
        if (listener != null) {
            evaluator.main.post(new Runnable() {
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return evaluator;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    private String param(String key, String fallback) {
        String value = params.get(key);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public int startEvaluating(String text, String params, final EvaluatorListener listener) {
        main.removeCallbacksAndMessages(vad);
        this.text = text;
        this.listener = listener;
        written.reset();
        evaluating = true;
        boolean ownRecorder = !"-1".equals(param("audio_source", "1"));
        if (ownRecorder && context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            evaluating = false;
            main.post(new Runnable() {
                public void run() {
                    listener.onError(new SpeechError(20006, "启动录音失败"));
                }
            });
            return 0;
        }
        main.post(new Runnable() {
            public void run() {
                listener.onBeginOfSpeech();
            }
        });
        if (ownRecorder) {
            long now = SystemClock.uptimeMillis();
            int words = IseXml.words(Microphone.heard()).size();
            for (int i = 0; i < words; i++) {
                main.postAtTime(new Runnable() {
                    public void run() {
                        listener.onVolumeChanged(VOLUME, new byte[0]);
                    }
                }, vad, now + i * IseXml.WORD_FRAMES * 10L);
            }
            if (!"0".equals(param("vad_enable", "1"))) {
                long silence = Long.parseLong(param(words == 0 ? "vad_bos" : "vad_eos", words == 0 ? "5000" : "1800"));
                main.postAtTime(new Runnable() {
                    public void run() {
                        evaluating = false;
                        listener.onEndOfSpeech();
                        finish();
                    }
                }, vad, now + words * IseXml.WORD_FRAMES * 10L + silence);
            }
        }
        return 0;
    }

    public boolean writeAudio(final byte[] data, int start, int length) {
        written.write(data, start, length);
        final int volume = Microphone.heard().trim().isEmpty() ? 0 : VOLUME;
        final EvaluatorListener l = listener;
        main.post(new Runnable() {
            public void run() {
                l.onVolumeChanged(volume, data);
            }
        });
        return true;
    }

    public void stopEvaluating() {
        if (evaluating) {
            evaluating = false;
            main.removeCallbacksAndMessages(vad);
            finish();
        }
    }

    private void finish() {
        String heard = Microphone.heard();
        final String xml = IseXml.build(param("category", "read_sentence"), param("language", "en_us"), text, heard);
        String path = params.get("ise_audio_path");
        if (path != null) {
            byte[] pcm = written.size() > 0 ? written.toByteArray()
                    : new byte[IseXml.words(heard).size() * IseXml.WORD_FRAMES * 320 + 3200];
            writeWav(new File(path), pcm);
        }
        final EvaluatorListener l = listener;
        main.post(new Runnable() {
            public void run() {
                l.onResult(new EvaluatorResult(xml), true);
            }
        });
    }

    /** 16 kHz, 16 bit, mono. */
    private static void writeWav(File file, byte[] pcm) {
        file.getParentFile().mkdirs();
        byte[] header = new byte[44];
        int[][] fields = {{0, 0x46464952}, {4, 36 + pcm.length}, {8, 0x45564157}, {12, 0x20746d66}, {16, 16},
                {20, 0x10001}, {24, 16000}, {28, 32000}, {32, 0x100002}, {36, 0x61746164}, {40, pcm.length}};
        for (int[] f : fields) {
            for (int i = 0; i < 4; i++) {
                header[f[0] + i] = (byte) (f[1] >>> (8 * i));
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header);
            out.write(pcm);
        } catch (IOException ignored) {
            // like the engine: no file when the path can't be written
        }
    }

    public void cancel() {
        evaluating = false;
        main.removeCallbacksAndMessages(null);
    }

    public boolean isEvaluating() {
        return evaluating;
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
