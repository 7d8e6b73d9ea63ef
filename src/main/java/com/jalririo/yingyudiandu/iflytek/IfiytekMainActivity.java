/*
 * Runs a read-aloud scoring screen: it parses a JSON list of items from the intent, shows one item
 * per page with its text and a reference-audio bubble, and records the user reading that item
 * through a speech evaluator. Input arrives as MessageInfo events posted on EventBus and handled
 * by MessageEventBus on the main thread, plus callbacks from mEvaluatorListener; both append
 * bubbles to messageInfos and chatAdapter in the same order. Network calls read the remaining
 * count or membership days, read the stored score for the current item, upload a higher score with
 * its audio, and report each scored attempt. Their results live in fields such as vnum, integral,
 * is_buy and selfscore and in SharepUtils flags, and the flag written by setUserCepingTrue decides
 * whether the next press actually starts evaluation.
 */
package com.jalririo.yingyudiandu.iflytek;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.tencent.smtt.sdk.WebStorage;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.bean.IntegralBean;
import com.jalririo.yingyudiandu.iflytek.adapter.ChatAdapter;
import com.jalririo.yingyudiandu.iflytek.bean.CepingUser;
import com.jalririo.yingyudiandu.iflytek.bean.DianduData;
import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.iflytek.bean.PromptBean;
import com.jalririo.yingyudiandu.iflytek.ui.CepingRankActivity;
import com.jalririo.yingyudiandu.iflytek.ui.CepingvipListActivity;
import com.jalririo.yingyudiandu.iflytek.util.MediaManager;
import com.jalririo.yingyudiandu.iflytek.util.PopupWindowFactory;
import com.jalririo.yingyudiandu.iflytek.util.Utils;
import com.jalririo.yingyudiandu.iflytek.widget.EmotionInputDetector;
import com.jalririo.yingyudiandu.iflytek.xml.Result;
import com.jalririo.yingyudiandu.iflytek.xml.XmlResultParser;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.utils.ConnectNet;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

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
 * 新评测点读页面
 */

public class IfiytekMainActivity extends BaseActivity {

    private static String TAG = "IfiytekMainActivity";



    private EmotionInputDetector mDetector;

    private ChatAdapter chatAdapter;

    /**
     * Backing list for the chat bubbles. onVoiceClick indexes it with the adapter position, so
     * each add here needs a matching add to chatAdapter in the same order, and update clears both
     * together.
     */
    private List<MessageInfo> messageInfos;

    private LinearLayoutManager layoutManager;

    /**
     * Created in onCreate, then destroyed and nulled in onDestroy; MessageEventBus returns at once
     * while it is null, so events after teardown are ignored.
     */
    private SpeechEvaluator mIse;

    /**
     * 评测语种
     */
    private String language = "en_us";

    /**
     * 评测题型
     */
    private String category = "read_word";
    /**
     * 结果级别
     */
    private String result_level;

    private String mLastResult;//听写结果缓存


    /**
     * 语音评测的文本
     */
    private String ceping_text;
    /**
     * is_buy and integral are refreshed by the count responses and passed as extras to
     * CepingvipListActivity; is_buy turns true only when the parsed remaining count is zero or
     * less.
     */
    private Boolean is_buy = false;
    private String integral = "0";
    /**
     * vnum holds data.v from the last 2000 response of getUserIntegral or Buyspokentest and is
     * sent back as the v parameter by Buyspokentest; it stays null until one of those succeeds.
     */
    private String vnum;
    /**
     * num counts presses on the current page and names the recording file ise<num>.wav; update
     * resets it to 0. score is the last parsed result and selfscore the stored score for the page,
     * and a result is uploaded only when score is greater than selfscore.
     */
    private int num = 0,score = 0,selfscore = 0;
    /**
     * startTime is taken when a press begins; onVolumeChanged keeps time as now minus startTime,
     * which drives the timer label and becomes the voice length of the user's bubble in
     * startCeping.
     */
    private long startTime;
    private long endTime;
    private long time;
    /**
     * dianduData is the raw JSON extra parsed by initdata; prompt is the text fetched by Getprompt
     * and styled by showUpdateDialog.
     */
    private String dianduData,prompt;
    /**
     * Items indexed by currentPage; null when the intent carried no dianduData.
     */
    private LinkedList<DianduData> resultData;
    private boolean is_huiyuan = false;
    /**
     * True means the next release event ("3") builds the user's bubble through startCeping.
     * onEndOfSpeech already does that and sets it false, so the following release only closes the
     * popup, resets the button and sets it back to true.
     */
    private boolean is_stop = true;
    //播放动画
    private ImageView animView;
    /**
     * animationRes is the animated icon and res the still icon for the bubble side chosen in
     * onVoiceClick; res is put back on animView whenever playback stops or another bubble takes
     * over.
     */
    int animationRes = 0;
    int res = 0;
    AnimationDrawable animationDrawable = null;

    /**
     * Zero-based index into resultData; the two page buttons wrap it around both ends.
     */
    private int currentPage = 0;
    /**
     * Timer behind timeUtils; at most one is live at a time because timeUtils cancels the old one
     * first.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Lets AgainLogin act once; it is set false there and back to true in onRestart.
     */
    private Boolean is_login = true;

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


    /**
     * Bound to the tv_ceping_open view despite the field name; its clicks go to onViewClicked.
     */
    @Bind(R.id.tv_ceping_open)
    TextView emotionVoice;

    @Bind(R.id.li_integral)
    LinearLayout liIntegral;

    @Bind(R.id.iv_integral_buy)
    ImageView iv_integral_buy;


    /**
     * Reads the dianduData extra, binds views, builds the recording popup and the evaluator,
     * registers for events, then loads the first page when data was passed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ifiytek_main);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("dianduData")) {
                dianduData = b.getString("dianduData");
            }
        }

        // Binding has to follow setContentView, since the views are looked up in that layout, and
        // precede initWidget, which uses chatList and reCepingDiandu.
        ButterKnife.bind(this);
        //创建设置音量弹出框
        View layoutView = View.inflate(this, R.layout.layout_microphone, null);
        // The popup shows the microphone layout during recording; its icon, elapsed-time label and
        // hint text are kept in fields so the event and volume callbacks can update them.
        mVoicePop = new PopupWindowFactory(this, layoutView);
        mImageView = (ImageView) layoutView.findViewById(R.id.iv_recording_icon);
        mTextView = (TextView) layoutView.findViewById(R.id.tv_recording_time);
        mPopVoiceText = (TextView) layoutView.findViewById(R.id.tv_recording_text);

        mIse = SpeechEvaluator.createEvaluator(this, minitListener);
        // Registered before any event can be handled; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Must exist before initdata, because update reads and fills it.
        messageInfos = new ArrayList<>();
        initWidget();
        // Without the extra, no page is loaded and resultData stays null.
        if (dianduData != null) {
            initdata();
        }
    }
    /**
     * Runs on every start, including the return from the purchase or login screen, so the count
     * label and flags follow the server state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogU.Le(TAG, "getUserIntegral111");
        getUserIntegral();
    }

    /**
     * Gson fills a LinkedList<DianduData> from the JSON array, using an anonymous TypeToken so the
     * element type survives erasure. The ceping flag is set to "1" before the first page shows, so
     * presses cannot start evaluation until a count response from getUserIntegral sets it back to
     * "0".
     */
    private void initdata() {

        Type listType = new TypeToken<LinkedList<DianduData>>() {
        }.getType();
        Gson gson = new Gson();
        resultData = gson.fromJson(dianduData, listType);
        SharepUtils.setUserCepingTrue(IfiytekMainActivity.this, "1");
        update();

    }

    /**
     * Shows resultData[currentPage]. It drops the previous page's bubbles and playback icon,
     * resets num and asks the server for this item's stored score. It then sizes both text views
     * by spoken_type ("1" 20sp, "2" 18sp, "3" 16sp; any other value keeps the previous size) and
     * adds one type-1 bubble for the item's source1 audio.
     */
    private void update() {
        // On the first call the list is empty and the adapter is left alone.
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
        // UserScore answers asynchronously, so selfscore keeps the previous page's value until its
        // response arrives.
        UserScore();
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
        // Integer addition runs before the string join: currentPage 2 with 7 items shows "3/7".
        tv_page.setText(currentPage + 1 + "/" + resultData.size());
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setFilepath(resultData.get(currentPage).getSource1());
        // The reference bubble always gets a fixed 3000 as its length.
        messageInfo.setVoiceTime(3000);
        messageInfo.setType(1);
        messageInfos.add(messageInfo);
        // After the clear above, messageInfos holds only this bubble, so addAll adds exactly one
        // item.
        chatAdapter.addAll(messageInfos);
    }

    /**
     * Builds the input detector over the list and the press button, then a vertical list whose
     * scroll listener cancels pending adapter callbacks while dragging and after scrolling stops.
     */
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
        chatList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // Dragging and idle both drop every pending message on chatAdapter.handler;
                    // idle also redraws the list, and settling does nothing.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //正在被外部拖拽,一般为用户正在用手指滚动

                        chatAdapter.handler.removeCallbacksAndMessages(null);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        //自动滚动开始
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 停止滚动
                        chatAdapter.handler.removeCallbacksAndMessages(null);
                        chatAdapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Of this listener's three callbacks, only onVoiceClick has a body.
        chatAdapter.addItemClickListener(itemClickListener);



    }

    /**
     * Runs on the main thread, so it can touch views directly. The action is picked by
     * getIsCeping; a null or unlisted value matches no branch and the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo messageInfo) {
        if (mIse == null) {
            return;
        }
        // Press start: stops any playback and shows the recording popup centered with 00:00. It
        // then picks the category and text from spoken_type; words are prefixed with "[word]" and
        // a newline, while sentences and chapters send the English text as is.
        if ("1".equals(messageInfo.getIsCeping())) {
            startTime = System.currentTimeMillis();
            //停止播放
            if (animView != null) {
                animView.setImageResource(res);
                animView = null;
            }
            MediaManager.release();
            View rootView = this.getWindow().getDecorView();
            mVoicePop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            mImageView.setImageResource(R.drawable.record_microphone);
            mPopVoiceText.setText("松开结束");
            mTextView.setText("00:00");
            if (resultData.get(currentPage).getSpoken_type().equals("1")) {
                category = "read_word";
                ceping_text = "[word]\n" + resultData.get(currentPage).getEnglish();
            } else if (resultData.get(currentPage).getSpoken_type().equals("2")) {
                category = "read_sentence";
                ceping_text = resultData.get(currentPage).getEnglish();
            } else if (resultData.get(currentPage).getSpoken_type().equals("3")) {
                category = "read_chapter";
                ceping_text = resultData.get(currentPage).getEnglish();
            }
            // num is raised before setParams, so each press gets a new audio path: the first press
            // on a page turns 0 into 1 and uses ise1.wav.
            num++;
            // Evaluation starts only when the login state is "999" and the ceping flag is not "1";
            // otherwise the popup and pressed button still show, but no evaluator callbacks
            // follow.
            if (SharepUtils.isLogin2(this).equals("999")&&!"1".equals(SharepUtils.getUserCepingTrue(this))){
                setParams();
                mIse.startEvaluating(ceping_text, null, mEvaluatorListener);
            }
            reCepingDiandu.setBackgroundResource(R.drawable.corners_edit_ceping_on);

        } else if ("3".equals(messageInfo.getIsCeping())) {
            // Release: either builds the user's bubble now, or, when onEndOfSpeech already did,
            // only re-arms is_stop, closes the popup and resets the button.
            if(is_stop) {
                startCeping();
            }else {
                is_stop = true;
                if(mVoicePop!=null){
                    mVoicePop.dismiss();
                }
            reCepingDiandu.setBackgroundResource(R.drawable.corners_edit_ceping_over);
            reCepingDiandu.setText("按住跟读");
            }
        } else if ("7".equals(messageInfo.getIsCeping())) {
            // Shows the purchase dialog when the stored "ifiyket_login" value is "1";
            // showPayDialog resets it to "0", so the dialog shows once per time the value is set.
            // The event's own message is then added as the user's bubble, and timeUtils posts one
            // hint bubble shortly after.
            if ("1".equals(SharepUtils.getString_info(this, "ifiyket_login"))) {
                showPayDialog();
            }
            mVoicePop.dismiss();
            messageInfo.setType(2);
            messageInfo.setHeader(SharepUtils.getAvatar(this));
            messageInfos.add(messageInfo);
            chatAdapter.add(messageInfo);
            chatList.scrollToPosition(chatAdapter.getCount() - 1);
            LogU.Le(TAG, "messageInfo.getIsCeping()=AAAA");
            reCepingDiandu.setBackgroundResource(R.drawable.corners_edit_ceping_over);
            timeUtils();
        } else if ("11".equals(messageInfo.getIsCeping())) {
            reCepingDiandu.setBackgroundResource(R.drawable.corners_edit_ceping_on);
        } else if ("8".equals(messageInfo.getIsCeping())) {
            // Shows the not-logged-in dialog and resets the press button.
            showIntegralDialog();
            reCepingDiandu.setBackgroundResource(R.drawable.corners_edit_ceping_over);
            reCepingDiandu.setText("按住跟读");
        } else if ("9".equals(messageInfo.getIsCeping())) {
            // Cancels the running evaluation and swaps the popup to a short-speech message and
            // icon. It then starts the one-second timer that hides the time label and closes the
            // popup.
            mIse.cancel();

            mLastResult = null;
            mPopVoiceText.setText("说话时间太短");
            reCepingDiandu.setBackgroundResource(R.drawable.corners_edit_ceping_over);
            mImageView.setImageResource(R.drawable.record_bottom_can);
            mTextView.setVisibility(View.INVISIBLE);
            timer.start();
        } else if ("10".equals(messageInfo.getIsCeping())) {
            // Adds the event as the user's bubble, followed by a type-1 bubble with the text last
            // stored by SharepUtils.setCeping, which Buyspokentest writes on some non-2000 codes
            // and on a failed request.
            String ceping = SharepUtils.getCeping(this);
            mVoicePop.dismiss();
            messageInfo.setType(2);
            messageInfo.setHeader(SharepUtils.getAvatar(this));
            messageInfos.add(messageInfo);
            chatAdapter.add(messageInfo);
            chatList.scrollToPosition(chatAdapter.getCount() - 1);

            MessageInfo messageInfo1 = new MessageInfo();
            messageInfo1.setContent(ceping);
            messageInfo1.setWord("1");
            messageInfo1.setType(1);
            messageInfos.add(messageInfo1);
            chatAdapter.add(messageInfo1);
            chatList.scrollToPosition(chatAdapter.getCount() - 1);
        }
    }

    /**
     * Ends a recording: closes the popup, stops the evaluator if it is still running (counting an
     * analytics event), and appends the user's bubble pointing at ise<num>.wav with the measured
     * time. Called from the release event when is_stop is true and from onEndOfSpeech.
     */
    private void startCeping() {
        mVoicePop.dismiss();
        reCepingDiandu.setBackgroundResource(R.drawable.corners_edit_ceping_over);
        if (mIse.isEvaluating()) {

            MobclickAgent.onEvent(this, "Ifiytek_num");
            mIse.stopEvaluating();
        }
        MessageInfo messageInfo1 = new MessageInfo();
        messageInfo1.setHeader(SharepUtils.getAvatar(this));
        messageInfo1.setType(2);
        messageInfo1.setSendState(5);
        // Same string as ise_audio_path in setParams for this num, so the bubble points at the
        // file handed to the evaluator.
        messageInfo1.setFilepath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/ise" + num + ".wav");
        messageInfo1.setVoiceTime(time);
        messageInfos.add(messageInfo1);
        chatAdapter.add(messageInfo1);
        chatList.scrollToPosition(chatAdapter.getCount() - 1);
        messageInfo1.setSendState(5);
        chatAdapter.notifyDataSetChanged();
    }

    private PopupWindowFactory mVoicePop;
    private ImageView mImageView;
    private TextView mTextView;
    private TextView mPopVoiceText;
    //评测初始化监听器
    private InitListener minitListener = new InitListener() {
        // Only logs the init code; no state depends on it.
        @Override
        public void onInit(int i) {
            LogU.Le("AAA", "code=" + i);
        }
    };

    //设置评测参数
    private void setParams() {
        // Called right before each startEvaluating, so the category chosen in MessageEventBus and
        // the current num both reach the evaluator. language and result_level are reset to fixed
        // values on every call.
        language = "en_us";
        result_level = "complete";

        // 设置评测语言
        mIse.setParameter("language", language);

        // 设置需要评测的类型
        mIse.setParameter("category", category);

        // 设置文本编码格式
        mIse.setParameter("text_encoding", "utf-8");

        // 设置最大等待/录音时间
        mIse.setParameter("speech_timeout", "-1");

        // 设置头端点点部分
        mIse.setParameter("vad_bos", "5000");

        // 设置尾端点，部分
        mIse.setParameter("vad_eos", "1800");

        // 音素级别数据
        //默认r是string级别，需要把plevel设置成0，或者把resultLevel设置成complete
        mIse.setParameter("result_level", result_level);
        // The path depends on num; startCeping and the result handler build the same string to
        // find this recording.
        mIse.setParameter("ise_audio_path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/ise" + num + ".wav");
        mIse.setParameter("plev", "0");
        mIse.setParameter("audio_format", "wav");


    }

    /**
     * 评测监听接口
     */
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {

        // Besides the volume, this callback serves as the recording clock: each call recomputes
        // time from startTime. Drawable levels run from 0 to 10000, so volume 5 gives level 3000.
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            endTime = System.currentTimeMillis();
            time = endTime - startTime;
            mTextView.setText(Utils.long2String(time));
            mTextView.setVisibility(View.VISIBLE);
            mImageView.getDrawable().setLevel(volume * 600);
        }

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
        }


        // Speech end came before release: the bubble is built here, and is_stop false stops the
        // later release event from building a second one.
        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入

            startCeping();
            is_stop = false;
        }

        // Only the final chunk is used, and an empty result string adds nothing. The XML is parsed
        // into a Result. The reply bubble depends on login state and category, and a scored
        // attempt is uploaded when it beats selfscore before Buyspokentest runs.
        @Override
        public void onResult(EvaluatorResult engineResult, boolean isLast) {

            if (isLast) {
                StringBuilder builder = new StringBuilder();
                builder.append(engineResult.getResultString());
                if (!TextUtils.isEmpty(builder)) {
                    // 解析评测结果 XML
                    final Result mResult = new XmlResultParser().parse(builder.toString());
                    MessageInfo messageInfo1 = new MessageInfo();

                    // Login state "2" gets a re-login hint instead of a score and skips both the
                    // upload and Buyspokentest.
                    if ("2".equals(SharepUtils.isLogin2(IfiytekMainActivity.this))) {
                        messageInfo1.setContent("请重新登录");
                        messageInfo1.setWord("1");
                    } else {
                        // Any exception from the average parse falls back to total_score times 20,
                        // floored: total_score 4.3 gives 86.
                        try {
                            score = Integer.parseInt(Utils.getScoreAverage(mResult.toString()));
                        } catch (Exception e) {
                            score = (int) Math.floor(mResult.total_score * 20);
                        }
                        // Uploads only improvements that the parser did not mark rejected; the
                        // file is the one for the current num, and UpdateUserScore skips it if the
                        // file is missing.
                        if (score > selfscore && !mResult.is_rejected) {
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/ise" + num + ".wav");
                            UpdateUserScore(file);
                        }

                        messageInfo1.setContent(mResult.toString());
                        // The word code picks the bubble style: "2" for words, "3" for sentences,
                        // "1" otherwise. Buyspokentest then runs for every scored result, rejected
                        // or not.
                        if ("read_word".equals(category)) {
                            messageInfo1.setWord("2");
                        } else if ("read_sentence".equals(category)) {
                            messageInfo1.setWord("3");
                        } else {
                            messageInfo1.setWord("1");
                        } Buyspokentest();

                        MobclickAgent.onEvent(IfiytekMainActivity.this, "Ifiytek_num_success");
                    }
                    messageInfo1.setType(1);
                    messageInfos.add(messageInfo1);
                    chatAdapter.add(messageInfo1);
                    chatList.scrollToPosition(chatAdapter.getCount() - 1);
                }

            }
        }

        // Every SDK error becomes a type-1 bubble; one specific description, the failure to start
        // recording, is replaced by a hint to grant microphone permission or close other apps
        // using the microphone.
        @Override
        public void onError(SpeechError error) {

            MessageInfo messageInfo1 = new MessageInfo();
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
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
    //点击事件实现方法
    private ChatAdapter.onItemClickListener itemClickListener = new ChatAdapter.onItemClickListener() {

        @Override
        public void onHeaderClick(int position) {

        }

        @Override
        public void onImageClick(View view, int position) {

        }

        // Stops the previous bubble's animation, then picks the left or right animated icon by
        // bubble type (1 or 2; any other type reuses the last choice). It plays the bubble's file
        // and restores the still icon on completion.
        @Override
        public void onVoiceClick(final ImageView imageView, final int position) {
            if (animView != null) {
                animView.setImageResource(res);
                animView = null;
            }
            // position comes from the adapter but indexes messageInfos, which relies on the two
            // lists staying in step.
            int i = messageInfos.get(position).getType();
            switch (i) {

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
            animationDrawable = (AnimationDrawable) imageView.getDrawable();
            // Type 1 bubbles play only when the network is reachable, otherwise a toast appears;
            // type 2 bubbles play without that check.
            if (messageInfos.get(position).getType() == 1) {
                if (ConnectNet.isNetworkReachable(IfiytekMainActivity.this)) {
                    animationDrawable.start();
                    MediaManager.playSound(messageInfos.get(position).getFilepath(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            animView.setImageResource(res);
                        }
                    });
                } else {
                    ToastUtil.showShort(IfiytekMainActivity.this, "网络出问题了，请检查网络");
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
     * Unbinds views, destroys and nulls the evaluator so late events return early, cancels the
     * short-speech timer, releases playback and unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        if (null != mIse) {
            // 退出时释放连接
            mIse.destroy();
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
     * Handles the six views hooked in the binder. The two page buttons wrap: with 4 items,
     * iv_ceping_for on page 0 goes to 3 and iv_ceping_next on 3 goes to 0, and both release
     * playback before update redraws.
     */
    @OnClick({R.id.iv_ceping_for, R.id.iv_ceping_next,R.id.li_integral, R.id.li_rank, R.id.li_explain,R.id.tv_ceping_open})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_ceping_for:
                MediaManager.release();
                if (currentPage > 0) {
                    currentPage--;
                } else {
                    currentPage = resultData.size() - 1;
                }
                update();
                break;
            case R.id.iv_ceping_next:
                MediaManager.release();
                if (currentPage < resultData.size() - 1) {
                    currentPage++;
                } else {
                    currentPage = 0;
                }
                update();
                break;

            case R.id.li_explain:
                // Getprompt runs only when SystemUtil.isFastClick returns true; the rank screen
                // below also needs Util.IsLogin.
                if (SystemUtil.isFastClick()) {
                    Getprompt();
                }
                break;
            case R.id.li_rank:
                // Passes the current item's spoken_id and English text to the rank screen as
                // strings.
                if (SystemUtil.isFastClick() && Util.IsLogin(IfiytekMainActivity.this)) {
                    Intent intent = new Intent(IfiytekMainActivity.this, CepingRankActivity.class);
                    Bundle b = new Bundle();
                    b.putString("spoken_id", "" + resultData.get(currentPage).getSpoken_id());
                    b.putString("spoken_text", "" + resultData.get(currentPage).getEnglish());
                    intent.putExtras(b);
                    startActivity(intent);
                }
                break;

            // Login state "999" opens the purchase list with integral and is_buy; any other state
            // shows the not-logged-in dialog.
            case R.id.li_integral:
                if (SharepUtils.isLogin2(this).equals("999")) {
                    Intent intent = new Intent(IfiytekMainActivity.this, CepingvipListActivity.class);
                    Bundle b = new Bundle();
                    b.putString("integral", integral);
                    b.putBoolean("is_buy", is_buy);
                    intent.putExtras(b);
                    startActivity(intent);
                } else{
                    showIntegralDialog();
                }
                break;
            // Same as the integral row, except that login state "2" shows the signed-in-elsewhere
            // dialog instead.
            case R.id.tv_ceping_open:
                if (SharepUtils.isLogin2(this).equals("999")) {
                    Intent intent = new Intent(IfiytekMainActivity.this, CepingvipListActivity.class);
                    Bundle b = new Bundle();
                    b.putString("integral", integral);
                    b.putBoolean("is_buy", is_buy);
                    intent.putExtras(b);
                    startActivity(intent);
                }else if (SharepUtils.isLogin2(this).equals("2")){
                    showLoginDialog();
                }
                else{
                    showIntegralDialog();
                }
                break;
        }
    }

    /**
     * Fetches the remaining uses or membership for uid and key. On code 2000 it stores v and
     * integral, applies count mode (expire_time 0 or less) or member mode, and then fetches the
     * tip text unless it was already shown. Code 2099 goes to AgainLogin, and other codes change
     * nothing.
     */
    public void getUserIntegral() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(IfiytekMainActivity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(IfiytekMainActivity.this));
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");
        String urlre = NetConfig.SPOKENTEST_RESIDUALTIMES;
        OkHttpUtils
                .get()
                .url(urlre)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(IfiytekMainActivity.this, "网络连接失败,请稍后再试");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        LogU.Le("response", "" + response);
                        IntegralBean integralBean = gson.fromJson(response, IntegralBean.class);
                        int code = integralBean.getCode();
                        if (code == 2000) {
                            vnum = integralBean.getData().getV();
                            integral = integralBean.getData().getIntegral();
                            // Count mode: e.g. cur_count "3" shows the count, keeps is_buy false
                            // and sets the ceping flag to "0", so presses can start evaluation. A
                            // count of zero or less leaves the ceping flag as it was, shows the
                            // buy label and sets is_buy.
                            if (integralBean.getData().getExpire_time() <= 0) {
                                tvIntegral.setText("剩余次数：" + integralBean.getData().getCur_count());
                                iv_integral_buy.setVisibility(View.VISIBLE);
                                String CurCount = integralBean.getData().getCur_count();
                                int Curcount = 0;
                                try {
                                    // A non-numeric count such as "abc" is logged and treated as
                                    // 0, which lands in the buy branch.
                                    Curcount = Integer.parseInt(CurCount);

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();

                                }

                                if (Curcount <= 0) {
                                    tvIntegral.setText("购买评测包");
                                    iv_integral_buy.setVisibility(View.VISIBLE);
                                    is_buy = true;
                                    SharepUtils.setUserCepingIsbuy(IfiytekMainActivity.this, "1");
                                } else {
                                    is_buy = false;
                                    SharepUtils.setUserCepingTrue(IfiytekMainActivity.this, "0");
                                    SharepUtils.setUserCepingIsbuy(IfiytekMainActivity.this, "0");
                                }
                                is_huiyuan = false;
                            } else {
                                // Member mode: expire_time above 0 shows the days left and clears
                                // both flags to "0", whatever the count.
                                is_buy = false;
                                tvIntegral.setText("会员剩余天数：" + integralBean.getData().getExpire_time());
                                iv_integral_buy.setVisibility(View.VISIBLE);
                                is_huiyuan = true;
                                SharepUtils.setUserCepingTrue(IfiytekMainActivity.this, "0");
                                SharepUtils.setUserCepingIsbuy(IfiytekMainActivity.this, "0");

                            }
                            // The tip dialog keeps appearing on each start until Getprompt
                            // succeeds once, since success stores the flag "1".
                            if (!"1".equals(SharepUtils.getUserCepingrompt(IfiytekMainActivity.this))) {
                                Getprompt();
                            }

                        } else if (code == 2099) {
                            AgainLogin();
                        }


                    }
                });

    }
    /**
     * Several requests can return 2099 together; the is_login guard makes the label change and
     * HttpUtils.AgainLogin happen once until onRestart sets it back.
     */
    public void AgainLogin() {
        if (is_login){
            tvIntegral.setText("去登录");
            iv_integral_buy.setVisibility(View.INVISIBLE);
            LogU.Le("okhttpurl","is_login="+is_login);
            HttpUtils.AgainLogin();
            is_login = false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        is_login = true;
    }
    /**
     * Fetches the tip text; on 2000 it stores the text, marks it seen and shows it styled. Called
     * from the explain row and from getUserIntegral.
     */
    public void Getprompt() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(IfiytekMainActivity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(IfiytekMainActivity.this));
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");
        String urlre = NetConfig.GET_Prompt;
        OkHttpUtils
                .get()
                .url(urlre)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("zjq-e", e.getMessage());
                        ToastUtil.showShort(IfiytekMainActivity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        PromptBean promptBean = gson.fromJson(response, PromptBean.class);
                        int code = promptBean.getCode();

                        if (code == 2000) {
                            prompt = promptBean.getData();
                            SharepUtils.setUserCepingrompt(IfiytekMainActivity.this, "1");
                            showUpdateDialog();

                        } else if (code == 2099) {
                            AgainLogin();

                        }

                    }
                });

    }

    /**
     * Runs after each scored result with uid, key and the last vnum. A 2000 reply updates the
     * label and flags the same way as getUserIntegral but leaves integral and the tip alone. Other
     * codes set the ceping flag or the message that the "10" event shows.
     */
    public void Buyspokentest() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(IfiytekMainActivity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(IfiytekMainActivity.this));
        params.put("v", vnum);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        String urlre = NetConfig.KouJiFen;
        OkHttpUtils
                .get()
                .url(urlre)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("zjq-e-2", e.getMessage());
                        SharepUtils.setUserCepingTrue(IfiytekMainActivity.this, "1");
                        ToastUtil.showShort(IfiytekMainActivity.this, "网络连接失败,请稍后再试");
                        SharepUtils.setCeping(IfiytekMainActivity.this, "网络连接失败,请稍后再试");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        LogU.Le("response", "" + response);
                        IntegralBean integralBean = gson.fromJson(response, IntegralBean.class);
                        int code = integralBean.getCode();
                        String Msg = integralBean.getMsg();
                        if (code == 2000) {
                            vnum = integralBean.getData().getV();
                            if (integralBean.getData().getExpire_time() <= 0) {
                                tvIntegral.setText("剩余次数：" + integralBean.getData().getCur_count());
                                iv_integral_buy.setVisibility(View.VISIBLE);
                                String CurCount = integralBean.getData().getCur_count();
                                int Curcount = 0;
                                try {
                                    Curcount = Integer.parseInt(CurCount);

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();

                                }

                                if (Curcount <= 0) {
                                    tvIntegral.setText("购买评测包");
                                    iv_integral_buy.setVisibility(View.VISIBLE);
                                    is_buy = true;
                                    SharepUtils.setUserCepingIsbuy(IfiytekMainActivity.this, "1");
                                } else {
                                    is_buy = false;
                                    SharepUtils.setUserCepingTrue(IfiytekMainActivity.this, "0");
                                    SharepUtils.setUserCepingIsbuy(IfiytekMainActivity.this, "0");
                                }
                                is_huiyuan = false;
                            } else {
                                is_buy = false;
                                tvIntegral.setText("会员剩余天数：" + integralBean.getData().getExpire_time());
                                iv_integral_buy.setVisibility(View.VISIBLE);
                                is_huiyuan = true;
                                SharepUtils.setUserCepingTrue(IfiytekMainActivity.this, "0");
                                SharepUtils.setUserCepingIsbuy(IfiytekMainActivity.this, "0");
                            }

                        } else if (code == 2001) {

                            // 2001 only toasts the server message.
                            ToastUtil.showShort(IfiytekMainActivity.this, integralBean.getMsg());
                        } else if (code == 2002) {

                            // 2002 clears both flags to "0".
                            SharepUtils.setUserCepingTrue(IfiytekMainActivity.this, "0");
                            SharepUtils.setUserCepingIsbuy(IfiytekMainActivity.this, "0");
                        } else if (code == 2003) {
                            // 2003 in member mode refreshes the count once and leaves member mode,
                            // so a repeated 2003 takes the other branch and stores the message for
                            // the "10" event.
                            if (is_huiyuan) {
                                LogU.Le(TAG, "getUserIntegral222");
                                getUserIntegral();
                                is_huiyuan = false;
                            } else {
                                SharepUtils.setUserCepingIsbuy(IfiytekMainActivity.this, "1");
                                SharepUtils.setCeping(IfiytekMainActivity.this, Msg);
                            }

                        } else if (code == 2004) {
                            // 2004 sets the ceping flag to "1", which stops further presses from
                            // starting evaluation until a count response resets it.
                            SharepUtils.setUserCepingTrue(IfiytekMainActivity.this, "1");
                            SharepUtils.setCeping(IfiytekMainActivity.this, Msg);
                        } else if (code == 2099) {
                            AgainLogin();
                        }

                    }
                });

    }

    /**
     * Loads the user's stored score for the current item into selfscore. It returns without a
     * request when there are no items and falls back to the last item if currentPage is past the
     * end.
     */
    public void UserScore() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(IfiytekMainActivity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(IfiytekMainActivity.this));
        if (resultData.size() <= 0){
            return;
        }
        if (currentPage > resultData.size() - 1) {

            params.put("spoken_id", "" + resultData.get(resultData.size() - 1).getSpoken_id());

        } else {
            params.put("spoken_id", "" + resultData.get(currentPage).getSpoken_id());
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        String urlre = NetConfig.JuFenShu;
        OkHttpUtils
                .get()
                .url(urlre)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request sets the ceping flag to "1", blocking evaluation until
                        // the next count response.
                        SharepUtils.setUserCepingTrue(IfiytekMainActivity.this, "1");
                        ToastUtil.showShort(IfiytekMainActivity.this, "网络连接失败,请稍后再试");

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Gson gson = new Gson();
                        CepingUser CepingUser = gson.fromJson(response, CepingUser.class);
                        LogU.Le(TAG, "UserScoreresponse=" + response);
                        int code = CepingUser.getCode();

                        // 2000 takes the stored score; 2001 resets selfscore to 0, so any accepted
                        // score above 0 is uploaded.
                        if (code == 2000) {
                            selfscore = CepingUser.getData().getScore();

                        } else if (code == 2001) {
                            selfscore = 0;
                        } else if (code == 2099) {
                            AgainLogin();

                        }


                    }
                });

    }

    /**
     * Posts the score and the recording as the multipart field audio, named ise.wav. spoken_id is
     * read from currentPage when sending, not when the result arrived. On 2000 selfscore becomes
     * score, so later lower attempts on the page are not sent.
     */
    public void UpdateUserScore(final File film) {
        // With no file there is no upload, and nothing is reported to the user.
        if (!film.exists()) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SharepUtils.getUserUSER_ID(IfiytekMainActivity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(IfiytekMainActivity.this));
        params.put("spoken_id", "" + resultData.get(currentPage).getSpoken_id());
        params.put("score", "" + score);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");
        String urlre = NetConfig.UpdateFenShu;
        LogU.Le(TAG, "score=" + score);
        OkHttpUtils
                .post()
                .addFile("audio", "ise.wav", film)
                .url(urlre)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("zjq-e-4", e.getMessage());
                        SharepUtils.setUserCepingTrue(IfiytekMainActivity.this, "1");
                        ToastUtil.showShort(IfiytekMainActivity.this, "网络连接失败,请稍后再试");

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Gson gson = new Gson();
                        LogU.Le(TAG, "response=" + response + "id=" + id);
                        GsonResultok straccpayBean = gson.fromJson(response, GsonResultok.class);
                        int code = straccpayBean.getCode();
                        if (code == 2000) {
                            selfscore = score;
                        } else if (code == 2099) {
                            AgainLogin();

                        } else {

                            Toast.makeText(IfiytekMainActivity.this, "上传音频失败", Toast.LENGTH_SHORT).show();

                        }


                    }
                });

    }


    /**
     * Shows the tip text in a dialog and colors the first occurrence of each of the three
     * two-character color words (green, red, yellow) in that color. indexOf finds only the first
     * match, and each span covers two characters: a word at index 5 spans 5 to 7. Missing words
     * are left plain.
     */
    public void showUpdateDialog() {
        final AlertDialog myDialog = new AlertDialog.Builder(this)
                .create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.ceping_prompt_alert);

        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());

        TextView tvPrompt = (TextView) myDialog.getWindow().findViewById(R.id.tv_ceping_prompt);

        int i = prompt.indexOf("绿色");
        int j = prompt.indexOf("红色");
        int k = prompt.indexOf("黄色");

        SpannableStringBuilder style = new SpannableStringBuilder(prompt);

        if (i != -1) {
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#a1e85a")), i, i + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (j != -1) {
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff1800")), j, j + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        if (k != -1) {
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb400")), k, k + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        tvPrompt.setText(style);
        myDialog.getWindow().findViewById(R.id.buyactivity_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

    }

    /**
     * Clears WebStorage data, printing and ignoring any exception, then tells the user the account
     * is signed in on another device. Confirm opens LoginActivityNew with isfinish "1".
     */
    public void showLoginDialog() {
        final AlertDialog myDialog = new AlertDialog.Builder(this)
                .create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.ceping_prompt_explain);
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        //清除webView缓存信息
        try {
            WebStorage.getInstance().deleteAllData();
        }catch (Exception e){
            e.printStackTrace();
        }
        TextView tvPrompt = (TextView) myDialog.getWindow().findViewById(R.id.tv_ceping_prompt);
        tvPrompt.setText("检测到账号在其他设备登录，请重新登录");
        myDialog.getWindow().findViewById(R.id.buyactivity_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent b = new Intent(IfiytekMainActivity.this, LoginActivityNew.class);
                Bundle bundle = new Bundle();
                bundle.putString("isfinish", "1");
                b.putExtras(bundle);
                startActivity(b);
                myDialog.dismiss();

            }
        });
        myDialog.getWindow().findViewById(R.id.buyactivity_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

    }

    /**
     * Purchase prompt shown from the "7" event. The stored "ifiyket_login" value is reset to "0"
     * as soon as the dialog opens, so it will not reappear until that value is set again. Back and
     * outside taps do not close it; only its two buttons do.
     */
    public void showPayDialog() {
        final AlertDialog myDialog = new AlertDialog.Builder(this)
                .create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.ceping_prompt_explain);
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        SharepUtils.setString_info(this, "0", "ifiyket_login");
        TextView tvPrompt = (TextView) myDialog.getWindow().findViewById(R.id.tv_ceping_prompt);
        TextView tvSure = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        TextView tvCancel = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        tvSure.setText("去购买");
        tvPrompt.setText("购买评测包\n可以给你的跟读打分哦");
        tvCancel.setText("先不买");
        myDialog.setCancelable(false);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IfiytekMainActivity.this, CepingvipListActivity.class);
                Bundle b = new Bundle();
                b.putString("integral", integral);
                b.putBoolean("is_buy", is_buy);
                intent.putExtras(b);
                startActivity(intent);
                myDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

    }


    /**
     * Not-logged-in prompt, also not cancelable; confirm opens LoginActivityNew with isfinish "1".
     */
    public void showIntegralDialog() {
        final AlertDialog myDialog = new AlertDialog.Builder(this)
                .create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.ceping_prompt_explain);
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView tvPrompt = (TextView) myDialog.getWindow().findViewById(R.id.tv_ceping_prompt);
        TextView tvSure = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        TextView tvCancel = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        myDialog.setCancelable(false);
        tvPrompt.setText("您还没有登录，请先登录");
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent b = new Intent(IfiytekMainActivity.this, LoginActivityNew.class);
                Bundle bundle = new Bundle();
                bundle.putString("isfinish", "1");
                b.putExtras(bundle);
                startActivity(b);
                myDialog.dismiss();

            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

    }

    /**
     * Started after a too-short recording: over one second it ticks every 200 ms, keeping the time
     * label hidden, then closes the popup. onDestroy cancels it.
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

    /**
     * 时间工具类(定时器)
     */
    public void timeUtils() {
        // Replaces any pending hint timer, then schedules a task 500 ms out with a 1000 ms period;
        // the task only posts updateUI to the main thread.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(updateUI);
            }
        };
        mTimer.schedule(mTimerTask, 500, 1000);

    }

    /**
     * 更新UI的Runnable
     */
    Runnable updateUI = new Runnable() {
        // Adds the purchase hint bubble, scrolls to it and cancels mTimer, so the repeating task
        // ends after its first post.
        @Override
        public void run() {
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setContent("购买评测包可以给你的口语打分哦~ ");
            messageInfo.setWord("1");

            messageInfo.setType(1);
            messageInfos.add(messageInfo);
            chatAdapter.add(messageInfo);
            LogU.Le(TAG, "messageInfo.getIsCeping()=BBBBb");
            chatList.scrollToPosition(chatAdapter.getCount() - 1);
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }

        }
    };
}
