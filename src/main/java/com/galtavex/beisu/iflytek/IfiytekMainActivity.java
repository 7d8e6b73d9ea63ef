/*
 * Runs reading practice one item at a time over a list of items parsed from the JSON extra
 * "dianduData", showing each item's text and reference audio as rows in a chat list. It records
 * and scores the user's reading with the speech evaluator. Input arrives two ways: MessageInfo
 * events on EventBus, switched on their isCeping code, and the evaluator callbacks. Both add rows
 * to messageInfos and to chatAdapter together. HTTP calls load remaining tests or membership, the
 * best score per item, score uploads and a charge after each scored attempt. Their outcome is
 * shared through UserPrefs flags, and NoCountFlag decides whether the next recording is evaluated.
 */
package com.galtavex.beisu.iflytek;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.bean.IntegralBean;
import com.galtavex.beisu.iflytek.adapter.ChatAdapter;
import com.galtavex.beisu.iflytek.bean.CepingUser;
import com.galtavex.beisu.iflytek.bean.DianduData;
import com.galtavex.beisu.iflytek.bean.MessageInfo;
import com.galtavex.beisu.iflytek.ui.CepingRankActivity;
import com.galtavex.beisu.iflytek.ui.CepingvipListActivity;
import com.galtavex.beisu.iflytek.util.MediaManager;
import com.galtavex.beisu.iflytek.util.PopupWindowFactory;
import com.galtavex.beisu.iflytek.util.Utils;
import com.galtavex.beisu.iflytek.widget.EmotionInputDetector;
import com.galtavex.beisu.iflytek.xml.Result;
import com.galtavex.beisu.iflytek.xml.XmlResultParser;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.network.BaseResponse;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.CacheUtil;
import com.galtavex.beisu.utils.LogUtils;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.NetworkUtils2;
import com.galtavex.beisu.utils.ToastUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every handler here that changes views runs on the main thread: lifecycle methods, click
 * handlers, the EventBus subscriber (ThreadMode.MAIN) and the timer task, which posts through
 * runOnUiThread.
 */
public class IfiytekMainActivity extends AppCompatActivity {
    private static String TAG = "IfiytekMainActivity";
    @Bind(R.id.chat_list)
    EasyRecyclerView chatList;
    @Bind(R.id.tv_ceping_en)
    TextView tv_ceping_en;
    @Bind(R.id.tv_ceping_ch)
    TextView tv_ceping_ch;
    @Bind(R.id.tv_page)
    TextView tv_page;
    @Bind(R.id.iv_ceping_for)
    ImageView ivCepingFor;
    @Bind(R.id.iv_ceping_next)
    ImageView ivCepingNext;
    @Bind(R.id.tv_integral)
    TextView tvIntegral;
    @Bind(R.id.li_rank)
    LinearLayout liRank;
    @Bind(R.id.li_explain)
    LinearLayout liExplain;
    @Bind(R.id.re_ceping_diandu)
    Button reCepingDiandu;
    @Bind(R.id.tv_ceping_open)
    TextView emotionVoice;
    @Bind(R.id.li_integral)
    LinearLayout liIntegral;

    /**
     * A popup shown while recording. mImageView's drawable level follows the microphone volume and
     * mTextView shows the elapsed time.
     */
    private PopupWindowFactory mVoicePop;
    private ImageView mImageView;     //音波振幅
    private TextView mTextView;       //秒
    private TextView mPopVoiceText;   //提示文字
    private ChatAdapter chatAdapter;
    private ImageView animView;
    private LinearLayoutManager layoutManager;
    /**
     * Created in initWidget around chatList and the hold-to-read button.
     */
    private EmotionInputDetector mDetector;
    /**
     * Timer for the one purchase hint that appears after event "7". Both timeUtils and onPause
     * cancel it.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Created once in onCreate, then destroyed and set to null in onDestroy. MessageEventBus
     * returns at once when it is null, so an event that arrives late does nothing.
     */
    private SpeechEvaluator mIse;// 语音评测对象
    //  参数设置
    private String ceping_text;
    private String language = "en_us";
    /**
     * Set on every start event from the item's spoken_type. onResult reads it again to pick the
     * row's word code.
     */
    private String category = "read_word";
    private String result_level;
    private long startTime;
    private long endTime;
    /**
     * Milliseconds since startTime, refreshed on every volume callback. startCeping saves it as
     * the recording row's voice time.
     */
    private long time;
    /**
     * Value "v" taken from the last integral or charge response and sent back with the next
     * charge.
     */
    private String vnum;
    /**
     * Passed as a String extra to CepingvipListActivity. Stays "0" until getUserIntegral succeeds.
     */
    private String integral = "0";
    /**
     * True when the server reports zero or fewer remaining tests and no active membership.
     */
    private Boolean is_buy = false;

    private List<MessageInfo> messageInfos;
    /**
     * Index of the recording file, ise<num>.wav. It goes up by one before each evaluation and
     * returns to 0 when a page with rows is rebuilt, so the first attempt on each page writes
     * ise1.wav again.
     */
    private int num = 0;
    /**
     * score is the latest attempt's score. selfscore is the best known score for the current item:
     * UserScore loads it from the server and onResult raises it.
     */
    private int score = 0;
    private int selfscore = 0;
    /**
     * True while membership is active. Buyspokentest code 3 uses it to run a single fresh
     * getUserIntegral.
     */
    private boolean is_huiyuan = false;
    /**
     * onEndOfSpeech sets this to false after appending the recording row itself. The next "3"
     * event then only resets the UI and sets it back to true, so one attempt never adds two rows.
     */
    private boolean is_stop = true;


    //string转成LinkedList集合
    private LinkedList<DianduData> resultData;
    private String prompt;
    private String dianduData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ifiytek_main);
        // dianduData is optional. Without it resultData stays null, no item is shown and start
        // events are ignored.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("dianduData")) {
                dianduData = extras.getString("dianduData");
            }
        }
        // Views must be bound before initWidget, which hands chatList and reCepingDiandu to the
        // detector and the adapter.
        ButterKnife.bind(this);
        View gifView = View.inflate(this, R.layout.layout_microphone, null);
        //录音动画
        mVoicePop = new PopupWindowFactory(this, gifView);
        mImageView = (ImageView) gifView.findViewById(R.id.iv_recording_icon);
        mTextView = (TextView) gifView.findViewById(R.id.tv_recording_time);
        mPopVoiceText = (TextView) gifView.findViewById(R.id.tv_recording_text);
        mIse = SpeechEvaluator.createEvaluator(this, null);

        // Registers MessageEventBus for events. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        messageInfos = new ArrayList<>();

        // initWidget has to run before initdata because update writes into chatAdapter.
        initWidget();
        if (dianduData != null) {
            initdata();
        }

        // Getprompt sets PromptShown to "1" only when the server answers with code 0. If that
        // request fails, the prompt is fetched again on the next create.
        if (!"1".equals(UserPrefs.getPromptShown(IfiytekMainActivity.this))) {
            Getprompt();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, including the return from the purchase or
        // login screens, so the count text and the no-count flag stay current.
        getUserIntegral();
    }

    private void initdata() {
        //解析
        Type listType = new TypeToken<LinkedList<DianduData>>() {
        }.getType();
        Gson gson = new Gson();
        resultData = gson.fromJson(dianduData, listType);
        UserPrefs.setRefreshFlag(this, "1");
        update();
    }

    /**
     * Rebuilds the chat for currentPage. Old rows are cleared, the best score is requested, the
     * text is set with a size that depends on the item type, and one reference-audio row is added.
     */
    private void update() {

        // Only a page that already has rows is reset: both lists are emptied together and num goes
        // back to 0. A bubble that is still animating gets its idle icon back; res holds the icon
        // chosen by the last voice click.
        if (messageInfos.size() > 0) {
            messageInfos.clear();
            chatAdapter.clear();
            chatAdapter.notifyDataSetChanged();
            num = 0;


            if (animView != null) {
                animView.setImageResource(res);
                animView = null;
            }
        }
        {
            // The request is asynchronous, so selfscore keeps the previous item's value until the
            // response arrives.
            UserScore();
            // Text size depends on spoken_type: "1" gives 20sp, "2" gives 18sp and "3" gives 16sp.
            // Any other value leaves the size from the previous page.
            if (resultData.get(currentPage).getSpoken_type().equals("1")) {
                tv_ceping_ch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                tv_ceping_en.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else if (resultData.get(currentPage).getSpoken_type().equals("2")) {
                tv_ceping_ch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv_ceping_en.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else if (resultData.get(currentPage).getSpoken_type().equals("3")) {
                tv_ceping_ch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_ceping_en.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }


            tv_ceping_ch.setText(resultData.get(currentPage).getText());
            tv_ceping_en.setText(resultData.get(currentPage).getEnglish());
            // Shows a one-based position, for example currentPage 0 of 5 items shows "1/5".
            tv_page.setText((currentPage + 1) + "/" + resultData.size());

            // The reference audio is a type 1 row (left bubble) that plays source1. Its length is
            // fixed at 3000 ms and is not measured.
            MessageInfo info = new MessageInfo();
            info.setFilepath(resultData.get(currentPage).getSource1());
            info.setVoiceTime(3000L);
            info.setType(1);
            messageInfos.add(info);
            // messageInfos was empty or cleared before this, so addAll gives the adapter exactly
            // this one row.
            chatAdapter.addAll(messageInfos);

        }
    }

    private void initWidget() {
        mDetector = EmotionInputDetector.with(this)
                .bindToContent(chatList)
                .bindToVoiceText(reCepingDiandu)
                .build();
        chatAdapter = new ChatAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatList.setLayoutManager(layoutManager);
        chatList.setAdapter(chatAdapter);
        // When a scroll starts, any callbacks pending on the adapter's handler are dropped. When
        // scrolling stops, they are dropped again and the list is redrawn.
        chatList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        chatAdapter.handler.removeCallbacksAndMessages(null);
                        chatAdapter.notifyDataSetChanged();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        chatAdapter.handler.removeCallbacksAndMessages(null);
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        chatAdapter.addItemClickListener(itemClickListener);
    }

    /**
     * animationRes is the animated drawable of the bubble now playing and res is its idle icon.
     * res is put back when playback ends, when another bubble starts and when the page changes.
     */
    int animationRes = 0;
    int res = 0;
    AnimationDrawable animationDrawable = null;

    private ChatAdapter.onItemClickListener itemClickListener = new ChatAdapter.onItemClickListener() {
        @Override
        public void onHeaderClick(int position) {
        }

        @Override
        public void onImageClick(View view, int position) {
        }

        @Override
        public void onVoiceClick(final ImageView imageView, final int position) {
            //播放录音 语音和文件
            if (animView != null) {
                animView.setImageResource(res);
                animView = null;
            }

            // Type 1 rows (reference audio) use the left-side drawables and type 2 rows (user
            // recordings) use the right-side ones. Other types keep the previous values.
            switch (messageInfos.get(position).getType()) {
                case 1:
                    animationRes = R.drawable.voice_left;
                    res = R.drawable.icon_voice_left3;
                    break;
                case 2:
                    animationRes = R.drawable.voice_right;
                    res = R.drawable.icon_voice_right3;
                    break;
            }
            animView = imageView;
            animView.setImageResource(animationRes);
            // The cast depends on animationRes being an animation-list drawable set by the switch
            // above.
            animationDrawable = (AnimationDrawable) imageView.getDrawable();
            // Reference audio comes from a remote path, so it plays only when there is a network
            // connection. Recordings are local files and play without that check.
            if (messageInfos.get(position).getType() == 1) {
                if (NetworkUtils2.isConnected(IfiytekMainActivity.this)) {
                    animationDrawable.start();
                    MediaManager.playSound(messageInfos.get(position).getFilepath(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Resets the current animView, which may already be a different bubble
                            // if another one was clicked while this one was playing.
                            animView.setImageResource(res);
                        }
                    });
                } else {
                    ToastUtils.show(IfiytekMainActivity.this, "网络出问题了，请检查网络");
                }
            } else {
                animationDrawable.start();
                MediaManager.playSound(messageInfos.get(position).getFilepath(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        animView.setImageResource(res);
                    }
                });
            }

        }
    };

    /**
     * 接收评测信息
     *
     * @param messageInfo
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo messageInfo) {
        // Handles the isCeping codes sent by the recording input: "1" press, "3" release, "7",
        // "8", "9", "10" and "11". Any other code does nothing.
        if (null == mIse) {
            return;
        }
        // A press with no items is dropped, because the code below reads
        // resultData.get(currentPage).
        if (resultData == null && "1".equals(messageInfo.getIsCeping())) {
            return;
        }
        LogUtils.log(TAG, "messageInfo.getIsCeping()=" + messageInfo.getIsCeping());
        if ("1".equals(messageInfo.getIsCeping())) {//开始说话
            startTime = System.currentTimeMillis();
            if (animView != null) {
                animView.setImageResource(res);
                animView = null;
            }
            // Stops reference playback before the microphone is used.
            MediaManager.release();
            View rootView = getWindow().getDecorView();
            mVoicePop.showAtLocation(rootView, Gravity.CENTER, 0, 0);

            mImageView.setImageResource(R.drawable.record_microphone);
            mPopVoiceText.setText("松开结束");
            mTextView.setText("00:00");

            // Chooses the evaluator mode from spoken_type. Word mode puts a "[word]" line before
            // the English text; sentence and chapter modes send the English text alone.
            if (resultData.get(currentPage).getSpoken_type().equals("1")) {
                category = "read_word";
                //单词评测
                ceping_text = "[word]" + "\n" + resultData.get(currentPage).getEnglish();
            } else if (resultData.get(currentPage).getSpoken_type().equals("2")) {
                category = "read_sentence";
                //句子评测
                ceping_text = resultData.get(currentPage).getEnglish();
            } else if (resultData.get(currentPage).getSpoken_type().equals("3")) {
                category = "read_chapter";
                //文章评测
                ceping_text = resultData.get(currentPage).getEnglish();
            }



            // Goes up before setParams so the new file path uses the new index, for example num 0
            // becomes 1 and the file is ise1.wav.
            num++;
            // The evaluator starts only when the login state is "999" and NoCountFlag is not "1".
            // Otherwise the popup and button change still show, but nothing is evaluated or saved.
            if (UserPrefs.getLoginState(IfiytekMainActivity.this).equals("999")) {//已经登陆

                if (!"1".equals(UserPrefs.getNoCountFlag(IfiytekMainActivity.this))) {//是否有次数
                    setParams();
                    mIse.startEvaluating(ceping_text, null, mEvaluatorListener);
                }

            }
            reCepingDiandu.setBackgroundResource(R.drawable.corners_edit_ceping_on);

        } else if ("3".equals(messageInfo.getIsCeping())) {//开始评测

            // If onEndOfSpeech has not already finished the attempt, startCeping stops the
            // evaluator and adds the recording row. If it has, only the popup and button are
            // reset.
            if (is_stop) {
                startCeping();
            } else {
                is_stop = true;
                if (mVoicePop != null) {
                    mVoicePop.dismiss();
                }
                reCepingDiandu.setBackgroundResource(R.drawable.corners_edit_ceping_over);
                reCepingDiandu.setText("按住跟读");
            }

        } else if ("7".equals(messageInfo.getIsCeping())) {

            // The purchase dialog appears only while the "ifiyket_login" preference is "1".
            // showPayDialog then updates that same preference.
            if ("1".equals(UserPrefs.getString(this, "ifiyket_login"))) {
                showPayDialog();
            }
            mVoicePop.dismiss();
            // The event's own MessageInfo becomes a type 2 (user side) row. timeUtils then queues
            // a purchase hint row 500 ms later.
            messageInfo.setType(2);
            messageInfo.setHeader(UserPrefs.getHeader(this));
            messageInfos.add(messageInfo);
            chatAdapter.add(messageInfo);
            chatList.scrollToPosition(chatAdapter.getCount() - 1);
            LogUtils.log(TAG, "messageInfo.getIsCeping()=AAAA");
            reCepingDiandu.setBackgroundResource(R.drawable.corners_edit_ceping_over);
            timeUtils();

        } else if ("11".equals(messageInfo.getIsCeping())) {
            reCepingDiandu.setBackgroundResource(R.drawable.corners_edit_ceping_on);

        } else if ("8".equals(messageInfo.getIsCeping())) {//弹窗提醒登陆
            showIntegralDialog();

        } else if ("9".equals(messageInfo.getIsCeping())) {//说话时间太短，取消评测

            // Cancels the evaluator for a too-short press. num was already increased by the "1"
            // event. The CountDownTimer closes the popup after about one second.
            mIse.cancel();

            mPopVoiceText.setText("说话时间太短");

            reCepingDiandu.setBackgroundResource(R.drawable.corners_edit_ceping_over);
            mImageView.setImageResource(R.drawable.record_bottom_can);
            mTextView.setVisibility(View.INVISIBLE);

            timer.start();

        } else if ("10".equals(messageInfo.getIsCeping())) {
            // Shows the user's row and then a left-side row holding the message that Buyspokentest
            // stored earlier, for example the server's reason that no tests remain.
            String huihuainfo = UserPrefs.getEvaluateMessage(IfiytekMainActivity.this);
            mVoicePop.dismiss();
            messageInfo.setType(2);
            messageInfo.setHeader(UserPrefs.getHeader(this));
            messageInfos.add(messageInfo);
            chatAdapter.add(messageInfo);
            chatList.scrollToPosition(chatAdapter.getCount() - 1);
            final MessageInfo messageInfo1 = new MessageInfo();
            messageInfo1.setContent(huihuainfo);
            messageInfo1.setWord("1");
            messageInfo1.setType(1);
            messageInfos.add(messageInfo1);
            chatAdapter.add(messageInfo1);
            chatList.scrollToPosition(chatAdapter.getCount() - 1);
        }
    }

    /**
     * Ends an attempt; it is called from onEndOfSpeech or from the "3" event. stopEvaluating runs
     * only while the evaluator is active, and that stop is what produces the final onResult.
     */
    private void startCeping() {
        mVoicePop.dismiss();
        reCepingDiandu.setBackgroundResource(R.drawable.corners_edit_ceping_over);

        if (mIse.isEvaluating()) {
            MobclickAgent.onEvent(this, "Ifiytek_num");
            mIse.stopEvaluating();
        }

        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setHeader(UserPrefs.getHeader(IfiytekMainActivity.this));
        messageInfo.setType(2);
        messageInfo.setSendState(5);
        // Must build the same ise<num>.wav path that setParams gave the evaluator, so the
        // recording row plays the file just written.
        messageInfo.setFilepath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/ise" + num + ".wav");
        messageInfo.setVoiceTime(time);
        messageInfos.add(messageInfo);
        chatAdapter.add(messageInfo);
        chatList.scrollToPosition(chatAdapter.getCount() - 1);
        messageInfo.setSendState(5);
        chatAdapter.notifyDataSetChanged();

    }

    /**
     * Sent again before every startEvaluating because category changes with each item. The audio
     * path uses the current num.
     */
    private void setParams() {
        language = "en_us";
        result_level = "complete";
        // 设置评测语言
        mIse.setParameter("language", language);
        // 设置需要评测的类型
        mIse.setParameter("category", category);
        // 设置文本编码格式
        mIse.setParameter("text_encoding", "utf-8");
        // 设置最长录音时间,-1表示不限制
        mIse.setParameter("speech_timeout", "-1");
        // 后端点
        mIse.setParameter("vad_eos", "1800");
        mIse.setParameter("result_level", result_level);
        // 设置语音前端点
        mIse.setParameter("vad_bos", "5000");

        mIse.setParameter("plev", "0");

        // 设置音频保存路径，保存音频格式仅支持wav
        mIse.setParameter("audio_format", "wav");

        // onResult later checks this same path before uploading, so all three places must build it
        // the same way.
        mIse.setParameter("ise_audio_path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/ise" + num + ".wav");

    }

    /**
     * 评测回调。
     */
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {

        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            // Only the final result is handled; partial results are ignored.
            if (isLast) {
                StringBuilder builder = new StringBuilder();
                builder.append(result.getResultString());
                if (!TextUtils.isEmpty(builder)) {

                    Result result1 = new XmlResultParser().parse(builder.toString());
                    MessageInfo messageInfo1 = new MessageInfo();
                    // With login state "2" the row asks the user to log in again and there is no
                    // scoring, upload or charge.
                    if ("2".equals(UserPrefs.getLoginState(IfiytekMainActivity.this))) {
                        messageInfo1.setContent("请重新登录");
                        messageInfo1.setWord("1");
                    } else {
                        try {
                            // Takes the average that Utils reads from the parsed text. If that
                            // throws, it uses floor(total_score × 20); for example total_score 4.3
                            // gives 86.
                            score = Integer.parseInt(Utils.getScoreAverage(result1.toString()));
                        } catch (Exception e) {
                            score = (int) Math.floor(result1.total_score * 20);
                        }

                        // Uploads only when the score beats the best known one, and raises
                        // selfscore at once without waiting for the upload. For example, best 70
                        // and new 86 uploads and sets 86; a later 80 does not upload.
                        if (score > selfscore) {
                            UpdateUserScore(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/ise" + num + ".wav"));
                            selfscore = score;
                        }
                        messageInfo1.setContent(result1.toString());
                        // The word code depends on the mode: "2" for read_word, "3" for
                        // read_sentence and "1" for anything else, including read_chapter.
                        if ("read_word".equals(category)) {
                            messageInfo1.setWord("2");
                        } else if ("read_sentence".equals(category)) {
                            messageInfo1.setWord("3");
                        } else {
                            messageInfo1.setWord("1");
                        }

                        // Each scored attempt charges one test on the server, and the response
                        // updates the remaining count.
                        Buyspokentest();
                        MobclickAgent.onEvent(IfiytekMainActivity.this, "Ifiytek_num_success");

                    }
                    messageInfo1.setType(1);
                    messageInfos.add(messageInfo1);
                    chatAdapter.add(messageInfo1);
                    chatList.scrollToPosition(chatAdapter.getCount() - 1);
                }
            }
        }

        @Override
        public void onError(SpeechError error) {

            MessageInfo messageInfo1 = new MessageInfo();
            // Matches the SDK's error text for a failed recording start and replaces it with a
            // hint about microphone permission. Any other error text is shown as it is.
            if ("启动录音失败".equals(error.getErrorDescription())) {
                messageInfo1.setContent("评测需要访问你的麦克风，请在系统的设置中打开录音权限或者关闭其他的占用麦克风的程序！");
            } else {
                messageInfo1.setContent(error.getErrorDescription());
            }
            messageInfo1.setType(1);
            messageInfos.add(messageInfo1);
            chatAdapter.add(messageInfo1);
            chatList.scrollToPosition(chatAdapter.getCount() - 1);
            MobclickAgent.onEvent(IfiytekMainActivity.this, "Ifiytek_num_fail");

        }

        @Override
        public void onEndOfSpeech() {
            // Endpoint detection finished the attempt before release. is_stop is set to false
            // after startCeping so the following "3" event does not add a second row.
            startCeping();
            is_stop = false;

        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onVolumeChanged(int currentVolume, byte[] data) {

            // Elapsed time is measured from the "1" press, not from the evaluator's start.
            endTime = System.currentTimeMillis();
            time = endTime - startTime;
            mTextView.setText(Utils.long2String(time));
            mTextView.setVisibility(View.VISIBLE);
            // Scales the volume into the drawable level, which Android level-list drawables read
            // in the range 0 to 10000; for example volume 10 gives level 6000.
            mImageView.getDrawable().setLevel(currentVolume * 600);

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
    /**
     * 1秒后关闭录音弹窗
     */
    CountDownTimer timer = new CountDownTimer(1000, 200) {

        @Override
        public void onTick(long millisUntilFinished) {
            mTextView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onFinish() {
            mVoicePop.dismiss();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bound views before the evaluator, timer and player are torn down.
        ButterKnife.unbind(this);
        if (null != mIse) {
            mIse.destroy();
            // Set to null so a MessageEventBus call that arrives later returns at once.
            mIse = null;
        }
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        MediaManager.release();
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Index into resultData. Both arrows wrap around, and update uses it for every page render.
     */
    private int currentPage = 0;

    @OnClick({R.id.iv_ceping_for, R.id.iv_ceping_next, R.id.li_explain, R.id.li_rank, R.id.tv_ceping_open, R.id.li_integral})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_ceping_for:
                // Stops any playback before the page changes.
                MediaManager.release();
                if (resultData == null) {
                    break;
                }
                // Going back from the first page moves to the last one; for example with 5 items,
                // page 0 becomes 4.
                if (currentPage > 0) {
                    --currentPage;
                } else {
                    currentPage = resultData.size() - 1;
                }
                update();
                break;
            case R.id.iv_ceping_next:
                MediaManager.release();
                if (resultData == null) {
                    break;
                }
                // Going forward from the last page returns to the first; for example with 5 items,
                // page 4 becomes 0.
                if (currentPage < resultData.size() - 1) {
                    ++currentPage;
                } else {
                    currentPage = 0;
                }
                update();
                break;
            case R.id.li_explain:
                if (NetworkUtils.isAvailable()) {
                    // Asks for the prompt again even if it was shown before.
                    Getprompt();
                }
                break;
            case R.id.li_rank:
                if (NetworkUtils.isAvailable()) {
                    // Login state "999" opens the ranking for the current item's spoken_id. State
                    // "2" shows the re-login dialog and any other state shows the not-logged-in
                    // dialog.
                    if (UserPrefs.getLoginState(IfiytekMainActivity.this).equals("999")) {
                        if (resultData == null) {
                            break;
                        }
                        Intent intent = new Intent(this, CepingRankActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("spoken_id", resultData.get(currentPage).getSpoken_id() + "");
                        bundle.putString("spoken_text", resultData.get(currentPage).getEnglish() + "");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (UserPrefs.getLoginState(IfiytekMainActivity.this).equals("2")) {
                        showLoginDialog();
                    } else {
                        showIntegralDialog();
                    }
                }
                break;
            case R.id.tv_ceping_open://购买服务

                // Uses the same login-state branches as the rank button, but without the network
                // check.
                if (UserPrefs.getLoginState(this).equals("999")) {
                    Intent intentceping = new Intent(IfiytekMainActivity.this, CepingvipListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("integral", integral);
                    bundle.putBoolean("is_buy", is_buy);
                    intentceping.putExtras(bundle);

                    startActivity(intentceping);
                } else if (UserPrefs.getLoginState(IfiytekMainActivity.this).equals("2")) {
                    showLoginDialog();
                } else {
                    showIntegralDialog();
                }

                break;
            case R.id.li_integral:

                // Has no "2" branch: any state other than "999" goes straight to LoginActivity
                // with "isfinish" set to "1".
                if (UserPrefs.getLoginState(IfiytekMainActivity.this).equals("999")) {
                    Intent intentceping = new Intent(IfiytekMainActivity.this, CepingvipListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("integral", integral);
                    bundle.putBoolean("is_buy", is_buy);
                    intentceping.putExtras(bundle);

                    startActivity(intentceping);
                } else {

                    Intent intent = new Intent(IfiytekMainActivity.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("isfinish", "1");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                break;
        }
    }


    /**
     * Loads remaining tests or membership for the uid and key. Only code 0 changes any state and
     * code 99 clears the login. Other codes leave everything unchanged.
     */
    public void getUserIntegral() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));

        Map<String, String> headers = new HashMap<String, String>();

        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");
        String url = ApiUrls.userIntegral;
        HttpClient.request()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call request, Exception e, int id) {
                        ToastUtils.show(IfiytekMainActivity.this, "网络连接失败,请稍后再试");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        IntegralBean bean;
                        Gson gson = new Gson();
                        bean = gson.fromJson(response, IntegralBean.class);
                        int code = bean.getCode();
                        if (code == 0) {
                            vnum = bean.getData().getV();
                            integral = bean.getData().getIntegral();
                            UserPrefs.setIntegral(IfiytekMainActivity.this, integral + "");
                            // An active membership (expire_time above 0) clears NoCountFlag, so
                            // evaluation may start whatever the count.
                            if (bean.getData().getExpire_time() > 0) {
                                is_buy = false;
                                tvIntegral.setText("会员剩余天数：" + bean.getData().getExpire_time());
                                is_huiyuan = true;
                                UserPrefs.setRefreshFlag(IfiytekMainActivity.this, "0");
                                UserPrefs.setNoCountFlag(IfiytekMainActivity.this, "0");
                            } else {
                                tvIntegral.setText("剩余次数：" + bean.getData().getCur_count());
                                //比对是否有次数
                                String cur_count = bean.getData().getCur_count();
                                int count = 0;
                                try {
                                    // A count that cannot be parsed stays 0, so it blocks
                                    // evaluation just like an empty balance.
                                    count = Integer.parseInt(cur_count);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                // With zero or fewer tests left, the label changes, is_buy becomes
                                // true and NoCountFlag is set to "1". The "1" event checks that
                                // flag before it starts the evaluator.
                                if (count <= 0) {
                                    tvIntegral.setText("评测包");
                                    is_buy = true;
                                    UserPrefs.setNoCountFlag(IfiytekMainActivity.this, "1");

                                } else {
                                    is_buy = false;
                                    UserPrefs.setRefreshFlag(IfiytekMainActivity.this, "0");
                                    UserPrefs.setNoCountFlag(IfiytekMainActivity.this, "0");
                                }

                                is_huiyuan = false;
                            }

                        } else if (code == 99) {

                            AgainLogin();
                        }

                    }
                });

    }

    /**
     * Clears the saved user, cache and login data, sets the refresh flag and sends the
     * login-changed notice. The activity stays open, so later requests send whatever uid and key
     * remain.
     */
    public void AgainLogin() {
        Context context = IfiytekMainActivity.this;
        UserPrefs.clearUser(context);
        CacheUtil.clear(IfiytekMainActivity.this);

        UserPrefs.resetValue(this, "HomeMoreSelectlist");
        UserPrefs.setLoginName(this, "");
        UserPrefs.clearLoginData(this);

        UserPrefs.setRefreshFlag(this, "1");
        UserPrefs.notifyLoginChanged(this);

    }

    /**
     * Reads the prompt text from the response's integral field. Only code 0 shows the dialog and
     * marks the prompt as shown.
     */
    public void Getprompt() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");
        String url = ApiUrls.cepingPrompt;


        HttpClient.request()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call request, Exception e, int id) {
                        ToastUtils.show(IfiytekMainActivity.this, "网络连接失败,请稍后再试");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        IntegralBean bean;
                        Gson gson = new Gson();
                        bean = gson.fromJson(response, IntegralBean.class);
                        int code = bean.getCode();
                        if (code == 0) {
                            prompt = bean.getData().getIntegral();
                            UserPrefs.setPromptShown(IfiytekMainActivity.this, "1");
                            showUpdateDialog();
                        } else if (code == 99) {
                            AgainLogin();
                        }

                    }
                });
    }

    /**
     * Charges one test. Response codes: 0 updates the count, 1 shows the server message, 2 clears
     * both flags, 3 re-queries or blocks, 4 stores the message, and 99 clears the login.
     */
    public void Buyspokentest() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        // vnum is whatever the last integral or charge response held; it is null if neither has
        // succeeded yet.
        params.put("v", vnum);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        String url = ApiUrls.buySpokenTest;


        HttpClient.request()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call request, Exception e, int id) {
                        UserPrefs.setRefreshFlag(IfiytekMainActivity.this, "1");
                        ToastUtils.show(IfiytekMainActivity.this, "网络连接失败,请稍后再试");
                        UserPrefs.setEvaluateMessage(IfiytekMainActivity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        IntegralBean bean;
                        Gson gson = new Gson();
                        bean = gson.fromJson(response, IntegralBean.class);
                        int code = bean.getCode();
                        final String msg = bean.getMsg();
                        if (code == 0) {
                            tvIntegral.setText("剩余次数：" + bean.getData().getCur_count());
                            vnum = bean.getData().getV();
                            //比对是否有次数
                            String cur_count = bean.getData().getCur_count();
                            int count = 0;
                            try {
                                count = Integer.parseInt(cur_count);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            // Same count rule as getUserIntegral, except that a positive count
                            // here leaves is_buy unchanged.
                            if (count <= 0) {
                                tvIntegral.setText("评测包");
                                is_buy = true;
                                UserPrefs.setNoCountFlag(IfiytekMainActivity.this, "1");

                            } else {
                                UserPrefs.setRefreshFlag(IfiytekMainActivity.this, "0");
                                UserPrefs.setNoCountFlag(IfiytekMainActivity.this, "0");
                            }
                        } else if (code == 1) {
                            ToastUtils.show(IfiytekMainActivity.this, bean.getMsg());
                        } else if (code == 2) {
                            UserPrefs.setRefreshFlag(IfiytekMainActivity.this, "0");
                            UserPrefs.setNoCountFlag(IfiytekMainActivity.this, "0");
                        } else if (code == 3) {
                            // For a member, the first code 3 triggers a fresh getUserIntegral and
                            // clears is_huiyuan. A second code 3 then blocks evaluation and stores
                            // msg for event "10".
                            if (is_huiyuan) {
                                getUserIntegral();
                                is_huiyuan = false;
                            } else {

                                UserPrefs.setNoCountFlag(IfiytekMainActivity.this, "1");
                                UserPrefs.setEvaluateMessage(IfiytekMainActivity.this, msg);
                            }
                        } else if (code == 4) {
                            UserPrefs.setRefreshFlag(IfiytekMainActivity.this, "1");
                            UserPrefs.setEvaluateMessage(IfiytekMainActivity.this, msg);
                        } else if (code == 99) {
                            AgainLogin();
                        }

                    }
                });
    }

    /**
     * Fetches the server's best score for the shown item into selfscore. An empty list returns
     * before any request is made.
     */
    public void UserScore() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        if (resultData.size() <= 0) {
            return;
        }
        // Clamps an index that is too large to the last item; for example currentPage 5 with 3
        // items sends item 2's spoken_id.
        if (currentPage > resultData.size() - 1) {
            params.put("spoken_id", resultData.get(resultData.size() - 1).getSpoken_id() + "");
        } else {
            params.put("spoken_id", resultData.get(currentPage).getSpoken_id() + "");
        }


        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        String url = ApiUrls.userScore;


        HttpClient.request()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call request, Exception e, int id) {
                        UserPrefs.setRefreshFlag(IfiytekMainActivity.this, "1");
                        ToastUtils.show(IfiytekMainActivity.this, "网络连接失败,请稍后再试");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CepingUser cepingUser;
                        Gson gson = new Gson();
                        cepingUser = gson.fromJson(response, CepingUser.class);
                        int code = cepingUser.getCode();
                        if (code == 0) {
                            selfscore = cepingUser.getData().getScore();

                        } else if (code == 99) {
                            AgainLogin();
                        }

                    }
                });

    }

    /**
     * Uploads the recording as the multipart field "audio", named "ise.wav", with score and the
     * current item's spoken_id. If the file is missing, a toast is shown and nothing is sent.
     */
    public void UpdateUserScore(File file) {

        if (!file.exists()) {
            Toast.makeText(this, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("spoken_id", resultData.get(currentPage).getSpoken_id() + "");
        params.put("score", score + "");

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");

        String url = ApiUrls.uploadUserScore;
        HttpClient.upload().addFile("audio", "ise.wav", file)
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {

                    @Override
                    public void onError(Call request, Exception e, int id) {
                        UserPrefs.setRefreshFlag(IfiytekMainActivity.this, "1");
                        ToastUtils.show(IfiytekMainActivity.this, "网络连接失败,请稍后再试");


                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);
                        int code = baseResponse.getCode();
                        // Code 0 is success and shows nothing. Code 99 clears the login and every
                        // other code shows an upload failure toast.
                        if (code != 0) {
                            if (code == 99) {
                                AgainLogin();
                            } else {
                                Toast.makeText(IfiytekMainActivity.this, "上传音频失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
    }

    public void showUpdateDialog() {
        final AlertDialog myDialog;
        myDialog = new AlertDialog.Builder(this).create();
        // show() is called before setContentView, because an AlertDialog builds its window on show
        // and the custom layout has to replace it afterwards.
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.ceping_prompt_alert);
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Colors only the first place where each two-character color word appears. indexOf returns
        // -1 when a word is missing, and that span is skipped.
        int lv = prompt.indexOf("绿色");
        int hv = prompt.indexOf("红色");
        int zv = prompt.indexOf("黄色");
        SpannableStringBuilder s = new SpannableStringBuilder(prompt);
        if (lv != -1) {
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#a1e85a")), lv, lv + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (hv != -1) {
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#ff1800")), hv, hv + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (zv != -1) {
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb400")), zv, zv + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView tv = (TextView) myDialog.getWindow().findViewById(R.id.tv_ceping_prompt);
        tv.setText(s);
        myDialog.getWindow().findViewById(R.id.buyactivity_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();//取消弹出框

            }
        });
    }

    /**
     * Shown for login state "2". Confirming opens LoginActivity with "isfinish" set to "1";
     * cancelling just closes the dialog.
     */
    public void showLoginDialog() {
        final AlertDialog myDialog;
        myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.ceping_prompt_explain);
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView tv = (TextView) myDialog.getWindow().findViewById(R.id.tv_ceping_prompt);
        tv.setText("检测到账号在其他设备登录，请重新登录");
        myDialog.getWindow().findViewById(R.id.buyactivity_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(IfiytekMainActivity.this, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("isfinish", "1");
                intent.putExtras(bundle);
                startActivity(intent);
                myDialog.dismiss();//取消弹出框

            }
        });
        myDialog.getWindow().findViewById(R.id.buyactivity_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();//取消弹出框

            }
        });
    }

    public void showPayDialog() {
        final AlertDialog myDialog;
        myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();

        // Updates the "ifiyket_login" preference that event "7" checks before it calls this
        // dialog.
        UserPrefs.putString(IfiytekMainActivity.this, "0", "ifiyket_login");
        myDialog.getWindow().setContentView(R.layout.ceping_prompt_explain);
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView tv = (TextView) myDialog.getWindow().findViewById(R.id.tv_ceping_prompt);
        TextView tv_sure = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        TextView tv_cancel = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        tv_sure.setText("去购买");
        tv_cancel.setText("先不买");
        tv.setText("购买评测包" + "\n" + "可以给你的跟读打分哦");

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(IfiytekMainActivity.this, CepingvipListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("integral", integral);
                bundle.putBoolean("is_buy", is_buy);
                intent.putExtras(bundle);
                startActivity(intent);
                myDialog.dismiss();//取消弹出框

            }

        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();//取消弹出框

            }
        });
    }

    /**
     * Shown for any login state other than "999" or "2", and for event "8". Confirming opens
     * LoginActivity.
     */
    public void showIntegralDialog() {
        final AlertDialog myDialog;
        myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.ceping_prompt_explain);
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView tv = (TextView) myDialog.getWindow().findViewById(R.id.tv_ceping_prompt);
        TextView tv_sure = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        TextView tv_cancel = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        tv.setText("您还没有登录，请先登录");
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(IfiytekMainActivity.this, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("isfinish", "1");
                intent.putExtras(bundle);
                startActivity(intent);
                myDialog.dismiss();//取消弹出框

            }

        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();//取消弹出框

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("评测主页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("评测主页面");
        MobclickAgent.onPause(this);
        // Cancelling here keeps the delayed purchase hint from being added while the activity is
        // paused.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }


    /**
     * Queues one purchase hint row. Any timer that is already waiting is cancelled first, so
     * repeated "7" events do not pile up.
     */
    public void timeUtils() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the row is added through
                // runOnUiThread.
                runOnUiThread(updateUI);
            }

            Runnable updateUI = new Runnable() {
                @Override
                public void run() {
                    MessageInfo messageInfo1 = new MessageInfo();
                    messageInfo1.setContent("购买评测包可以给你的口语打分哦~ ");
                    messageInfo1.setWord("1");
                    messageInfo1.setType(1);
                    messageInfos.add(messageInfo1);
                    chatAdapter.add(messageInfo1);
                    LogUtils.log(TAG, "messageInfo.getIsCeping()=BBBBb");
                    chatList.scrollToPosition(chatAdapter.getCount() - 1);

                    // Cancels the timer after its first message, so the 1000 ms repeat set below
                    // normally never runs a second time.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
            };


        };
        // First run after 500 ms, repeating every 1000 ms until the Runnable above cancels it.
        mTimer.schedule(mTimerTask, 500, 1000);
    }
}
