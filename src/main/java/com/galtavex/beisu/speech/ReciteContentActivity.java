/*
 * Runs one recitation attempt from the chosen lines to the results screen. onCreate joins the
 * lines into content and builds a parallel state array; every later step reads or updates that
 * array and mainindex. The start button builds a fresh transcriber whose Callback posts each
 * finished sentence to the main thread, where heard matches its words and show repaints the masked
 * text. finishRecite either opens the results at once or stops the engine and leaves
 * onTranscriptionCompleted to open them, so words still in flight are scored first.
 */
package com.galtavex.beisu.speech;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechTranscriberWithRecorder;
import com.alibaba.idst.util.SpeechTranscriberWithRecorderCallback;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.speech.bean.Transcription;
import com.galtavex.beisu.utils.AppConstants;
import com.galtavex.beisu.utils.dialog.CommonDialog;
import com.google.gson.Gson;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * The recite screen. The chosen lines are shown with each Chinese character masked by "＿". Live
 * transcription reveals each word heard in green where it follows on in the text (the current or next
 * sentence); masked characters skipped before it are revealed in red as errors. The hint shows the start
 * of the next sentence, a long silence stops the recording, and finishing opens ReciteResultsActivity
 * with the errors (red runs as [start, end] pairs), the hints used and the seconds taken. Without a
 * login, the first recording counts one trial (prefs "tiyan", checked by the callers). A character with
 * a special reading (select_id_special_cn / select_id_special_pinyin) counts as right when a character
 * of that reading is heard in its place.
 */
public class ReciteContentActivity extends BaseActivity {
    /**
     * Values kept in state; anything that is not an ideograph starts as RIGHT, so it is always
     * shown and never counted as an error.
     */
    private static final int HIDDEN = 0, RIGHT = 1, WRONG = 2;
    /**
     * Full-width and ASCII clause and sentence ends plus newline; sentenceEnd and hint stop at
     * these, so each line break also closes a sentence.
     */
    private static final String MARKS = "，。！？；：,.!?;:\n";
    private ArrayList<String> select, specialCn, specialPinyin;
    private String content, type;
    /**
     * Same length as content; entry i tells how content.charAt(i) is shown and scored.
     */
    private int[] state;
    /** Position just after the last word heard in the text. */
    private int mainindex, tips;
    /**
     * Set at the first start and kept across restarts, so use_time includes pauses between
     * recordings; 0 means recording never started.
     */
    private long startTime;
    /**
     * counted keeps the trial counter from rising again on a restart; recording runs from start
     * until the engine reports completion or failure; finishing makes that report open the
     * results.
     */
    private boolean counted, recording, finishing;
    private final StringBuilder fullResult = new StringBuilder();
    private TextView textView3, tv_tishi2;
    private EditText mFullEdit, mResultEdit;
    private Button button;
    private NlsClient client;
    private SpeechTranscriberWithRecorder speechTranscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech_transcriber);
        MApplication.getInstance().addOrderActivity(this);
        Intent intent = getIntent();
        select = intent.getStringArrayListExtra("select");
        specialCn = intent.getStringArrayListExtra("select_id_special_cn");
        specialPinyin = intent.getStringArrayListExtra("select_id_special_pinyin");
        type = intent.getStringExtra("type");
        StringBuilder text = new StringBuilder();
        // Every line, the last included, ends in a newline, which MARKS treats as a sentence end.
        for (String line : select) text.append(line).append("\n");
        content = text.toString();
        state = new int[content.length()];
        // E.g. "春眠，\n" gives HIDDEN, HIDDEN, RIGHT, RIGHT, since the full-width comma is not in a
        // CJK ideograph block.
        for (int i = 0; i < state.length; i++) state[i] = isChinese(content.charAt(i)) ? HIDDEN : RIGHT;
        ((TextView) findViewById(R.id.textView)).setText(intent.getStringExtra("shi_name"));
        String author = intent.getStringExtra("shi_author"), dynasty = intent.getStringExtra("shi_dynasty");
        // The extras may hold the literal string "null", which is treated like a missing value.
        boolean hasAuthor = author != null && !author.equals("null"), hasDynasty = dynasty != null && !dynasty.equals("null");
        ((TextView) findViewById(R.id.textView4)).setText(hasAuthor && hasDynasty ? dynasty + "·" + author : hasDynasty ? dynasty : hasAuthor ? author : "");
        textView3 = (TextView) findViewById(R.id.textView3);
        if ("1".equals(type)) textView3.setGravity(Gravity.CENTER);
        tv_tishi2 = (TextView) findViewById(R.id.tv_tishi2);
        mFullEdit = (EditText) findViewById(R.id.editText);
        mResultEdit = (EditText) findViewById(R.id.editText2);
        button = (Button) findViewById(R.id.button);
        button.setText("开始背诵");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTranscribe();
            }
        });
        Button button2 = (Button) findViewById(R.id.button2);
        button2.setText("背完了");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishRecite();
            }
        });
        TextView tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        tv_tishi.setText("提示");
        tv_tishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hint();
            }
        });
        // One client per screen, released in onDestroy; each start creates a new transcriber from
        // it.
        client = new NlsClient();
        show();
    }

    private void startTranscribe() {
        // A user status other than "999" raises the trial counter in prefs "tiyan" by one, only on
        // the first start of this screen; the value is stored as a decimal string, so "2" becomes
        // "3".
        if (!counted && !"999".equals(UserPrefs.getUserStatus(this))) {
            SharedPreferences preferences = getSharedPreferences("tiyan", Context.MODE_PRIVATE);
            preferences.edit().putString("tiyan", Integer.parseInt(preferences.getString("tiyan", "0")) + 1 + "").apply();
        }
        counted = true;
        if (startTime == 0) startTime = SystemClock.elapsedRealtime();
        recording = true;
        button.setText("背诵中");
        // Stays disabled until onTranscriptionCompleted enables it again, so one transcriber runs
        // at a time.
        button.setEnabled(false);
        speechTranscriber = client.createTranscriberWithRecorder(new Callback());
        speechTranscriber.setToken(AppConstants.token);
        speechTranscriber.setAppkey(UserPrefs.getSpeechAppkey(this));
        // Only final sentence results are wanted, and heard compares characters, so punctuation
        // prediction is off.
        speechTranscriber.enableIntermediateResult(false);
        speechTranscriber.enablePunctuationPrediction(false);
        speechTranscriber.enableInverseTextNormalization(true);
        // Word lists are needed: heard walks payload.getWords() and ignores a result without them.
        speechTranscriber.setParams("{\"enable_words\":true}");
        speechTranscriber.setMaxSentenceSilence(800);
        speechTranscriber.setCustomizationId(UserPrefs.getSpeechModelId(this));
        speechTranscriber.start();
    }

    /** Ends the attempt; the results open once the engine has handed over the last words. */
    private void finishRecite() {
        if (!recording) {
            showResults();
        } else {
            finishing = true;
            // The results then open from onTranscriptionCompleted, or from onTaskFailed, because
            // finishing is set.
            speechTranscriber.stop();
        }
    }

    /** Shows the start of the next sentence (the first one until a word is heard). */
    private void hint() {
        // Example: with content "床前明月光，\n疑是地上霜。\n" and mainindex 2, sentenceEnd(2) stops at the
        // comma and skips "，\n" to 7; the loop takes up to three characters, so the hint is "疑是地".
        int from = mainindex == 0 ? 0 : sentenceEnd(mainindex), to = from;
        while (to < from + 3 && to < content.length() && MARKS.indexOf(content.charAt(to)) < 0) to++;
        // Nothing is shown or counted when from is at the end of the text or on a mark.
        if (to > from) {
            tips++;
            tv_tishi2.setVisibility(View.VISIBLE);
            tv_tishi2.setText(content.substring(from, to));
        }
    }

    /** Matches the words of one result to the text, from mainindex up to the end of the next sentence. */
    private void heard(Transcription.PayloadBean payload) {
        // A result without a word list is ignored entirely, not even shown in the edit boxes.
        if (payload == null || payload.getWords() == null) return;
        fullResult.append(payload.getResult()).append("\n");
        mFullEdit.setText(fullResult);
        mResultEdit.setText(payload.getResult());
        for (Transcription.PayloadBean.WordsBean word : payload.getWords()) {
            String text = word.getText();
            // The search starts at mainindex, so text already passed is never matched again.
            int index = find(text, mainindex);
            // A match must end within the sentence after the current one. In the content above
            // with mainindex 0, sentenceEnd(0) is 7 and sentenceEnd(7) is 14, so "地上霜" at 9 is
            // kept, while a word found only in a third sentence is skipped.
            if (text.isEmpty() || index < 0 || index + text.length() > sentenceEnd(sentenceEnd(mainindex))) continue;
            // Masked characters between the previous match and this one were passed over by the
            // speaker, so they become WRONG.
            for (int i = mainindex; i < index; i++) if (state[i] == HIDDEN) state[i] = WRONG;
            // Non-ideographs are already RIGHT, so only masked characters change here.
            for (int i = index; i < index + text.length(); i++) if (state[i] == HIDDEN) state[i] = RIGHT;
            mainindex = index + text.length();
            tv_tishi2.setVisibility(View.INVISIBLE);
        }
        show();
        boolean done = true;
        // Done when no HIDDEN is left, that is, once the last character has been matched or passed
        // over.
        for (int s : state) done &= s != HIDDEN;
        // The finishing check keeps a sentence that arrives while stopping from calling stop
        // again.
        if (done && !finishing) finishRecite();
    }

    /** Where text stands in the content from the given position; a heard special reading matches its character. */
    private int find(String text, int from) {
        for (int i = from; i + text.length() <= content.length(); i++) {
            int k = 0;
            while (k < text.length() && (content.charAt(i + k) == text.charAt(k) || isSpecialReading(content.charAt(i + k), text.charAt(k)))) k++;
            // Returns the first full match; an empty text would match at from itself, which is why
            // heard skips empty words.
            if (k == text.length()) return i;
        }
        return -1;
    }

    /** Whether heard can be read as the special reading of written. */
    private boolean isSpecialReading(char written, char heard) {
        // The two lists are paired by index; the loop ends at the shorter one and does nothing if
        // either is missing.
        for (int k = 0; specialCn != null && specialPinyin != null && k < specialCn.size() && k < specialPinyin.size(); k++) {
            // Only entries naming the written character count, and more than one entry may name
            // it.
            if (!specialCn.get(k).equals(String.valueOf(written))) continue;
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            // Readings come with tone marks and ü, so the special pinyin has to be written the
            // same way; it is compared ignoring case and outer spaces.
            format.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
            format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
            try {
                // Any one of the heard character's readings is enough to match.
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(heard, format);
                for (int r = 0; readings != null && r < readings.length; r++) {
                    if (readings[r].equalsIgnoreCase(specialPinyin.get(k).trim())) return true;
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                return false;
            }
        }
        return false;
    }

    /** Where the sentence at from ends, after its closing marks. */
    private int sentenceEnd(int from) {
        // E.g. from 2 in "床前明月光，\n疑…" the first loop stops at 5 and the second at 7; starting on a
        // mark skips only the marks.
        int i = from;
        while (i < content.length() && MARKS.indexOf(content.charAt(i)) < 0) i++;
        while (i < content.length() && MARKS.indexOf(content.charAt(i)) >= 0) i++;
        return i;
    }

    private void show() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < state.length; i++) {
            // One full-width underscore per masked character keeps builder positions equal to
            // content positions, so the span can use i.
            builder.append(state[i] == HIDDEN ? '＿' : content.charAt(i));
            if (isChinese(content.charAt(i)) && state[i] != HIDDEN) {
                // Green for RIGHT, red for WRONG; masks and punctuation keep the default colour.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor(state[i] == RIGHT ? "#a1e85a" : "#ff1800")),
                        i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView3.setText(builder);
    }

    /** What was not recited counts as wrong; each run of wrong characters (over the marks between them) is one error. */
    private void showResults() {
        StringBuilder position = new StringBuilder("[");
        int errors = 0, start = -1, end = -1;
        // Runs one past the end so a run that reaches the last character is still closed.
        for (int i = 0; i <= state.length; i++) {
            // Non-ideographs are skipped, so a run carries on across punctuation and line breaks.
            if (i < state.length && !isChinese(content.charAt(i))) continue;
            // HIDDEN counts like WRONG, so characters never reached are errors too.
            if (i < state.length && state[i] != RIGHT) {
                if (start < 0) start = i;
                end = i;
            } else if (start >= 0) {
                // E.g. with 明, 月 and 疑 wrong in "床前明月光，\n疑是", a run opens at 2 and closes at 光 as
                // [2,3], skips 5 and 6, then [7,7]; position is "[[2,3],[7,7]]", cuo "2", and end
                // is inclusive.
                position.append(errors++ == 0 ? "" : ",").append("[").append(start).append(",").append(end).append("]");
                start = -1;
            }
        }
        Intent intent = new Intent(this, ReciteResultsActivity.class);
        // Passes on every extra this screen received before adding the results.
        intent.putExtras(getIntent());
        intent.putExtra("content", content);
        intent.putExtra("position", position.append("]").toString());
        intent.putExtra("cuo", errors + "");
        intent.putExtra("tip", tips + "");
        // Whole seconds since the first start, truncated.
        intent.putExtra("use_time", (startTime == 0 ? 0 : (SystemClock.elapsedRealtime() - startTime) / 1000) + "");
        startActivity(intent);
        finish();
    }

    /** Too long a pause: recording stops, and the next start goes on from where the text was left. */
    private void pauseTooLong() {
        // Only stops the engine: finishing stays false, so completion just brings the button back
        // as "继续背诵", and state and mainindex carry over to the next start.
        speechTranscriber.stop();
        final CommonDialog dialog = new CommonDialog.Builder(this)
                .setLayout(R.layout.common_prompt_alert)
                .setText(R.id.buyactivity_sure, "确定")
                .setText(R.id.buyactivity_sure_aler_tv1, "您当前背诵间隔时间过长，中断本次背诵，可重新开启")
                .show();
        dialog.findViewById(R.id.li_alert_cancel).setVisibility(View.GONE);
        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Only these three blocks count; full-width punctuation falls outside them, and a
        // character outside the BMP arrives as two surrogate chars, so neither is masked.
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }

    @Override
    protected void onDestroy() {
        if (speechTranscriber != null) speechTranscriber.stop();
        client.release();
        super.onDestroy();
    }

    /** Engine callbacks, handed to the main thread. */
    private class Callback implements SpeechTranscriberWithRecorderCallback {
        /** Zero-volume callbacks in a row; 500 of them end the attempt. */
        private int silent;

        @Override
        public void onSentenceEnd(final String message, int code) {
            // A finished sentence also resets the silence count.
            silent = 0;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Parsing and matching run on the main thread, like the button handlers, so
                    // state, mainindex and the views change on one thread.
                    heard(new Gson().fromJson(message, Transcription.class).getPayload());
                }
            });
        }

        @Override
        public void onTranscriptionCompleted(String message, int code) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recording = false;
                    button.setText("继续背诵");
                    button.setEnabled(true);
                    // isFinishing keeps the results from opening for a screen that is already
                    // closing.
                    if (finishing && !isFinishing()) showResults();
                }
            });
        }

        @Override
        public void onVoiceVolume(int volume) {
            silent = volume == 0 ? silent + 1 : 0;
            // Equality rather than a bound, so the pause fires once per silent stretch; the count
            // keeps growing until a sound or a sentence end resets it.
            if (silent == 500) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pauseTooLong();
                    }
                });
            }
        }

        @Override
        public void onTaskFailed(String message, int code) {
            // A failure is handled as a completion: the button comes back, and a pending finish
            // still opens the results.
            onTranscriptionCompleted(message, code);
        }

        @Override
        public void onTranscriptionStarted(String message, int code) {
        }

        @Override
        public void onTranscriptionResultChanged(String message, int code) {
        }

        @Override
        public void onSentenceBegin(String message, int code) {
        }

        @Override
        public void onChannelClosed(String message, int code) {
        }

        @Override
        public void onVoiceData(byte[] data, int length) {
        }
    }
}
