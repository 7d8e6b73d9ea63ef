/*
 * Runs one listen-and-answer exam screen. It loads the ordered question ids for the chosen grade,
 * edition, ceci and unit, fetches one question and checks the user's remaining uses. It then
 * drives a fixed timed sequence: instruction audio, a reading countdown, two plays of each
 * sub-question's audio, and a recording after each sub-question. Stages chain through MediaPlayer
 * completion callbacks and delayed mHandler2 posts. A single java.util.Timer ticks once a second
 * into updateUIText, whose type argument names the stage and is remembered in timetype for pausing
 * and resuming. Each recording is scored by SpeechEvaluator against its sub-question's reference
 * answers one after another, keeping the best, and jieShuQuanbu shows the results three seconds
 * after the second closing sound.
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
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.bean.IntegralBean;
import com.galtavex.beisu.iflytek.bean.EvaluationType;
import com.galtavex.beisu.iflytek.bean.Evaluation_5_MainBean;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Stage methods, timer ticks and handler messages share the fields below as one state machine.
 * Timer ticks reach updateUIText through runOnUiThread, and mHandler2 runs delayed steps on the
 * main thread's looper.
 */
public class Evaluation_5_Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Evaluation_5_Activity";
    private TextView tv_evaluation_3_content, tv_evaluation_3_title_1, tv_evaluation_3_title_2,
            tv_evaluation_3_title_2_content, tv_evaluation_bottom_time, tv_evaluation_3_title_1_content, tv_evaluation_bottom_time2,
            tv_evaluation_bottom_time_0, tv_ealuation_top_dao,
            tv_evaluation_footer_score, tv_ealuation_top_header, tv_ealuation_top_center_title, tv_evaluation_bottom_title,
            tv_evaluation_3_title_1_score, tv_evaluation_3_title_2_score, tv_evaluation_3_title_1_info, tv_evaluation_3_title_2_info,
            tv_evaluation_3_wrong_1, tv_evaluation_3_wrong_2;
    private ImageView iv_evaluation_status_4, iv_ealuation_top_dao, iv_evaluation_last, iv_evaluation_again, iv_evaluation_next;
    private String edition, ceci, unit, title, language = "en_us", result_level, category = "read_sentence", t1_context_audio,
            t2_context_audio, text_score_1, text_score_2, integral = "0";
    private int code = 1;
    /**
     * Seconds left in the reading countdown. It starts at the configured value plus one because
     * the first tick of timeUtils(2) fires at once and decrements before showing. With 30
     * configured, 31 becomes 30 on the first tick, 0 is shown thirty seconds later, and the next
     * tick reaches -1 and moves on.
     */
    private int read_time = 0;
    /**
     * Seconds left for a recording, counted the same way as read_time. It is reset when a question
     * loads and again in ruYinZhong2, because the first countdown leaves it used up.
     */
    private int answer_time = 0;
    /**
     * Index into stringList of the question on screen. It survives getList reloads, so a refresh
     * returns to the same question, and each load saves it through UserPrefs.savePosition.
     */
    private int Cpostion = 0;
    /**
     * Number of question ids in the last getList reply, shown after the slash of the position
     * label.
     */
    private int totalList = 0;
    /**
     * Best positive sentence score for sub-question 1 among its reference answers. 0 means none
     * scored above 0, which jieShuQuanbu shows as a wrong answer.
     */
    private int score1 = 0;
    private int score2 = 0;
    /**
     * Index into listText_1 of the reference answer that produced score1, so the results show the
     * answer the recording matched best.
     */
    private int max1 = 0;
    private int max2 = 0;
    /**
     * Selects which sub-question the evaluator listener credits results to, and which wav file
     * Evaluation_score reads. It is set to 1 in ruYinZhong1 and stays 1 until the second
     * sub-question's scoring starts, since ruYinZhong2 leaves it alone.
     */
    private int sort = 1;
    /**
     * Type of the last timer tick, written by updateUIText. onClick, onPause and onRestart use it
     * to tell which stage is running, e.g. 2 for the reading countdown, or 6 and 9 while
     * recording.
     */
    private int timetype = 0;
    /**
     * Index of the reference answer now being scored for sub-question 1; num_2 does the same for
     * sub-question 2. Both advance after each result or error.
     */
    private int num_1 = 0;
    private int num_2 = 0;
    /**
     * is_pingce turns true once a scoring chain has run out of reference answers. buy_1 and buy_2
     * make the first result of each recording call Buyspokentest at most once. tanchuang gates
     * showPayDialog, and Logintanchuang limits the login prompt to one per activity.
     */
    private Boolean is_pingce = false, buy_1 = false, buy_2 = false, tanchuang = true, Logintanchuang = true;
    private ScrollView sl_ealuation_3;
    private RelativeLayout bottom, bottom2, li_ealuation_top_dao;
    /**
     * The one stage timer. Each timeUtils call replaces it, and stages set it to null after
     * cancelling, so every cancel is guarded by a null check.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Last question detail reply. Its data holds the two sub-question texts, their audio sources
     * and up to three reference answers each.
     */
    private Evaluation_5_MainBean packlist;
    /**
     * Question-type settings stored in UserPrefs under "5". Only the first entry is read: for the
     * instruction audio, the header text and the two countdown lengths.
     */
    private List<QuestionType.DataBean> questionlist2;
    private Toolbar toolbar;
    /**
     * stringList holds the question ids from getList in order. listText_1 and listText_2 hold each
     * sub-question's non-empty reference answers, which scoring walks by index.
     */
    private List<String> stringList, listText_1, listText_2;
    private Dialog mDialog;
    private EvaluationPopWindow mPopwindow;
    /**
     * zanting marks a paused countdown or playback. is_refresh makes onRestart reload the whole
     * list. likai marks playback paused by onPause, so that onRestart resumes it.
     */
    private Boolean is_buy = false, zanting = false, is_refresh = false, likai = false;
    /**
     * Token attached to every runLater post. It lets nexTTitle and onDestroy drop pending stage
     * steps without touching mHandler2's numbered messages.
     */
    private final Object delayToken = new Object();
    AudioRecorder audioRecorder;
    private String grade, type = "1", vnum, title_id, context_audio;
    /**
     * Request code used when opening the app's permission settings from the settings dialog.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_5);
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if (intent != null) {
            try {
                // A missing extra leaves its field as declared, so type stays "1" and the others
                // stay null.
                if (bundle != null && bundle.containsKey("type"))
                    type = bundle.getString("type");
                if (bundle != null && bundle.containsKey("grade"))
                    grade = bundle.getString("grade");
                if (bundle != null && bundle.containsKey("edition"))
                    edition = bundle.getString("edition");
                if (bundle != null && bundle.containsKey("ceci"))
                    ceci = bundle.getString("ceci");
                if (bundle != null && bundle.containsKey("unit"))
                    unit = bundle.getString("unit");
                if (bundle != null && bundle.containsKey("title"))
                    title = bundle.getString("title");
            } catch (Exception e) {
            }
        }
        // The recorder is one shared instance. Its status is checked before each start and stop,
        // and it carries over between questions.
        audioRecorder = AudioRecorder.getInstance();
        questionlist2 = new ArrayList();
        // The stored list replaces the empty one at once. get(0) below needs it to hold at least
        // one entry.
        questionlist2 = UserPrefs.getQuestionTypes(this, "5");
        //读题倒计时时间
        read_time = questionlist2.get(0).getRead_time() + 1;
        //回答倒计时时间
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        // Views are bound before getList starts, because its reply and the whole stage chain write
        // to them. Registering with EventBus lets MessageInfo events switch the question in
        // MessageEventBus.
        initView();
        EventBus.getDefault().register(this);
        getList();
    }

    private void initView() {
        tv_ealuation_top_dao = (TextView) findViewById(R.id.tv_ealuation_top_dao);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // The back arrow finishes the activity; onPause and onDestroy then stop the recording,
        // timer, evaluator and media.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {//返回监听
            @Override
            public void onClick(View v) {
                Evaluation_5_Activity.this.finish();
            }
        });
        tv_evaluation_bottom_title = (TextView) findViewById(R.id.tv_evaluation_bottom_title);
        tv_evaluation_bottom_time = (TextView) findViewById(R.id.tv_evaluation_bottom_time);
        tv_evaluation_bottom_time_0 = (TextView) findViewById(R.id.tv_evaluation_bottom_time_0);
        tv_evaluation_bottom_time2 = (TextView) findViewById(R.id.tv_evaluation_bottom_time2);
        tv_evaluation_3_content = (TextView) findViewById(R.id.tv_evaluation_3_content);
        iv_evaluation_status_4 = (ImageView) findViewById(R.id.iv_evaluation_status_4);
        tv_evaluation_3_title_1 = (TextView) findViewById(R.id.tv_evaluation_3_title_1);
        tv_evaluation_3_title_2 = (TextView) findViewById(R.id.tv_evaluation_3_title_2);
        tv_ealuation_top_header = (TextView) findViewById(R.id.tv_ealuation_top_header);
        tv_ealuation_top_center_title = (TextView) findViewById(R.id.tv_ealuation_top_center_title);
        tv_evaluation_3_title_1_content = (TextView) findViewById(R.id.tv_evaluation_3_title_1_content);
        tv_evaluation_3_title_2_content = (TextView) findViewById(R.id.tv_evaluation_3_title_2_content);
        tv_evaluation_3_title_2_score = (TextView) findViewById(R.id.tv_evaluation_3_title_2_score);
        tv_evaluation_3_title_1_score = (TextView) findViewById(R.id.tv_evaluation_3_title_1_score);
        tv_evaluation_3_title_1_info = (TextView) findViewById(R.id.tv_evaluation_3_title_1_info);
        tv_evaluation_3_title_2_info = (TextView) findViewById(R.id.tv_evaluation_3_title_2_info);
        tv_evaluation_footer_score = (TextView) findViewById(R.id.tv_evaluation_footer_score);
        iv_ealuation_top_dao = (ImageView) findViewById(R.id.iv_ealuation_top_dao);
        iv_evaluation_last = (ImageView) findViewById(R.id.iv_evaluation_last);
        iv_evaluation_again = (ImageView) findViewById(R.id.iv_evaluation_again);
        iv_evaluation_next = (ImageView) findViewById(R.id.iv_evaluation_next);
        li_ealuation_top_dao = (RelativeLayout) findViewById(R.id.li_ealuation_top_dao);
        tv_evaluation_3_wrong_2 = (TextView) findViewById(R.id.tv_evaluation_3_wrong_2);
        tv_evaluation_3_wrong_1 = (TextView) findViewById(R.id.tv_evaluation_3_wrong_1);
        sl_ealuation_3 = (ScrollView) findViewById(R.id.sl_ealuation_3);
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        bottom2 = (RelativeLayout) findViewById(R.id.bottom2);
        // All six listeners route into onClick, which branches on the view id.
        iv_evaluation_last.setOnClickListener(this);
        iv_evaluation_again.setOnClickListener(this);
        iv_evaluation_next.setOnClickListener(this);
        tv_ealuation_top_center_title.setOnClickListener(this);
        iv_evaluation_status_4.setOnClickListener(this);
        li_ealuation_top_dao.setOnClickListener(this);
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
                getDimension(R.dimen.txt_size_16));
    }

    //测评包测评开始
    //题目说明
    public void tiMuShuoMing() {
        // First stage of a question run, reached from checkPermission once access is granted. It
        // shows the status button with the pause icon, clears zanting, and plays the instruction
        // audio of the first question-type entry.
        tv_evaluation_bottom_title.setVisibility(View.VISIBLE);
        iv_evaluation_status_4.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_time2.setVisibility(View.GONE);
        tv_evaluation_bottom_time_0.setVisibility(View.GONE);
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
                getDimension(R.dimen.txt_size_16));
        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
        zanting = false;
        // The progress timer starts in onPrepared, so case 1 reads position and length only once
        // the player is ready. On completion the timer is cancelled before yueDutimu, so no
        // progress tick lands after the stage changes.
        MediaManager.playSound(questionlist2.get(0).getTitle_audio(),
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        tv_evaluation_bottom_title.setText("阅读情景提示");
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

    //阅读题目
    public void yueDutimu() {
        // After a one-second gap, swaps the bottom time view for the countdown view and starts
        // timer type 2. That case counts read_time down and calls diYiXiaoti when it passes 0.
        runLater(new Runnable() {
            @Override
            public void run() {
                //读题时间
                tv_evaluation_bottom_time_0.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time.setVisibility(View.GONE);
                timeUtils(2);
            }
        }, 1000);
    }

    //第一小题第一遍
    public void diYiXiaoti() {
        // After one second, plays sub-question 1's audio for the first time. It highlights that
        // title and starts progress timer 4 once the player is ready; completion leads to
        // diYiXiaoti2.
        runLater(new Runnable() {
            @Override
            public void run() {
                tv_evaluation_bottom_time_0.setVisibility(View.GONE);
                tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_title.setText("第1小题第1遍");
                MediaManager.playSound(t1_context_audio,
                        new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (mTimer != null) {
                                    mTimer.cancel();
                                    mTimer = null;
                                }
                                diYiXiaoti2();
                            }
                        }, new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                tv_evaluation_3_title_1.setTextColor(getResources().getColor(R.color.main_cheng));
                                timeUtils(4);
                                MediaManager.start();
                            }
                        });
            }
        }, 1000);
    }

    //第一小题第二遍
    public void diYiXiaoti2() {
        // Second play of the same audio, with progress timer 5. Its completion starts the first
        // recording in ruYinZhong1.
        runLater(new Runnable() {
            @Override
            public void run() {
                tv_evaluation_bottom_time_0.setVisibility(View.GONE);
                tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_title.setText("第1小题第2遍");
                MediaManager.playSound(t1_context_audio,
                        new MediaPlayer.OnCompletionListener() {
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

    //入音中 题一
    public void ruYinZhong1() {
        // sort goes back to 1, so the coming results are credited to sub-question 1 and
        // Evaluation_score reads tinghouhuida1.wav.
        sort = 1;
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
                getDimension(R.dimen.txt_size_16));
        // A fresh evaluator is made on every pass here. onClick uses mIse for timer types 6 and 9
        // without a null check; those types are only ticked after this line.
        mIse = SpeechEvaluator.createEvaluator(this, null);
        tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time2.setVisibility(View.GONE);
        // Timer type 6 counts answer_time down once a second. At -1 it stops the recording and
        // starts scoring.
        timeUtils(6);
        GlideTry.glideAppTry(this, R.drawable.iv_evluation_gif_4, iv_evaluation_status_4);
        // Arms the single use report made on the first sub-question 1 result.
        buy_1 = true;
        // Recording starts only from the not-ready state, into a file named tinghouhuida1. In any
        // other state the recorder is stopped instead and no new recording starts here.
        if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.createDefaultAudio("tinghouhuida1");
            audioRecorder.startRecord(null);
        } else {
            audioRecorder.stopRecord();
        }
    }

    //停止录音  语音测评01
    public void tiShiZanTing1() {
        // Timer type 7 has no case in updateUIText, so its ticks only set timetype to 7. A
        // status-button press during the closing sound therefore falls through to onClick's media
        // pause branch.
        timeUtils(7);
        tv_evaluation_bottom_title.setText("停止录音");
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        // The closing sound comes from the app assets. Its completion cancels the timer, starts
        // sub-question 2 and restores the first title's colour. Scoring of the first recording was
        // started by the caller and runs meanwhile.
        MediaManager.playAssetsSound("jieshuluyin.mp3", this,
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

    //第2小题第1遍
    public void diErXiaoti() {
        // After one second, plays sub-question 2's audio for the first time with progress timer 8;
        // completion leads to diErXiaoti2.
        runLater(new Runnable() {
            @Override
            public void run() {
                tv_evaluation_bottom_time.setVisibility(View.GONE);
                iv_evaluation_status_4.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_title.setText("第2小题第1遍");
                MediaManager.playSound(t2_context_audio,
                        new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (mTimer != null) {
                                    mTimer.cancel();
                                    mTimer = null;
                                }
                                diErXiaoti2();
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

    //第2小题第2遍
    public void diErXiaoti2() {
        // Second play of sub-question 2's audio, with progress timer 11. Its completion starts the
        // second recording.
        runLater(new Runnable() {
            @Override
            public void run() {
                tv_evaluation_bottom_time.setVisibility(View.GONE);
                iv_evaluation_status_4.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_title.setText("第2小题第2遍");
                MediaManager.playSound(t2_context_audio,
                        new MediaPlayer.OnCompletionListener() {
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
                                timeUtils(11);
                                MediaManager.start();
                            }
                        });
            }
        }, 1000);
    }

    //入音中 题二
    public void ruYinZhong2() {
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
                getDimension(R.dimen.txt_size_16));
        tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time2.setVisibility(View.GONE);
        // Timer type 9 is the recording countdown for sub-question 2. Unlike ruYinZhong1, this
        // method leaves sort alone, so it stays 1 until case 9 or onClick switches it.
        timeUtils(9);
        // answer_time may still hold what the first recording left, -1 when its countdown ran out,
        // so it is set back to the full answer time.
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        GlideTry.glideAppTry(this, R.drawable.iv_evluation_gif_4, iv_evaluation_status_4);
        // Arms the single use report for the second recording. Recording follows the same
        // not-ready rule as ruYinZhong1, into tinghouhuida2.
        buy_2 = true;
        if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.createDefaultAudio("tinghouhuida2");
            audioRecorder.startRecord(null);
        } else {
            audioRecorder.stopRecord();
        }
    }

    //停止录音  语音测评02
    public void tiShiZanTing2() {
        // Timer type 10 has no case in updateUIText and only records the stage in timetype.
        timeUtils(10);
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        tv_evaluation_bottom_title.setText("停止录音");
        MediaManager.playAssetsSound("jieshuluyin.mp3", this,
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The timer is kept while sort is still 1. In that case onClick has left
                        // timer type 12 running, which waits for sub-question 1's scoring to
                        // finish before scoring sub-question 2. The evaluator listener cancels it
                        // on the first sub-question 2 result or error.
                        if (mTimer != null && sort == 2) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        // A loading dialog covers scoring, and message 1 of mHandler2 calls
                        // jieShuQuanbu three seconds later. The results screen reads whatever
                        // scores have arrived by then.
                        mDialog = DialogUtils.showLoading(Evaluation_5_Activity.this, true, true);
                        mHandler2.sendEmptyMessageDelayed(1, 3000);
                        tv_evaluation_3_title_2.setTextColor(getResources().getColor(R.color.text_c1_323232));
                        tv_evaluation_bottom_title.setText("正在验证答案，请稍候...");
                    }
                });
    }


    //结束全部
    public void jieShuQuanbu() {
        // Switches the bottom bar to the result bar. Each sub-question's result is filled from its
        // best score, best answer index and word-score text.
        DialogUtils.dismiss(mDialog);
        bottom.setVisibility(View.INVISIBLE);
        bottom2.setVisibility(View.VISIBLE);
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        double top, low;
        String top_s = "0", low_s = "0";
        tv_evaluation_3_title_1.setVisibility(View.VISIBLE);
        tv_evaluation_3_title_2.setVisibility(View.VISIBLE);
        // A score of 0 means no reference answer scored above 0, so the first reference answer is
        // shown with the wrong-answer label. Otherwise the best-matching answer, its points and
        // Utils.Sentence3 of its word-score text are shown.
        if (score1 == 0) {
            tv_evaluation_3_wrong_1.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_content.setText(listText_1.get(0));
            tv_evaluation_3_wrong_1.setText("回答错误");
        } else {
            tv_evaluation_3_wrong_1.setVisibility(View.GONE);
            tv_evaluation_3_title_1_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_info.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_content.setText(listText_1.get(max1));
            // Sentence scores are scaled by 0.02 and printed with at most one decimal: 75 gives
            // 1.5, and 83 gives 1.66, printed as 1.7.
            top = score1 * 0.02;
            top_s = decimalFormat.format(top);
            tv_evaluation_3_title_1_score.setText("得分：" + top_s);
            tv_evaluation_3_title_1_info.setText(Utils.Sentence3(text_score_1));
        }
        if (score2 == 0) {
            tv_evaluation_3_wrong_2.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_content.setText(listText_2.get(0));
            tv_evaluation_3_wrong_2.setText("回答错误");
        } else {
            tv_evaluation_3_wrong_2.setVisibility(View.GONE);
            tv_evaluation_3_title_2_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_content.setText(listText_2.get(max2));
            tv_evaluation_3_title_2_info.setVisibility(View.VISIBLE);
            low = score2 * 0.02;
            low_s = decimalFormat.format(low);
            tv_evaluation_3_title_2_score.setText("得分：" + low_s);
            tv_evaluation_3_title_2_info.setText(Utils.Sentence3(text_score_2));
        }
        tv_evaluation_footer_score.setVisibility(View.VISIBLE);
        try {
            // The total adds the two printed values rather than the raw products, so it matches
            // the screen. 1.7 and 1.3 (from 67) give 3.0, printed as 3. A sub-question scored 0
            // contributes its starting "0".
            double all = Double.valueOf(top_s) + Double.valueOf(low_s);
            tv_evaluation_footer_score.setText("本题得分：" + decimalFormat.format(all));
        } catch (Exception e) {
            tv_evaluation_footer_score.setText("本题得分：" + 0);
        }
        DialogUtils.dismiss(mDialog);
        // Posting waits until the newly shown views are laid out, so fullScroll reaches the real
        // bottom.
        sl_ealuation_3.post(new Runnable() {
            @Override
            public void run() {
                // 滚动到底部
                sl_ealuation_3.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Posts r on mHandler2 after delayMillis, tagged with delayToken. postAtTime with an uptime
     * deadline is used because it takes a token, which removeCallbacksAndMessages(delayToken) can
     * cancel as a group.
     */
    private void runLater(Runnable r, long delayMillis) {
        mHandler2.postAtTime(r, delayToken, SystemClock.uptimeMillis() + delayMillis);
    }

    //每秒按 type 刷新界面 type 1:测评解说 2:读题时间 3:题目小标题 4,5,8,11:播放小题音频 6,9:录音中 12:测评第二小题
    public void timeUtils(int type) {
        // Only one stage timer runs at a time: any previous one is cancelled before the new one is
        // made.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        // The TimerTask runs on the timer's own thread. It hands each tick to the main thread with
        // runOnUiThread, where updateUIText can touch views.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Evaluation_5_Activity.this.runOnUiThread(updateUI);
            }

            private Runnable updateUI = new Runnable() {
                @Override
                public void run() {
                    updateUIText(type);
                }
            };
        };
        // The first tick fires at once, then one follows each second. This is why read_time and
        // answer_time carry an extra second.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    //修改界面中时间
    public void updateUIText(int type) {//1:测评解说 2:读题时间 3:题目小标题
        // Every tick records its type, including types 7 and 10, which have no case. So timetype
        // names the stage of the last tick.
        timetype = type;
        switch (type) {
            case 1:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                // Shows the position and length of the playing audio, formatted by TimeFormatUtils
                // from MediaManager's current and total times.
                tv_evaluation_bottom_time.setText(TimeFormatUtils.format(MediaManager.getCuTime()) + "/" +
                        TimeFormatUtils.format(MediaManager.getTotalTime()));
                break;
            case 2://读题时间
                // With read_time 31, the ticks show 30 down to 0. The next tick makes it -1,
                // cancels this timer and starts sub-question 1.
                read_time--;
                if (read_time < 0) {
                    mTimer.cancel();
                    mTimer = null;
                    diYiXiaoti();
                    break;
                }
                tv_evaluation_bottom_time_0.setText(TimeFormatUtils.format(read_time));
                break;
            case 3://题目小标题
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
                        getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time2.setText(TimeFormatUtils.format(MediaManager.getCuTime()) + "/" +
                        TimeFormatUtils.format(MediaManager.getTotalTime()));
                break;
            case 4:
                tv_evaluation_bottom_time.setVisibility(View.GONE);
                tv_evaluation_bottom_title.setText("第1小题第1遍");
                tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
                        getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time2.setText(TimeFormatUtils.format(MediaManager.getCuTime()) + "/" +
                        TimeFormatUtils.format(MediaManager.getTotalTime()));
                break;
            case 5:
                tv_evaluation_bottom_time.setVisibility(View.GONE);
                tv_evaluation_bottom_title.setText("第1小题第2遍");
                tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
                        getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time2.setText(TimeFormatUtils.format(MediaManager.getCuTime()) + "/" +
                        TimeFormatUtils.format(MediaManager.getTotalTime()));
                break;
            case 6://录音中 题一
                answer_time--;
                // The dots cycle with the seconds left: 10 leaves remainder 1 and shows two dots,
                // 9 shows one, and 8 shows three.
                if (answer_time % 3 == 0) {
                    tv_evaluation_bottom_title.setText("录音中 .");
                } else if (answer_time % 3 == 1) {
                    tv_evaluation_bottom_title.setText("录音中 ..");
                } else if (answer_time % 3 == 2) {
                    tv_evaluation_bottom_title.setText("录音中 ...");
                }
                // The recorder is stopped before scoring, which reads tinghouhuida1.wav from
                // storage. The status button is then hidden, and tiShiZanTing1 plays the closing
                // sound while scoring runs.
                if (answer_time < 0) {
                    mTimer.cancel();
                    mTimer = null;
                    audioRecorder.stopRecord();
                    Evaluation_score(listText_1.get(0), sort);//测评
                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                    tiShiZanTing1();
                    break;
                }
                tv_evaluation_bottom_time.setText(TimeFormatUtils.format(answer_time));
                break;
            case 8:
                tv_evaluation_bottom_time.setVisibility(View.GONE);
                tv_evaluation_bottom_title.setText("第2小题第1遍");
                tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
                        getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time2.setText(TimeFormatUtils.format(MediaManager.getCuTime()) + "/" +
                        TimeFormatUtils.format(MediaManager.getTotalTime()));
                break;
            case 9://录音中 题二
                answer_time--;
                if (answer_time % 3 == 0) {
                    tv_evaluation_bottom_title.setText("录音中 .");
                } else if (answer_time % 3 == 1) {
                    tv_evaluation_bottom_title.setText("录音中 ..");
                } else if (answer_time % 3 == 2) {
                    tv_evaluation_bottom_title.setText("录音中 ...");
                }
                if (answer_time < 0) {
                    mTimer.cancel();
                    mTimer = null;
                    audioRecorder.stopRecord();
                    // sort switches to 2 before scoring, so results are credited to sub-question 2
                    // and the tinghouhuida2 file is read.
                    sort = 2;
                    Evaluation_score(listText_2.get(0), sort);
                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                    tiShiZanTing2();
                    break;
                }
                tv_evaluation_bottom_time.setText(TimeFormatUtils.format(answer_time));
                break;
            case 11:
                tv_evaluation_bottom_time.setVisibility(View.GONE);
                tv_evaluation_bottom_title.setText("第2小题第2遍");
                tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
                        getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time2.setText(TimeFormatUtils.format(MediaManager.getCuTime()) + "/" +
                        TimeFormatUtils.format(MediaManager.getTotalTime()));
                break;
            case 12://第二小题测评
                // Polled each second after the user ends the second recording early. Nothing
                // happens until is_pingce shows sub-question 1's chain is done; then scoring of
                // sub-question 2 starts, and the listener cancels this timer on its first result
                // or error.
                if (is_pingce) {
                    sort = 2;
                    Evaluation_score(listText_2.get(0), sort);
                }
                break;
        }
    }

    //题目信息
    public void listenAnswerInfo(final String Bid) {
        // Loads one question by id and resets the screen for a new run. The loading dialog,
        // skipped while finishing, is closed by message 2 after three seconds at the latest, or
        // earlier by checkPermission.
        if (!isFinishing()) {
            mDialog = DialogUtils.showLoading(Evaluation_5_Activity.this, true, true);
            mHandler2.sendEmptyMessageDelayed(2, 3000);
        }
        // Per-question scoring state and both countdowns go back to their starting values before
        // the request, so the new run starts from zero scores and full countdowns.
        score1 = 0;
        score2 = 0;
        text_score_1 = "";
        text_score_2 = "";
        max1 = 0;
        max2 = 0;
        num_1 = 0;
        num_2 = 0;
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        read_time = questionlist2.get(0).getRead_time() + 1;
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
        tv_evaluation_footer_score.setVisibility(View.INVISIBLE);
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserPrefs.getUid(this));
        map.put("key", UserPrefs.getKey(this));
        map.put("id", Bid);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.QUESTION_INFO;
        // The reply fills in the question. For a logged-in user it then continues with
        // getUserIntegral, which leads to checkPermission and the first stage.
        HttpClient.post().url(url).params(map).headers(headers).build().execute(new ResultCallback() {

            @Override
            public void onError(Call call, final Exception e, int id) {
                ToastUtils.show(Evaluation_5_Activity.this, "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                packlist = gson.fromJson(response, Evaluation_5_MainBean.class);
                if (packlist.getCode() == 0) {
                    // The header numbers questions from 1: Cpostion 0 shows 1 before the
                    // question-type text, and the position label reads 1/total.
                    tv_ealuation_top_header.setText(Cpostion + 1 + "、" + questionlist2.get(0).getTitle_text());
                    title_id = Bid;
                    tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                    UserPrefs.savePosition(Evaluation_5_Activity.this, Cpostion);
                    tv_evaluation_3_title_1.setText(packlist.getData().getTi_1_text());
                    tv_evaluation_3_title_2.setText(packlist.getData().getTi_2_text());
                    // Sub-question titles are set but stay hidden until jieShuQuanbu shows them
                    // with the results.
                    tv_evaluation_3_title_1.setVisibility(View.INVISIBLE);
                    tv_evaluation_3_title_2.setVisibility(View.INVISIBLE);
                    tv_evaluation_3_content.setText(packlist.getData().getTitle_text());
                    tv_evaluation_3_content.setVisibility(View.VISIBLE);
                    t1_context_audio = packlist.getData().getTi_1_audio();
                    t2_context_audio = packlist.getData().getTi_2_audio();
                    // Fresh lists are built for each reply, keeping up to three non-empty
                    // reference answers per sub-question. Each list holds 0 to 3 entries, and
                    // scoring needs at least one, since it starts at get(0).
                    if (listText_1 != null) {
                        listText_1.clear();
                    }
                    if (listText_2 != null) {
                        listText_2.clear();
                    }
                    listText_1 = new ArrayList<>();
                    listText_2 = new ArrayList<>();
                    if (StringUtils.isNotEmpty(packlist.getData().getTi_1_right_text1())) {
                        listText_1.add(packlist.getData().getTi_1_right_text1());
                    }
                    if (StringUtils.isNotEmpty(packlist.getData().getTi_1_right_text2())) {
                        listText_1.add(packlist.getData().getTi_1_right_text2());
                    }
                    if (StringUtils.isNotEmpty(packlist.getData().getTi_1_right_text3())) {
                        listText_1.add(packlist.getData().getTi_1_right_text3());
                    }
                    if (StringUtils.isNotEmpty(packlist.getData().getTi_2_right_text1())) {
                        listText_2.add(packlist.getData().getTi_2_right_text1());
                    }
                    if (StringUtils.isNotEmpty(packlist.getData().getTi_2_right_text2())) {
                        listText_2.add(packlist.getData().getTi_2_right_text2());
                    }
                    if (StringUtils.isNotEmpty(packlist.getData().getTi_2_right_text3())) {
                        listText_2.add(packlist.getData().getTi_2_right_text3());
                    }
                    // A user state of "999" is handled as logged in and moves on to the use count.
                    // Any other state prompts login once per activity, hides the controls, and
                    // sets is_refresh so onRestart reloads afterwards.
                    if (UserPrefs.getUserState(Evaluation_5_Activity.this).equals("999")) {
                        is_refresh = false;
                        tv_ealuation_top_center_title.setVisibility(View.VISIBLE);
                        getUserIntegral();
                    } else {
                        is_refresh = true;
                        if (Logintanchuang) {
                            Logintanchuang = false;
                            NetworkUtils.promptLogin(Evaluation_5_Activity.this);
                        }
                        tv_ealuation_top_center_title.setVisibility(View.INVISIBLE);
                        tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                        tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                        iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ToastUtils.show(Evaluation_5_Activity.this, packlist.getMsg());
                }
            }
        });
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main thread. Message 1 ends a run with the results; message 2 is the time limit on the
     * question loading dialog.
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
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics start in onResume and end in onPause under the same page name.
        MobclickAgent.onPageStart("听后回答");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("听后回答");
        MobclickAgent.onPause(this);
        // An active recording is stopped and is_refresh is set, so onRestart reloads the question
        // and the run starts over instead of resuming.
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord();
            is_refresh = true;
        }
        if (null != mIse && mIse.isEvaluating()) {
            mIse.stopEvaluating();
        }
        // Playback paused here is marked with likai, so onRestart resumes it along with its timer.
        // The timer is cancelled in any case, so no ticks run while the activity is paused.
        if (MediaManager.isplaying()) {
            MediaManager.pause();
            zanting = true;
            likai = true;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // A reading countdown has no media to resume, so it stays paused with the play icon until
        // the user presses the status button.
        if (timetype == 2) {
            zanting = true;
            iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
        }
        DialogUtils.dismiss(mDialog);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // is_refresh takes priority over likai. A reload restarts the question at Cpostion through
        // getList; otherwise paused playback resumes together with the timer of the stage recorded
        // in timetype.
        if (is_refresh) {
            getList();
            is_refresh = false;
        } else if (likai) {
            timeUtils(timetype);
            MediaManager.start();
            likai = false;
            zanting = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases media, drops runLater steps by their token and destroys the evaluator.
        // removeStickyEvent is passed the activity itself before it unregisters from EventBus.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.li_ealuation_top_dao:
                // The question popup needs network and a loaded id list. It is built with the
                // number of questions, and the arrow icon is flipped while it is open.
                if (!NetworkUtils.isAvailable() || stringList == null) {
                    return;
                }
                iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_shouhui));
                mPopwindow = new EvaluationPopWindow(Evaluation_5_Activity.this, stringList.size());
                if (Build.VERSION.SDK_INT < 24) {
                    mPopwindow.showAsDropDown(view);
                } else {
                    mPopwindow.showAsDropDown(view, 0, 0);
                }
                // On dismiss the arrow icon is restored and the window background alpha is set
                // back to 1.
                mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
                        mPopwindow.backgroundAlpha(Evaluation_5_Activity.this, 1f);
                    }
                });
                break;
            case R.id.tv_ealuation_top_center_title:
                // For a logged-in state, this label only acts once is_buy shows the uses have run
                // out. It opens the package list with the current integral and re-enables
                // tanchuang, so the pay dialog can show again.
                if (UserPrefs.getUserState(this).equals("999")) {
                    if (is_buy) {
                        tanchuang = true;
                        Intent intent = new Intent(Evaluation_5_Activity.this, CepingChengvipListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("integral", integral);
                        bundle.putBoolean("is_buy", is_buy);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    AccountUtils.toLogin();
                }
                break;
            case R.id.iv_evaluation_status_4:
                // Pressing the status button while recording ends the recording early. The
                // evaluator, timer and recorder stop, and scoring starts the same way as when the
                // countdown runs out.
                if (timetype == 6 || timetype == 9) {
                    if (mIse.isEvaluating()) {
                        mIse.stopEvaluating();
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    audioRecorder.stopRecord();
                    // For sub-question 1, is_pingce is set before scoring. For sub-question 2,
                    // scoring starts at once only if sub-question 1's chain has finished;
                    // otherwise timer 12 polls until it has.
                    if (timetype == 6) {//第一个
                        is_pingce = true;
                        Evaluation_score(listText_1.get(0), sort);
                    } else if (is_pingce) {//第二个
                        sort = 2;
                        Evaluation_score(listText_2.get(0), sort);
                    } else {
                        timeUtils(12);
                    }
                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                    if (timetype == 6) {
                        tiShiZanTing1();
                    } else if (timetype == 9) {
                        tiShiZanTing2();
                        // tiShiZanTing2 replaced timer 12 with its type 10 timer. So when sort is
                        // still 1, meaning sub-question 2 scoring has not started, the poller is
                        // started again.
                        if (sort == 1) {
                            timeUtils(12);
                        }
                    }
                    break;
                }
                // During the reading countdown, the button pauses by cancelling the timer and
                // leaving read_time as it is. It resumes by starting timer 2 again, whose first
                // tick comes at once: paused at 20, the display shows 19 on resume.
                if (timetype == 2) {
                    if (!zanting) {
                        if (null != mTimer) {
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
                    break;
                }
                // In every other stage, the button pauses or resumes the playing audio together
                // with its progress timer, restarting the timer of the type in timetype.
                if (MediaManager.isplaying()) {
                    MediaManager.pause();
                    if (null != mTimer) {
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
                break;
            case R.id.iv_evaluation_last:
                // Previous stops at the first question and next at the last. Each move goes
                // through nexTTitle, which stops the current run first, and then scrolls back to
                // the top.
                if (Cpostion < 1) {
                    ToastUtils.show(this, "已经是第一题了");
                } else {
                    Cpostion--;
                    nexTTitle(Cpostion);
                    sl_ealuation_3.scrollTo(0, 0);
                }
                break;
            case R.id.iv_evaluation_again:
                if (stringList == null) {
                    break;
                }
                // Restarts the current question from its instructions, once the id list is loaded.
                nexTTitle(Cpostion);
                sl_ealuation_3.scrollTo(0, 0);
                break;
            case R.id.iv_evaluation_next:
                if (stringList == null) {
                    break;
                }
                if (Cpostion < stringList.size() - 1) {
                    Cpostion++;
                    nexTTitle(Cpostion);
                    sl_ealuation_3.scrollTo(0, 0);
                } else {
                    ToastUtils.show(this, "已经是最后一题了");
                }
                break;
        }
    }

/*****************************测评************************************/
    /*讯飞语音信息*/
    private SpeechEvaluator mIse;

    // 设置测评参数
    private void setParams() {
        // Sets the evaluator up for English sentence reading, with UTF-8 text, complete results
        // and silence detection off. The audio is supplied later through writeAudio in
        // Evaluation_score.
        language = "en_us";
        result_level = "complete";
        // 评测语种
        mIse.setParameter("language", language);
        // 测评题型
        mIse.setParameter("category", category);
        // 字符编码 utf-8
        mIse.setParameter("text_encoding", "utf-8");
        // 静音检测 1为开启静音检测 0为关闭静音检测
        mIse.setParameter("vad_enable", "0");
        mIse.setParameter("speech_timeout", "-1");
        // 评测结果类型
        mIse.setParameter("result_level", result_level);
        mIse.setParameter("plev", "0");
        //设置音频源
        mIse.setParameter("audio_source", "-1");
    }

    /**
     * 获取测评题目
     */
    public void getList() {
        // Requests the ordered question ids for the grade, edition, ceci, unit and type read from
        // onCreate's extras.
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserPrefs.getUid(this));
        map.put("key", UserPrefs.getKey(this));
        map.put("grade", grade);
        map.put("edition", edition);
        map.put("ceci", ceci);
        map.put("unit", unit);
        map.put("type", type);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.QUESTION_LIST;
        HttpClient.post().url(url).params(map).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, final Exception e, int id) {
                ToastUtils.show(Evaluation_5_Activity.this, "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                EvaluationType packlist = gson.fromJson(response, EvaluationType.class);
                if (packlist.getCode() == 0) {
                    // An empty list loads no question.
                    if (packlist.getData().isEmpty()) {
                        return;
                    }
                    // The reply's list replaces stringList, and the question at Cpostion is
                    // loaded, so a reload after onRestart returns to the same position. Cpostion
                    // has to be below the new list's size.
                    stringList = new ArrayList<>();
                    stringList = packlist.getData();
                    title_id = stringList.get(Cpostion);
                    UserPrefs.savePosition(Evaluation_5_Activity.this, Cpostion);
                    totalList = packlist.getData().size();
                    tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                    listenAnswerInfo(title_id);
                } else {
                    ToastUtils.show(Evaluation_5_Activity.this, packlist.getMsg());
                }
            }
        });
    }

    /**
     * 获取用户积分
     */
    public void getUserIntegral() {
        // Fetches the user's uses and package state before a run. Only this reply starts a run, by
        // calling checkPermission when enough uses or a valid package remain.
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserPrefs.getUid(this));
        map.put("key", UserPrefs.getKey(this));
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");
        String url = ApiUrls.USER_INTEGRAL;
        HttpClient.post().url(url).params(map).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, final Exception e, int id) {
                ToastUtils.show(Evaluation_5_Activity.this, "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                IntegralBean packages = gson.fromJson(response, IntegralBean.class);
                int code = packages.getCode();
                if (code == 0) {
                    // vnum from the reply is kept and sent back with each Buyspokentest call.
                    vnum = packages.getData().getV();
                    // An expire_time of 0 or less means the run is limited by the count. A
                    // positive value shows the days left and starts the run whatever the count.
                    if (packages.getData().getExpire_time() <= 0) {
                        tv_ealuation_top_center_title.setText(packages.getData().getCur_count() + "次");
                        String credit = packages.getData().getCur_count();
                        integral = packages.getData().getIntegral();
                        int count = 0;
                        // A count that doesn't parse stays 0 and so blocks the run.
                        try {
                            count = Integer.parseInt(credit);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // At least 2 uses are needed to start: a count of 1 shows the purchase
                        // label and the pay dialog. One run can report use twice, once per
                        // recording through buy_1 and buy_2.
                        if (count <= 1) {//次数不足提示购买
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
                    } else {//大于0天
                        is_buy = false;
                        tv_ealuation_top_center_title.setText(packages.getData().getExpire_time() + "天");
                        checkPermission();
                    }
                } else if (code == 99) {
                    AccountUtils.toLogin();
                }
            }
        });
    }

    /**
     * 听力回答测评次数
     */
    public void Buyspokentest() {
        // Reports a use for one recording, sending vnum. It updates the label and is_buy from the
        // reply like getUserIntegral does, but blocks only at 0 uses and never starts a run or
        // shows the pay dialog.
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserPrefs.getUid(this));
        map.put("key", UserPrefs.getKey(this));
        map.put("v", vnum);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        String url = ApiUrls.BUY_SPOKEN_TEST;
        HttpClient.post().url(url).params(map).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, final Exception e, int id) {
                ToastUtils.show(Evaluation_5_Activity.this, "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                IntegralBean packages = gson.fromJson(response, IntegralBean.class);
                int code = packages.getCode();
                String msg = packages.getMsg();
                if (code == 0) {
                    vnum = packages.getData().getV();
                    if (packages.getData().getExpire_time() <= 0) {
                        tv_ealuation_top_center_title.setText(packages.getData().getCur_count() + "次");
                        String credit = packages.getData().getCur_count();
                        int count = 0;
                        try {
                            count = Integer.parseInt(credit);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (count <= 0) {//0次提示购买
                            tv_ealuation_top_center_title.setText("购买评测包");
                            tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                            tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                            iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                            is_buy = true;
                        } else {
                            is_buy = false;
                        }
                    } else {//大于0天
                        is_buy = false;
                        tv_ealuation_top_center_title.setText(packages.getData().getExpire_time() + "天");
                    }
                } else if (code == 99) {
                    AccountUtils.toLogin();
                }
            }
        });
    }

    //监听 EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo messageInfo) {
        // A MessageInfo with content "0" carries a question index in sendState, which must be
        // valid for stringList. The question is switched only when that index points to a
        // different id than the one on screen.
        if ("0".equals(messageInfo.getContent())) {
            if (!title_id.equals(stringList.get(messageInfo.getSendState()))) {
                Cpostion = messageInfo.getSendState();
                nexTTitle(Cpostion);
                sl_ealuation_3.scrollTo(0, 0);
            }
        }
    }

    /**
     * 点击切题
     */
    private void nexTTitle(int Cpostion2) {
        // Stops the timer, recording, pending steps and media of the current stage before loading
        // the chosen question.
        score1 = 0;
        score2 = 0;
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Message 1 is removed by its code because it is sent without delayToken, unlike runLater
        // steps.
        mHandler2.removeMessages(1);
        mHandler2.removeCallbacksAndMessages(delayToken);
        MediaManager.release();
        listenAnswerInfo(stringList.get(Cpostion2));
    }

    private void scoreNextAnswer1() {
        // Moves the sub-question 1 chain to the next reference answer. With three answers it
        // scores indexes 0, 1 and 2 against the same recording, then sets is_pingce once num_1
        // reaches 3.
        num_1++;
        if (num_1 < listText_1.size()) {
            is_pingce = false;
            Evaluation_score(listText_1.get(num_1), sort);
        } else {
            is_pingce = true;
        }
    }

    private void scoreNextAnswer2() {
        // Same as scoreNextAnswer1 for sub-question 2, except that is_pingce is cleared after the
        // next scoring starts rather than before.
        num_2++;
        if (num_2 < listText_2.size()) {
            Evaluation_score(listText_2.get(num_2), sort);
            is_pingce = false;
        } else {
            is_pingce = true;
        }
    }

    /**
     * Scores one reference answer against the saved recording of the given sub-question. The
     * result or error comes back through mEvaluatorListener, which starts the next answer.
     */
    private void Evaluation_score(final String message, final int sort) {
        setParams();
        // The text is sent as a [content] header line followed by the answer, e.g. "[content]\nI
        // like apples.".
        String evaText = "[content]\n" + message;
        LogUtils.log(TAG, "text=" + evaText);
        int ret = mIse.startEvaluating(evaText, null, mEvaluatorListener);
        // A non-zero return code is shown in a toast, and no audio is written for this answer.
        if (ret != 0) {
            ToastUtils.show(Evaluation_5_Activity.this, "识别失败,错误码：" + ret);
        } else {
            // The path is built from sort: 1 reads tinghouhuida1.wav and 2 reads
            // tinghouhuida2.wav, under beisu100/wav on external storage. These match the names
            // given to createDefaultAudio.
            byte[] audioData = FucUtil.readAudioMp3File(Evaluation_5_Activity.this,
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/beisu100/wav/tinghouhuida" + sort
                    + ".wav");
            // On null audio, nothing is written and the evaluator is not stopped here.
            if (null != audioData) {
                // Written 200 ms later, to the evaluator started above.
                final SpeechEvaluator ise = mIse;
                mHandler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ise.writeAudio(audioData, 0, audioData.length);
                        ise.stopEvaluating();
                    }
                }, 200);
            }
        }
    }

    /**
     * 音频文件评测监听器。
     */
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
        // Handles only the final result. Results are routed by the field sort at arrival time, not
        // by the sort that was passed to Evaluation_score.
        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            if (isLast) {
                StringBuilder resultBuf = new StringBuilder();
                resultBuf.append(result.getResultString());
                if (!TextUtils.isEmpty(resultBuf)) {
                    XmlResultParser resultParser = new XmlResultParser();
                    Result parse = resultParser.parse(resultBuf.toString());
                    LogUtils.log(TAG, parse + "");
                    if (sort == 1) {
                        if (buy_1) {
                            // The first result of each recording reports one use; clearing buy_1
                            // keeps the later answers of the same chain from reporting again.
                            Buyspokentest();
                            buy_1 = false;
                        }
                        int temp = Utils.SentenceScore(parse.toString());
                        // Only a positive score above score1 is kept, so a tie keeps the earlier
                        // answer. b is the parsed text before the word-score marker and c is
                        // everything from it on, relabelled: for "X 单词评分：Y", c becomes "单词得分：Y".
                        if (temp > score1 && temp > 0) {
                            max1 = num_1;
                            score1 = Utils.SentenceScore(parse.toString());
                            String a = parse.toString();
                            String b = a.substring(0, a.indexOf("单词评分："));
                            String c = a.substring(b.length(), a.length());
                            c = c.replace("单词评分", "单词得分");
                            text_score_1 = c;
                        }
                        scoreNextAnswer1();
                    } else {
                        // A timer still running, such as the type 12 poller, is stopped by the
                        // first sub-question 2 result.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        if (buy_2) {
                            Buyspokentest();
                            buy_2 = false;
                        }
                        int temp2 = Utils.SentenceScore(parse.toString());
                        if (temp2 > score2 && temp2 > 0) {
                            max2 = num_2;
                            score2 = Utils.SentenceScore(parse.toString());
                            // Same extraction as for sub-question 1, kept in text_score_2 for
                            // jieShuQuanbu.
                            String a = parse.toString();
                            String b = a.substring(0, a.indexOf("单词评分："));
                            String c = a.substring(b.length(), a.length());
                            c = c.replace("单词评分", "单词得分");
                            text_score_2 = c;
                        }
                        scoreNextAnswer2();
                    }
                }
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
            // Logs the size of each audio chunk the evaluator reports.
            Log.e(TAG, "返回音频数据：" + data.length);
        }

        @Override
        public void onError(SpeechError error) {
            // The failed reference answer is skipped and the chain goes on with the next one.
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

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Asks for storage and recording access at runtime. Granting closes the loading dialog and
     * starts the run with tiMuShuoMing; denying shows a toast, plus the settings dialog for
     * permissions denied for good.
     */
    public void checkPermission() {
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.RECORD_AUDIO")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        DialogUtils.dismiss(mDialog);
                        tiMuShuoMing();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        DialogUtils.dismiss(mDialog);
                        Toast.makeText(Evaluation_5_Activity.this, "存储权限申请失败！", Toast.LENGTH_SHORT).show();
                        // 如果用户彻底拒绝了某项权限申请，弹出设置对话框，引导用户去设置中授权。
                        if (AndPermission.hasAlwaysDeniedPermission(Evaluation_5_Activity.this, permissions)) {
                            showSettingDialog(permissions);
                        }
                    }
                }).start();
    }

    /**
     * 显示权限设置对话框
     */
    private void showSettingDialog(List<String> permissions) {
        // Reuses the recharge alert layout as a two-button dialog; confirming opens the app's
        // permission settings.
        final CommonDialog dialog = new CommonDialog.Builder(this).setContentView(R.layout.payactivity_rechargealert)
                .setText(R.id.buyactivity_sure, "确定")
                .setText(R.id.buyactivity_cancel, "取消")
                .setText(R.id.buyactivity_sure_aler_tv1, "需要录音的权限").show();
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

    /**
     * 设置权限
     */
    private void setPermission() {
        AndPermission.with(this).runtime().setting().start(REQUEST_CODE_SETTING);
    }

    public void showPayDialog() {
        // tanchuang keeps the pay dialog from showing again after the user has gone to buy, until
        // the center label is tapped.
        if (!tanchuang) {
            return;
        }
        final AlertDialog myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.payactivity_rechargealert);
        // An empty BitmapDrawable replaces the dialog window's default background behind the
        // custom layout.
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView tv1 = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure_aler_tv1);
        TextView tv2 = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        TextView tv3 = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        tv2.setText("购买");
        tv1.setText("请购买评测包");
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buying opens the package list with the current integral. It also sets
                // is_refresh, so the list and use count are fetched again when this activity
                // restarts.
                Intent intent = new Intent(Evaluation_5_Activity.this, CepingChengvipListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("integral", integral);
                bundle.putBoolean("is_buy", is_buy);
                intent.putExtras(bundle);
                startActivity(intent);
                is_refresh = true;
                tanchuang = false;
                myDialog.dismiss();
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }
}
