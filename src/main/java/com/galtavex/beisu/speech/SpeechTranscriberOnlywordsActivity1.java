/*
 * Checks a recited passage against speech. Speech is recorded and transcribed, each recognized
 * word is matched to the passage sentence by sentence, and matched words turn green in textView3.
 * MyCallback turns transcriber events into Messages for the static MyHandler. MyHandler reads and
 * changes the activity's matching state (array, aindex, mainindex, oneindex, stringBuilder)
 * through a weak reference. onCreate must run first, because it sets ss, splits it into array and
 * creates client and handler. startTranscribe then opens a session, and stopTranscribe resets the
 * matching state after the transcriber is stopped.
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
import com.galtavex.beisu.utils.AppConstants;
import com.galtavex.beisu.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 背诵检查：录音转文字后与原文逐词比对并标色
 */
public class SpeechTranscriberOnlywordsActivity1 extends AppCompatActivity {

    private static final String TAG = "AliSpeechDemo";

    /**
     * Static so the static MyCallback can post to it. It is assigned in onCreate, and each new
     * activity instance replaces it.
     */
    private static MyHandler handler;
    private NlsClient client;
    private SpeechTranscriberWithRecorder speechTranscriber;

    /**
     * Created fresh by each startTranscribe. Each event becomes a log line, a Message with what 0,
     * 1 or 2, or a change to the silence counter.
     */
    private static class MyCallback implements SpeechTranscriberWithRecorderCallback {
        /**
         * Counts consecutive zero-volume reports. A nonzero volume, a sentence end, completion or
         * a channel close resets it to 0.
         */
        private int timnum = 0;

        @Override
        public void onTranscriptionStarted(String taskId, int status) {
            LogUtils.log(TAG, "识别开始 " + taskId + ": " + String.valueOf(status));
        }

        @Override
        public void onTaskFailed(String taskId, int status) {
            LogUtils.log(TAG, "请求失败 " + taskId + ": " + String.valueOf(status));
            // what 0 makes the handler stop the transcriber, reset the state and show a failure
            // toast.
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onTranscriptionResultChanged(String response, int status) {
            LogUtils.log(TAG, "识别返回中间结果 " + response + ": " + String.valueOf(status));
            // The response JSON string travels as obj with what 1, the same route onSentenceEnd
            // uses.
            Message message = new Message();
            message.obj = response;
            message.what = 1;
            handler.sendMessage(message);
        }

        @Override
        public void onSentenceBegin(String taskId, int status) {
            LogUtils.log(TAG, "开始识别一个新的句子");
        }

        @Override
        public void onSentenceEnd(String response, int status) {
            LogUtils.log(TAG, "当前句子识别结束 " + response + ": " + String.valueOf(status));
            Message message = new Message();
            message.obj = response;
            message.what = 1;
            // A finished sentence restarts the silence count, so only silence within one sentence
            // gap can trigger the timeout.
            timnum = 0;
            handler.sendMessage(message);
        }

        @Override
        public void onTranscriptionCompleted(String taskId, int status) {
            LogUtils.log(TAG, "识别结束 " + taskId + ": " + String.valueOf(status));
            Message message = new Message();
            // Here obj is the taskId, not a response body, and case 1 of the handler parses
            // whatever string arrives as JSON.
            message.obj = taskId;
            message.what = 1;
            timnum = 0;
            handler.sendMessage(message);
            // Empties the accumulated transcript so the next session's full text starts blank.
            handler.clearResult();
        }

        @Override
        public void onChannelClosed(String taskId, int status) {
            timnum = 0;
            LogUtils.log(TAG, "请求结束，关闭连接 " + taskId + ": " + String.valueOf(status));
        }

        @Override
        public void onVoiceVolume(int volume) {
            // 连续静音次数过多时通知中断背诵
            if (timnum >= 500) {
                Message message5 = new Message();
                message5.obj = null;
                message5.what = 2;
                handler.sendMessage(message5);
                LogUtils.log(TAG, "请求结束，关闭连接 " + timnum + ": " );
                timnum = 0;
            } else if (volume == 0) {
                timnum = timnum + 1;
            } else {
                timnum = 0;
            }
        }

        @Override
        public void onVoiceData(byte[] data, int length) {
        }
    }

    private static class MyHandler extends Handler {
        /**
         * Every handler case reaches the views and matching fields through mActivity.get().
         */
        private final WeakReference<SpeechTranscriberOnlywordsActivity1> mActivity;

        /**
         * Holds every finished sentence's text, each followed by a newline. An unfinished one is
         * only shown after it and never stored.
         */
        StringBuilder fullResult = new StringBuilder();

        public MyHandler(SpeechTranscriberOnlywordsActivity1 activity) {
            mActivity = new WeakReference<SpeechTranscriberOnlywordsActivity1>(activity);
        }

        public void clearResult() {
            fullResult = new StringBuilder();
        }

        @Override
        public void handleMessage(Message msg) {

            // what 1 carries the string passed by a callback, what 2 reports the silence timeout
            // and what 0 a task failure. Any other value falls to default.
            switch (msg.what) {
                case 1:

                    // A message with no string has nothing to parse, so the case returns before
                    // touching the views.
                    if (msg.obj == null) {
                        LogUtils.log("AliSpeechDemo", "Empty message received.");
                        return;
                    }

                    String text = (String) msg.obj;
                    String result;
                    if (text != null && !text.equals("")) {
                        // The header's status code picks a readable message for mResultEdit. Codes
                        // not listed leave the field unchanged.
                        JSONObject tsrResponse = JSONObject.parseObject(text);
                        JSONObject header = tsrResponse.getJSONObject("header");

                        int statusCode = header.getInteger("status");
                        switch (statusCode) {
                            case 40000004:
                                mActivity.get().mResultEdit.setText("空闲超时");
                                break;
                            case 40000003:
                                mActivity.get().mResultEdit.setText("令牌过期或无效的参数");
                                break;
                            case 40000005:
                                mActivity.get().mResultEdit.setText("请求数量过多");
                                break;
                            case 40000000:
                                mActivity.get().mResultEdit.setText("默认的客户端错误码");
                                break;
                            case 50000000:
                                mActivity.get().mResultEdit.setText("默认的服务端错误");
                                break;
                            case 40020106:
                                mActivity.get().mResultEdit.setText("appkey和token不匹配");
                                break;
                            case 40010004:
                                mActivity.get().mResultEdit.setText("客户端提前断开连接");
                                break;
                            case 41040201:
                                mActivity.get().mResultEdit.setText("客户端10s内停止发送数据");
                                break;
                            default:
                                break;
                        }
                        LogUtils.log("AliSpeechDemo", "****原来wordstr1））））））*" + statusCode);

                        // Only a message with a payload carries recognized text and words. Without
                        // one, result is null and the field is cleared at the end of the case.
                        if (tsrResponse.containsKey("payload")) {
                            JSONObject payload = tsrResponse.getJSONObject("payload");
                            result = payload.getString("result");
                            String fullText;
                            // If time is not -1, the result is stored permanently. If time is -1,
                            // it is shown only after the stored text. Example: with fullResult
                            // "Hello\n" and a time -1 result "wor", the field shows "Hello\nwor"
                            // and fullResult is unchanged.
                            if (payload.getIntValue("time") != -1) {
                                fullResult.append(result);
                                fullText = fullResult.toString(); // show all results
                                fullResult.append("\n");
                            } else {
                                fullText = fullResult.toString() + result;
                            }
                            mActivity.get().mFullEdit.setText(fullText);

                            Gson gson = new Gson();
                            // The same JSON is parsed a second time with Gson so that
                            // payload.words can be read as typed beans. That list is present
                            // because startTranscribe sets enable_words.
                            Transcription transcription = gson.fromJson(text, Transcription.class);
                            List<Transcription.PayloadBean.WordsBean> wordsBeanList = new ArrayList<>();
                            Boolean index = false;
                            wordsBeanList = transcription.getPayload().getWords();

                            if (wordsBeanList != null) {
                                // Each recognized word is tried first in the current sentence
                                // array[aindex], then in the next sentence. A hit colors that word
                                // in stringBuilder and moves the matching cursors forward.
                                for (int i = 0; i < wordsBeanList.size(); i++) {
                                    String string = wordsBeanList.get(i).getText();
                                    String wordstr1 =string;
                                    String wordstr2="";
                                    Boolean oneIndex=false;
                                    Boolean twoFlag=false;
                                    // content is the whole passage ss, which keeps the same length
                                    // as stringBuilder. contentarryone is the sentence being
                                    // recited.
                                    String content =mActivity.get().ss;
                                    String contentarryone="";
                                    contentarryone = mActivity.get().array[mActivity.get().aindex];

                                    LogUtils.log("AliSpeechDemo", "****原来wordstr1*" + wordstr1);
                                    // Splits on a single space or a hyphen. "What else do you
                                    // want" gives the five tokens What, else, do, you, want.
                                    String tmpone[] = contentarryone.split(" |-");

                                    LogUtils.log("AliSpeechDemo", "****ontentarryonelength*" + tmpone.length);

                                    // 先在当前句中查找识别出的单词
                                    int indexf = 0;
                                    // The comparison ignores case, but wordstr1 takes the
                                    // passage's spelling. A recognized "what" becomes "What", so
                                    // the case-sensitive indexOf on ss below can find it.
                                    for(int m=0;m<tmpone.length;m++) {
                                        if (tmpone[m].toLowerCase().equals(string.toLowerCase())) {
                                            oneIndex = true;
                                            indexf = m;
                                            LogUtils.log("AliSpeechDemo", "****oneIndex*" + indexf);
                                            LogUtils.log("AliSpeechDemo", "****wordstr1*" + wordstr1);
                                            wordstr1=tmpone[m];
                                            break;
                                        }
                                    }
                                    LogUtils.log("AliSpeechDemo", "****oneIndex222*" + indexf);
                                    LogUtils.log("AliSpeechDemo", "****oneIndexoneFlag*" + oneIndex);
                                    String contentarrytwo = "";
                                    // A next sentence exists only below the last index. With the
                                    // default passage tindex is 3, so sentences 0 and 1 have a
                                    // successor and sentence 2 does not.
                                    if(mActivity.get().aindex<mActivity.get().tindex-1){
                                        contentarrytwo = mActivity.get().array[mActivity.get().aindex + 1];
                                        String tmptwo[] = contentarrytwo.split(" |-");

                                        LogUtils.log("AliSpeechDemo", "****nextcontentarrytwolength*" + tmptwo.length);
                                        LogUtils.log("AliSpeechDemo", "****nextcontentarry*" + contentarrytwo);

                                        // 当前句没有时，再在下一句中查找
                                        if(!oneIndex){
                                            LogUtils.log("AliSpeechDemo", "****来玩啊*");
                                            for (int j = 0; j < tmptwo.length; j++) {
                                                LogUtils.log("AliSpeechDemo", "****来玩啊*" + tmptwo[j].toLowerCase());
                                                LogUtils.log("AliSpeechDemo", "****来玩啊*" + wordstr1.toLowerCase());
                                                if (tmptwo[j].toLowerCase().equals(wordstr1.toLowerCase())) {
                                                    twoFlag = true;
                                                    LogUtils.log("AliSpeechDemo", "****twoFlag*" + twoFlag);
                                                    wordstr2=tmptwo[j];
                                                    wordstr1=wordstr2;

                                                    LogUtils.log("AliSpeechDemo", "****wordstr2*" + wordstr2);
                                                    break;
                                                }
                                            }
                                        }
                                    }else{
                                        // Reaching the last sentence sets is_end whether or not
                                        // this word matches. The rest of the word list is still
                                        // processed, and the session then stops at the check after
                                        // the loop.
                                        twoFlag = false;
                                        mActivity.get().is_end = true;
                                        LogUtils.log("AliSpeechDemo", "****这里是最后最后最后最后*");
                                        contentarrytwo = null;
                                    }

                                    LogUtils.log("AliSpeechDemo", "****后来wordstr1*" + wordstr1);
                                    // The first branch handles a word found in the current
                                    // sentence. It colors the word and advances the cursors
                                    // without changing aindex.
                                    if (oneIndex) {
                                        LogUtils.log("AliSpeechDemo", "****有*" + contentarryone);
                                        // The search starts at mainindex, the end of the last
                                        // colored word, so earlier text is not matched again. A
                                        // result of -1 leaves every cursor and the coloring
                                        // unchanged.
                                        mActivity.get().contentindex = content.indexOf(wordstr1, mActivity.get().mainindex);

                                        if ( mActivity.get().contentindex < 0) {
                                            LogUtils.log("AliSpeechDemo", "^^^^^^^^^^^^^111111111111^走了^" + mActivity.get().contentindex);
                                        } else {

                                            LogUtils.log("AliSpeechDemo", "^^^^^^^^^^^^^111111111111^来了^" + mActivity.get().contentindex);

                                            mActivity.get().twoindex = 0;
                                            // oneindex tracks how far into the current sentence
                                            // matching has reached. It moves to just past this
                                            // word inside contentarryone.
                                            mActivity.get().oneindex =contentarryone.indexOf(wordstr1, mActivity.get().oneindex);
                                            mActivity.get().oneindex = mActivity.get().oneindex + wordstr1.length();
                                            ForegroundColorSpan wordColor8 = new ForegroundColorSpan(Color.parseColor("#a1e85a"));
                                            // The word is replaced with itself, a same-length
                                            // replacement. Positions in stringBuilder therefore
                                            // stay equal to positions in ss, which replace_info
                                            // relies on.
                                            mActivity.get().stringBuilder.replace(mActivity.get().contentindex, mActivity.get().contentindex + wordstr1.length(),
                                                    wordstr1);

                                            mActivity.get().stringBuilder.setSpan(wordColor8, mActivity.get().contentindex, mActivity.get().contentindex + wordstr1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            String templater = "";
                                            templater=mActivity.get().stringBuilder.toString();
                                            // Example with the default passage: "What" found at 0
                                            // sets mainindex to 4. A later "else" is then found at
                                            // 5, leaving mainindex at 9.
                                            mActivity.get().mainindex = mActivity.get().contentindex + wordstr1.length();

                                            LogUtils.log("AliSpeechDemo", "^^^^^^^^^^^^^^^^^^^^^^^contentindex^" + mActivity.get().contentindex);
                                            // Restores and marks red any placeholder before the
                                            // word just matched, so skipped text shows as missed.
                                            mActivity.get().replace_info(templater, mActivity.get().contentindex);
                                            mActivity.get().textView3.setText(mActivity.get().stringBuilder);
                                            // Once set, this flag lets later words match in the
                                            // next sentence. Only stopTranscribe clears it.
                                            mActivity.get().is_Start = true;

                                            LogUtils.log("AliSpeechDemo",  mActivity.get().stringBuilder.toString());
                                            LogUtils.log("AliSpeechDemo", "^^^^^^^^^^^^^^^^^^^^^^^contentindex^" + mActivity.get().contentindex);

                                            LogUtils.log("AliSpeechDemo", "^^^^^^^^^^^^^^^^^^^^^^^mainindex^" + mActivity.get().mainindex);
                                            LogUtils.log("AliSpeechDemo", "^^^^^^^^^^^^^^^^^^^^^^^mainindex^" + mActivity.get().mainindex);
                                            index = false;
                                        }

                                    } else if (mActivity.get().is_Start && !(contentarrytwo == null) && (twoFlag)) {
                                        LogUtils.log("AliSpeechDemo", "****下一个有" + wordstr1);

                                        mActivity.get().contentindex = content.indexOf(wordstr1, mActivity.get().mainindex);
                                        if (mActivity.get().contentindex < 0) {
                                            LogUtils.log("AliSpeechDemo", "^^^^^^^^^^^^^2222^走了^" + mActivity.get().contentindex);
                                        } else {
                                            // twoindex searches the sentence being left, starting
                                            // at oneindex. When the word is absent there, it is -1
                                            // and oneindex becomes the word length minus one.
                                            mActivity.get().twoindex = contentarryone.indexOf(wordstr1, mActivity.get().oneindex);
                                            mActivity.get().oneindex = mActivity.get().twoindex + wordstr1.length();

                                            // A match in the next sentence makes that sentence
                                            // current for the following words.
                                            mActivity.get().aindex = mActivity.get().aindex + 1;
                                            LogUtils.log("AliSpeechDemo", "****下一个有");
                                            ForegroundColorSpan wordColor8 = new ForegroundColorSpan(Color.parseColor("#a1e85a"));
                                            mActivity.get().stringBuilder.replace(mActivity.get().contentindex, mActivity.get().contentindex + wordstr1.length(),
                                                    wordstr1);

                                            String templater =  mActivity.get().stringBuilder.toString();
                                            mActivity.get().mainindex = mActivity.get().contentindex + wordstr1.length();
                                            mActivity.get().replace_info(templater, mActivity.get().contentindex);
                                            // In this branch the green span is set after
                                            // replace_info runs, while the first branch sets it
                                            // before.
                                            mActivity.get().stringBuilder.setSpan(wordColor8,  mActivity.get().contentindex,  mActivity.get().contentindex + wordstr1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            mActivity.get().textView3.setText(mActivity.get().stringBuilder);
                                            LogUtils.log("AliSpeechDemo", "^^^^^^^^^^^^^^^^^^^^^^^^AAAAAAAAAAAAmainindex^" + mActivity.get().mainindex);

                                            index = false;
                                        }
                                    } else {
                                        LogUtils.log("AliSpeechDemo", "****都没有");
                                    }
                                }
                                // Runs once per message after all words. With is_end set, it stops
                                // recording, resets the state through stopTranscribe and writes
                                // the end text.
                                if (mActivity.get().is_end) {
                                    mActivity.get().speechTranscriber.stop();
                                    mActivity.get().stopTranscribe();
                                    mActivity.get().mResultEdit.setText("结束背诵");

                                }
                            }
                        } else {
                            result = null;
                        }

                    } else {
                        result = null;
                    }
                    // Runs last in case 1. Any status text or end text written above is replaced
                    // with the recognized result, or cleared when result is null.
                    mActivity.get().mResultEdit.setText(result);
                    break;
                case 2:
                    // what 2 is the silence timeout. Recording stops at once, but the state is
                    // reset only when the user confirms the dialog.
                    mActivity.get().speechTranscriber.stop();

                    CommonDialog dialog = new CommonDialog.Builder(mActivity.get())
                            .setContentView(R.layout.common_prompt_alert)
                            .setText(R.id.buyactivity_sure, "确定")
                            .setText(R.id.buyactivity_sure_aler_tv1, "您当前背诵间隔时间过长，中断本次背诵，可重新开启")
                            .create();// 创建对话框
                    View line = dialog.findViewById(R.id.li_alert_cancel);
                    // The dialog keeps only the confirm button; the cancel area is hidden.
                    line.setVisibility(View.GONE);
                    dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.get().stopTranscribe();
                            dialog.dismiss();
                        }
                    });
                    break;
                case 0:
                    // what 0 is a task failure. Recording stops, the state resets and a toast asks
                    // the user to retry.
                    mActivity.get().speechTranscriber.stop();
                    mActivity.get().stopTranscribe();
                    Toast.makeText(mActivity.get(), "识别失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    private TextView textView,textView3, textView4;
    private EditText mFullEdit, mResultEdit;
    private Button button2;
    private TextView tv_tishi, tv_tishi2;
    private Button button;

    /**
     * The default passage, replaced by the "title" extra when the intent carries one.
     */
    private String ss = "What else do you want.Nothing else.I think I have got everything ready.";
    /**
     * The sentences of ss, split in onCreate and indexed by aindex.
     */
    private String[] array;
    /**
     * aindex is the current sentence in array. tindex is the number of sentences, set in onCreate
     * and stopTranscribe.
     */
    private int aindex =0;
    private int tindex = 0;
    /**
     * mainindex is where the next search in ss starts. contentindex is the position in ss of the
     * last found word.
     */
    private int mainindex = 0;
    private int contentindex = 0;
    /**
     * oneindex and twoindex are offsets inside the current sentence, not inside ss.
     */
    private int oneindex = 0;
    private int twoindex = 0;
    /**
     * is_Start gates matching in the next sentence. is_end marks that the last sentence has been
     * reached.
     */
    private Boolean is_Start = false;
    private Boolean is_end = false;
    /**
     * A styled copy of ss shown in textView3. Its edits keep the same length, so its positions
     * always match ss.
     */
    private SpannableStringBuilder stringBuilder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech_transcriber);

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if (intent != null && bundle != null) {
            // Failures while reading the extra are ignored, and the default passage is kept.
            try {
                if (bundle.containsKey("title")) {
                    LogUtils.log(TAG,ss.length()+"A");
                    ss = bundle.getString("title");
                    LogUtils.log(TAG,ss.length()+"B");
                }
            } catch (Exception e) {
            }
        }
        LogUtils.log(TAG, "识别开始 "+ss);
        button = (Button) findViewById(R.id.button);
        button2 = (Button) findViewById(R.id.button2);
        textView = (TextView) findViewById(R.id.textView);
        textView.setVisibility(View.GONE);
        tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        tv_tishi2 = (TextView) findViewById(R.id.tv_tishi2);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView4 = (TextView) findViewById(R.id.textView4);
        mFullEdit = (EditText) findViewById(R.id.editText);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speechTranscriber != null) {
                    speechTranscriber.stop();
                }
                stopTranscribe();
            }
        });
        tv_tishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提示下一句的开头
                if (aindex < array.length - 1) {
                    tv_tishi2.setVisibility(View.VISIBLE);
                    if(array[aindex+1].length() >= 3){
                        tv_tishi2.setText(array[aindex+1].substring(0, 3));
                    }else{
                        tv_tishi2.setText(array[aindex+1]);
                    }
                }

            }
        });

        mResultEdit = (EditText) findViewById(R.id.editText2);
        textView.setText(ss);
        textView4.setText(ss);
        textView3.setText(ss);



        stringBuilder=new SpannableStringBuilder(ss);
        array = ss.split(",|\\?|\\.|！");
        int index = 0;
        for (String str:array){
            LogUtils.log("AliSpeechDemo",str+"AAA");
            // Reassigning the loop variable does not change the array, so the cleaned string is
            // written back by index.
            str=str.replaceAll("(\r\n|\r|\n|\n\r)","");
            array[index]=str;
            index = index + 1;
        }
        tindex = array.length;
        LogUtils.log("AliSpeechDemo",tindex+"B");

        // The client must exist before startTranscribe, which creates every transcriber from it.
        // onDestroy releases it.
        client = new NlsClient();
        handler = new MyHandler(this);
    }


    @Override
    public void onDestroy() {
        // The transcriber exists only after a session has started, so it is stopped only when set.
        if (speechTranscriber != null) {
            speechTranscriber.stop();
        }

        client.release();

        super.onDestroy();
    }

    public void startTranscribe(View v) {

        button.setText("录音中");
        button.setEnabled(false);
        mFullEdit.setText("");
        mResultEdit.setText("");
        // A fresh builder drops the previous session's green and red spans, and textView3 shows
        // the plain passage again.
        stringBuilder=new SpannableStringBuilder(ss);
        textView3.setText(stringBuilder);
        MyCallback callback = new MyCallback();
        // Each session gets a new callback, so the silence counter starts at 0.
        speechTranscriber = client.createTranscriberWithRecorder(callback);
        speechTranscriber.setToken(AppConstants.token);
        speechTranscriber.setAppkey("YOUR_APP_KEY");

        boolean punc = false;
        boolean nlp = true;

        // 支持中间结果
        speechTranscriber.enableIntermediateResult(false);
        // 支持标点
        speechTranscriber.enablePunctuationPrediction(punc);
        // 支持逆正则化
        speechTranscriber.enableInverseTextNormalization(nlp);

        Map<String, Object> param = new HashMap<String, Object>();
        // enable_words asks the service to include a per-word list in each payload, which the
        // handler reads to do the matching.
        param.put("enable_words",true);
        String payload = new Gson().toJson(param);
        speechTranscriber.setParams(payload);
        // The time limit for sentence silence is passed in the unit the transcriber expects. This
        // is separate from the callback's own zero-volume counter.
        speechTranscriber.setMaxSentenceSilence(800);
        speechTranscriber.start();
    }


    /**
     * Resets the button and the matching cursors for a new attempt. It does not stop the
     * transcriber, so every caller calls stop() first.
     */
    public void stopTranscribe() {
        button.setText("开始 录音");
        button.setEnabled(true);
        mainindex = 0;
        is_Start = false;
        is_end = false;
        aindex = 0;
        tindex = array.length;
        mainindex = 0;
        contentindex = 0;

        mFullEdit.setText("");
        mResultEdit.setText("");
        // Passing almost the full length restores every placeholder before the last position, so
        // all unreached text is shown in red.
        replace_info(stringBuilder.toString( ), ss.length()-1);
        textView3.setText(stringBuilder);
    }

    // 把 index 之前未读到的占位符还原为原文字符并标红
    public  void  replace_info(String string , int index){

        // Replaces one placeholder per call with the character of ss at the same position, then
        // recurses while another lies before index, so recursion depth equals the number of
        // placeholders restored. A "＿" that ss itself holds stays, and the recursion stops there.
        // Each replacement swaps one character for one, so positions in stringBuilder and ss stay
        // aligned.
        LogUtils.log("AliSpeechDemo", "index**index*" + index);
        if (string.indexOf("＿") >= 0) {
            // Only a placeholder in front of index is restored. Text at or after the word just
            // matched is left for later words.
            if (string.indexOf("＿") < index) {


                // Red marks a restored character as text the reciter skipped, unlike the green of
                // matched words.
                ForegroundColorSpan wordColor8 = new ForegroundColorSpan(Color.parseColor("#ff1800"));
                stringBuilder.replace(string.indexOf("＿"), string.indexOf("＿") + 1,
                        ""+ss.charAt(string.indexOf("＿")));
                stringBuilder.setSpan(wordColor8,
                        string.indexOf("＿"), string.indexOf("＿") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                String templater =  stringBuilder.toString();
                if (templater.indexOf("＿") >= 0) {
                    // Recursion goes on only if the first placeholder has moved. An unchanged
                    // position means it could not be replaced, and recursing again would not end.
                    if (templater.indexOf("＿") < index && templater.indexOf("＿") != string.indexOf("＿")) {
                        replace_info(templater, index);
                    }
                }
            }


        }
    }
}
