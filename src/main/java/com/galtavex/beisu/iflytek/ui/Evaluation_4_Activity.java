/*
 * Runs one spoken passage-reading exercise at a time. It fetches a list of passage ids, loads the
 * passage at Cpostion and checks how many tests the user has left. Once permissions are granted,
 * it plays the instructions, counts down a reading period, records the reader and sends the
 * recording to the speech evaluator for a score. The steps are chained through callbacks and one
 * shared Timer whose tick kind is kept in timetype, while mHandler2 carries the delayed
 * transitions between phases. After each final result, Buyspokentest reports usage and refreshes
 * the count in the toolbar title; the lifecycle methods either tear this chain down or resume it.
 */
package com.galtavex.beisu.iflytek.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.bean.IntegralBean;
import com.galtavex.beisu.iflytek.bean.DuanwenLangDuDean;
import com.galtavex.beisu.iflytek.bean.EvaluationType;
import com.galtavex.beisu.iflytek.bean.MessageInfo;
import com.galtavex.beisu.iflytek.bean.QuestionType;
import com.galtavex.beisu.iflytek.util.FucUtil;
import com.galtavex.beisu.iflytek.util.MediaManager;
import com.galtavex.beisu.iflytek.util.Utils;
import com.galtavex.beisu.iflytek.util.record.AudioRecorder;
import com.galtavex.beisu.iflytek.widget.EvaluationPopWindow;
import com.galtavex.beisu.iflytek.xml.Result;
import com.galtavex.beisu.iflytek.xml.XmlResultParser;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.DialogUtils;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.TimeFormatUtils;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.dialog.CommonDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 评测第四页
 */
public class Evaluation_4_Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to the permission settings screen that setPermission opens.
     */
    private static final int REQUEST_CODE_SETTING = 300;//授权界面的结果码
    private static final String TAG = Evaluation_4_Activity.class.getSimpleName();//返回log界面名称
    private TextView tv_ealuation_top_dao, tv_evaluation_bottom_title, tv_evaluation_bottom_time, tv_evaluation_4_content, tv_evaluation_4_content_result_content, tv_ealuation_top_header, tv_ealuation_top_center_title, tv_evaluation_4_content_result_score, tv_evaluation_4_content_result_info;//导航标题，底部标题，倒计时时间，文本内容，我读后标题，顶部标题打道显示，得分，书写错误等提示内容
    private ImageView iv_ealuation_top_dao, iv_evaluation_status_4, iv_evaluation_last, iv_evaluation_again, iv_evaluation_next;//打道列表三角形，听试范时图标展示。上一题，重做，下一题。
    private RelativeLayout li_ealuation_top_dao, bottom1, bottom2;//打道整个导航条，底栏布局
    private LinearLayout li_evaluation_video_shifan, li_evaluation_video_mine, li_evaluation_score;//听示范整个线性栏，我读后整个栏，得分提示内容整个栏
    private EvaluationPopWindow mPopwindow;//弹出框
    /**
     * type defaults to "1" when the launching Intent has no type extra; integral is forwarded to
     * the purchase screen, and vnum is sent as "v" in the next Buyspokentest request.
     */
    private String grade, edition, unit, ceci, type = "1", title_id, integral = "0", vnum;//年级，地区，单元，册次，乐语课文状态，课文id
    private String title;//标题
    private Toolbar toolbar;//顶部导航条
    AudioRecorder audioRecorder;//录音器
    /**
     * read_time and answer_time are reset to the server values plus one before each passage.
     * timetype holds the kind of tick the Timer last ran (1 instruction progress, 2 reading
     * countdown, 3 playback position, 4 recording), so pause, resume and onPause can pick up the
     * same phase. time counts recording ticks for the dot animation.
     */
    private int read_time = 10, answer_time = 10, timetype = 0, time = 0;//熟悉短文时长，答题时长，计时类型，录音计时
    /**
     * zanting follows the play/pause icon. is_refresh makes onRestart reload the whole list.
     * tanchuang gates showPayDialog. is_buy marks an exhausted count. likai marks that onPause
     * interrupted playing audio, so onRestart resumes it.
     */
    private Boolean zanting = false, is_refresh = false, tanchuang = true, is_buy = false, likai = false;//是否是暂停播放，是否从支付页回来，是否显示弹出框，是否是离开页面
    /**
     * Only one Timer is meant to run at a time: every phase change cancels it, and timeUtils
     * replaces it.
     */
    private Timer mTimer;//计时器
    private ScrollView sl_ealuation_3;//得分后滚动视图
    private TimerTask mTimerTask;//计时器
    /**
     * This Handler is created on the main thread as an instance field, so its messages run on the
     * UI thread. Message 1 reveals the score panel, 2 closes the loading dialog and 3 starts the
     * reading countdown; nexTTitle removes pending 1 and 3 so they cannot fire into the next
     * passage.
     */
    private Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://延迟三秒后显示分数
                    // Sent three seconds after the end-of-recording tone. The panel appears
                    // whether or not the evaluator result has arrived yet; onResult fills its
                    // texts whenever it does.
                    DialogUtils.dismiss(mDialog);
                    bottom2.setVisibility(View.VISIBLE);
                    bottom1.setVisibility(View.INVISIBLE);
                    li_evaluation_score.setVisibility(View.VISIBLE);
                    break;
                case 2://延迟三秒后结束加载框
                    // Scheduled by spokenTextInfo so the loading dialog closes after three seconds
                    // even if the permission callback never dismisses it.
                    DialogUtils.dismiss(mDialog);
                    break;
                case 3://题目说明播放完两秒后开始熟悉短文
                    tv_evaluation_bottom_title.setText("熟悉短文");
                    tv_evaluation_bottom_time.setText("00:00");
                    // read_time already holds the server value plus one, and the first tick fires
                    // immediately and decrements it, so the full reading time is shown first.
                    timeUtils(2);
                    break;
            }
        }
    };
    /**
     * Only element 0 is read: its title audio, title text and read and answer times apply to every
     * passage on this screen.
     */
    private List<QuestionType.DataBean> questionlist2;//听后选择问题列表
    /**
     * Passage ids in order; Cpostion indexes into this list, and each entry is sent as the id to
     * spokenTextInfo. It stays null until getList succeeds, which the navigation clicks check.
     */
    private List<String> stringList;//打道列表
    private Dialog mDialog;//加载框
    private String language = "en_us";//语言
    /**
     * Both values are sent to the evaluator in setParams; setParams also sets language again
     * before sending it.
     */
    private String category = "read_sentence";//评测题型
    // 评测监听接口
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            // Only the final chunk is handled; results with isLast false are ignored.
            if (isLast) {
                StringBuilder builder = new StringBuilder();
                builder.append(result.getResultString());
                if (!TextUtils.isEmpty(builder)) {
                    // The XML result is parsed, and Utils.SentenceScore reads the sentence score
                    // from its text form; a score of zero or below counts as an invalid reading.
                    Result mResult = new XmlResultParser().parse(builder.toString());
                    if (Utils.SentenceScore(mResult.toString()) > 0) {
                        String string = mResult.toString();
                        // The per-word part of the text starts at this marker; its label is
                        // renamed before Utils.Sentence3 formats it for display.
                        int s = string.indexOf("单词评分：");
                        String substring2 = string.substring(s);
                        String resultText = substring2.replace("单词评分", "单词得分");
                        DecimalFormat df = new DecimalFormat("#.#");
                        double ll = Utils.SentenceScore(mResult.toString());
                        // Scales the sentence score by 0.04 and rounds to one decimal. For
                        // example, 85 gives 3.4, and 100 gives 4, because the #.# pattern drops a
                        // trailing .0.
                        double sssss_score = ll * 0.04;
                        String format = df.format(sssss_score);
                        tv_evaluation_4_content_result_score.setText("本题得分: " + format);
                        // The hint is shown only when the parsed text contains the missed-reading
                        // marker; otherwise it is hidden.
                        if (string.contains("漏读")) {
                            tv_evaluation_4_content_result_info.setText("系统检测到（漏读）");
                            tv_evaluation_4_content_result_info.setVisibility(View.VISIBLE);
                        } else {
                            tv_evaluation_4_content_result_info.setVisibility(View.GONE);
                        }
                        tv_evaluation_4_content_result_content.setText(Utils.Sentence3(resultText));
                        // Posted so the scroll runs after the new text has been laid out;
                        // scrolling at once would use the old content height.
                        sl_ealuation_3.post(new Runnable() {
                            @Override
                            public void run() {
                                //滚动条滚到底端
                                sl_ealuation_3.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    } else {
                        tv_evaluation_4_content_result_score.setText("本题得分: 0");
                        tv_evaluation_4_content_result_content.setText("请正确朗读");
                        tv_evaluation_4_content_result_info.setVisibility(View.GONE);
                    }
                    // Usage is reported for every non-empty final result, including a zero score,
                    // but not from onError.
                    Buyspokentest();
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            // On error only the zero score and the retry prompt are set; the missed-reading hint
            // keeps its earlier visibility, and no usage is reported.
            if (error != null) {
                tv_evaluation_4_content_result_score.setText("本题得分: 0");
                tv_evaluation_4_content_result_content.setText("请正确朗读");
            } else {
                Log.d(TAG, "evaluator over");
            }
        }

        @Override
        public void onBeginOfSpeech() {
            Log.e(TAG, "evaluator begin");
        }

        @Override
        public void onEndOfSpeech() {
            Log.e(TAG, "evaluator stoped");

        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Logs the size of each audio buffer the evaluator reports along with the volume.
            Log.e(TAG, "返回音频数据：" + data.length);
        }

        @Override
        public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {

        }
    };
    /**
     * A new evaluator is created in kaiShiPinCe for each recording and destroyed in onPause,
     * onDestroy and nexTTitle. It is null outside a recording cycle, which the play/pause click
     * checks before using it.
     */
    private SpeechEvaluator mIse;//评测器
    /**
     * Index of the current passage in stringList. It is kept across getList reloads, so returning
     * from a purchase or a pause reloads the same passage.
     */
    private int Cpostion = 0;//题目位置
    private int totalList = 0;//题目总数
    private String result_level;
    /**
     * Demo audio and passage text from the last successful spokenTextInfo response, passed to the
     * playback screen.
     */
    private String context_audio, context_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_4);
        final Intent intent2 = getIntent();
        Bundle extras = intent2.getExtras();
        if (intent2 != null) {
            try {
                // Each extra is optional; a missing key leaves the field's default (type "1", the
                // others null), and getList sends these values as they are.
                if (extras != null && extras.containsKey("type")) {//types
                    type = extras.getString("type");
                }
                if (extras != null && extras.containsKey("grade")) {//grade
                    grade = extras.getString("grade");
                }
                if (extras != null && extras.containsKey("edition")) {//edition
                    edition = extras.getString("edition");
                }
                if (extras != null && extras.containsKey("ceci")) {//ceci
                    ceci = extras.getString("ceci");
                }
                if (extras != null && extras.containsKey("unit")) {//unit
                    unit = extras.getString("unit");
                }
                if (extras != null && extras.containsKey("title")) {//title
                    title = extras.getString("title");
                }
            } catch (Exception e) {

            }
        }
        // initView must run before getList, because the network callbacks write to the views it
        // looks up.
        initView();
        // Registers for the MessageInfo events handled by MessageEventBus; onDestroy unregisters.
        EventBus.getDefault().register(this);
        audioRecorder = AudioRecorder.getInstance();
        questionlist2 = new ArrayList<>();
        //题目说明
        questionlist2 = UserPrefs.getQuestionList(this, "6");
        // One is added because timeUtils fires its first tick at once and that tick decrements.
        // With a server value of 10, the screen shows 10 first and reaches 0 ten seconds later.
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        read_time = questionlist2.get(0).getRead_time() + 1;
        // Starts the load chain: getList, then spokenTextInfo, then getUserIntegral, then
        // checkPermission, and finally tiMuShuoMing.
        getList();
    }

    /**
     * 初始化变量
     */
    private void initView() {
        tv_ealuation_top_dao = (TextView) findViewById(R.id.tv_ealuation_top_dao);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // title comes from the Intent extras, which onCreate reads before calling initView.
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_evaluation_bottom_title = (TextView) findViewById(R.id.tv_evaluation_bottom_title);
        tv_evaluation_bottom_time = (TextView) findViewById(R.id.tv_evaluation_bottom_time);
        iv_evaluation_status_4 = (ImageView) findViewById(R.id.iv_evaluation_status_4);
        li_evaluation_video_shifan = (LinearLayout) findViewById(R.id.li_evaluation_video_shifan);
        tv_evaluation_4_content = (TextView) findViewById(R.id.tv_evaluation_4_content);
        li_evaluation_score = (LinearLayout) findViewById(R.id.li_evaluation_score);
        tv_evaluation_4_content_result_content = (TextView) findViewById(R.id.tv_evaluation_4_content_result_content);
        tv_ealuation_top_header = (TextView) findViewById(R.id.tv_ealuation_top_header);
        li_evaluation_video_mine = (LinearLayout) findViewById(R.id.li_evaluation_video_mine);
        tv_ealuation_top_center_title = (TextView) findViewById(R.id.tv_ealuation_top_center_title);
        // The score panel stays hidden until message 1 on mHandler2 shows it.
        li_evaluation_score.setVisibility(View.GONE);
        iv_evaluation_last = (ImageView) findViewById(R.id.iv_evaluation_last);
        iv_evaluation_again = (ImageView) findViewById(R.id.iv_evaluation_again);
        iv_evaluation_next = (ImageView) findViewById(R.id.iv_evaluation_next);
        tv_evaluation_4_content_result_score = (TextView) findViewById(R.id.tv_evaluation_4_content_result_score);
        iv_ealuation_top_dao = (ImageView) findViewById(R.id.iv_ealuation_top_dao);
        li_ealuation_top_dao = (RelativeLayout) findViewById(R.id.li_ealuation_top_dao);
        tv_evaluation_4_content_result_info = (TextView) findViewById(R.id.tv_evaluation_4_content_result_info);
        sl_ealuation_3 = (ScrollView) findViewById(R.id.sl_ealuation_3);
        bottom1 = (RelativeLayout) findViewById(R.id.bottom);
        bottom2 = (RelativeLayout) findViewById(R.id.bottom2);
        // Every clickable view here routes to onClick, which switches on the view id.
        iv_evaluation_status_4.setOnClickListener(this);
        li_evaluation_video_shifan.setOnClickListener(this);
        li_evaluation_video_mine.setOnClickListener(this);
        iv_evaluation_last.setOnClickListener(this);
        iv_evaluation_again.setOnClickListener(this);
        iv_evaluation_next.setOnClickListener(this);
        tv_ealuation_top_center_title.setOnClickListener(this);
        li_ealuation_top_dao.setOnClickListener(this);
    }

    /**
     * 题目说明，播放完之后开始熟悉短文
     */
    public void tiMuShuoMing() {
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_time.setText("");
        // Visibility is restored here because getUserIntegral and Buyspokentest hide these
        // controls when the count runs out.
        iv_evaluation_status_4.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setVisibility(View.VISIBLE);
        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
        // The icon shows pause while audio plays, so zanting starts false; onClick toggles the
        // icon and the flag together.
        zanting = false;
        // The prepared listener starts playback and the progress timer only once the media is
        // ready; the completion listener then moves on to the reading phase.
        MediaManager.playSound(questionlist2.get(0).getTitle_audio(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Stops the type 1 progress ticks before the two-second gap that precedes
                        // reading.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        // Waits two seconds before the reading countdown starts.
                        mHandler2.sendEmptyMessageDelayed(3, 2000);
                    }
                },
                new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Type 1 ticks show current and total playback time once a second.
                        timeUtils(1);
                        MediaManager.start();
                        tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 提示音1
     */
    public void tiShiYin1() {
        tv_evaluation_bottom_title.setText("开始录音");
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        // Recording begins only after the start tone has finished playing, through kaiShiPinCe.
        MediaManager.playAssetsSound("kaishiluyin.mp3", this,
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        kaiShiPinCe();
                    }
                });
    }

    /**
     * 开始答题
     */

    public void kaiShiPinCe() {
        tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
        // The Timer starts before time is reset below. The first tick is posted to the UI thread
        // and therefore runs after this method returns, by which point time is already 0.
        timeUtils(4);
        // The animated image stands in for the play/pause icon while recording runs.
        GlideTry.glideAppTry(Evaluation_4_Activity.this, R.drawable.iv_evluation_gif_4, iv_evaluation_status_4);
         //开始录音
        if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.createDefaultAudio("duanwenlangdu");
            audioRecorder.startRecord2(null);
        } else {
            audioRecorder.stopRecord();
        }
        // A new evaluator is created for each recording; its parameters must be set before
        // jieShudati calls startEvaluating.
        mIse = SpeechEvaluator.createEvaluator(Evaluation_4_Activity.this, null);
        setParams();
        time = 0;

    }

    /**
     * 提示音2
     */
    public void tiShiYin2() {
        tv_evaluation_bottom_title.setText("停止录音");
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        // The end tone plays first; when it completes, the loading dialog shows and message 1
        // reveals the score panel three seconds later.
        MediaManager.playAssetsSound("jieshuluyin.mp3", this,
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        tv_evaluation_bottom_title.setText("正在评测，请稍候...");
                        mDialog = DialogUtils.showLoading(Evaluation_4_Activity.this, true, false);
                        mHandler2.sendEmptyMessageDelayed(1, 3000);
                    }
                });
    }

    /**
     * 计时器
     *
     * @param timeType
     */
    public void timeUtils(int timeType) {
        // Cancelling first keeps a single Timer alive; two live tasks would both decrement the
        // shared counters.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            // The tick type is captured per task, so a later call with another type cannot change
            // what an already scheduled task does.
            final int type = timeType;
            Runnable updateUI = new Runnable() {
                @Override
                public void run() {
                    updateUIText(type);
                }
            };

            @Override
            public void run() {
                // A TimerTask runs on the Timer's own thread, so view updates are posted to the UI
                // thread.
                runOnUiThread(updateUI);
            }
        };
        // With zero delay, the first tick runs at once and the rest follow every 1000 ms.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * 按计时类型刷新界面
     *
     * @param timeType
     */
    public void updateUIText(int timeType) {
        // Stored so that pause, resume and onPause know which phase was running last.
        timetype = timeType;
        switch (timeType) {
            case 1:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time.setText(TimeFormatUtils.formatTime(MediaManager.getCuTime())
                        + "/" + TimeFormatUtils.formatTime(MediaManager.getTotalTime()));
                break;
            case 2:
                // Counts down the reading time. The tick that takes it below zero ends reading and
                // plays the start tone, so with read_time 11 the screen shows 10 down to 0 and
                // switches on the twelfth tick.
                read_time--;
                if (read_time < 0) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    tiShiYin1();
                } else {
                    tv_evaluation_bottom_time.setText(TimeFormatUtils.formatTime(read_time));
                }
                break;
            case 3:
                tv_evaluation_bottom_time.setText(TimeFormatUtils.formatTime(MediaManager.getCuTime()));
                break;
            case 4:
                // time drives the dots: values 1, 2 and 0 modulo 3 give one, two and three dots,
                // cycling each second.
                time++;
                answer_time--;
                if (time % 3 == 1) {
                    tv_evaluation_bottom_title.setText("录音中 .");
                } else if (time % 3 == 2) {
                    tv_evaluation_bottom_title.setText("录音中 ..");
                } else if (time % 3 == 0) {
                    tv_evaluation_bottom_title.setText("录音中 ...");
                }
                tv_evaluation_bottom_time.setText(TimeFormatUtils.formatTime(answer_time));
                // At zero the recording ends. With answer_time 11, the first tick shows 10, and
                // ten seconds later it reaches 0 and calls jieShudati, but only if the Timer was
                // still active.
                if (answer_time == 0) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                        jieShudati();
                    }
                }
                break;
        }
    }

    /**
     * 结束答题
     */
    public void jieShudati() {
        // Also reached from the play/pause click during recording, when the Timer may still be
        // running.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        //结束录音
        audioRecorder.stopRecord();
        // The recording animation is hidden while evaluation runs; tiMuShuoMing shows the icon
        // again for the next passage.
        iv_evaluation_status_4.setVisibility(View.INVISIBLE);
        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
        tiShiYin2();
        StringBuilder score = new StringBuilder();
        // The evaluator receives the displayed passage text after a [content] header line.
        String readSentence = "[content]" + "\n" + tv_evaluation_4_content.getText().toString();
        score.append(readSentence);
        // A non-zero return means the session did not start. Only a toast is shown, and the score
        // panel still appears later through message 1.
        int ret = mIse.startEvaluating(score.toString(), null, mEvaluatorListener);
        if (0 != ret) {
            ToastUtils.show(this, "识别失败,错误码：" + ret);
        } else {
            //写入音频
             final byte[] audiodata = FucUtil.readAudioMp3File(Evaluation_4_Activity.this,
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/beisu100/wav/duanwenlangdu.wav");
            // If the file cannot be read, no audio is written and stopEvaluating is not called for
            // this session.
            if (audiodata != null) {
                // Waits one second before the recorded audio is fed in.
                final SpeechEvaluator ise = mIse;
                mHandler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ise != mIse) {
                            return;
                        }
                        ise.writeAudio(audiodata, 0, audiodata.length);
                        // Calling stopEvaluating after the write marks the end of the audio, so
                        // the evaluator can deliver its final result to mEvaluatorListener.
                        ise.stopEvaluating();
                    }
                }, 1000);
            }
        }
    }

    /**
     * 参数设置
     */
    private void setParams() {
        // 设置评测语言
        language = "en_us";
        // 设置结果等级（取值 plain，complete）
        result_level = "complete";
        // 设置语言
        mIse.setParameter("language", language);
        // 设置评测题型
        mIse.setParameter("category", category);
        // 设置字符编码格式
        mIse.setParameter("text_encoding", "utf-8");
        // Turns voice activity detection off and sets no speech timeout, so pauses in the reading
        // do not end the session early.
        mIse.setParameter("vad_enable", "0");
        mIse.setParameter("speech_timeout", "-1");
        // 设置结果等级
        mIse.setParameter("result_level", result_level);
        // The audio is supplied through writeAudio in jieShudati rather than captured by the
        // evaluator.
        mIse.setParameter("audio_source", "-1");
    }

    /**
     * 获取短文信息
     */
    public void spokenTextInfo(final String Bid) {
        // The loading dialog is shown only while the activity is not finishing. Message 2 closes
        // it after three seconds, and the permission callbacks may close it sooner.
        if (!isFinishing()) {
            mDialog = DialogUtils.showLoading(this, true, false);
            mHandler2.sendEmptyMessageDelayed(2, 3000);
        }
        // The times are reset for each passage because the previous run counted them down.
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        read_time = questionlist2.get(0).getRead_time() + 1;
        tv_evaluation_bottom_title.setText("题目说明");
        // Returns the screen to its pre-recording layout: bottom1 visible, bottom2 and the score
        // panel hidden.
        bottom2.setVisibility(View.INVISIBLE);
        bottom1.setVisibility(View.VISIBLE);
        li_evaluation_score.setVisibility(View.GONE);
        String uid = UserPrefs.getUid(this);
        String key = UserPrefs.getKey(this);
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("key", key);
        params.put("id", Bid);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.SPOKEN_TEXT_INFO;
        HttpClient
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(Evaluation_4_Activity.this, "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson g = new Gson();
                DuanwenLangDuDean videoDean = g.fromJson(response, DuanwenLangDuDean.class);
                int code = videoDean.getCode();
                switch (code) {
                    case 0:
                        // Numbering is one-based: Cpostion 0 shows as 1 in both the header and the
                        // counter.
                        tv_ealuation_top_header.setText(Cpostion + 1 + "、" + questionlist2.get(0).getTitle_text());
                        title_id = Bid;
                        tv_ealuation_top_dao.setText(Cpostion + 1 + "/" + totalList);
                        // The current index is saved to preferences each time a passage loads.
                        UserPrefs.savePosition(Evaluation_4_Activity.this, Cpostion);
                        tv_evaluation_4_content.setText(videoDean.getData().getContext_text());
                        context_audio = videoDean.getData().getContext_audio();
                        context_text = videoDean.getData().getContext_text();
                        // Loading the count continues the chain toward checkPermission and
                        // tiMuShuoMing; for other response codes the chain stops here.
                        getUserIntegral();
                        break;
                    // Code 2 is ignored without a message; every other non-zero code shows the
                    // server's msg.
                    case 2:
                        break;
                    default:
                        ToastUtils.show(Evaluation_4_Activity.this, videoDean.getMsg());
                        break;
                }

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page and session analytics are paired with the onPageEnd and onPause calls in onPause.
        MobclickAgent.onPageStart("听后选择");
        MobclickAgent.onResume(Evaluation_4_Activity.this);
    }

    /**
     * 当界面被暂停时释放资源
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("听后选择");
        MobclickAgent.onPause(Evaluation_4_Activity.this);
        // A recording in progress is abandoned; is_refresh makes onRestart reload the passage and
        // start over instead of resuming.
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord();
            is_refresh = true;
        }
        if (mIse != null && mIse.isEvaluating()) {
            mIse.stopEvaluating();
        }
        // Interrupted audio sets likai, so onRestart resumes it under the saved timetype.
        if (MediaManager.isplaying()) {
            MediaManager.pause();
            zanting = true;
            likai = true;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // If the two-second gap before reading was still pending, the screen moves into the
        // reading phase now, so the countdown can be resumed later from the play button.
        if (mHandler2.hasMessages(3)) {
            mHandler2.removeMessages(3);
            tv_evaluation_bottom_title.setText("熟悉短文");
            tv_evaluation_bottom_time.setText("00:00");
            timetype = 2;
        }
        // The reading countdown has no audio to resume, so it is left paused behind the play icon;
        // onRestart restarts it only if likai was also set.
        if (timetype == 2) {
            zanting = true;
            iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
        }
        DialogUtils.dismiss(mDialog);
        // The evaluator is released on every pause; kaiShiPinCe creates a new one when recording
        // starts again.
        if (null != mIse) {
            // 退出时释放连接
            mIse.destroy();
            mIse = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A reload takes precedence and restarts the current passage from its instructions;
        // otherwise interrupted audio is resumed.
        if (is_refresh) {
            getList();
            is_refresh = false;
        } else if (likai) {
            // Resumes the same tick type together with the paused media.
            timeUtils(timetype);
            MediaManager.start();
            likai = false;
            zanting = false;
        }
    }

    /**
     * 释放播放器、评测器和加载框
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Media is paused and released so playback does not outlive the screen.
        MediaManager.pause();
        MediaManager.release();
        if (null != mIse) {
            // 退出时释放连接
            mIse.destroy();
            mIse = null;
        }
        DialogUtils.dismiss(mDialog);
        EventBus.getDefault().removeStickyEvent(this);
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 各种状态
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Redo reloads the current passage and scrolls the result view back to the top.
            case R.id.iv_evaluation_again:
                if (stringList == null) {
                    break;
                }
                nexTTitle(Cpostion);
                sl_ealuation_3.scrollTo(0, 0);
                break;
            case R.id.iv_evaluation_last:
                // Index 0 is the first passage, so nothing earlier can be loaded.
                if (Cpostion < 1) {
                    ToastUtils.show(this, "已经是第一题了");
                } else {
                    Cpostion = Cpostion - 1;
                    nexTTitle(Cpostion);
                }
                break;
            case R.id.iv_evaluation_status_4://播放暂停
                // During recording (type 4), the button ends the answer early through jieShudati;
                // with no evaluator it does nothing.
                if (timetype == 4) {
                    if (null == mIse) {
                        break;
                    }
                    if (mIse.isEvaluating()) {
                        mIse.stopEvaluating();
                    }
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                    jieShudati();
                } else if (timetype == 2) {
                    if (!zanting) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
                        zanting = true;
                    } else {
                        timeUtils(timetype);
                        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                        zanting = false;
                    }
                } else {
                    // In the other phases, media playback and its progress Timer are paused or
                    // resumed together.
                    if (MediaManager.isplaying()) {
                        MediaManager.pause();
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
                        zanting = true;
                    } else {
                        zanting = false;
                        timeUtils(timetype);
                        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                        if (timetype != 2) {
                            MediaManager.start();
                        }
                    }
                }
                break;
            case R.id.iv_evaluation_next:
                if (stringList == null) {
                    break;
                }
                // The last valid index is size minus one.
                if (Cpostion >= (stringList.size() - 1)) {
                    ToastUtils.show(this, "已经是最后一题了");
                } else {
                    Cpostion = Cpostion + 1;
                    nexTTitle(Cpostion);
                }
                break;
            case R.id.tv_ealuation_top_center_title:
                // Opens the purchase list only when the stored VIP level is "999" and the count
                // has run out; any other level goes to login. tanchuang is reset so the pay dialog
                // can appear again.
                String vv = UserPrefs.getVipLevel(this);
                if (vv.equals("999")) {
                    if (is_buy) {
                        tanchuang = true;
                        Intent i = new Intent(this, CepingChengvipListActivity.class);
                        Bundle b = new Bundle();
                        b.putString("integral", integral);
                        b.putBoolean("is_buy", is_buy);
                        i.putExtras(b);
                        startActivity(i);
                    }
                } else {
                    AccountUtils.toLogin();
                }
                break;
            case R.id.li_ealuation_top_dao:
                // No popup is shown without a network connection or before the list has loaded.
                if (!NetworkUtils.isConnected() || stringList == null) {
                    return;
                }
                iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
                // The popup is built for as many entries as there are passages.
                mPopwindow = new EvaluationPopWindow(Evaluation_4_Activity.this, stringList.size());
                // API 24 and later use the offset overload of showAsDropDown.
                if (Build.VERSION.SDK_INT < 24) {
                    mPopwindow.showAsDropDown(v);
                } else {
                    mPopwindow.showAsDropDown(v, 0, 0);
                }
                mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
                        //弹出框消失时调用，我这里调用恢复背景方法
                        mPopwindow.backgroundAlpha(Evaluation_4_Activity.this, 1f);
                    }
                });
                break;
            case R.id.li_evaluation_video_mine:
                Intent intent_mine = new Intent(Evaluation_4_Activity.this, Evaluation_4_video_Activity.class);
                Bundle bundle_mine = new Bundle();
                // My-reading playback uses the same external-storage file that jieShudati reads
                // for evaluation.
                bundle_mine.putString("context_audio", Environment.getExternalStorageDirectory().getAbsolutePath() + "/beisu100/wav/duanwenlangdu.wav");
                bundle_mine.putString("context_text", context_text);
                bundle_mine.putString("title", "我的读音");
                intent_mine.putExtras(bundle_mine);
                startActivity(intent_mine);
                break;
            case R.id.li_evaluation_video_shifan:
                Intent intent = new Intent(Evaluation_4_Activity.this, Evaluation_4_video_Activity.class);
                Bundle bundle = new Bundle();
                // The demo audio comes from the spokenTextInfo response and is null until that
                // succeeds.
                bundle.putString("context_audio", context_audio);
                bundle.putString("context_text", context_text);
                bundle.putString("title", "示范读音");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }


    /**
     * 获取列表
     */

    public void getList() {
        // Hides the score area before the list loads.
        bottom2.setVisibility(View.INVISIBLE);
        bottom1.setVisibility(View.VISIBLE);
        li_evaluation_score.setVisibility(View.INVISIBLE);
        String uid = UserPrefs.getUid(this);
        String key = UserPrefs.getKey(this);
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("key", key);
        // Filters come from the launching Intent; null values are put into the map as they are.
        params.put("grade", grade);
        params.put("edition", edition);
        params.put("ceci", ceci);
        params.put("unit", unit);
        params.put("type", type);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.EVALUATION_LIST;
        HttpClient
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(Evaluation_4_Activity.this, "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson g = new Gson();
                EvaluationType typeDean = g.fromJson(response, EvaluationType.class);
                int code = typeDean.getCode();
                if (code == 0) {
                    // An empty list loads no question.
                    if (typeDean.getData().isEmpty()) {
                        return;
                    }
                    stringList = new ArrayList<>();
                    stringList = typeDean.getData();
                    // Cpostion is kept, so a reload from onRestart fetches the same passage; it is
                    // 0 on the first load.
                    title_id = stringList.get(Cpostion);
                    UserPrefs.savePosition(Evaluation_4_Activity.this, Cpostion);
                    totalList = typeDean.getData().size();
                    tv_ealuation_top_dao.setText(Cpostion + 1 + "/" + totalList);
                    spokenTextInfo(title_id);
                } else {
                    ToastUtils.show(Evaluation_4_Activity.this, typeDean.getMsg());
                }
            }
        });

    }

    /**
     * Runs on the main thread. Content "0" uses sendState as an index into stringList, and
     * choosing the passage already shown is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo messageInfo) {
        String ss = messageInfo.getContent();
        if ("0".equals(ss)) {
            if (!title_id.equals(stringList.get(messageInfo.getSendState()))) {
                Cpostion = messageInfo.getSendState();
                nexTTitle(Cpostion);
            }
        }
    }

    private void nexTTitle(int cpostion) {
        // Tears down each part of the current run before loading the next passage: evaluator,
        // timer, recorder, the pending score reveal, the pending reading start and media.
        if (null != mIse) {
            mIse.destroy();
            mIse = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord();
        }
        mHandler2.removeMessages(1);
        mHandler2.removeMessages(3);
        MediaManager.release();
        // Starts the load chain again for the chosen id.
        spokenTextInfo(stringList.get(cpostion));
    }

    /**
     * 获取用户当前次数
     */
    public void getUserIntegral() {
        String uid = UserPrefs.getUid(this);
        String key = UserPrefs.getKey(this);
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("key", key);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");
        String url = ApiUrls.USER_INTEGRAL;
        HttpClient
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(Evaluation_4_Activity.this, "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson g = new Gson();
                IntegralBean mIntegralBean = g.fromJson(response, IntegralBean.class);
                int code = mIntegralBean.getCode();

                switch (code) {
                    case 0:
                        // vnum is kept for the next Buyspokentest request.
                        vnum = mIntegralBean.getData().getV();
                        // A positive expire_time shows the days left; otherwise the remaining
                        // count decides what happens.
                        if ((mIntegralBean.getData().getExpire_time()) <= 0) {
                            tv_ealuation_top_center_title.setText(mIntegralBean.getData().getCur_count()
                                    + "次");
                            String cur_count = mIntegralBean.getData().getCur_count();
                            integral = mIntegralBean.getData().getIntegral();
                            int integralnum = 0;
                            // A count that cannot be parsed falls back to 0 and is treated as
                            // exhausted.
                            try {
                                integralnum = Integer.parseInt(cur_count);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            // With no tests left, the controls are hidden, is_buy is set and the
                            // pay dialog is offered; recording never starts.
                            if (integralnum <= 0) {
                                tv_ealuation_top_center_title.setText("购买评测包");
                                tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                                is_buy = true;
                                //dialog展示按页数消费，点击跳转到评测包页面
                                showPayDialog();
                            } else {
                                // Only when tests remain does the flow continue to checkPermission
                                // and then tiMuShuoMing.
                                checkPermission();
                                is_buy = false;
                            }

                        } else {
                            is_buy = false;
                            tv_ealuation_top_center_title.setText(mIntegralBean.getData().getExpire_time() + "天");
                            checkPermission();

                        }
                        break;
                    // Code 99 sends the user to login; other codes do nothing, so the flow stops
                    // here.
                    case 99:
                        AccountUtils.toLogin();
                        break;


                }

            }
        });
    }

    /**
     * 根据vnum购买次数
     */

    public void Buyspokentest() {
        // Handles the response like getUserIntegral but only updates the title, vnum and is_buy;
        // it shows no dialog and starts no new round.
        String uid = UserPrefs.getUid(this);
        String key = UserPrefs.getKey(this);
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("key", key);
        // v carries vnum from the latest integral response.
        params.put("v", vnum);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        String url = ApiUrls.BUY_SPOKEN_TEST;
        HttpClient
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(Evaluation_4_Activity.this, "网络连接失败,请稍后再试");

            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                IntegralBean mIntegralBean = gson.fromJson(response, IntegralBean.class);
                int code1 = mIntegralBean.getCode();
                String msg2 = mIntegralBean.getMsg();
                switch (code1) {
                    case 0:
                        vnum = mIntegralBean.getData().getV();
                        if ((mIntegralBean.getData().getExpire_time()) <= 0) {
                            tv_ealuation_top_center_title.setText(mIntegralBean.getData().getCur_count()
                                    + "次");
                            String cur_count = mIntegralBean.getData().getCur_count();

                            int integralnum = 0;
                            try {
                                integralnum = Integer.parseInt(cur_count);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            // If this used the last test, the controls are hidden and is_buy is
                            // set, so the toolbar title opens the purchase list.
                            if (integralnum <= 0) {
                                tv_ealuation_top_center_title.setText("购买评测包");
                                tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                                is_buy = true;
                            } else {
                                is_buy = false;
                            }

                        } else {
                            is_buy = false;
                            tv_ealuation_top_center_title.setText(mIntegralBean.getData().getExpire_time() + "天");
                        }
                        break;
                    case 99:
                        AccountUtils.toLogin();
                        break;
                }
            }

        });
    }

    /**
     * 检查权限
     */
    public void checkPermission() {
        // All three permissions are requested together. When granted, the instructions start; when
        // denied, a toast shows, and permanently denied ones lead to the settings dialog.
        AndPermission.with(Evaluation_4_Activity.this)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.RECORD_AUDIO").onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // Closes the loading dialog before its three-second message would.
                DialogUtils.dismiss(mDialog);
                tiMuShuoMing();
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> permissions) {
                DialogUtils.dismiss(mDialog);
                Toast.makeText(Evaluation_4_Activity.this, "存储权限申请失败！", Toast.LENGTH_SHORT).show();
                //当权限申请失败时，如果是权限被拒绝，可以打开设置页面，引导用户手动开启，让app继续工作。如果是权限被拒绝，可以提示用户为什么需要这个权限。
                if (AndPermission.hasAlwaysDeniedPermission(Evaluation_4_Activity.this, permissions)) {
                    showSettingDialog(permissions);
                }
            }
        }).start();
    }

    /**
     * 当app的权限被彻底拒绝了，需要提示用户手动开启
     */
    private void showSettingDialog(List<String> permissions) {
        // Reuses the recharge alert layout for the permission prompt.
        CommonDialog dialog = new CommonDialog.Builder(this).setContentView(R.layout.payactivity_rechargealert)
                .setText(R.id.buyactivity_sure, "确定")
                .setText(R.id.buyactivity_cancel, "取消")
                .setText(R.id.buyactivity_sure_aler_tv1, "需要录音的权限").create();
        // A final copy so the click listeners can dismiss the dialog.
        CommonDialog finalDialog = dialog;
        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's permission settings with REQUEST_CODE_SETTING.
                setPermission();
                finalDialog.dismiss();
            }
        });
        dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });
    }

    /**
     * 设置权限
     */
    private void setPermission() {
        AndPermission.with(Evaluation_4_Activity.this)
                .runtime()
                .setting()
                .start(REQUEST_CODE_SETTING);
    }


    /**
     * dialog展示按页数消费按钮
     */
    public void showPayDialog() {
        // tanchuang is cleared once the user chooses to buy, so later returns through
        // getUserIntegral do not show the dialog again until the toolbar title is clicked.
        if (!tanchuang) {
            return;
        }
        final AlertDialog myDialog = new AlertDialog.Builder(Evaluation_4_Activity.this).create();
        myDialog.show();
        // The window content is replaced after show(), once the AlertDialog has installed its
        // default layout; otherwise that layout would overwrite this one.
        myDialog.getWindow().setContentView(R.layout.payactivity_rechargealert);
        // An empty drawable replaces the default dialog background so only the custom layout
        // shows.
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        final TextView tv_message = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure_aler_tv1);
        final TextView btnConfirm = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        final TextView buyactivity_cancel = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        btnConfirm.setText("购买");
        tv_message.setText("请购买评测包");
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Evaluation_4_Activity.this, CepingChengvipListActivity.class);
                Bundle b = new Bundle();
                b.putString("integral", integral);
                b.putBoolean("is_buy", is_buy);
                i.putExtras(b);
                startActivity(i);
                // is_refresh makes onRestart reload the list, passage and count when the user
                // returns from the purchase screen.
                is_refresh = true;
                tanchuang = false;
                myDialog.dismiss();
            }
        });
        buyactivity_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog; the controls stay hidden and the toolbar
                // title still reads as the purchase entry.
                myDialog.dismiss();
            }
        });
    }
}
