// Stand-in for the Aliyun NLS SDK's SpeechTranscriberWithRecorder (not served by any registry): while started it
// listens to the microphone stand-in every 100 ms on the main looper (onVoiceVolume each tick) and transcribes each
// new utterance once: per sentence onSentenceBegin, 300 ms per word, then after the max sentence silence
// onSentenceEnd with payload {index, time, begin_time, result, confidence, words:[{text, startTime, endTime}]}
// (onTranscriptionResultChanged per word if intermediate results are on); stop() ends an open sentence, then
// onTranscriptionCompleted and onChannelClosed.
package com.alibaba.idst.util;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayDeque;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Microphone;

public class SpeechTranscriberWithRecorder {
    private static final int TICK = 100;
    private static final int WORD_TICKS = 3;
    private static final int VOLUME = 60;
    private static final Pattern WORD = Pattern.compile("[A-Za-z0-9']+|\\p{IsHan}");
    private static final Pattern SENTENCE = Pattern.compile("[^，。！？；,.!?;\\n]+[，。！？；,.!?;]?");
    /** Utterances already transcribed (each is heard once). */
    private static int taken;
    private final SpeechTranscriberWithRecorderCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ArrayDeque<Runnable> script = new ArrayDeque<>();
    private final Runnable ticker = new Runnable() {
        public void run() {
            tick();
        }
    };
    /**
     * Token and app key are stored but never checked, so start() proceeds without them; the real
     * transcriber needs them to reach the service.
     */
    private String token;
    private String appkey;
    private String params;
    private String customizationId;
    private boolean intermediate;
    private boolean punctuation;
    /**
     * Inverse text normalization, params and customization id are stored but change no result
     * here, unlike the service, which applies them.
     */
    private boolean inverseTextNormalization;
    private int maxSentenceSilence = 800;
    private String taskId;
    private boolean running;
    private long elapsed;
    private int sentenceIndex;
    /** The sentence being spoken: its words and their times, or null. */
    private JSONObject open;

    SpeechTranscriberWithRecorder(SpeechTranscriberWithRecorderCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void enableIntermediateResult(boolean enable) {
        intermediate = enable;
    }

    public void enablePunctuationPrediction(boolean enable) {
        punctuation = enable;
    }

    public void enableInverseTextNormalization(boolean enable) {
        inverseTextNormalization = enable;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setMaxSentenceSilence(int millis) {
        maxSentenceSilence = millis;
    }

    public void setCustomizationId(String customizationId) {
        this.customizationId = customizationId;
    }

    public int start() {
        if (running) {
            return 0;
        }
        running = true;
        taskId = UUID.randomUUID().toString().replace("-", "");
        elapsed = 0;
        sentenceIndex = 0;
        open = null;
        script.clear();
        final String started = message("TranscriptionStarted", null);
        main.post(new Runnable() {
            public void run() {
                callback.onTranscriptionStarted(started, 0);
            }
        });
        main.postDelayed(ticker, TICK);
        return 0;
    }

    public int stop() {
        if (!running) {
            return 0;
        }
        running = false;
        main.removeCallbacks(ticker);
        script.clear();
        final String end = open != null && !open.getJSONArray("words").isEmpty() ? sentenceEnd() : null;
        final String completed = message("TranscriptionCompleted", null);
        main.post(new Runnable() {
            public void run() {
                if (end != null) {
                    callback.onSentenceEnd(end, 0);
                }
                callback.onTranscriptionCompleted(completed, 0);
                callback.onChannelClosed("", 0);
            }
        });
        return 0;
    }

    private void tick() {
        synchronized (Microphone.class) {
            if (script.isEmpty() && Microphone.utterances() > taken) {
                taken = Microphone.utterances();
                hear(Microphone.heard());
            }
        }
        Runnable step = script.poll();
        if (step != null) {
            step.run();
        } else {
            callback.onVoiceVolume(0);
        }
        elapsed += TICK;
        if (running) {
            main.postDelayed(ticker, TICK);
        }
    }

    /** Scripts the ticks that speaking this text takes. */
    private void hear(String text) {
        Matcher sentences = SENTENCE.matcher(text);
        while (sentences.find()) {
            final String sentence = sentences.group().trim();
            Matcher words = WORD.matcher(sentence);
            boolean first = true;
            while (words.find()) {
                final String word = words.group();
                for (int i = 0; i < WORD_TICKS; i++) {
                    final boolean begins = first && i == 0;
                    final boolean last = i == WORD_TICKS - 1;
                    script.add(new Runnable() {
                        public void run() {
                            if (begins) {
                                open = new JSONObject();
                                open.put("begin_time", elapsed);
                                open.put("text", sentence);
                                open.put("words", new JSONArray());
                                callback.onSentenceBegin(message("SentenceBegin", payload(elapsed)), 0);
                            }
                            callback.onVoiceVolume(VOLUME);
                            if (last) {
                                JSONObject w = new JSONObject();
                                w.put("text", word);
                                w.put("startTime", elapsed - (WORD_TICKS - 1) * TICK);
                                w.put("endTime", elapsed + TICK);
                                open.getJSONArray("words").add(w);
                                if (intermediate) {
                                    JSONObject p = payload(elapsed + TICK);
                                    p.put("result", result());
                                    p.put("words", open.getJSONArray("words"));
                                    callback.onTranscriptionResultChanged(message("TranscriptionResultChanged", p), 0);
                                }
                            }
                        }
                    });
                }
                first = false;
            }
            if (!first) {
                for (int i = 0; i < Math.max(1, maxSentenceSilence / TICK); i++) {
                    final boolean last = i == Math.max(1, maxSentenceSilence / TICK) - 1;
                    script.add(new Runnable() {
                        public void run() {
                            callback.onVoiceVolume(0);
                            if (last) {
                                callback.onSentenceEnd(sentenceEnd(), 0);
                            }
                        }
                    });
                }
            }
        }
    }

    private String result() {
        if (punctuation) {
            // Punctuation prediction here returns the sentence exactly as given, punctuation
            // included, rather than predicting it.
            return open.getString("text");
        }
        StringBuilder result = new StringBuilder();
        for (Object o : open.getJSONArray("words")) {
            String word = ((JSONObject) o).getString("text");
            if (result.length() > 0 && Character.isLetterOrDigit(word.charAt(0))
                    && Character.UnicodeScript.of(word.charAt(0)) != Character.UnicodeScript.HAN
                    && Character.UnicodeScript.of(result.charAt(result.length() - 1)) != Character.UnicodeScript.HAN) {
                result.append(' ');
            }
            result.append(word);
        }
        return result.toString();
    }

    private String sentenceEnd() {
        JSONArray words = open.getJSONArray("words");
        JSONObject p = payload(words.getJSONObject(words.size() - 1).getLongValue("endTime"));
        p.put("begin_time", open.getLongValue("begin_time"));
        p.put("result", result());
        // Confidence is always 1.0 here, while the service reports its own score.
        p.put("confidence", 1.0);
        p.put("words", words);
        open = null;
        sentenceIndex++;
        return message("SentenceEnd", p);
    }

    private JSONObject payload(long time) {
        JSONObject p = new JSONObject();
        p.put("index", sentenceIndex + 1);
        p.put("time", time);
        return p;
    }

    private String message(String name, JSONObject payload) {
        JSONObject header = new JSONObject();
        header.put("namespace", "SpeechTranscriber");
        header.put("name", name);
        // Every message carries the success status, so no failure from the service is ever
        // imitated.
        header.put("status", 20000000);
        header.put("status_text", "Gateway:SUCCESS:Success.");
        header.put("task_id", taskId);
        header.put("message_id", UUID.randomUUID().toString().replace("-", ""));
        JSONObject m = new JSONObject();
        m.put("header", header);
        if (payload != null) {
            m.put("payload", payload);
        }
        return m.toJSONString();
    }
}
