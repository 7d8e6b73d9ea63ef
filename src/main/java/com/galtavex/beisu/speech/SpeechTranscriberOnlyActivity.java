/*
 * Runs a recitation drill: the passage is shown with each CJK ideograph masked, and as speech
 * recognition returns words, matched stretches are revealed in green and characters skipped before
 * them in red. MyCallback only posts messages to the static handler (1 for a result, 0 for
 * failure, 2 for long silence), and handleMessage does all matching and view updates. Matching
 * walks the passage clause by clause through cursor fields shared on the activity. onCreate must
 * run first to build the client, clause array and masked text; stopTranscribe resets the cursors
 * and reveals what remains.
 */
package com.galtavex.beisu.speech;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.galtavex.beisu.utils.dialog.CommonDialog;
import com.galtavex.beisu.utils.TextNormalizer;
import com.galtavex.beisu.utils.AppConstants;
import com.galtavex.beisu.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The masked copy in stringBuilder keeps the same length as ss, because each ideograph becomes one
 * placeholder and every replace swaps a range for text of equal length, so offsets found in ss are
 * used directly on the builder.
 */
public class SpeechTranscriberOnlyActivity extends AppCompatActivity {
    private Button button;
    private Button button2;
    private EditText mFullEdit;
    private EditText mResultEdit;
    private static final String TAG = "AliSpeechDemo";
    /**
     * Static so that MyCallback, a static nested class without an activity reference, can post to
     * it; onCreate replaces it each time the activity is created.
     */
    private static MyHandler handler;
    private NlsClient client;
    /**
     * Index into array of the clause being recited; it only advances when a recognized word is
     * matched in the following clause.
     */
    private int aindex = 0;
    /**
     * Clause count; a next clause exists only while aindex < tindex - 1.
     */
    private int tindex = 0;

    /**
     * Offset in ss just past the last match; searches in the whole passage start here, so earlier
     * occurrences of the same word are not matched again.
     */
    private int mainindex = 0;
    /**
     * Start offset in ss of the latest match, used as the span start and as the limit for
     * revealing skipped characters.
     */
    private int contentindex = 0;
    /**
     * Offset inside the current clause just past the last matched word; after a jump it is set
     * from the match position in the new clause.
     */
    private int oneindex = 0;
    private int twoindex = 0;
    private TextView textView;
    private TextView tv_tishi;
    private TextView tv_tishi2;
    private TextView textView3;
    private TextView textView4;
    /**
     * A jump to the next clause is allowed only once this is true; it is set by a match inside the
     * current clause and cleared only by stopTranscribe.
     */
    private Boolean is_Start = false;
    private SpannableStringBuilder stringBuilder;
    private String ss = "每当太阳升起，有座山峰上的几块巨石，就变成了一只金光闪闪的雄鸡。它伸着脖子，对着天都峰不住地啼叫。不用说，这就是著名的金鸡叫天都了。";
    /**
     * ss with ideographs masked, built once in onCreate; for example the six ideographs of the
     * first clause become six placeholders while the following comma is kept.
     */
    private String Strings = "";
    /**
     * Clauses of ss, used for clause-by-clause matching and for the hint.
     */
    private String[] array;

    private SpeechTranscriberWithRecorder speechTranscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech_transcriber);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (intent == null || bundle == null){

        }else{
            try{
                // Without extras or a "title" key the built-in passage stays; an exception while
                // reading it is swallowed with the same result.
                if (bundle.containsKey("title")) {
                    ss = bundle.getString("title");
                }
            }catch (Exception ex){

            }

        }

        LogUtils.log(TAG,"识别开始 "+ss);


        button = (Button) findViewById(R.id.button);
        button2 = (Button) findViewById(R.id.button2);
        textView = (TextView) findViewById(R.id.textView);
        tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        tv_tishi2 = (TextView) findViewById(R.id.tv_tishi2);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView4 = (TextView) findViewById(R.id.textView4);

        mFullEdit = (EditText) findViewById(R.id.editText);

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops recording first, then resets cursors and reveals the rest of the passage.
                if (speechTranscriber != null) {
                    speechTranscriber.stop();
                }
                stopTranscribe();
            }
        });

        // Hint: show the start of the next sentence
        tv_tishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only when a next clause exists. With aindex 0 on the built-in passage the hint
                // is the first three characters of the second clause, "有座山"; a shorter clause is
                // shown whole.
                if (aindex < array.length - 1) {
                    tv_tishi2.setVisibility(View.VISIBLE);
                    if(array[aindex + 1].length() >= 3) {
                        tv_tishi2.setText(array[aindex + 1].substring(0, 3));
                    }else{
                        tv_tishi2.setText(array[aindex + 1]);

                    }
                }
            }
        });
        mResultEdit = (EditText) findViewById(R.id.editText2);
        // Builds the masked passage one character at a time through isChineseByBlock.
        for(int i = 0; i < ss.length(); i++) {
            Strings += isChineseByBlock(ss.charAt(i));
        }
        textView.setText(ss);
        textView4.setText(ss);

        textView3.setText(Strings);
        stringBuilder = new SpannableStringBuilder(Strings);

        // Splits on full-width comma, full-width period, ASCII "!" and full-width semicolon; the
        // built-in passage gives seven clauses, and the trailing empty piece after the final "。"
        // is dropped by split.
        array = ss.split("，|。|!|；");
        for(int i = 0; i < array.length; i++) {
            LogUtils.log(TAG,array[i]+"AAA");

        }
        tindex = array.length;
        client = new NlsClient();

        // Created here on the activity's main thread, so handleMessage runs there and may update
        // views.
        handler = new MyHandler(this);
    }

    @Override
    public void onDestroy() {
        // Stops any running session before the client that created it is released.
        if (speechTranscriber != null) {
            speechTranscriber.stop();
        }
        //Do not forget to release client.
        client.release();
        super.onDestroy();
    }

    public void startTranscribe(View view) {
        button.setText("录音中");
        // Disabling the button prevents a second session from being started while one is
        // recording.
        button.setEnabled(false);
        mFullEdit.setText("");
        mResultEdit.setText("");
        // Each session starts from a fresh, fully masked copy, dropping the spans and revealed
        // text left by the previous session.
        stringBuilder =  new SpannableStringBuilder(Strings);
        textView3.setText(stringBuilder);
        SpeechTranscriberWithRecorderCallback callback = new MyCallback();
        // A new transcriber with a new MyCallback per session, so its silence counter starts at
        // zero.
        speechTranscriber = client.createTranscriberWithRecorder(callback);
        // set token if you using token, or ignore this line
        speechTranscriber.setToken(AppConstants.token);
        // set appkey
        speechTranscriber.setAppkey("YOUR_APPKEY");

        // 设置返回中间结果
        speechTranscriber.enableIntermediateResult(false);
        // 设置是否添加标点
        speechTranscriber.enablePunctuationPrediction(false);
        // 设置是否将结果中的数字转为阿拉伯数字
        speechTranscriber.enableInverseTextNormalization(true);

        // enable_words asks for word-level entries in results; handleMessage matches
        // payload.words, not the sentence text.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("enable_words", true);
        String params = new Gson().toJson(paramMap);
        speechTranscriber.setParams(params);
        //最大允许两个句尾之间的静音间隔
        speechTranscriber.setMaxSentenceSilence(800);
        // set customization_id, 可选
        speechTranscriber.setCustomizationId("YOUR_CUSTOMIZATION_ID");

        // Start recorder transcription
        speechTranscriber.start();
    }

    public void stopTranscribe() {
        button.setText("开始 录音");
        button.setEnabled(true);
        // Resets the cursors so the next session starts at clause 0 with the offsets at 0.
        mainindex = 0;
        is_Start = false;
        aindex = 0;
        tindex = array.length;
        mainindex = 0;
        contentindex = 0;
        oneindex = 0;
        mFullEdit.setText("");
        mResultEdit.setText("");
        // Reveals, in red, every remaining placeholder.
        replace_info(stringBuilder.toString(),ss.length());

        // The revealed text and colours stay on screen until the next startTranscribe rebuilds the
        // builder.
        textView3.setText(stringBuilder);
    }

    /**
     * Holds the activity weakly so queued messages do not keep it alive; fullResult gathers
     * finished sentences for mFullEdit across messages.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<SpeechTranscriberOnlyActivity> mActivity;
        StringBuilder fullResult = new StringBuilder();

        public void clearResult() {
            // Replaces the buffer so sentences from an earlier session are not shown again.
            fullResult = new StringBuilder();
        }

        public MyHandler(SpeechTranscriberOnlyActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            String text;
            switch (msg.what) {
                case 1:
                    if (msg.obj == null) {
                        LogUtils.log(TAG, "Empty message received.");
                        return;
                    }
                    text = (String) msg.obj;
                    String str = null;
                    if (text != null && !text.equals("")) {
                        JSONObject jsonObject = JSONObject.parseObject(text);
                        if (jsonObject.containsKey("payload")) {
                            str = jsonObject.getJSONObject("payload").getString("result");
                            String fullText;
                            // A time of -1 marks a result that is not final: it is shown after the
                            // stored sentences but not kept. Otherwise it is appended and the
                            // newline is added after the snapshot, e.g. buffer "A\n" with final
                            // "B" shows "A\nB" and leaves "A\nB\n".
                            if (jsonObject.getJSONObject("payload").getIntValue("time") != -1) {
                                fullResult.append(str);
                                fullText = fullResult.toString();
                                fullResult.append("\n");
                            } else {
                                fullText = fullResult.toString() + str;
                            }

                            mActivity.get().mFullEdit.setText(fullText);
                            Gson gson = new Gson();
                            // The same JSON is parsed again into Transcription to get the word
                            // list; a null list skips matching while the views are still updated.
                            final Transcription words = gson.fromJson(text, Transcription.class);
                            List<Transcription.PayloadBean.WordsBean> spList = new ArrayList<>();
                            spList = words.getPayload().getWords();
                            if (spList != null) {
                                for (int i = 0; i < spList.size(); i++) {
                                    String wordContent = mActivity.get().ss;
                                    String wordsss = mActivity.get().array[mActivity.get().aindex];
                                    String wordsss1 = null;
                                    // wordsss1 stays null on the last clause, which rules out any
                                    // jump.
                                    if (mActivity.get().aindex < mActivity.get().tindex - 1) {
                                        wordsss1 = mActivity.get().array[mActivity.get().aindex + 1];
                                    }
                                    String word = spList.get(i).getText();
                                    LogUtils.log(TAG, spList.get(i).getText());

                                    //wordsss.indexOf(word,oneindex) < 0 当前句子没有此词语
                                    if (wordsss.indexOf(word, mActivity.get().oneindex) < 0 && TextNormalizer.normalize(wordsss).indexOf(TextNormalizer.normalize(word), mActivity.get().oneindex) < 0) {
                                        if(mActivity.get().is_Start){
                                            if(wordsss1 != null){
                                                if(wordsss1.indexOf(word) >= 0 || TextNormalizer.normalize(wordsss1).contains(TextNormalizer.normalize(word))) {
                                                    String wordss = word;
                                                    // When only the normalized form matched,
                                                    // replace_wordstr picks the clause's own characters
                                                    // of the same length, so the text written into the
                                                    // builder comes from the passage.
                                                    if (!wordsss1.contains(word)) {
                                                        wordss =  mActivity.get().replace_wordstr(word, wordsss1,0);
                                                    }
                                                    // Example on the built-in passage: after "每当太阳"
                                                    // mainindex is 4; if the reader skips "升起" and says
                                                    // "有座", it is found at 7, aindex becomes 1, oneindex
                                                    // 2, mainindex 9, and offsets 4 and 5 are revealed
                                                    // in red.
                                                    if (wordContent.indexOf(wordss, mActivity.get().mainindex) >= 0) {
                                                        mActivity.get().contentindex = wordContent.indexOf(wordss, mActivity.get().mainindex);
                                                        mActivity.get().twoindex = wordsss1.indexOf(wordss);
                                                        // From here the clause offsets refer to the new
                                                        // clause: oneindex points past the word inside it.
                                                        mActivity.get().oneindex = mActivity.get().twoindex + wordss.length();
                                                        mActivity.get().aindex++;
                                                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#a1e85a"));
                                                        mActivity.get().stringBuilder.replace(mActivity.get().contentindex, mActivity.get().contentindex + wordss.length(), wordss);
                                                        String ws = mActivity.get().stringBuilder.toString();
                                                        mActivity.get().mainindex = mActivity.get().contentindex + wordss.length();
                                                        // Placeholders before contentindex were skipped by
                                                        // the reader; the word itself was already written
                                                        // into the builder, so only characters before it are
                                                        // revealed.
                                                        mActivity.get().replace_info(ws,mActivity.get().contentindex);
                                                        mActivity.get().stringBuilder.setSpan(foregroundColorSpan, mActivity.get().contentindex, mActivity.get().contentindex + wordss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        mActivity.get().textView3.setText(mActivity.get().stringBuilder);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // The word occurs in the current clause at or after
                                        // oneindex, as written or in normalized form.
                                        String wordss = word;
                                        if (!wordsss.contains(word)) {
                                            wordss = mActivity.get().replace_wordstr(word, wordsss,mActivity.get().oneindex);
                                        }
                                        if (wordContent.indexOf(wordss, mActivity.get().mainindex) >= 0) {
                                            // Requiring the match at or after oneindex keeps
                                            // progress inside the clause moving forward only.
                                            if (wordsss.indexOf(wordss, mActivity.get().oneindex) >= 0) {
                                                mActivity.get().contentindex = wordContent.indexOf(wordss, mActivity.get().mainindex);
                                                mActivity.get().twoindex = 0;
                                                // Example: first word "每当" in clause 0 gives
                                                // contentindex 0, oneindex 2 and mainindex 2, and
                                                // spans offsets 0 to 2 in green.
                                                mActivity.get().oneindex = wordsss.indexOf(wordss, mActivity.get().oneindex);
                                                mActivity.get().oneindex = mActivity.get().oneindex + wordss.length();

                                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#a1e85a"));
                                                mActivity.get().stringBuilder.replace(mActivity.get().contentindex, mActivity.get().contentindex + wordss.length(), wordss);
                                                mActivity.get().stringBuilder.setSpan(foregroundColorSpan, mActivity.get().contentindex, mActivity.get().contentindex + wordss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                                String ws = mActivity.get().stringBuilder.toString();
                                                mActivity.get().mainindex = mActivity.get().contentindex+wordss.length();
                                                mActivity.get().replace_info(ws,mActivity.get().contentindex);

                                                mActivity.get().textView3.setText(mActivity.get().stringBuilder);
                                                // A match in the current clause is what allows later
                                                // words to jump to the next clause.
                                                mActivity.get().is_Start = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Raw recognition text, or null when the message had no payload.
                    mActivity.get().mResultEdit.setText(str);
                    break;
                // Task failure is signalled with 0. The recording stops, the state is reset and
                // the user is told.
                case 0:
                    // Stops the transcriber that reported the failure, then resets cursors and
                    // reveals the passage.
                    mActivity.get().speechTranscriber.stop();
                    mActivity.get().stopTranscribe();
                    Toast.makeText(mActivity.get(), "识别失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    mActivity.get().speechTranscriber.stop();
                    // Recording stops now, but the reset waits until the user confirms; the cancel
                    // area is hidden so confirming is the only choice.
                    final CommonDialog dialog = new CommonDialog.Builder(mActivity.get())
                            .setLayout(R.layout.common_prompt_alert)
                            .setText(R.id.buyactivity_sure,"确定")
                            .setText(R.id.buyactivity_sure_aler_tv1,"您当前背诵间隔时间过长，中断本次背诵，可重新开启")
                            .build();
                    dialog.findViewById(R.id.li_alert_cancel).setVisibility(View.GONE);
                    dialog.setClickListener(R.id.buyactivity_sure,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mActivity.get().stopTranscribe();
                                    dialog.dismiss();
                                }
                            });
                    break;
            }
        }
    }

    /**
     * Callbacks carrying a result post it as what 1 so that all view work happens in
     * handleMessage. timnum counts consecutive silent volume reports and is cleared when a
     * sentence ends, transcription completes or the channel closes.
     */
    private static class MyCallback implements SpeechTranscriberWithRecorderCallback {
        private int timnum =0;

        @Override
        public void onTranscriptionStarted(String error, int status) {
            LogUtils.log(TAG, "识别开始 " + error + ": " + String.valueOf(status));
        }

        @Override
        public void onTaskFailed(String error, int status) {
            LogUtils.log(TAG, "请求失败 " + error + ": " + String.valueOf(status));
            // Failure is passed on as what 0 with no payload.
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onTranscriptionResultChanged(String result, int status) {
            LogUtils.log(TAG, "识别返回中间结果 " + result + ": " + String.valueOf(status));
            Message msg = new Message();
            msg.obj = result;
            msg.what = 1;
            handler.sendMessage(msg);
        }

        @Override
        public void onSentenceBegin(String result, int status) {
            LogUtils.log(TAG, "开始识别一个新的句子");
        }

        @Override
        public void onSentenceEnd(String result, int status) {
            LogUtils.log(TAG, "当前句子识别结束 " + result + ": " + String.valueOf(status));
            Message msg = new Message();
            msg.obj = result;
            msg.what = 1;
            timnum = 0;
            handler.sendMessage(msg);
        }

        @Override
        public void onTranscriptionCompleted(String result, int status) {
            LogUtils.log(TAG, "识别结束 " + result + ": " + String.valueOf(status));
            Message msg = new Message();
            msg.obj = result;
            msg.what = 1;
            timnum = 0;
            handler.sendMessage(msg);
            // Clears the finished-sentence buffer after the last result of the session has been
            // posted.
            handler.clearResult();
        }

        @Override
        public void onChannelClosed(String s, int i) {
            timnum = 0;
            LogUtils.log(TAG, "请求结束，关闭连接 " + s + ": " + String.valueOf(i));
        }

        @Override
        public void onVoiceData(byte[] bytes, int i) {

        }

        // Counts silent volume callbacks; after too many, asks the handler to stop
        @Override
        public void onVoiceVolume(int volume) {
            // The limit is checked before counting, so the message goes out on the report after
            // the 500th consecutive zero, whatever its volume, and counting then restarts.
            if(timnum >= 500){
                Message msg = new Message();
                msg.obj = null;
                msg.what = 2;
                handler.sendMessage(msg);
                LogUtils.log(TAG, "请求结束，关闭连接 " + timnum + ": "  );
                timnum = 0;
            }else {
                if (volume == 0) {
                    timnum++;
                } else {
                    timnum = 0;
                }
            }
        }
    }
    /**
     * Maps a word matched only in normalized form back to the clause's own characters. The start
     * in the original is the number of characters 'A' to 'Z' before the match in the normalized
     * clause, and the length is the recognized word's length. If the normalized word is not found,
     * indexs is -1, nothing is counted and the substring starts at 0.
     */
    public String replace_wordstr(String word,String wordContent,int oneindex){
        LogUtils.log(TAG,"***word" +word );
        LogUtils.log(TAG,"***wordContent" +wordContent );
        String words = TextNormalizer.normalize(word);
        String wordContents = TextNormalizer.normalize(wordContent);
        int indexs = wordContents.indexOf(words,oneindex);
        int indexq = 0;
        for (int j = 0; j < indexs; j ++){
            char q = wordContents.charAt(j);
            if(q >= 'A' && q <= 'Z'){
                indexq ++;
            }
        }
        indexs = indexq + words.length();
        LogUtils.log(TAG,"****GGGG" + wordContent.substring(indexq,indexq + word.length()) );
        return wordContent.substring(indexq,indexq + word.length());

    }
    // Reveals masked characters before index in red, recursively
    public void  replace_info(String ws,final int index){
        LogUtils.log(TAG,"index**index*" +index);
        // Each call reveals the first placeholder in ws if it lies before index, writing the
        // character of ss at that offset, then recurses on the updated text. With placeholders at
        // 4 and 5 and index 7, two calls reveal them and recursion stops at the next one at 9.
        // stopTranscribe passes ss.length(), which reveals all.
        if(ws.indexOf("＿") >= 0 && ws.indexOf("＿") < index){
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff1800"));
            stringBuilder.replace( ws.indexOf("＿"), ws.indexOf("＿") + 1,ss.charAt( ws.indexOf("＿"))+"");
            stringBuilder.setSpan(foregroundColorSpan,  ws.indexOf("＿"), ws.indexOf("＿") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ws = stringBuilder.toString();
            if(ws.indexOf("＿") >= 0 && ws.indexOf("＿") < index) {
                replace_info(ws, index);
            }
        }
    }


    // Masks CJK ideographs with a placeholder, keeps other characters
    public String isChineseByBlock(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Only the listed ideograph blocks are masked; punctuation such as "，" and "。" belongs to
        // other blocks and is kept as is.
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT) {
            return "＿";
        }else {
            return "" + c;
        }
    }
}
