/*
 * Runs a read-aloud check: the passage is shown with every Chinese ideograph masked as "_", and as
 * the speech service recognises words, the matching characters are revealed in green while
 * characters skipped over are revealed in red. onCreate builds the masked copy and splits the
 * passage into segments. startTranscribe opens a recording transcriber whose callbacks post result
 * JSON to a static handler on the main thread. The handler keeps the recognised text for one edit
 * field and finds each recognised word in the passage, starting from a search position that only
 * moves forward while a segment index tracks where the reader is. stopTranscribe, also run on a
 * task failure, stops recording and rewinds both positions.
 */
package com.galtavex.beisu.speech;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechTranscriberWithRecorder;
import com.alibaba.idst.util.SpeechTranscriberWithRecorderCallback;
import com.google.gson.Gson;
import com.galtavex.beisu.R;
import com.galtavex.beisu.speech.bean.Transcription;
import com.galtavex.beisu.utils.AppConstants;
import com.galtavex.beisu.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实时语音转写
 */
public class SpeechTranscriberOnlywordsActivity extends AppCompatActivity {
    private final static String TAG = "AliSpeechDemo";
    private NlsClient client;
    private SpeechTranscriberWithRecorder speechTranscriber;
    private EditText mFullEdit;
    private EditText mResultEdit;
    private Button button;
    private TextView textView, textView3, textView4;
    /**
     * Masked passage with coloured spans; it always has the same length as ss, so an index found
     * in ss addresses the same character here.
     */
    private SpannableStringBuilder stringBuilder;
    /**
     * Segments of ss split at "，", "。" or "!"; the trailing empty piece after the final "。" is
     * dropped by split.
     */
    private  String[] array;
    /**
     * Index into array of the segment the reader is currently in; it moves forward only when a
     * word is found in the next segment.
     */
    private int aindex = 0;
    /**
     * Number of segments, used to tell whether a next segment exists.
     */
    private int tindex = 0;
    /**
     * Position in ss where the next word search starts, so a repeated word matches its later
     * occurrence.
     */
    private int mainindex = 0;
    /**
     * Position in ss of the word last searched for, or -1 if it was not found; replace_info
     * reveals only underscores before it.
     */
    private int contentindex = 0;

    private String ss = "每当太阳升起，有座山峰上的几块巨石，就变成了一只金光闪闪的雄鸡。它伸着脖子，对着天都峰不住地啼叫。不用说，这就是著名的金鸡叫天都了。";

    /**
     * Masked copy of ss, one character per character, so lengths and indices match.
     */
    private String Strings = "";
    /**
     * Static so the static MyCallback can reach it; each onCreate replaces it, so results go to
     * the latest activity.
     */
    private static MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech_transcriber);
        button = (Button) findViewById(R.id.button);
        textView = (TextView) findViewById(R.id.textView);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView4 = (TextView) findViewById(R.id.textView4);
        mFullEdit = (EditText) findViewById(R.id.editText);
        mResultEdit = (EditText) findViewById(R.id.editText2);
        // Builds the mask: for example "每当太阳升起，" becomes "______，", keeping punctuation in place.
        for (int i = 0; i < ss.length(); i++) {
            Strings = Strings + isChineseByBlock(ss.charAt(i));
        }
        textView.setText(ss);
        textView4.setText(ss);
        textView3.setText(Strings);
        stringBuilder = new SpannableStringBuilder(Strings);
        array = ss.split("，|。|!");
        for (int i = 0; i < array.length; i++) {
            LogUtils.d(TAG, array[i] + "AAA");
        }
        tindex = array.length;

        client = new NlsClient();
        // Created on the main thread with no looper given, so it is bound to the main looper and
        // handleMessage can touch the views.
        handler = new MyHandler(this);
    }

    @Override
    public void onDestroy() {
        // The transcriber is stopped before the client that created it is released.
        if (speechTranscriber != null) {
            speechTranscriber.stop();
        }
        client.release();
        super.onDestroy();
    }

    /**
     * Runs on the SDK's threads, so it does not touch views; result strings are posted as what 0
     * to the handler instead.
     */
    private static class MyCallback implements SpeechTranscriberWithRecorderCallback {
        public void onTranscriptionResultChanged(String result, int status) {
            LogUtils.d(TAG, "识别返回中间结果 " + result + ": " + String.valueOf(status));
            Message message = new Message();
            message.obj = result;
            handler.sendMessage(message);
        }

        public void onTranscriptionStarted(String result, int status) {
            LogUtils.d(TAG, "识别开始 " + result + ": " + String.valueOf(status));
        }

        public void onTranscriptionCompleted(String result, int status) {
            LogUtils.d(TAG, "识别结束 " + result + ": " + String.valueOf(status));
            Message message = new Message();
            message.obj = result;
            handler.sendMessage(message);
            // Drops the accumulated sentences once the whole task is completed, so the next
            // session starts with an empty full-text field.
            handler.clearResult();
        }

        public void onTaskFailed(String result, int status) {
            LogUtils.d(TAG, "请求失败 " + result + ": " + String.valueOf(status));
            // Sent as what 1, since every result message keeps the default what 0.
            handler.sendEmptyMessage(1);
        }

        public void onChannelClosed(String result, int status) {
            LogUtils.d(TAG, "请求结束，关闭连接 " + result + ": " + String.valueOf(status));
        }

        public void onSentenceEnd(String result, int status) {
            LogUtils.d(TAG, "当前句子识别结束 " + result + ": " + String.valueOf(status));
            Message message = new Message();
            message.obj = result;
            handler.sendMessage(message);
        }

        public void onSentenceBegin(String result, int status) {
            LogUtils.d(TAG, "开始识别一个新的句子");
        }

        @Override
        public void onVoiceVolume(int volume) {
        }

        @Override
        public void onVoiceData(byte[] data, int len) {
        }

    }

    /**
     * Holds the activity weakly so a queued message does not keep a destroyed activity alive.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<SpeechTranscriberOnlywordsActivity> mActivity;

        public MyHandler(SpeechTranscriberOnlywordsActivity activity) {
            mActivity = new WeakReference<SpeechTranscriberOnlywordsActivity>(activity);
        }

        /**
         * Finished sentences, each followed by a newline.
         */
        StringBuilder fullResult = new StringBuilder();

        public void clearResult() {
            fullResult = new StringBuilder();
        }

        public void handleMessage(Message msg) {
            // A task failure (what 1) stops the recording, resets the state and tells the user.
            if (msg.what == 1) {
                mActivity.get().stopTranscribe(null);
                Toast.makeText(mActivity.get(), "识别失败，请重试", Toast.LENGTH_SHORT).show();
                return;
            }
            if (msg.obj == null) {
                LogUtils.d(TAG, "Empty message received.");
                return;
            }
            String jsonMsg = (String) msg.obj;
            String result = null;
            // An empty string skips all parsing, leaving result null, and the result field is then
            // cleared.
            if (jsonMsg != null && !jsonMsg.equals("")) {
                JSONObject jsonObject = JSONObject.parseObject(jsonMsg);
                if (jsonObject.containsKey("payload")) {
                    result = jsonObject.getJSONObject("payload").getString("result");
                    String newResultText;
                    // A time other than -1 marks a finished sentence, which is stored; with -1 the
                    // text is shown after the stored sentences but not kept.
                    if (jsonObject.getJSONObject("payload").getIntValue("time") != -1) {
                        fullResult.append(result);
                        newResultText = fullResult.toString();
                        fullResult.append("\n");
                    } else {
                        newResultText = fullResult.toString() + result;
                    }
                    System.out.println(newResultText);
                    mActivity.get().mFullEdit.setText(newResultText);

                    // The same JSON is read a second time, with Gson into the Transcription bean,
                    // to reach the per-word list, which is present because enable_words is sent in
                    // startTranscribe.
                    Gson gson = new Gson();
                    Transcription transcription = gson.fromJson(jsonMsg, Transcription.class);
                    List<Transcription.PayloadBean.WordsBean> arrayList = new ArrayList<>();
                    arrayList = transcription.getPayload().getWords();
                    if (arrayList != null) {
                        for (int i = 0; i < arrayList.size(); i++) {
                            LogUtils.d(TAG, arrayList.get(i).getText());
                            String ssssstring = mActivity.get().Strings;
                            String cccccString = mActivity.get().ss;
                            String presentString = mActivity.get().array[mActivity.get().aindex];
                            String presentS = null;
                            // There is no next segment when the reader is already in the last one.
                            if (mActivity.get().aindex < mActivity.get().tindex - 1) {
                                presentS = mActivity.get().array[mActivity.get().aindex + 1];
                            }
                            // Position in ss of the recognised word, searched from mainindex (just
                            // past the last matched word); the same index is used in stringBuilder.
                            mActivity.get().contentindex = cccccString.indexOf(arrayList.get(i).getText(), mActivity.get().mainindex);
                            String loop = arrayList.get(i).getText();
                            // Matches only if the word lies in the current segment; the word's
                            // text is written over the underscores at the same positions, so the
                            // length stays equal to ss.
                            if (mActivity.get().contentindex >= 0 && presentString.contains(loop)) {
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#a1e85a"));
                                mActivity.get().stringBuilder.replace(mActivity.get().contentindex, mActivity.get().contentindex + arrayList.get(i).getText().length(),
                                        arrayList.get(i).getText());
                                mActivity.get().stringBuilder.setSpan(colorSpan, mActivity.get().contentindex, mActivity.get().contentindex + arrayList.get(i).getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                String slingsl = mActivity.get().stringBuilder.toString();
                                // Reveals in red any characters between the previous match and
                                // this word that were not read aloud.
                                mActivity.get().replace_info(slingsl);
                                mActivity.get().textView3.setText(mActivity.get().stringBuilder);
                                // Next search starts just past this word; for "太阳" found at 2, it
                                // becomes 4.
                                mActivity.get().mainindex = mActivity.get().contentindex + loop.length();
                                LogUtils.d(TAG, slingsl);
                                LogUtils.d(TAG, mActivity.get().stringBuilder.toString());
                            } else if (mActivity.get().contentindex >= 0 && presentS != null && presentS.contains(loop)) {
                                mActivity.get().aindex += 1;
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#a1e85a"));
                                mActivity.get().stringBuilder.replace(mActivity.get().contentindex, mActivity.get().contentindex + arrayList.get(i).getText().length(),
                                        arrayList.get(i).getText());
                                mActivity.get().stringBuilder.setSpan(colorSpan, mActivity.get().contentindex, mActivity.get().contentindex + arrayList.get(i).getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mActivity.get().textView3.setText(mActivity.get().stringBuilder);
                                mActivity.get().mainindex = mActivity.get().contentindex + loop.length();
                            }
                        }
                    }
                }
            }
            // Shows the latest recognised text alone, or clears the field when nothing was parsed.
            mActivity.get().mResultEdit.setText(result);
        }
    }

    public void startTranscribe(View v) {
        button.setText("录音中");
        button.setEnabled(false);
        mFullEdit.setText("");
        mResultEdit.setText("");
        // A fresh masked builder drops the spans of the previous session; the search positions
        // were rewound by stopTranscribe.
        stringBuilder = new SpannableStringBuilder(Strings);
        textView3.setText(stringBuilder);
        SpeechTranscriberWithRecorderCallback callback = new MyCallback();
        speechTranscriber = client.createTranscriberWithRecorder(callback);
        speechTranscriber.setToken(AppConstants.token);
        speechTranscriber.setAppkey("YOUR_APP_KEY");
        // 设置是否返回中间识别结果
        speechTranscriber.enableIntermediateResult(false);
        // 设置是否在后处理中添加标点
        speechTranscriber.enablePunctuationPrediction(false);
        // 设置是否在后处理中执行数字转写
        speechTranscriber.enableInverseTextNormalization(true);

        Map<String, Object> hashmap = new HashMap<String, Object>();
        // Asks the service for per-word results, which the handler needs for highlighting.
        boolean workds = true;
        hashmap.put("enable_words", workds);
        String resultMap = new Gson().toJson(hashmap);
        speechTranscriber.setParams(resultMap);

        // 设置VAD的断句的时间（毫秒）
        speechTranscriber.setMaxSentenceSilence(800);
        speechTranscriber.setCustomizationId("YOUR_CUSTOMIZATION_ID");
        speechTranscriber.start();

    }

    /**
     * Also called by the handler with a null view when the task fails.
     */
    public void stopTranscribe(View v) {
        button.setText("开始 录音");
        button.setEnabled(true);
        // Word searches restart from the beginning of the text, in its first segment, for the
        // next recording.
        mainindex = 0;
        aindex = 0;
        if (speechTranscriber != null) {
            speechTranscriber.stop();
        }

        mFullEdit.setText("");
        mResultEdit.setText("");

    }

    /**
     * Reveals one underscore per call and recurses until none remains in 1..contentindex-1.
     * Example: after "每当" (mainindex 2), "升起" is found at 4; the first "_" is at 2, so "太" turns
     * red, then "阳" at 3; the next "_" is at 7, which is not before 4, so it stops. An underscore
     * at index 0 is never revealed.
     */
    public void replace_info(String s) {
        if (s.indexOf("_") > 0 && s.indexOf("_") < contentindex) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff1800"));
            stringBuilder.replace(s.indexOf("_"), s.indexOf("_") + 1,
                    ss.charAt(s.indexOf("_")) + "");
            stringBuilder.setSpan(colorSpan, s.indexOf("_"), s.indexOf("_") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String a = stringBuilder.toString();
            if (a.indexOf("_") > 0 && a.indexOf("_") < contentindex) {
                replace_info(a);
            }
        }
    }

    /**
     * Returns "_" for a character in one of the five CJK ideograph blocks and the character itself
     * otherwise, always as one character.
     */
    public String isChineseByBlock(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT) {
            return "_";
        } else {
            return c + "";
        }
    }
}
