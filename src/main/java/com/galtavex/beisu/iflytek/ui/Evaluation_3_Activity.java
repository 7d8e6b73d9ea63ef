/*
 * Runs one listen-and-answer speaking exercise screen. It fetches a list of question ids, loads
 * one question's detail, checks the user's remaining test quota and the recording permissions,
 * then drives a fixed chain of steps: instructions, reading time, the passage played twice, then
 * for each of two parts a prompt and a timed recording. Each step either plays audio through
 * MediaManager or counts down with a one-second Timer, and its completion callback or the end of
 * its countdown starts the next step. Each recording is read back from a wav file and scored by
 * the speech evaluator against its reference answers one after another, keeping the best; after a
 * three-second wait a results panel shows both parts. The fields timetype, sort, mTimer and the
 * per-part counters hold the position in this chain, so moving between questions goes through
 * nexTTitle, which stops the timer, recorder, media and queued steps before reloading.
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
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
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
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.bean.IntegralBean;
import com.galtavex.beisu.iflytek.bean.EvaluationType;
import com.galtavex.beisu.iflytek.bean.Evaluation_3bean;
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
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.DialogUtils;
import com.galtavex.beisu.utils.LogUtils;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.StringUtils;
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

public class Evaluation_3_Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Evaluation_3_Activity";
    private SpeechEvaluator mIse;
    /**
     * At most one Timer runs at a time: timeUtils cancels the previous one before creating a new
     * one, and each step that ends a phase cancels it and sets it to null. That is why every
     * cancel here is guarded by a null check.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    //popwindow
    private EvaluationPopWindow mPopwindow;
    /**
     * Question ids from the list request, indexed by Cpostion. It stays null until the first list
     * response arrives, so the navigation clicks and the popup return early until then.
     */
    private List<String> stringList;
    //标题
    private String title;
    private Dialog mDialog;
    /**
     * Sent as the "type" parameter of the list request; an intent extra with the same key replaces
     * the default.
     */
    private String type = "1";
    private TextView tv_ealuation_top_header;
    /**
     * Zero-based index into stringList. It is shown one-based against totalList, e.g. index 2 of
     * 10 questions shows "3/10", and it is saved to prefs on each load.
     */
    private int Cpostion = 0;
    private int totalList = 0;
    private String title_id;
    private ScrollView sl_ealuation_3;
    private TextView tv_ealuation_top_center_title;
    private Toolbar toolbar;
    private ImageView iv_evaluation_status_4;
    private TextView tv_evaluation_3_title_1;
    private TextView tv_evaluation_3_title_2;
    private TextView tv_evaluation_3_content;
    private TextView tv_evaluation_3_title_1_content;
    private TextView tv_evaluation_3_title_2_content;
    private TextView tv_evaluation_bottom_title;
    private TextView tv_evaluation_bottom_time;
    private TextView tv_evaluation_bottom_time2;
    private TextView tv_ealuation_top_dao;
    private ImageView iv_ealuation_top_dao;
    private ImageView iv_evaluation_last;
    private ImageView iv_evaluation_again;
    private ImageView iv_evaluation_next;
    private RelativeLayout li_ealuation_top_dao;
    private TextView tv_evaluation_3_title_1_score;
    private TextView tv_evaluation_3_title_2_score;
    private TextView tv_evaluation_footer_score;
    private TextView tv_evaluation_footer_content;
    private TextView tv_evaluation_3_title_1_info;
    private TextView tv_evaluation_3_title_2_info;
    private TextView tv_evaluation_3_wrong_2;
    private TextView tv_evaluation_3_wrong_1;
    private RelativeLayout bottom, bottom2;

    private static final int REQUEST_CODE_SETTING = 300;

    /**
     * The last question-detail response; jieShuQuanbu reads the passage text from it when it shows
     * the results.
     */
    private Evaluation_3bean packlist;
    private String grade, edition, ceci, unit;
    /**
     * Passed as the evaluator "category" in setParams before every scoring run.
     */
    private String category = "read_sentence";

    private String result_level;
    private String language = "en_us";
    /**
     * Question-type settings read from prefs under key "4". Only element 0 is used, for the
     * instruction audio, the header text and the read and answer durations.
     */
    private List<QuestionType.DataBean> questionlist2;
    /**
     * Value returned by the quota requests and sent back as "v" when a test is consumed; each
     * quota response replaces it.
     */
    private String vnum;
    /**
     * True once a count-based quota has dropped to zero or below; tapping the top title then opens
     * the purchase screen.
     */
    private Boolean is_buy = false;
    private String integral = "0";
    /**
     * Paused flag for the status button. Tapping the button flips it during the reading countdown
     * and while media plays, and onPause sets it.
     */
    private Boolean zanting = false;
    /**
     * Set only when onPause paused playing media, so that onRestart restarts both the timer of the
     * current step and the player.
     */
    private Boolean likai = false;
    /**
     * When set, onRestart reloads the list and restarts the current question instead of resuming.
     * It is set when onPause interrupted a recording and after the buy button opens the purchase
     * screen.
     */
    private Boolean is_refresh = false;
    /**
     * Becomes true once the part-1 scoring chain has run past its last reference answer. The
     * early-stop click in part 2 and the type-12 poll start part-2 scoring only when it is true.
     */
    private Boolean is_pingce = false;
    AudioRecorder audioRecorder;
    /**
     * buy_1 and buy_2 are raised when the recording of their part starts and cleared on the first
     * evaluator result for that part. A recording therefore consumes one test even though it is
     * scored against up to three reference answers.
     */
    private Boolean buy_1 = false;
    private Boolean buy_2 = false;
    private String context_audio,t1_context_audio,t2_context_audio;
    /**
     * Reference answers for each part: only non-empty ones are kept, in order, so each list holds
     * zero to three. num_1 and num_2 index the answer being scored, and max1 and max2 index the
     * best one.
     */
    private List<String> listText_1;
    private List<String> listText_2;
    //1表示题目说明，2表示阅读页面，3表示第一次播放录音，4表示第二次播放录音
    //5表示第几小题，6表示第一题的时候录入时间。7表示第一题听后回答暂停
    //8表示第二小题时间，9表示第二题录音时间，10表示第二题听后回答暂停,12表示开始评测
    private int timetype = 0;
    /**
     * Word-level detail cut from the best evaluator result of each part, shown through
     * Utils.Sentence3 on the results panel.
     */
    private String text_score_1;
    private String text_score_2;
    /**
     * Best Utils.SentenceScore value for each part. Zero means no reference answer produced a
     * positive score, and the results panel then shows the part as answered wrong.
     */
    private int score1 = 0;
    private int score2 = 0;
    private int max1 = 0;
    private int max2 = 0;
    /**
     * Countdown counters in seconds. They start one above the configured value, so the first tick
     * shows the configured value: a configured 10 starts at 11, the first tick shows 10, and the
     * step ends on the tick that reaches -1.
     */
    private int read_time = 0;
    private int answer_time = 0;
    /**
     * The part, 1 or 2, that incoming evaluator results belong to. It is also the suffix of the
     * wav file Evaluation_score reads, giving tinghouhuida1.wav or tinghouhuida2.wav, which
     * matches the names the recorder was given.
     */
    private int sort = 1;
    private int num_1 = 0;
    private int num_2 = 0;
    /**
     * Gate for showPayDialog. The buy button clears it, and tapping the top title while out of
     * quota sets it again.
     */
    private Boolean tanchuang = true;
    /**
     * Every runLater post carries this token, so removeCallbacksAndMessages(delayToken) drops only
     * those queued steps and leaves the numbered messages of mHandler2 alone.
     */
    private final Object delayToken = new Object();
    /**
     * Reads the filter extras, loads the question-type settings, then builds the views before
     * registering for events and calling getList. The list and detail callbacks write into those
     * views, so initView has to run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_3);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (intent != null) {
            try {
                if (extras != null && extras.containsKey("type")) {
                    type = extras.getString("type");
                }
                if (extras != null && extras.containsKey("grade")) {
                    grade = extras.getString("grade");
                }
                if (extras != null && extras.containsKey("edition")) {
                    edition = extras.getString("edition");
                }
                if (extras != null && extras.containsKey("ceci")) {
                    ceci = extras.getString("ceci");

                }if(extras != null && extras.containsKey("unit")){
                    unit = extras.getString("unit");

                }if(extras != null && extras.containsKey("title")){
                    title = extras.getString("title");

                }
            } catch (Exception e) {
            }
        }
        // The recorder is a shared instance. Its status decides whether a recording starts in
        // ruYinZhong1 and ruYinZhong2, and whether onPause and nexTTitle stop it.
        audioRecorder= AudioRecorder.getInstance();
        questionlist2 = new ArrayList<QuestionType.DataBean>();
        questionlist2=UserPrefs.getQuestionTypes(this,"4");
        // Element 0 must exist here, since both durations are read from it; listenAnswerInfo
        // resets them to the same values for each new question.
        read_time=questionlist2.get(0).getRead_time()+1;
        answer_time=questionlist2.get(0).getAnswer_time()+1;
        initView();
        EventBus.getDefault().register(this);
        // Starts the network chain: list, then question detail, then quota, then the permission
        // check, which finally starts playback.
        getList();
    }

    /**
     * Binds the views, makes the toolbar back arrow finish the screen, and routes the navigation,
     * popup, quota and status-button clicks to onClick.
     */
    private void initView() {
        tv_ealuation_top_dao = findViewById(R.id.tv_ealuation_top_dao);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_evaluation_bottom_title = findViewById(R.id.tv_evaluation_bottom_title);
        tv_evaluation_bottom_time = findViewById(R.id.tv_evaluation_bottom_time);
        tv_evaluation_bottom_time2 = findViewById(R.id.tv_evaluation_bottom_time2);
        tv_evaluation_3_content = findViewById(R.id.tv_evaluation_3_content);
        iv_evaluation_status_4 = findViewById(R.id.iv_evaluation_status_4);

        tv_evaluation_3_title_1 = findViewById(R.id.tv_evaluation_3_title_1);
        tv_evaluation_3_title_2 = findViewById(R.id.tv_evaluation_3_title_2);


        tv_ealuation_top_header = findViewById(R.id.tv_ealuation_top_header);
        tv_ealuation_top_center_title = findViewById(R.id.tv_ealuation_top_center_title);
        tv_evaluation_3_title_1_content = findViewById(R.id.tv_evaluation_3_title_1_content);
        tv_evaluation_3_title_2_content = findViewById(R.id.tv_evaluation_3_title_2_content);

        tv_evaluation_3_title_2_score = findViewById(R.id.tv_evaluation_3_title_2_score);
        tv_evaluation_3_title_1_score = findViewById(R.id.tv_evaluation_3_title_1_score);
        tv_evaluation_3_title_1_info = findViewById(R.id.tv_evaluation_3_title_1_info);
        tv_evaluation_3_title_2_info = findViewById(R.id.tv_evaluation_3_title_2_info);
        tv_evaluation_footer_content = findViewById(R.id.tv_evaluation_footer_content);
        tv_evaluation_footer_score = findViewById(R.id.tv_evaluation_footer_score);

        iv_ealuation_top_dao = findViewById(R.id.iv_ealuation_top_dao);
        iv_evaluation_last = findViewById(R.id.iv_evaluation_last);
        iv_evaluation_again = findViewById(R.id.iv_evaluation_again);
        iv_evaluation_next = findViewById(R.id.iv_evaluation_next);
        li_ealuation_top_dao = findViewById(R.id.li_ealuation_top_dao);
        tv_evaluation_3_wrong_2 = findViewById(R.id.tv_evaluation_3_wrong_2);
        tv_evaluation_3_wrong_1 = findViewById(R.id.tv_evaluation_3_wrong_1);
        sl_ealuation_3 = findViewById(R.id.sl_ealuation_3);

        bottom = findViewById(R.id.bottom);
        bottom2 = findViewById(R.id.bottom2);
        iv_evaluation_last.setOnClickListener(this);
        iv_evaluation_again.setOnClickListener(this);
        iv_evaluation_next.setOnClickListener(this);
        tv_ealuation_top_center_title.setOnClickListener(this);
        iv_evaluation_status_4.setOnClickListener(this);
        li_ealuation_top_dao.setOnClickListener(this);

        //第一次初始化，显示题目说明界面
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));


    }

    //1题目说明
    public void tiMuShuoMing() {
        // Entry point of the playback chain, called from the permission-granted callback. The
        // progress timer starts only once the clip is prepared, so the time display follows the
        // playing clip; on completion the timer is cancelled before the reading step.
        tv_evaluation_bottom_title.setVisibility(View.VISIBLE);
        iv_evaluation_status_4.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_time2.setVisibility(View.GONE);
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));
        // The pause icon and a cleared zanting show that audio is playing, so the first tap on the
        // status button pauses it.
        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
        zanting = false;
        MediaManager.playSound(questionlist2.get(0).getTitle_audio(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                tv_evaluation_bottom_title.setText("阅读题目");
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                yueDutimu();

            }
        }, new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                timeUtils(1);
                MediaManager.start();
            }

        });

    }

    //2阅读题目界面
    public void yueDutimu() {
        //延时一秒阅读题目
        // Waits one second before the reading countdown starts.
        runLater(new Runnable() {
            @Override
            public void run() {
                timeUtils(2);
            }
        }, 1000);
    }
    //第一次播放录音
    public void duYinPin1(){
        // Called when the reading countdown drops below zero. The passage clip plays here, and its
        // completion plays the same clip again in duYinPin2.
        tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        tv_evaluation_bottom_title.setText("第1次播放录音");
        MediaManager.playSound(context_audio, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                duYinPin2();
            }
        }, new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                timeUtils(3);
                MediaManager.start();
            }

        });
    }
    //第二次播放录音
    public void duYinPin2(){
        tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setText("第2次播放录音");
        MediaManager.playSound(context_audio, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                tv_evaluation_bottom_title.setText("第1小题");
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                diYiXiaoti();
            }
        }, new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The progress timer starts right away, but playback starts one second later
                // through runLater, so nexTTitle or onDestroy can still drop the pending start.
                timeUtils(4);
                runLater(new Runnable() {
                    @Override
                    public void run() {
                        MediaManager.start();
                    }
                }, 1000);
            }

        });
    }
    //第一小题
    public void diYiXiaoti(){
        // Waits one second through runLater before the part-1 prompt. The part title is
        // highlighted once the clip is ready, and tiShiZanTing1 restores its colour.
        runLater(new Runnable() {
            @Override
            public void run() {
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));

                tv_evaluation_bottom_time2.setVisibility(View.GONE);
                tv_evaluation_bottom_title.setText("第1小题");
                MediaManager.playSound(t1_context_audio, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        ruYinZhong1();
                    }
                }, new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        tv_evaluation_3_title_1.setTextColor(getResources().getColor(R.color.main_cheng));
                        timeUtils(5);
                        MediaManager.start();

                    }

                });
            }
        }, 1000);
    }
    //第一次录音
    public void ruYinZhong1(){
        // sort becomes 1 so that evaluator results go to part 1 and the part-1 wav file is read.
        // The evaluator is created only here, so part 2 reuses this instance.
        sort=1;
        mIse = SpeechEvaluator.createEvaluator(this, null);
        tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
        // Type 6 counts answer_time down once a second and ends the recording when it passes zero;
        // the status button can also end it early.
        timeUtils(6);
        // Swaps the status button for the recording animation; the timeout and the early-stop
        // paths hide it again.
        GlideTry.glideAppTry(this, R.drawable.iv_evluation_gif_4, iv_evaluation_status_4);
        buy_1=true;


        // A new recording starts only when the recorder reports STATUS_NO_READY. In any other
        // state this call stops the recorder and starts no recording.
        if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.createDefaultAudio("tinghouhuida1");
            audioRecorder.startRecord(null);
        } else {
            audioRecorder.stopRecord();
        }
    }
    //第一次听后回答暂停
    public void tiShiZanTing1(){
        // No case handles type 7, so its ticks only set timetype to 7. That takes the status
        // button out of its recording branch, and taps then pause or resume the closing prompt.
        timeUtils(7);
        tv_evaluation_bottom_title.setText("停止录音");
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        MediaManager.playAssetsSound("jieshuluyin.mp3", Evaluation_3_Activity.this,
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        diErXiaoti();
                        tv_evaluation_3_title_1.setTextColor(getResources().getColor(R.color.text_c1_323232));

                    }
                });
    }
    //第二小题
    public void diErXiaoti(){
        // Same pattern as part 1: a one-second gap, then the part-2 prompt with the title
        // highlighted and a type-8 progress timer; completion starts the second recording.
        runLater(new Runnable() {
            @Override
            public void run() {
                tv_evaluation_bottom_time.setVisibility(View.GONE);
                iv_evaluation_status_4.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_title.setText("第2小题");
                MediaManager.playSound(t2_context_audio, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        ruYinZhong2();
                    }
                }, new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        tv_evaluation_3_title_2.setTextColor(getResources().getColor(R.color.main_cheng));
                        timeUtils(8);
                        MediaManager.start();

                    }

                });
            }
        }, 1000);
    }
    //第二次录音
    public void ruYinZhong2(){
        tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
        timeUtils(9);
        // The part-1 countdown used up answer_time, so it is reset here; a configured 10 gives 11
        // again.
        answer_time=questionlist2.get(0).getAnswer_time()+1;
        GlideTry.glideAppTry(this, R.drawable.iv_evluation_gif_4, iv_evaluation_status_4);
        buy_2=true;

        // The same status rule as in ruYinZhong1, here for the part-2 file name.
        if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.createDefaultAudio("tinghouhuida2");
            audioRecorder.startRecord(null);
        } else {
            audioRecorder.stopRecord();
        }
    }
    //第二次听后回答暂停
    public void tiShiZanTing2(){
        // While part 1 is still being scored (sort still 1), the type-12 poll keeps running.
        if (sort == 2) {
            // Type 10 has an empty case. The call only replaces the earlier timer and marks
            // timetype 10.
            timeUtils(10);
        }
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        tv_evaluation_bottom_title.setText("停止录音");
        MediaManager.playAssetsSound("jieshuluyin.mp3", Evaluation_3_Activity.this,
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The timer is cancelled only when sort is 2. Otherwise it is the type-12
                        // poll, which still has to start part-2 scoring.
                        if (mTimer != null && sort == 2) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        mDialog = DialogUtils.showLoading(Evaluation_3_Activity.this, true, true);
                        // Message 1 calls jieShuQuanbu after three seconds. The score fields are
                        // read at that moment, so scoring that has not finished by then does not
                        // reach the panel.
                        mHandler2.sendEmptyMessageDelayed(1, 3000);
                        tv_evaluation_3_title_2.setTextColor(getResources().getColor(R.color.text_c1_323232));
                        tv_evaluation_bottom_title.setText("正在验证答案，请稍候...");

                    }
                });
    }
    //听后回答结束，插入成绩
    public void jieShuQuanbu() {
        // Fills the results panel from score1, score2, max1, max2 and the text fields the
        // evaluator listener filled in. A part with score 0 shows only the wrong-answer label;
        // otherwise it shows the best reference answer, its score and its word detail.
        DialogUtils.dismiss(mDialog);
        bottom.setVisibility(View.INVISIBLE);
        bottom2.setVisibility(View.VISIBLE);
        // The "#.#" pattern keeps at most one decimal, e.g. 1.46 is formatted as "1.5" and 1.0 as
        // "1".
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        String score_1="0";
        String score_2="0";
        if(score1==0){
            tv_evaluation_3_wrong_1.setVisibility(View.VISIBLE);
            tv_evaluation_3_wrong_1.setText("回答错误");

        }else{
            tv_evaluation_3_wrong_1.setVisibility(View.GONE);
            tv_evaluation_3_title_1_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_info.setVisibility(View.VISIBLE);
            // max1 is the index of the reference answer that gave the best score, so this shows
            // the answer the speech matched best.
            tv_evaluation_3_title_1_content.setText(listText_1.get(max1));
            // Raw scores are scaled by 0.02, e.g. a raw 80 shows as "1.6".
            score_1 = decimalFormat.format(0.02 * score1);
            tv_evaluation_3_title_1_score.setText("得分："+score_1);
            tv_evaluation_3_title_1_info.setText(Utils.Sentence3(text_score_1));
        }
        if (score2==0) {
            tv_evaluation_3_wrong_2.setVisibility(View.VISIBLE);
            tv_evaluation_3_wrong_2.setText("回答错误");
        }else{
            tv_evaluation_3_wrong_2.setVisibility(View.GONE);
            tv_evaluation_3_title_2_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_content.setText(listText_2.get(max2));
            tv_evaluation_3_title_2_info.setVisibility(View.VISIBLE);
            score_2 = decimalFormat.format(0.02 * score2);
            tv_evaluation_3_title_2_score.setText("得分：" + score_2);
            tv_evaluation_3_title_2_info.setText(Utils.Sentence3(text_score_2));
        }
        tv_evaluation_footer_content.setVisibility(View.VISIBLE);
        tv_evaluation_footer_score.setVisibility(View.VISIBLE);
        tv_evaluation_footer_content.setText("听力原文："+packlist.getData().getContext_text());
        try {
            // Sums the two formatted strings, e.g. "1.6" and "1.5" give 3.1. A part answered wrong
            // contributes "0", and a parse failure shows a total of 0.
            double score = Double.valueOf(score_1) + Double.valueOf(score_2);
            tv_evaluation_footer_score.setText("本题得分：" + decimalFormat.format(score));
        } catch (Exception e) {
            tv_evaluation_footer_score.setText("本题得分：0");
        }
        DialogUtils.dismiss(mDialog);
        // Posted so the scroll runs after the newly shown result views have been laid out;
        // otherwise the bottom would be measured too short.
        sl_ealuation_3.post(new Runnable() {
            @Override
            public void run() {

                sl_ealuation_3.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });



    }
    /**
     * Posts at an uptime instant with delayToken attached, so that the step can be cancelled as a
     * group with the other queued steps.
     */
    private void runLater(Runnable r, long delayMillis) {
        mHandler2.postAtTime(r, delayToken, SystemClock.uptimeMillis() + delayMillis);
    }

    /**
     * Replaces any running timer with one that fires at once and then every second. Each tick hops
     * to the UI thread and calls updateUIText with the type captured here.
     */
    public void timeUtils(int type) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            Runnable updateUI = new Runnable() {
                public void run() {
                    updateUIText(type);
                }
            };

            @Override
            public void run() {
                runOnUiThread(updateUI);
            }
        };

        mTimer.schedule(mTimerTask, 0, 1000);
    }


    /**
     * One tick of the current timer. Types 1, 3, 4, 5 and 8 only refresh the playback position,
     * types 2, 6 and 9 are countdowns that start the next step when they pass zero, and type 12
     * waits for part-1 scoring to finish.
     */
    public void updateUIText(int timetype2) {
        timetype = timetype2;
        switch (timetype) {
            case 1:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time.setText(TimeFormatUtils.formatTime(MediaManager.getCuTime()) + "/" + TimeFormatUtils.formatTime(MediaManager.getTotalTime()));
                break;
            case 2:
                // The reading countdown: when it passes zero, the timer stops before duYinPin1, so
                // this case does not tick again while the passage plays.
                read_time--;
                if(read_time<0){
                    mTimer.cancel();
                    mTimer = null;
                    //停止计时显示
                    duYinPin1();
                }else{
                    tv_evaluation_bottom_time.setText(TimeFormatUtils.formatTime(read_time));
                }
                break;
            case 3:
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time2.setText(TimeFormatUtils.formatTime(MediaManager.getCuTime()) + "/" + TimeFormatUtils.formatTime(MediaManager.getTotalTime()));
                break;
            case 4:
                tv_evaluation_bottom_time.setVisibility(View.GONE);
                tv_evaluation_bottom_title.setText("第2次播放录音");
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_14));

                tv_evaluation_bottom_time2.setText(TimeFormatUtils.formatTime(MediaManager.getCuTime()) + "/" + TimeFormatUtils.formatTime(MediaManager.getTotalTime()));
                break;
            case 5:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time.setText(TimeFormatUtils.formatTime(MediaManager.getCuTime()) + "/" + TimeFormatUtils.formatTime(MediaManager.getTotalTime()));
                break;
            case 6:
                // Java's remainder of -1 by 3 is -1, so on the final tick no dot label is set; at
                // 5 the label shows three dots, at 4 two and at 3 one.
                answer_time--;
                if(answer_time%3==0){
                    tv_evaluation_bottom_title.setText("录音中 .");
                }else if(answer_time%3==1){
                    tv_evaluation_bottom_title.setText("录音中 ..");

                }else if(answer_time%3==2){
                    tv_evaluation_bottom_title.setText("录音中 ...");

                }
                if(answer_time<0){
                    mTimer.cancel();// 如果停止录音之后，应该讲计时线程停止
                    mTimer = null;
                    //答题时间完成
                    audioRecorder.stopRecord();
                    Evaluation_score(listText_1.get(0),sort);
                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                    tiShiZanTing1();
                }else{
                    tv_evaluation_bottom_time.setText(TimeFormatUtils.formatTime(answer_time));
                }
                break;
            case 8:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time.setText(TimeFormatUtils.formatTime(MediaManager.getCuTime()) + "/" + TimeFormatUtils.formatTime(MediaManager.getTotalTime()));
                break;
            case 9:
                answer_time--;
                if(answer_time%3==0){
                    tv_evaluation_bottom_title.setText("录音中 .");
                }else if(answer_time%3==1){
                    tv_evaluation_bottom_title.setText("录音中 ..");

                }else if(answer_time%3==2){
                    tv_evaluation_bottom_title.setText("录音中 ...");

                }
                if(answer_time<0){
                    mTimer.cancel();// 如果停止录音之后，应该讲计时线程停止
                    mTimer = null;
                    //答题时间完成
                    audioRecorder.stopRecord();
                    // On this timeout path sort becomes 2 and part-2 scoring starts straight away,
                    // whether or not the part-1 chain has finished.
                    sort=2;
                    Evaluation_score(listText_2.get(0),sort);
                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);

                    tiShiZanTing2();

                }else{
                    tv_evaluation_bottom_time.setText(TimeFormatUtils.formatTime(answer_time));
                }
                break;
            case 10:
                break;
            case 11:
                break;
            case 12:
                // Polled once a second after an early part-2 stop. Once part 1 is finished, part-2
                // scoring starts, and the part-2 onResult or onError cancels this timer.
                if(is_pingce){
                    //开始第二小题
                    sort=2;
                    Evaluation_score(listText_2.get(0),sort);
                }
                break;
        }
    }

    //加载题目详情
    public void listenAnswerInfo(String Bid) {
        // The loading dialog gets a three-second fallback dismissal through message 2; the
        // permission callbacks dismiss it sooner.
        if (!isFinishing()) {
            mDialog = DialogUtils.showLoading(this, true, true);
            mHandler2.sendEmptyMessageDelayed(2, 3000);
        }

        // Clears all per-question scoring state, so a new question or a retry starts with no best
        // answer and the first reference answer.
        score1 = 0;
        score2 = 0;
        text_score_1 = "";
        text_score_2 = "";
        max1 = 0;
        max2 = 0;
        num_1 = 0;
        num_2 = 0;
        answer_time=questionlist2.get(0).getAnswer_time()+1;
        read_time=questionlist2.get(0).getRead_time()+1;
        bottom2.setVisibility(View.INVISIBLE);
        bottom.setVisibility(View.VISIBLE);

        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_3_title_1_content.setVisibility(View.INVISIBLE);
        tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);

        tv_evaluation_3_title_2_content.setVisibility(View.INVISIBLE);
        tv_evaluation_3_title_2_score.setVisibility(View.INVISIBLE);
        tv_evaluation_3_title_1_score.setVisibility(View.INVISIBLE);
        tv_evaluation_3_title_1_info.setVisibility(View.INVISIBLE);
        tv_evaluation_3_title_2_info.setVisibility(View.INVISIBLE);
        tv_evaluation_3_wrong_1.setVisibility(View.INVISIBLE);
        tv_evaluation_3_wrong_2.setVisibility(View.INVISIBLE);
        tv_evaluation_footer_content.setVisibility(View.INVISIBLE);
        tv_evaluation_footer_score.setVisibility(View.INVISIBLE);
        Map<String, String> p = new HashMap<String, String>();
        p.put("uid", UserPrefs.getUid(this));
        p.put("key", UserPrefs.getKey(this));
        p.put("id", Bid);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.QUESTION_DETAIL;
        HttpClient.newRequest().url(url).params(p).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                ToastUtils.show(Evaluation_3_Activity.this,
                        "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                packlist = gson.fromJson(response, Evaluation_3bean.class);
                // On code 0, the header, counter, part titles, audio URLs and reference lists are
                // refreshed. The passage text is hidden until the results panel shows it as a
                // footer.
                if (packlist.getCode() == 0) {
                    tv_ealuation_top_header.setText((Cpostion + 1) + "、" + questionlist2.get(0).getTitle_text());
                    title_id = Bid;
                    tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                    UserPrefs.savePosition(Evaluation_3_Activity.this, Cpostion);
                    tv_evaluation_3_title_1.setText(packlist.getData().getTi_1_text());
                    tv_evaluation_3_title_2.setText(packlist.getData().getTi_2_text());

                    tv_evaluation_3_content.setText(packlist.getData().getContext_text());
                    tv_evaluation_3_content.setVisibility(View.GONE);
                    context_audio=packlist.getData().getContext_audio();
                    t1_context_audio=packlist.getData().getTi_1_audio();
                    t2_context_audio=packlist.getData().getTi_2_audio();
                    if(listText_1!=null){
                        listText_1.clear();
                    }
                    if(listText_2!=null){
                        listText_2.clear();
                    }
                    // New lists replace the old ones on each load, so only this question's answers
                    // remain.
                    listText_1= new ArrayList<>();
                    listText_2= new ArrayList<>();
                    // Only non-empty answers are added, keeping their order, so element 0 is the
                    // first answer the server gave. An empty answer 1 moves answer 2 to index 0.
                    if(StringUtils.isNotEmpty(packlist.getData().getTi_1_right_text1())){
                        listText_1.add(packlist.getData().getTi_1_right_text1());
                    }
                    if(StringUtils.isNotEmpty(packlist.getData().getTi_1_right_text2())){
                        listText_1.add(packlist.getData().getTi_1_right_text2());
                    }
                    if(StringUtils.isNotEmpty(packlist.getData().getTi_1_right_text3())){
                        listText_1.add(packlist.getData().getTi_1_right_text3());
                    }
                    if(StringUtils.isNotEmpty(packlist.getData().getTi_2_right_text1())){
                        listText_2.add(packlist.getData().getTi_2_right_text1());
                    }
                    if(StringUtils.isNotEmpty(packlist.getData().getTi_2_right_text2())){
                        listText_2.add(packlist.getData().getTi_2_right_text2());
                    }
                    if(StringUtils.isNotEmpty(packlist.getData().getTi_2_right_text3())){
                        listText_2.add(packlist.getData().getTi_2_right_text3());
                    }
                    tv_evaluation_footer_content.setText("听力原文："+packlist.getData().getContext_text());
                    tv_evaluation_footer_content.setVisibility(View.INVISIBLE);
                    // Playback starts only after the quota check, which either runs
                    // checkPermission or shows the purchase dialog.
                    getUserIntegral();
                } else {
                    ToastUtils.show(Evaluation_3_Activity.this, packlist.getMsg());
                }

            }
        });

    }

    @Override
    public void onResume() {
        // Marks the start of this page for the analytics library; onPause marks its end.
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("听后回答");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("听后回答");
        com.umeng.analytics.MobclickAgent.onPause(this);
        // A recording cut off by leaving the screen cannot resume, so the recorder is stopped and
        // is_refresh makes onRestart reload the question.
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord();
            is_refresh=true;
        }
        if (mIse != null && mIse.isEvaluating()) {

            mIse.stopEvaluating();
        }
        // Playing media is paused and likai is set, so onRestart can restart it together with the
        // timer of timetype.
        if (MediaManager.isplaying()) {
            MediaManager.pause();
            zanting = true;
            likai = true;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // The reading countdown has no media to pause; the play icon and zanting show it as
        // paused, and it resumes only when the status button is tapped.
        if (timetype == 2) {
            zanting = true;
            iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
        }
        DialogUtils.dismiss(mDialog);
    }

    @Override
    protected void onRestart() {
        // A reload through getList takes priority over resuming. Because Cpostion is kept, the
        // reload returns to the same question and starts it again from its instructions.
        super.onRestart();
        if(is_refresh){
            getList();
            is_refresh=false;
        }else if(likai){
            timeUtils(timetype);
            MediaManager.start();
            likai=false;
            zanting=false;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player, drops queued runLater steps, dismisses the dialog and destroys the
        // evaluator. The delayed audio write in Evaluation_score checks mIse for null after this.
        super.onDestroy();
        MediaManager.pause();
        MediaManager.release();
        mHandler2.removeCallbacksAndMessages(delayToken);

        DialogUtils.dismiss(mDialog);
        if (null != mIse) {

            mIse.destroy();
            mIse = null;
        }
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);

    }


    //获取题目列表
    public void getList() {
        // Sends the grade, edition, ceci, unit and type filters with the user credentials; a code
        // 0 response with data selects the question at Cpostion.
        Map<String, String> p = new HashMap<String, String>();
        p.put("uid", UserPrefs.getUid(this));
        p.put("key", UserPrefs.getKey(this));
        p.put("grade", grade);
        p.put("edition", edition);
        p.put("ceci", ceci);
        p.put("unit", unit);
        p.put("type", type);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.QUESTION_LIST;
        HttpClient.newRequest().url(url).params(p).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(Evaluation_3_Activity.this,
                        "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {

                Gson gson = new Gson();
                EvaluationType packList = gson.fromJson(response, EvaluationType.class);
                switch (packList.getCode()) {
                    case 0:
                        // An empty list loads no question.
                        if (packList.getData().isEmpty()) {
                            break;
                        }
                        stringList = new ArrayList<>();
                        stringList = packList.getData();
                        // Cpostion is not reset here, so reloads from onRestart stay on the
                        // current question.
                        title_id = stringList.get(Cpostion);
                        UserPrefs.savePosition(Evaluation_3_Activity.this, Cpostion);
                        totalList = packList.getData().size();
                        tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                        listenAnswerInfo(title_id);
                        break;
                    default:
                        ToastUtils.show(Evaluation_3_Activity.this,
                                packList.getMsg());
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Handles the quota title, the status button (stop recording, pause or resume), previous,
        // retry, next and the question-picker popup.
        switch (v.getId()) {

            case R.id.tv_ealuation_top_center_title:
                // Only user type "999" continues; any other type is sent to log in. A user with
                // quota left gets no action from this tap.
                if(!UserPrefs.getUserType(this).equals("999")){
                    AccountUtils.toLogin();
                }else{
                    if(is_buy){
                        tanchuang=true;
                        Intent intent = new Intent(this,CepingChengvipListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("integral", integral);
                        bundle.putBoolean("is_buy",is_buy);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                }
                break;
            case R.id.iv_evaluation_status_4:
                // During a recording the status button ends it early: the evaluator and timer
                // stop, the recorder stops, scoring starts or is deferred, and the closing prompt
                // plays.
                if(timetype == 6 || timetype == 9){
                    if (mIse.isEvaluating()) {
                        mIse.stopEvaluating();
                    }
                    if (mTimer != null) {
                        mTimer.cancel();// 如果停止录音之后，应该讲计时线程停止
                        mTimer = null;
                    }
                    audioRecorder.stopRecord();
                    if (timetype == 6) {
                        // is_pingce is set before part-1 scoring starts; scoreNextAnswer1 clears
                        // it while reference answers remain and sets it again after the last one.
                        is_pingce = true;
                        Evaluation_score(listText_1.get(0), sort);
                    } else {
                        // Part-2 scoring can start only after part 1 is finished; otherwise the
                        // type-12 timer polls each second until it is.
                        if (is_pingce) {
                            sort = 2;
                            Evaluation_score(listText_2.get(0), sort);
                        } else {
                            timeUtils(12);
                        }
                    }
                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                    if (timetype == 6) {
                        tiShiZanTing1();
                    } else if (timetype == 9) {
                        tiShiZanTing2();
                    }
                }else if(timetype==2){
                    // During the reading countdown the button pauses or resumes only the timer;
                    // resuming continues from the current read_time.
                    if(!zanting){
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
                        zanting = true;
                    }else{
                        timeUtils(timetype);
                        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                        zanting = false;
                    }
                }else{
                    // In every other step the button toggles the player and the progress timer
                    // together.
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
                        MediaManager.start();

                    }

                }
                break;
            case R.id.iv_evaluation_last:
                // Previous is refused on the first question. Otherwise the index moves and the
                // question reloads from its instructions.
                if(Cpostion<1){
                    ToastUtils.show(this,"已经是第一题了");
                }else{
                    Cpostion--;
                    nexTTitle(Cpostion);
                    sl_ealuation_3.scrollTo(0, 0);
                }
                break;
            case R.id.iv_evaluation_again:
                if(stringList == null){
                    break;
                }
                // Reloads the current question, which resets its scores and restarts the whole
                // chain.
                nexTTitle( Cpostion);
                sl_ealuation_3.scrollTo(0, 0);
                break;
            case R.id.iv_evaluation_next:
                if(stringList == null){
                    break;
                }
                // Next is refused on the last question, e.g. with 10 ids the last index is 9.
                if(Cpostion>=(stringList.size()-1)){
                    ToastUtils.show(this,"已经是最后一题了");

                }else{
                    Cpostion++;
                    nexTTitle(Cpostion);
                    sl_ealuation_3.scrollTo(0, 0);
                }
                break;
            case R.id.li_ealuation_top_dao:
                if(!NetworkUtils.isConnected() || stringList == null){
                    return;
                }
                iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_shouhui));
                // The popup gets the number of questions. A pick comes back as a MessageInfo
                // event, and dismissing the popup restores the arrow icon and the window alpha.
                mPopwindow = new EvaluationPopWindow(this, stringList.size());
                if (Build.VERSION.SDK_INT < 24) {
                    mPopwindow.showAsDropDown(v);
                } else {
                    mPopwindow.showAsDropDown(v,
                            0, 0);
                }
                mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
                        mPopwindow.backgroundAlpha(Evaluation_3_Activity.this, 1.0f);
                    }
                });

                break;
        }
    }

    /**
     * Called before every startEvaluating, so each reference answer is scored with the same
     * settings.
     */
    private void setParams() {
        // 设置评测语言及结果等级
        language = "en_us";
        result_level = "complete";
        mIse.setParameter("language", language);
        mIse.setParameter("category", category);
        // 设置编码格式
        mIse.setParameter("text_encoding", "utf-8");
        // 0关闭静音检测
        mIse.setParameter("vad_enable", "0");
        mIse.setParameter("speech_timeout", "-1");
        mIse.setParameter("result_level", result_level);
        mIse.setParameter("plev", "0");
        // Audio comes from the wav file that Evaluation_score writes into the evaluator, not from
        // live recording by the evaluator.
        mIse.setParameter("audio_source", "-1");

    }


    // 专家评测监听器
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            if (isLast) {
                StringBuilder builder = new StringBuilder();
                builder.append(result.getResultString());

                // Partial results are ignored; only the final result string is parsed into a
                // Result, whose text holds the sentence score and the word detail.
                if (!TextUtils.isEmpty(builder)) {
                    XmlResultParser resultParser = new XmlResultParser();
                    Result result2 = resultParser.parse(builder.toString());
                    if(sort==1){
                        // The test is consumed on the first final result of this recording; later
                        // reference answers for the same recording do not consume again.
                        if(buy_1){
                            Buyspokentest();
                            buy_1=false;
                        }
                        int i1 =Utils.SentenceScore(result2.toString());
                        // A result replaces the best one only when it is strictly higher and
                        // positive. On a tie the earlier reference answer keeps max1, e.g. scores
                        // 70, 85, 85 give max1 = 1.
                        if(i1>score1&&i1>0) {
                            max1=num_1;
                            score1 = Utils.SentenceScore(result2.toString());
                            String s = result2.toString();
                            // Keeps the text from the word-score marker to the end and swaps the
                            // label, so text_score_1 holds only the word-level part.
                            String substring = s.substring(0, s.indexOf("单词评分："));
                            int length = substring.length();
                            int length2 = s.length();
                            String info = s.substring(length, length2);
                            String s2 = info.replace("单词评分", "单词得分");
                            text_score_1=s2;
                        }

                        scoreNextAnswer1();
                    }else{
                        // In part 2 the type-10 or type-12 timer is stopped as soon as a part-2
                        // result arrives.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        if(buy_2){
                            Buyspokentest();
                            buy_2=false;
                        }
                        int i1 =Utils.SentenceScore(result2.toString());
                        if(i1>score2&&i1>0) {
                            max2=num_2;
                            score2 = Utils.SentenceScore(result2.toString());
                            String s = result2.toString();
                            String substring = s.substring(0, s.indexOf("单词评分："));
                            int length = substring.length();
                            int length2 = s.length();
                            String info = s.substring(length, length2);
                            String s2 = info.replace("单词评分", "单词得分");
                            text_score_2=s2;
                        }
                        scoreNextAnswer2();
                    }



                }
            }
        }

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            Log.e(TAG, "evaluator begin");

        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            Log.e(TAG, "evaluator stoped");
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Log.e(TAG, "返回音频数据：" + data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onError(SpeechError error) {
            ToastUtils.show(Evaluation_3_Activity.this, "识别失败,错误码：" + error.getErrorCode());
            // The failed reference answer counts as tried, so the chain moves on as in onResult.
            if (sort == 1) {
                scoreNextAnswer1();
            } else {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                scoreNextAnswer2();
            }
        }
    };

    /**
     * Fetches the user's quota. A non-positive expire_time means count-based: it shows the
     * remaining count and blocks the test at zero. Otherwise it shows the days left and goes
     * straight to checkPermission.
     */
    public void getUserIntegral() {
        //获取积分
        Map<String, String> p = new HashMap<String, String>();
        p.put("uid", UserPrefs.getUid(this));
        p.put("key", UserPrefs.getKey(this));
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");
        String url = ApiUrls.USER_INTEGRAL;
        HttpClient.newRequest().url(url).params(p).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(Evaluation_3_Activity.this,
                        "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.log("getUserIntegral", "" + response);
                Gson gson = new Gson();
                IntegralBean packList = gson.fromJson(response, IntegralBean.class);
                int code = packList.getCode();
                if (code == 0) {
                    vnum = packList.getData().getV();
                    if (packList.getData().getExpire_time() <= 0) {
                        tv_ealuation_top_center_title.setText(packList.getData().getCur_count() + "次");
                        String cur_count = packList.getData().getCur_count();
                        integral = packList.getData().getIntegral();
                        int i = 0;
                        try {
                            // A count that does not parse stays 0 and is treated as used up.
                            i = Integer.parseInt(cur_count);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        //次数已经用完，购买测评包
                        if (i <= 0) {
                            tv_ealuation_top_center_title.setText("购买评测包");
                            tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                            tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                            iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                            is_buy = true;
                            showPayDialog();
                        } else {
                            checkPermission();
                            is_buy = false;
                        }
                    } else {
                        is_buy = false;
                        tv_ealuation_top_center_title.setText(packList.getData().getExpire_time() + "天");
                        checkPermission();
                    }
                } else if (code == 99) {
                    // Code 99 sends the user to log in.
                    AccountUtils.toLogin();
                }
            }
        });


    }

    /**
     * Consumes one test for the current recording and updates the quota display from the response.
     * Unlike getUserIntegral, reaching zero here only switches to the buy state; no dialog opens
     * and the current question is not interrupted.
     */
    public void Buyspokentest() {
        //购买口语测试
        Map<String, String> p = new HashMap<String, String>();
        p.put("uid", UserPrefs.getUid(this));
        p.put("key", UserPrefs.getKey(this));
        p.put("v", vnum);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        String url = ApiUrls.BUY_SPOKEN_TEST;
        HttpClient.newRequest().url(url).params(p).headers(headers).build().execute(new ResultCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(Evaluation_3_Activity.this, "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                IntegralBean packList = gson.fromJson(response, IntegralBean.class);
                int code = packList.getCode();
                String msg = packList.getMsg();
                if (code == 0) {
                    vnum = packList.getData().getV();
                    if (packList.getData().getExpire_time() <= 0) {
                        tv_ealuation_top_center_title.setText(packList.getData().getCur_count() + "次");
                        String cur_count = packList.getData().getCur_count();
                        int i = 0;
                        try {
                            i = Integer.parseInt(cur_count);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (i <= 0) {
                            tv_ealuation_top_center_title.setText("购买评测包");
                            is_buy = true;
                            tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                            tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                            iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                        } else {
                            is_buy = false;
                        }
                    } else {
                        is_buy = false;
                        tv_ealuation_top_center_title.setText(packList.getData().getExpire_time() + "天");
                    }
                } else if (code == 99) {
                    AccountUtils.toLogin();
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo event) {
        String typeContent = event.getContent();
        if ("0".equals(typeContent)) {
            if (!title_id.equals(stringList.get(event.getSendState()))) {
                Cpostion = event.getSendState();
                nexTTitle(Cpostion);
                sl_ealuation_3.scrollTo(0, 0);
            }
        }
    }

    private void nexTTitle(int id) {
        // The timer and recorder are stopped, pending steps dropped and media released before
        // loading. This keeps callbacks from the old question from moving the new one forward.
        score1 = 0;
        score2 = 0;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord();
        }
        timetype = 0;
        MediaManager.release();
        mHandler2.removeCallbacksAndMessages(delayToken);
        // Message 1 is removed too, so a results panel still pending for the old question does not
        // appear over the new one.
        mHandler2.removeMessages(1);
        listenAnswerInfo(stringList.get(id));

    }

    //答题验证
    /** Counts a part-1 answer as tried and evaluates the next one; is_pingce turns true after the last. */
    private void scoreNextAnswer1() {
        // Example with three reference answers: the first result moves num_1 to 1 and scores
        // answer 1, the next moves it to 2 and scores answer 2, and the third moves it to 3, which
        // ends the chain with is_pingce true.
        num_1++;
        if(num_1<listText_1.size()){
            //评测下一个参考答案
            is_pingce=false;
            Evaluation_score(listText_1.get(num_1),sort);
        }else{
            is_pingce=true;
        }
    }

    /** The same for part 2; here is_pingce is cleared only after the next evaluation has been started. */
    private void scoreNextAnswer2() {
        // When the last answer is done, is_pingce becomes true again, which is also the state a
        // later part-1 check would need.
        num_2++;
        if(num_2<listText_2.size()){
            //评测下一个参考答案
            Evaluation_score(listText_2.get(num_2),sort);
            is_pingce=false;
        }else{
            is_pingce=true;
        }
    }

    /**
     * Starts one evaluator session for reference text s, then feeds it the recording of the given
     * part. If the session does not start, the chain for that part stops here, since no result or
     * error callback follows.
     */
    private void Evaluation_score(String s,int sort) {
        setParams();
        // The evaluator input is the "[content]" header line followed by the reference sentence.
        String text = "[content]\n" + s;
        LogUtils.log(TAG, "text=" + text);
        int ret = mIse.startEvaluating(text, null, mEvaluatorListener);
        // 当ret!=0,代表发生错误
        if (ret != 0) {
            ToastUtils.show(Evaluation_3_Activity.this, "识别失败,错误码：" + ret);
        } else {
            // The file name matches the name given to the recorder in ruYinZhong1 or ruYinZhong2
            // for the same part. If the file cannot be read, no audio is written and the session
            // is left open.
            byte[] audiodata = FucUtil.readAudioMp3File(this, Environment.getExternalStorageDirectory().getAbsolutePath() + "/beisu100/wav/tinghouhuida" + sort + ".wav");
            LogUtils.log(TAG, Environment.getExternalStorageDirectory().getAbsolutePath() + "/beisu100/wav/tinghouhuida" + sort + ".wav");
            if (null != audiodata) {
                // Written 200 ms later, to the evaluator started above, unless onDestroy has
                // destroyed it by then.
                final SpeechEvaluator ise = mIse;
                mHandler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIse == null) {
                            return;
                        }
                        // 写入音频流
                        ise.writeAudio(audiodata, 0, audiodata.length);
                        ise.stopEvaluating();
                    }
                }, 200);
            }
        }

    }

    /**
     * Asks for storage and microphone access. Granting starts the instruction step; a denial shows
     * a toast and, if the user chose never to be asked again, a dialog leading to settings.
     */
    public void checkPermission() {
        AndPermission.with(Evaluation_3_Activity.this)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.RECORD_AUDIO")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        DialogUtils.dismiss(mDialog);
                        tiMuShuoMing();
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> data) {
                DialogUtils.dismiss(mDialog);
                Toast.makeText(Evaluation_3_Activity.this, "存储权限申请失败！", Toast.LENGTH_SHORT).show();

                if (AndPermission.hasAlwaysDeniedPermission(Evaluation_3_Activity.this, data)) {
                    showSettingDialog(data);
                }
            }
        }).start();
    }

    private void showSettingDialog(List<String> permissions) {
        // Uses the same layout as the purchase dialog with its own texts: confirm opens the app
        // settings and cancel just closes it.
        final CommonDialog dialog = new CommonDialog.Builder(this)
                .setContentView(R.layout.payactivity_rechargealert)
                .setText(R.id.buyactivity_sure, "确定")
                .setText(R.id.buyactivity_cancel, "取消")
                .setText(R.id.buyactivity_sure_aler_tv1, "需要录音的权限")
                .build();
        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPermission();
                dialog.dismiss();
            }
        });
        dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


    }

    private void setPermission() {
        // Opens this app's permission settings with REQUEST_CODE_SETTING as the request code.
        AndPermission.with(this)
                .runtime()
                .setting()
                .start(REQUEST_CODE_SETTING);
    }

    /**
     * Message 1 shows the results panel after the verification wait, and message 2 is the fallback
     * dismissal of the loading dialog. The runLater steps also go through this handler under
     * delayToken.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    jieShuQuanbu();

                    DialogUtils.dismiss(mDialog);
                    break;
                case 2:
                    DialogUtils.dismiss(mDialog);
                    break;
            }
        }
    };

    /**
     * Shows the purchase prompt once while tanchuang allows it. Buying opens the purchase screen
     * and sets is_refresh, so returning here reloads the question and re-checks the quota.
     */
    public void showPayDialog() {
        if (!tanchuang) {
            return;
        }
        final AlertDialog myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.payactivity_rechargealert);
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());

        TextView sure_tv1 = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure_aler_tv1);
        TextView sure_bt = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        TextView cancel_tv = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        sure_bt.setText("购买");
        sure_tv1.setText("请购买评测包");
        sure_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Evaluation_3_Activity.this, CepingChengvipListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("integral", integral);
                bundle.putBoolean("is_buy",is_buy);
                intent.putExtras(bundle);
                startActivity(intent);
                is_refresh=true;
                // Blocks further automatic prompts until the user taps the top title, which sets
                // tanchuang again.
                tanchuang=false;
                myDialog.dismiss();


            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();


            }
        });
    }
}
