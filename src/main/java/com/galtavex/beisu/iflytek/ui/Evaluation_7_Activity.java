/*
 * Runs a five-part picture-description speaking exercise. It loads the question ids for the grade,
 * edition, ceci and unit passed in the launch Intent, then fetches one question's picture, prompt
 * audio and up to three reference answers per sub-question. It then drives a timed sequence of
 * prompts, countdowns and recordings for each of the five sub-questions. Phases are chained
 * through MediaPlayer completion callbacks and one shared mTimer, whose one-second ticks go
 * through timeUtils to updateUIText; those ticks both refresh the display and start the next phase
 * when a countdown drops below zero. timetype records the ticking phase so that pause, resume and
 * lifecycle code can restart it. Each finished recording is scored once per reference answer,
 * keeping the best score, and jieShuQuanbu shows all results three seconds after the last
 * end-of-recording prompt.
 */
package com.galtavex.beisu.iflytek.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import com.galtavex.beisu.iflytek.bean.Evaluation_7_bean;
import com.galtavex.beisu.iflytek.bean.Evaluation_7_bean_content;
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
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.TimeFormatUtils;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.DialogUtils;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.LogUtils;
import com.galtavex.beisu.utils.ApiUrls;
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
 * @ClassName Evaluation_7_Activity
 * @Description 评测(7)图片描述
 */
public class Evaluation_7_Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Evaluation_7_Activity";
    private Toolbar toolbar;
    private RelativeLayout li_ealuation_top_dao, bottom2, bottom;
    /**
     * Each sub-question row has a title, an info view for the formatted per-word details, a
     * content view for the matched or first reference text, a score view and a wrong label; the
     * suffixes _1 to _5 belong to sub-questions 0 to 4 in li_ti_content.
     */
    private TextView tv_ealuation_top_dao, tv_ealuation_top_center_title, tv_evaluation_bottom_title, tv_evaluation_bottom_time, tv_evaluation_bottom_time2, tv_ealuation_top_header,
            tv_evaluation_3_title_1, tv_evaluation_3_title_1_info, tv_evaluation_3_title_1_content, tv_evaluation_3_title_1_score,
            tv_evaluation_3_title_2, tv_evaluation_3_title_2_info, tv_evaluation_3_title_2_content, tv_evaluation_3_title_2_score,
            tv_evaluation_3_title_3, tv_evaluation_3_title_3_info, tv_evaluation_3_title_3_content, tv_evaluation_3_title_3_score,
            tv_evaluation_3_title_4, tv_evaluation_3_title_4_info, tv_evaluation_3_title_4_content, tv_evaluation_3_title_4_score,
            tv_evaluation_3_title_5, tv_evaluation_3_title_5_info, tv_evaluation_3_title_5_content, tv_evaluation_3_title_5_score,
            tv_evaluation_footer_score, tv_evaluation_3_wrong_1, tv_evaluation_3_wrong_2, tv_evaluation_3_wrong_3, tv_evaluation_3_wrong_4, tv_evaluation_3_wrong_5;
    /**
     * iv_evaluation_status_4 is the single control button; what a click on it does depends on
     * timetype, and it is hidden while a recording is being closed so it cannot be pressed in that
     * gap.
     */
    private ImageView iv_evaluation_status_4, iv_ealuation_top_dao, iv_evaluation_7_content, iv_evaluation_last, iv_evaluation_again, iv_evaluation_next;
    private ScrollView sl_ealuation_3;

    /**
     * Shared instance from AudioRecorder.getInstance; its status decides whether ruYinZhong1
     * starts or stops a recording and whether onPause and nexTTitle must stop one.
     */
    AudioRecorder audioRecorder;
    /**
     * Replaced by a new evaluator in ruYinZhong1 for every recording; Evaluation_score, the
     * listener and the status button all act on whichever instance is current, and it is destroyed
     * only in onDestroy.
     */
    private SpeechEvaluator mIse;

    private EvaluationPopWindow mPopwindow;
    private int code = 1;
    /**
     * type defaults to "1" when the Intent has no type extra, while grade, edition, ceci and unit
     * stay null if absent and are put into the getList request unchecked. title_id is the id of
     * the loaded question, compared in MessageEventBus; vnum is the v value returned by the count
     * calls and sent back by Buyspokentest.
     */
    private String grade, edition, ceci, unit, title, title_id, type = "1", vnum, result_level, context_audio;
    /**
     * The one shared timer: every phase installs a new Timer here, and completion callbacks,
     * pauses and navigation cancel the old one first so a previous countdown stops before the next
     * starts.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private Dialog mDialog;
    /**
     * read_time and answer_time hold the configured seconds plus one, because the first tick of
     * timeUtils runs at once and decrements before displaying. readIndex is the sub-question, 0 to
     * 4, being played or recorded.
     */
    private int read_time = 0, readIndex = 0, answer_time = 0;
    /**
     * Question-type settings stored under key "8"; only element 0 is read, for the title audio,
     * the header text and both durations.
     */
    private List<QuestionType.DataBean> questionlist2;
    /**
     * Five entries, one per sub-question in order, rebuilt on each successful detail response;
     * each carries its prompt audio, its reference texts and the best score found so far, which
     * stays 0 until a reference scores above 0.
     */
    private List<Evaluation_7_bean_content> li_ti_content;
    private List<Evaluation_7_bean_content.TiRightTextBean> li_tiRightText;
    /**
     * Last parsed detail response; jieShuQuanbu reads the first reference text from it for rows
     * that scored 0.
     */
    private Evaluation_7_bean packlist;
    private Evaluation_7_bean_content ti_content;
    private Evaluation_7_bean_content.TiRightTextBean tiRightText;
    /**
     * zanting marks the current phase as paused; likai means onPause interrupted audio or a queued
     * start, so onRestart resumes it; is_refresh makes onRestart reload the list; Logintanchuang
     * limits the login tip to once per activity; tanchuang gates showPayDialog; buy_1 limits usage
     * reports to one per recording; pingce_ok_1 to _5 unlock scoring of each sub-question once its
     * recording has ended; is_pingce is set when the scoring chain ends or a recording is stopped
     * by hand.
     */
    private Boolean is_buy = false, zanting = false, is_refresh = false, Logintanchuang = true, likai = false, buy_1 = false, buy_2 = false, tanchuang = true, is_pingce = false, pingce_ok_1 = false, pingce_ok_2 = false, pingce_ok_3 = false, pingce_ok_4 = false, pingce_ok_5 = false;
    /**
     * Question ids for the unit in server order, indexed by Cpostion; null until getList succeeds,
     * which the navigation handlers check.
     */
    private List<String> stringList;
    /**
     * category read_sentence is sent with every evaluation; integral is the user's points string
     * handed to the purchase screen.
     */
    private String language = "en_us", category = "read_sentence", integral = "0";
    /**
     * timetype is the updateUIText case last ticked, or 2 while the picture countdown waits to
     * start: 1 title audio, 2 picture countdown, 3 and 4 first and second prompt plays, 6
     * recording, 7 end-of-recording prompt. Cpostion is the 0-based question position and
     * totalList the list size. pingce_i and pingce_j are the sub-question and reference currently
     * sent to the evaluator; the listener reads them to know where a result belongs.
     */
    private int timetype = 0, Cpostion = 0, totalList = 0, num_1 = 0, num_2 = 0, sort = 1, pingce_i = 0, pingce_j = 0;

    /**
     * Request code used when showSettingDialog opens the app's permission settings.
     */
    private static final int REQUEST_CODE_SETTING = 300;

    /**
     * Set while playStartTask is queued on mHandler2, so onPause can remove it and, through likai,
     * have onRestart start the prompt instead; cleared when the task runs or is removed.
     */
    private boolean playStartPending = false;
    // Starts the second playing of the prompt one second after it is prepared.
    private final Runnable playStartTask = new Runnable() {
        @Override
        public void run() {
            playStartPending = false;
            MediaManager.start();
        }
    };

    // 1：验证结束后显示全部结果；2：关闭加载框
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is created in a field initializer on the main thread, so these cases run
            // there. What 1 comes from tiShiZanTing1 three seconds after the fifth recording's
            // prompt; what 2 comes from listenAnswerInfo two seconds after its request, closing
            // the loading dialog even if no response has arrived. nexTTitle removes pending 1
            // messages and onDestroy removes everything, so results are not drawn for a question
            // already left.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_7);
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // Each extra is read only when present, leaving the field default otherwise; an exception
        // while reading is caught here, so a bad extra leaves the remaining fields as they were.
        try {
            if (intent != null) {
                if (b != null && b.containsKey("type")) {
                    type = b.getString("type");
                }
                //年级
                if (b != null && b.containsKey("grade")) {
                    grade = b.getString("grade");
                }
                //版本
                if (b != null && b.containsKey("edition")) {
                    edition = b.getString("edition");
                }
                //册次
                if (b != null && b.containsKey("ceci")) {
                    ceci = b.getString("ceci");
                }
                //单元
                if (b != null && b.containsKey("unit")) {
                    unit = b.getString("unit");
                }
                //标题
                if (b != null && b.containsKey("title")) {
                    title = b.getString("title");
                }
            }
        } catch (Exception e) {

        }
        audioRecorder = AudioRecorder.getInstance();
        questionlist2 = new ArrayList<>();
        // The stored list for key "8" must hold at least one element, since element 0 is read at
        // once and again at every reset.
        questionlist2 = UserPrefs.getQuestionTypes(this, "8");
        // Example: a configured read_time of 10 becomes 11; the first tick of case 2 shows 10 at
        // once, then 9 down to 0, and the eleventh second brings it to -1, which starts duYinPin1.
        read_time = questionlist2.get(0).getRead_time() + 1;
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        // Views must be bound before the EventBus subscription and getList, because their
        // callbacks write to them.
        initView();
        // Unregistered in onDestroy; MessageEventBus receives position changes through this
        // subscription.
        EventBus.getDefault().register(this);
        // Starts the load chain: question list, then the question detail, then for user type "999"
        // the remaining-count check, the permission check and finally tiMuShuoMing.
        getList();
    }

    /**
     * 初始化view
     */
    private void initView() {
        tv_ealuation_top_dao = findViewById(R.id.tv_ealuation_top_dao);
        toolbar = findViewById(R.id.toolbar);
        // title comes from the launch Intent and is null when that extra was absent.
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // Back navigation only finishes; onPause and onDestroy then stop the recording, timer,
        // evaluator and media.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_evaluation_bottom_title = findViewById(R.id.tv_evaluation_bottom_title);
        tv_evaluation_bottom_time = findViewById(R.id.tv_evaluation_bottom_time);
        tv_evaluation_bottom_time2 = findViewById(R.id.tv_evaluation_bottom_time2);
        iv_evaluation_status_4 = findViewById(R.id.iv_evaluation_status_4);
        tv_evaluation_3_title_1 = findViewById(R.id.tv_evaluation_3_title_1);
        tv_evaluation_3_title_2 = findViewById(R.id.tv_evaluation_3_title_2);
        tv_evaluation_3_title_3 = findViewById(R.id.tv_evaluation_3_title_3);
        tv_evaluation_3_title_4 = findViewById(R.id.tv_evaluation_3_title_4);
        tv_evaluation_3_title_5 = findViewById(R.id.tv_evaluation_3_title_5);
        tv_ealuation_top_header = findViewById(R.id.tv_ealuation_top_header);
        tv_ealuation_top_center_title = findViewById(R.id.tv_ealuation_top_center_title);
        tv_evaluation_3_title_1_content = findViewById(R.id.tv_evaluation_3_title_1_content);
        tv_evaluation_3_title_2_content = findViewById(R.id.tv_evaluation_3_title_2_content);
        tv_evaluation_3_title_3_content = findViewById(R.id.tv_evaluation_3_title_3_content);
        tv_evaluation_3_title_4_content = findViewById(R.id.tv_evaluation_3_title_4_content);
        tv_evaluation_3_title_5_content = findViewById(R.id.tv_evaluation_3_title_5_content);
        tv_evaluation_3_title_2_score = findViewById(R.id.tv_evaluation_3_title_2_score);
        tv_evaluation_3_title_1_score = findViewById(R.id.tv_evaluation_3_title_1_score);
        tv_evaluation_3_title_3_score = findViewById(R.id.tv_evaluation_3_title_3_score);
        tv_evaluation_3_title_4_score = findViewById(R.id.tv_evaluation_3_title_4_score);
        tv_evaluation_3_title_5_score = findViewById(R.id.tv_evaluation_3_title_5_score);
        tv_evaluation_3_title_1_info = findViewById(R.id.tv_evaluation_3_title_1_info);
        tv_evaluation_3_title_2_info = findViewById(R.id.tv_evaluation_3_title_2_info);
        tv_evaluation_3_title_3_info = findViewById(R.id.tv_evaluation_3_title_3_info);
        tv_evaluation_3_title_4_info = findViewById(R.id.tv_evaluation_3_title_4_info);
        tv_evaluation_3_title_5_info = findViewById(R.id.tv_evaluation_3_title_5_info);
        iv_evaluation_7_content = findViewById(R.id.iv_evaluation_7_content);
        tv_evaluation_footer_score = findViewById(R.id.tv_evaluation_footer_score);
        iv_ealuation_top_dao = findViewById(R.id.iv_ealuation_top_dao);
        iv_evaluation_last = findViewById(R.id.iv_evaluation_last);
        iv_evaluation_again = findViewById(R.id.iv_evaluation_again);
        iv_evaluation_next = findViewById(R.id.iv_evaluation_next);
        li_ealuation_top_dao = findViewById(R.id.li_ealuation_top_dao);
        tv_evaluation_3_wrong_2 = findViewById(R.id.tv_evaluation_3_wrong_2);
        tv_evaluation_3_wrong_1 = findViewById(R.id.tv_evaluation_3_wrong_1);
        tv_evaluation_3_wrong_3 = findViewById(R.id.tv_evaluation_3_wrong_3);
        tv_evaluation_3_wrong_4 = findViewById(R.id.tv_evaluation_3_wrong_4);
        tv_evaluation_3_wrong_5 = findViewById(R.id.tv_evaluation_3_wrong_5);
        sl_ealuation_3 = findViewById(R.id.sl_ealuation_3);
        bottom = findViewById(R.id.bottom);
        bottom2 = findViewById(R.id.bottom2);
        iv_evaluation_last.setOnClickListener(this);
        iv_evaluation_again.setOnClickListener(this);
        iv_evaluation_next.setOnClickListener(this);
        tv_ealuation_top_center_title.setOnClickListener(this);
        iv_evaluation_status_4.setOnClickListener(this);
        li_ealuation_top_dao.setOnClickListener(this);
        // Same initial label and size that listenAnswerInfo and tiMuShuoMing set again for each
        // question.
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));
    }

    /**
     * First phase of a loaded question, entered only from the permission-granted callback. It
     * plays the title audio of question-type element 0 with a running position display (timer case
     * 1), then on completion relabels the bar and hands off to yueDutimu. The pause icon and
     * zanting false mark playback as running, so the status button's default branch pauses it.
     */
    public void tiMuShuoMing() {
        tv_evaluation_bottom_title.setVisibility(View.VISIBLE);
        iv_evaluation_status_4.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_time2.setVisibility(View.GONE);
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));


        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
        zanting = false;
        // The prepared listener installs the case 1 timer before starting playback so the position
        // display begins with the audio; the completion listener must cancel that timer before
        // yueDutimu starts the countdown, or two timers would tick.
        MediaManager.playSound(questionlist2.get(0).getTitle_audio(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        tv_evaluation_bottom_title.setText("观察图片");
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        yueDutimu();
                    }
                },
                new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        timeUtils(1);
                        MediaManager.start();
                    }
                });

    }

    /**
     * Marks the picture countdown as the current phase and, one second later through the phase
     * timer, starts the read_time countdown (timer type 2), which calls duYinPin1 when it runs out.
     */
    public void yueDutimu() {
        // Set before the one-second delay, so a status click or onPause in that gap is already
        // treated as the paused picture countdown, and resuming calls timeUtils(2).
        timetype = 2;
        // mTimer briefly holds this one-shot timer; callers have cancelled the previous one, and
        // timeUtils(2) cancels this one when it replaces it.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeUtils(2);
                    }
                });
            }
        }, 1000);
    }

    /**
     * Plays the current sub-question's prompt for the first time; it is entered from the picture
     * countdown for readIndex 0 and from tiShiZanTing1 for 1 to 4. Case 3 shows the position in
     * the second time view while the first is hidden, and completion cancels that timer before
     * duYinPin2.
     */
    public void duYinPin1() {
        //判断当前第几题
        titleUtil(readIndex);
        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
        iv_evaluation_status_4.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        // Example: readIndex 2 shows the label for the third sub-question, first play.
        tv_evaluation_bottom_title.setText("第" + (readIndex + 1) + "小题第1遍");
        MediaManager.playSound(li_ti_content.get(readIndex).getTi_audio(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        duYinPin2();
                    }
                },
                new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        timeUtils(3);
                        MediaManager.start();
                    }
                });

    }

    /**
     * Second play of the same prompt: the case 4 timer shows the position at once, but playback
     * itself waits one second through playStartTask; completion leads to ruYinZhong1 and the
     * recording.
     */
    public void duYinPin2() {
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        tv_evaluation_bottom_time2.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setText("第" + (readIndex + 1) + "小题第2遍");
        MediaManager.playSound(li_ti_content.get(readIndex).getTi_audio(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        ruYinZhong1();
                    }
                },
                new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        timeUtils(4);
                        // The flag must be set before posting so onPause sees the queued start;
                        // without it, leaving the screen within that second would still start the
                        // prompt later.
                        playStartPending = true;
                        mHandler2.postDelayed(playStartTask, 1000);
                    }
                });


    }

    /*
     * 5个题目修改
     * */
    public void titleUtil(int index) {
        //切换小题这个选项的颜色   副标题
        tv_evaluation_3_title_1.setTextColor(getResources().getColor(R.color.text_c1_323232));
        tv_evaluation_3_title_2.setTextColor(getResources().getColor(R.color.text_c1_323232));
        tv_evaluation_3_title_3.setTextColor(getResources().getColor(R.color.text_c1_323232));
        tv_evaluation_3_title_4.setTextColor(getResources().getColor(R.color.text_c1_323232));
        tv_evaluation_3_title_5.setTextColor(getResources().getColor(R.color.text_c1_323232));
        // All five titles are reset first and then only index 0 to 4 is highlighted; any other
        // index, such as the 5 passed after the last recording, leaves all five in the default
        // color.
        switch (index) {
            case 0:
                tv_evaluation_3_title_1.setTextColor(getResources().getColor(R.color.main_cheng));
                break;
            case 1:
                tv_evaluation_3_title_2.setTextColor(getResources().getColor(R.color.main_cheng));
                break;
            case 2:
                tv_evaluation_3_title_3.setTextColor(getResources().getColor(R.color.main_cheng));
                break;
            case 3:
                tv_evaluation_3_title_4.setTextColor(getResources().getColor(R.color.main_cheng));
                break;
            case 4:
                tv_evaluation_3_title_5.setTextColor(getResources().getColor(R.color.main_cheng));
                break;
        }
    }

    /**
     * Starts the answer phase: a fresh evaluator for later scoring, the case 6 countdown over
     * answer_time, the recording animation, and buy_1 so the first final result after this
     * recording reports one use.
     */
    public void ruYinZhong1() {
        // 创建评测对象并开始录音
        sort = 1;
        // Because mIse is replaced on every recording, Evaluation_score captures the instance it
        // started before its delayed audio write.
        mIse = SpeechEvaluator.createEvaluator(this, null);
        tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time2.setVisibility(View.GONE);
        timeUtils(6);
        GlideTry.glideAppTry(this, R.drawable.iv_evluation_gif_4, iv_evaluation_status_4);
        buy_1 = true;
        // Recording starts only when the recorder is idle; if it is still busy, this call only
        // stops it and no new recording begins. The name tupianmiaoshu plus readIndex is the same
        // one Evaluation_score uses in its file path for sub-question i, so the two must change
        // together.
        if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
            String s = "tupianmiaoshu" + readIndex;
            audioRecorder.createDefaultAudio(s);
            audioRecorder.startRecord(null);
        } else {
            audioRecorder.stopRecord();
        }
    }

    /**
     * Ends a sub-question's answer phase, reached from the case 6 countdown or from the status
     * button. It plays the end-of-recording asset, then unlocks and starts scoring of that
     * sub-question's first reference, and either moves readIndex to the next prompt or, after the
     * fifth, shows the loading dialog and schedules the results.
     */
    public void tiShiZanTing1() {

        // Case 7 matches no branch in updateUIText, so this timer only keeps timetype at 7; during
        // the end prompt the status button therefore falls into its play/pause branch.
        timeUtils(7);
        tv_evaluation_bottom_title.setText("停止录音");
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        MediaManager.playAssetsSound("jieshuluyin.mp3", this, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                // The pingce_ok flag must be set before Evaluation_score, which returns at once
                // for a sub-question whose flag is still clear. Example: when sub-question 0 ends,
                // its flag is set and Evaluation_score(0, 0) runs; if the chain reaches (1, 0)
                // before the second recording ends, it waits there until this block calls
                // Evaluation_score(1, 0).
                if (readIndex == 0) {
                    pingce_ok_1 = true;
                    Evaluation_score(0, 0);
                } else if (readIndex == 1) {
                    pingce_ok_2 = true;
                    Evaluation_score(1, 0);
                } else if (readIndex == 2) {
                    pingce_ok_3 = true;
                    Evaluation_score(2, 0);
                } else if (readIndex == 3) {
                    pingce_ok_4 = true;
                    Evaluation_score(3, 0);
                } else if (readIndex == 4) {
                    pingce_ok_5 = true;
                    Evaluation_score(4, 0);
                }
                //五道题全部走完
                if (readIndex < 4) {
                    readIndex++;
                    answer_time = questionlist2.get(0).getAnswer_time() + 1;
                    duYinPin1();
                } else {
                    // After the fifth sub-question, results come through message 1 three seconds
                    // later, giving evaluations still in flight time to store their best scores;
                    // jieShuQuanbu shows whatever scores exist at that moment.
                    titleUtil(5);
                    mDialog = DialogUtils.showLoading(Evaluation_7_Activity.this, true, true);
                    mHandler2.sendEmptyMessageDelayed(1, 3000);
                    tv_evaluation_bottom_title.setText("正在验证答案，请稍候...");
                }
                tv_evaluation_3_title_1.setTextColor(getResources().getColor(R.color.text_c1_323232));
            }
        });
    }


    //答案全部验证完成
    public void jieShuQuanbu() {
        // Called from message 1; swaps the control bar for the navigation bar and fills the five
        // rows from li_ti_content, which must therefore hold five entries.
        DialogUtils.dismiss(mDialog);
        bottom.setVisibility(View.INVISIBLE);
        bottom2.setVisibility(View.VISIBLE);
        tv_evaluation_3_title_1.setVisibility(View.VISIBLE);
        tv_evaluation_3_title_2.setVisibility(View.VISIBLE);
        tv_evaluation_3_title_3.setVisibility(View.VISIBLE);
        tv_evaluation_3_title_4.setVisibility(View.VISIBLE);
        tv_evaluation_3_title_5.setVisibility(View.VISIBLE);

        // The pattern keeps at most one decimal digit and drops a trailing zero; rows that scored
        // 0 keep the string "0" for the total.
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        String score_1 = "0", score_2 = "0", score_3 = "0", score_4 = "0", score_5 = "0";
        //第一个
        if (li_ti_content.get(0).getTi_audio_score() == 0) {
            tv_evaluation_3_wrong_1.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_content.setText(packlist.getData().getTi_1_right_text1());
            tv_evaluation_3_wrong_1.setText("回答错误");

        } else {
            tv_evaluation_3_wrong_1.setVisibility(View.GONE);
            tv_evaluation_3_title_1_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_info.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_1_content.setText(li_ti_content.get(0).getTi_right_content_text());
            // Example: a stored score of 410 gives 4.1, shown as 得分：4.1; 387 gives 3.87, shown as
            // 3.9.
            double dv1 = (double) li_ti_content.get(0).getTi_audio_score();
            score_1 = decimalFormat.format(dv1 * 0.01);
            tv_evaluation_3_title_1_score.setText("得分：" + score_1);
            tv_evaluation_3_title_1_info.setText(Utils.Sentence3(li_ti_content.get(0).getTi_audio_content()));
        }
        //第二个
        if (li_ti_content.get(1).getTi_audio_score() == 0) {
            tv_evaluation_3_wrong_2.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_content.setText(packlist.getData().getTi_2_right_text1());
            tv_evaluation_3_wrong_2.setText("回答错误");
        } else {
            tv_evaluation_3_wrong_2.setVisibility(View.GONE);
            tv_evaluation_3_title_2_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_info.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_2_content.setText(li_ti_content.get(1).getTi_right_content_text());
            double dv1 = (double) li_ti_content.get(1).getTi_audio_score();
            score_2 = decimalFormat.format(dv1 * 0.01);
            tv_evaluation_3_title_2_score.setText("得分：" + score_2);
            tv_evaluation_3_title_2_info.setText(Utils.Sentence3(li_ti_content.get(1).getTi_audio_content()));
        }
        //第三个
        if (li_ti_content.get(2).getTi_audio_score() == 0) {
            tv_evaluation_3_wrong_3.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_3_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_3_content.setText(packlist.getData().getTi_3_right_text1());
            tv_evaluation_3_wrong_3.setText("回答错误");
        } else {
            tv_evaluation_3_wrong_3.setVisibility(View.GONE);
            tv_evaluation_3_title_3_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_3_info.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_3_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_3_content.setText(li_ti_content.get(2).getTi_right_content_text());
            double dv1 = (double) li_ti_content.get(2).getTi_audio_score();
            score_3 = decimalFormat.format(dv1 * 0.01);
            tv_evaluation_3_title_3_score.setText("得分：" + score_3);
            tv_evaluation_3_title_3_info.setText(Utils.Sentence3(li_ti_content.get(2).getTi_audio_content()));
        }
        //第四个
        if (li_ti_content.get(3).getTi_audio_score() == 0) {
            tv_evaluation_3_wrong_4.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_4_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_4_content.setText(packlist.getData().getTi_4_right_text1());
            tv_evaluation_3_wrong_4.setText("回答错误");

        } else {
            tv_evaluation_3_wrong_4.setVisibility(View.GONE);
            tv_evaluation_3_title_4_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_4_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_4_info.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_4_content.setText(li_ti_content.get(3).getTi_right_content_text());
            double dv1 = (double) li_ti_content.get(3).getTi_audio_score();
            score_4 = decimalFormat.format(dv1 * 0.01);
            tv_evaluation_3_title_4_score.setText("得分：" + score_4);
            tv_evaluation_3_title_4_info.setText(Utils.Sentence3(li_ti_content.get(3).getTi_audio_content()));
        }
        //第五个
        if (li_ti_content.get(4).getTi_audio_score() == 0) {
            tv_evaluation_3_wrong_5.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_5_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_5_content.setText(packlist.getData().getTi_5_right_text1());
            tv_evaluation_3_wrong_5.setText("回答错误");
        } else {
            tv_evaluation_3_wrong_5.setVisibility(View.GONE);
            tv_evaluation_3_title_5_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_5_content.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_5_info.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_5_score.setVisibility(View.VISIBLE);
            tv_evaluation_3_title_5_content.setText(li_ti_content.get(4).getTi_right_content_text());
            double dv1 = (double) li_ti_content.get(4).getTi_audio_score();
            score_5 = decimalFormat.format(dv1 * 0.01);
            tv_evaluation_3_title_5_score.setText("得分：" + score_5);
            tv_evaluation_3_title_5_info.setText(Utils.Sentence3(li_ti_content.get(4).getTi_audio_content()));

        }
        tv_evaluation_footer_score.setVisibility(View.VISIBLE);
        try {
            // The total adds the formatted strings, so it sums rounded values: 4.1 and 3.9 with
            // three zeros give 8, shown as 8. If a formatted value cannot be parsed back, for
            // example under a default locale that writes a decimal comma, the catch shows a total
            // of 0.
            double total_score = Double.valueOf(score_1) + Double.valueOf(score_2) + Double.valueOf(score_3) + Double.valueOf(score_4) + Double.valueOf(score_5);
            tv_evaluation_footer_score.setText("本题得分：" + decimalFormat.format(total_score));
        } catch (Exception e) {
            tv_evaluation_footer_score.setText("本题得分：0");
        }
        DialogUtils.dismiss(mDialog);
        // Posted so the scroll runs after the newly shown rows are laid out; scrolling at once
        // would use the old content height.
        sl_ealuation_3.post(new Runnable() {
            @Override
            public void run() {
                sl_ealuation_3.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * 根据参数type每秒刷新对应的控件
     *
     * @param type
     */
    public void timeUtils(int type) {
        // Replaces any running timer with one that ticks at once and then every second, posting
        // updateUIText(type) to the UI thread each time. Since every phase goes through here,
        // calling it also stops the previous countdown; type here is the parameter, not the type
        // field sent in getList.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            Runnable updateUI = new Runnable() {
                @Override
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
     * 根据type判断刷新哪个控件
     *
     * @param type
     */
    public void updateUIText(int type) {
        // Recording the case on every tick is what lets pause and resume code restart the same
        // phase with timeUtils(timetype).
        timetype = type;
        switch (type) {
            case 1:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time.setText(TimeFormatUtils.formatTime(MediaManager.getCuTime()) + "/" + TimeFormatUtils.formatTime(MediaManager.getTotalTime()));
                break;
            case 2:
                read_time--;
                // Dropping below zero ends the picture phase; see read_time in onCreate for the
                // tick count.
                if (read_time < 0) {
                    mTimer.cancel();
                    mTimer = null;
                    duYinPin1();
                    return;
                }
                tv_evaluation_bottom_time.setText(TimeFormatUtils.formatTime(read_time));
                break;
            case 3:
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time2.setText(TimeFormatUtils.formatTime(MediaManager.getCuTime()) + "/" + TimeFormatUtils.formatTime(MediaManager.getTotalTime()));
                break;
            // Cases 3 and 4 show the same position text and differ only in the timetype they
            // record.
            case 4:
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time2.setText(TimeFormatUtils.formatTime(MediaManager.getCuTime()) + "/" + TimeFormatUtils.formatTime(MediaManager.getTotalTime()));
                break;
            case 5:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time.setText(TimeFormatUtils.formatTime(MediaManager.getCuTime()) + "/" + TimeFormatUtils.formatTime(MediaManager.getTotalTime()));
                break;
            case 6:
                // Example: answer_time 16 at the start gives 15 on the first tick (15 % 3 is 0,
                // one dot), then 14 (three dots) and 13 (two dots), so the dots cycle every three
                // seconds while the remaining seconds show below.
                answer_time--;
                if (answer_time % 3 == 0) {
                    tv_evaluation_bottom_title.setText("录音中 .");
                } else if (answer_time % 3 == 1) {
                    tv_evaluation_bottom_title.setText("录音中 ..");
                } else if (answer_time % 3 == 2) {
                    tv_evaluation_bottom_title.setText("录音中 ...");
                }
                // At -1 no dot branch matched, since Java's remainder is negative, so the label
                // stays as it was. The recording stops, the button is hidden so it cannot be
                // pressed in the gap, and tiShiZanTing1 plays the end prompt.
                if (answer_time < 0) {
                    mTimer.cancel();
                    mTimer = null;
                    audioRecorder.stopRecord();
                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                    tiShiZanTing1();
                    return;
                }
                tv_evaluation_bottom_time.setText(TimeFormatUtils.formatTime(answer_time));
                break;
        }
    }


    /**
     * 根据Id从服务器获取信息
     *
     * @param Bid
     */
    public void listenAnswerInfo(String Bid) {
        // Loads one question by id and resets all per-question state, serving the first load, the
        // reload after onRestart and every navigation through nexTTitle. The dialog is skipped
        // while finishing, and message 2 closes it after two seconds whether or not the response
        // has arrived.
        if (!isFinishing()) {
            mDialog = DialogUtils.showLoading(Evaluation_7_Activity.this, true, true);
            mHandler2.sendEmptyMessageDelayed(2, 2000);
        }
        // Counters and unlock flags return to their start so readIndex and the scoring chain begin
        // again at sub-question 0, reference 0, and durations are reloaded with their +1 offset.
        num_1 = 0;
        num_2 = 0;
        pingce_ok_1 = false;
        pingce_ok_2 = false;
        pingce_ok_3 = false;
        pingce_ok_4 = false;
        pingce_ok_5 = false;
        readIndex = 0;
        pingce_i = 0;
        pingce_j = 0;
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        read_time = questionlist2.get(0).getRead_time() + 1;
        // All result widgets are hidden again, titles included; the titles only reappear in
        // jieShuQuanbu.
        bottom2.setVisibility(View.INVISIBLE);
        bottom.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_3_title_1_content.setVisibility(View.INVISIBLE);
        tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
        tv_evaluation_3_title_2_content.setVisibility(View.INVISIBLE);
        tv_evaluation_3_title_3_content.setVisibility(View.INVISIBLE);
        tv_evaluation_3_title_4_content.setVisibility(View.INVISIBLE);
        tv_evaluation_3_title_5_content.setVisibility(View.INVISIBLE);
        tv_evaluation_3_title_2_score.setVisibility(View.GONE);
        tv_evaluation_3_title_1_score.setVisibility(View.GONE);
        tv_evaluation_3_title_3_score.setVisibility(View.GONE);
        tv_evaluation_3_title_4_score.setVisibility(View.GONE);
        tv_evaluation_3_title_5_score.setVisibility(View.GONE);
        tv_evaluation_3_title_1_info.setVisibility(View.GONE);
        tv_evaluation_3_title_2_info.setVisibility(View.GONE);
        tv_evaluation_3_title_3_info.setVisibility(View.GONE);
        tv_evaluation_3_title_4_info.setVisibility(View.GONE);
        tv_evaluation_3_title_5_info.setVisibility(View.GONE);
        tv_evaluation_3_wrong_1.setVisibility(View.GONE);
        tv_evaluation_3_wrong_2.setVisibility(View.GONE);
        tv_evaluation_3_wrong_3.setVisibility(View.GONE);
        tv_evaluation_3_wrong_4.setVisibility(View.GONE);
        tv_evaluation_3_wrong_5.setVisibility(View.GONE);
        tv_evaluation_3_title_1.setVisibility(View.GONE);
        tv_evaluation_3_title_2.setVisibility(View.GONE);
        tv_evaluation_3_title_3.setVisibility(View.GONE);
        tv_evaluation_3_title_4.setVisibility(View.GONE);
        tv_evaluation_3_title_5.setVisibility(View.GONE);
        tv_evaluation_footer_score.setVisibility(View.INVISIBLE);

        // uid and key come from stored login data; every request in this class sends the same
        // pair.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("id", Bid);
        Map<String, String> header = new HashMap<String, String>();
        header.put("APP-Key", "APP-Secret");
        header.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.EVALUATION_DETAIL;
        HttpClient.post().url(url)
                .params(params)
                .headers(header)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call request, Exception e, int id) {
                        ToastUtils.show((Context) Evaluation_7_Activity.this, (CharSequence) "网络连接失败,请稍后再试");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        packlist = gson.fromJson(response, Evaluation_7_bean.class);
                        // Only code 0 builds the question; any other code shows the server message
                        // and leaves the previous li_ti_content in place.
                        if (packlist.getCode() == 0) {
                            tv_ealuation_top_header.setText((Cpostion + 1) + "、" + questionlist2.get(0).getTitle_text());
                            title_id = Bid;
                            // Example: Cpostion 2 in a list of 12 shows 3/12.
                            tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                            UserPrefs.savePosition(Evaluation_7_Activity.this, Cpostion);
                            tv_evaluation_3_title_1.setText(packlist.getData().getTi_1_text());
                            tv_evaluation_3_title_2.setText(packlist.getData().getTi_2_text());
                            tv_evaluation_3_title_3.setText(packlist.getData().getTi_3_text());
                            tv_evaluation_3_title_4.setText(packlist.getData().getTi_4_text());
                            tv_evaluation_3_title_5.setText(packlist.getData().getTi_5_text());
                            // Each of the five blocks builds one sub-question entry with its own
                            // new reference list; empty reference texts are skipped, so the
                            // scoring chain only iterates over the references actually present.
                            li_ti_content = new ArrayList<>();

                            ti_content = new Evaluation_7_bean_content();
                            li_tiRightText = new ArrayList<>();
                            ti_content.setTi_audio(packlist.getData().getTi_1_audio());
                            ti_content.setTi_text(packlist.getData().getTi_1_text());
                            // Scores start at 0 so that the first reference scoring above 0 is
                            // stored by the listener.
                            ti_content.setTi_audio_score(0);
                            if (StringUtils.isNotEmpty(packlist.getData().getTi_1_right_text1())) {
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_1_right_text1());
                                li_tiRightText.add(tiRightText);
                            }
                            if (StringUtils.isNotEmpty(packlist.getData().getTi_1_right_text2())) {
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_1_right_text2());
                                li_tiRightText.add(tiRightText);
                            }
                            if (StringUtils.isNotEmpty(packlist.getData().getTi_1_right_text3())) {
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_1_right_text3());
                                li_tiRightText.add(tiRightText);
                            }
                            ti_content.setTi_right_text(li_tiRightText);
                            li_ti_content.add(ti_content);

                            ti_content = new Evaluation_7_bean_content();
                            li_tiRightText = new ArrayList<>();
                            ti_content.setTi_audio(packlist.getData().getTi_2_audio());
                            ti_content.setTi_text(packlist.getData().getTi_2_text());
                            ti_content.setTi_audio_score(0);
                            if (StringUtils.isNotEmpty(packlist.getData().getTi_2_right_text1())) {
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_2_right_text1());
                                li_tiRightText.add(tiRightText);
                            }
                            if (StringUtils.isNotEmpty(packlist.getData().getTi_2_right_text2())) {
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_2_right_text2());
                                li_tiRightText.add(tiRightText);
                            }
                            if (StringUtils.isNotEmpty(packlist.getData().getTi_2_right_text3())) {
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_2_right_text3());
                                li_tiRightText.add(tiRightText);
                            }
                            ti_content.setTi_right_text(li_tiRightText);
                            li_ti_content.add(ti_content);

                            ti_content = new Evaluation_7_bean_content();
                            li_tiRightText = new ArrayList<>();
                            ti_content.setTi_audio(packlist.getData().getTi_3_audio());
                            ti_content.setTi_text(packlist.getData().getTi_3_text());
                            ti_content.setTi_audio_score(0);
                            if (StringUtils.isNotEmpty(packlist.getData().getTi_3_right_text1())) {
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_3_right_text1());
                                li_tiRightText.add(tiRightText);
                            }
                            if (StringUtils.isNotEmpty(packlist.getData().getTi_3_right_text2())) {
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_3_right_text2());
                                li_tiRightText.add(tiRightText);
                            }
                            if (StringUtils.isNotEmpty(packlist.getData().getTi_3_right_text3())) {
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_3_right_text3());
                                li_tiRightText.add(tiRightText);
                            }
                            ti_content.setTi_right_text(li_tiRightText);
                            li_ti_content.add(ti_content);

                            ti_content = new Evaluation_7_bean_content();
                            li_tiRightText = new ArrayList<>();
                            ti_content.setTi_audio(packlist.getData().getTi_4_audio());
                            ti_content.setTi_text(packlist.getData().getTi_4_text());
                            ti_content.setTi_audio_score(0);
                            if (StringUtils.isNotEmpty(packlist.getData().getTi_4_right_text1())) {
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_4_right_text1());
                                li_tiRightText.add(tiRightText);
                            }
                            if (StringUtils.isNotEmpty(packlist.getData().getTi_4_right_text2())) {
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_4_right_text2());
                                li_tiRightText.add(tiRightText);
                            }
                            if (StringUtils.isNotEmpty(packlist.getData().getTi_4_right_text3())) {
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_4_right_text3());
                                li_tiRightText.add(tiRightText);
                            }
                            ti_content.setTi_right_text(li_tiRightText);
                            li_ti_content.add(ti_content);

                            ti_content = new Evaluation_7_bean_content();
                            li_tiRightText = new ArrayList<>();
                            ti_content.setTi_audio(packlist.getData().getTi_5_audio());
                            ti_content.setTi_text(packlist.getData().getTi_5_text());
                            ti_content.setTi_audio_score(0);
                            if (StringUtils.isNotEmpty(packlist.getData().getTi_5_right_text1())) {
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_5_right_text1());
                                li_tiRightText.add(tiRightText);
                            }
                            if (StringUtils.isNotEmpty(packlist.getData().getTi_5_right_text2())) {
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_5_right_text2());
                                li_tiRightText.add(tiRightText);
                            }
                            if (StringUtils.isNotEmpty(packlist.getData().getTi_5_right_text3())) {
                                tiRightText = new Evaluation_7_bean_content.TiRightTextBean();
                                tiRightText.setTitle_text(packlist.getData().getTi_5_right_text3());
                                li_tiRightText.add(tiRightText);
                            }
                            ti_content.setTi_right_text(li_tiRightText);
                            li_ti_content.add(ti_content);
                            DialogUtils.dismiss(mDialog);
                            GlideTry.glideAppTry(Evaluation_7_Activity.this,packlist.getData().getTitle_img(),iv_evaluation_7_content);
                            // User type "999" goes on to the remaining-count check, which starts
                            // the exercise through checkPermission. Any other type sees the login
                            // tip once per activity, has the controls hidden, and gets is_refresh
                            // so the list reloads when the activity is restarted.
                            if (UserPrefs.getUserType(Evaluation_7_Activity.this).equals("999")) {
                                is_refresh = false;
                                tv_ealuation_top_center_title.setVisibility(View.VISIBLE);
                                getUserIntegral();
                            } else {
                                is_refresh = true;
                                if (Logintanchuang) {
                                    Logintanchuang = false;
                                    NetworkUtils.showLoginTip(Evaluation_7_Activity.this);
                                }

                                tv_ealuation_top_center_title.setVisibility(View.INVISIBLE);
                                tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            ToastUtils.show((Context) Evaluation_7_Activity.this, (CharSequence) packlist.getMsg());
                        }
                    }
                });


    }

    @Override
    public void onResume() {
        super.onResume();

        // Page tracking pairs with the end call in onPause under the same page name.
        MobclickAgent.onPageStart("图片描述");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("图片描述");
        MobclickAgent.onPause(this);
        // An interrupted recording cannot be resumed, so is_refresh makes onRestart reload the
        // question from the start.
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord();
            is_refresh = true;
        }

        if (mIse != null && mIse.isEvaluating()) {
            mIse.stopEvaluating();
        }
        // Playing prompt audio is paused and marked with likai so onRestart restarts it together
        // with the timer for timetype.
        if (MediaManager.isplaying()) {
            MediaManager.pause();
            zanting = true;
            likai = true;
        }
        // A queued second play is removed; likai lets onRestart start it instead.
        if (playStartPending) {
            mHandler2.removeCallbacks(playStartTask);
            playStartPending = false;
            likai = true;
        }
        // The timer always stops here; onRestart restarts it only when likai is set.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }


        // The picture countdown has no audio to resume, so it stays paused with the play icon, and
        // the user continues it with the status button.
        if (timetype == 2) {
            zanting = true;
            iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
        }

        DialogUtils.dismiss(mDialog);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // A reload takes priority over resuming; getList keeps Cpostion, so the same question
        // starts again from the beginning.
        if (is_refresh) {
            getList();
            is_refresh = false;
        } else if (likai) {
            // Restarts the timer of the interrupted phase and the paused or queued audio; a queued
            // second play therefore starts without its one-second delay.
            timeUtils(timetype);
            MediaManager.start();
            likai = false;
            zanting = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaManager.pause();
        MediaManager.release();
        DialogUtils.dismiss(mDialog);
        // Removing all handler work drops a pending results message, the dialog close, a queued
        // second play and any delayed audio write to an evaluator.
        mHandler2.removeCallbacksAndMessages(null);
        if (null != mIse) {
            mIse.destroy();
            mIse = null;
        }

        // Pairs with the register call in onCreate.
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_evaluation_status_4:
                // During recording (6) a click ends the answer early: scoring and countdown stop,
                // the recorder stops, and tiShiZanTing1 runs just as when the time runs out.
                if (timetype == 6) {
                    if (mIse.isEvaluating()) {
                        mIse.stopEvaluating();
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    audioRecorder.stopRecord();

                    if (timetype == 6) {
                        is_pingce = true;
                    }


                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                    if (timetype == 6) {
                        tiShiZanTing1();
                    }
                } else if (timetype == 2) {
                    // During the picture countdown (2) only the timer stops and read_time keeps
                    // its value. Example: paused while showing 7, a resume ticks at once and shows
                    // 6.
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
                    // In every other phase, such as the title audio, the prompt plays or the end
                    // prompt, the click toggles playback and its position timer together.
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
                // Cpostion is 0-based, so 0 is the first question.
                if (Cpostion < 1) {
                    ToastUtils.show((Context) this, (CharSequence) "已经是第一题了");
                } else {

                    Cpostion--;
                    nexTTitle(Cpostion);
                    sl_ealuation_3.scrollTo(0, 0);
                }
                break;
            case R.id.iv_evaluation_again:

                // There is nothing to reload or navigate until getList has filled stringList.
                if (stringList == null) {
                    break;
                }
                nexTTitle(Cpostion);
                sl_ealuation_3.scrollTo(0, 0);
                break;
            case R.id.iv_evaluation_next:
                if (stringList == null) {
                    break;
                }
                // The last valid position is size - 1; going past it only shows a toast.
                if (Cpostion >= stringList.size() - 1) {
                    ToastUtils.show((Context) this, (CharSequence) "已经是最后一题了");
                } else {

                    Cpostion++;
                    nexTTitle(Cpostion);
                    sl_ealuation_3.scrollTo(0, 0);
                }
                break;
            case R.id.li_ealuation_top_dao:
                // The popup is built from the number of questions only.
                if (!NetworkUtils.isClickAllowed() || stringList == null) {
                    return;
                }
                iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_shouhui));
                mPopwindow = new EvaluationPopWindow(this, stringList.size());
                if (Build.VERSION.SDK_INT < 24) {
                    mPopwindow.showAsDropDown(v);
                } else {
                    mPopwindow.showAsDropDown(v, 0, 0);
                }


                // Dismissing restores the expand icon and full window alpha.
                mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
                        mPopwindow.backgroundAlpha(Evaluation_7_Activity.this, 1f);
                    }
                });
                break;
            case R.id.tv_ealuation_top_center_title:
                // Only user type "999" with is_buy set opens the purchase list, passing integral
                // and is_buy; tanchuang is set again so the pay dialog can reappear later. Other
                // user types are sent to login.
                if (UserPrefs.getUserType(this).equals("999")) {
                    if (!is_buy) {
                        return;
                    } else {
                        tanchuang = true;
                        Intent intent = new Intent(this, CepingChengvipListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("integral", integral);
                        bundle.putBoolean("is_buy", is_buy);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    //登录请求
                    AccountUtils.toLogin();

                    return;
                }
                break;
        }
    }

    /**
     * 语音评测参数设定
     */
    private void setParams() {
        // Called before each evaluation on the current mIse. vad_enable 0 and speech_timeout -1
        // turn off endpoint detection and the time limit so the whole written file is scored;
        // audio_source -1 matches the writeAudio path in Evaluation_score, and result_level
        // complete gives the full result that XmlResultParser reads.
        language = "en_us";

        // 设置需要评测的类型
        mIse.setParameter("language", language);
        mIse.setParameter("category", category);
        mIse.setParameter("text_encoding", "utf-8");
        mIse.setParameter("vad_enable", "0");
        mIse.setParameter("speech_timeout", "-1");

        // 设置结果等级
        result_level = "complete";
        mIse.setParameter("result_level", result_level);

        mIse.setParameter("plev", "0");
        mIse.setParameter("audio_source", "-1");
    }


    /**
     * 评测监听接口
     */
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {

        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {

            // Only the final result of each evaluation is used.
            if (isLast) {

                StringBuilder sb = new StringBuilder();

                sb.append(result.getResultString());

                if (!TextUtils.isEmpty(sb)) {
                    XmlResultParser resultParser = new XmlResultParser();
                    Result result_3 = resultParser.parse(sb.toString());
                    LogUtils.log(TAG, "" + result_3);
                    //只提交一次录音回答
                    if (buy_1) {
                        Buyspokentest();
                        buy_1 = false;
                    }


                    // Each reference is scored separately and only a higher, positive score
                    // replaces the stored one, so the sub-question keeps its best match. Example:
                    // references scoring 230, 410 and 0 leave 410 and the second reference's text.
                    int score = Utils.SentenceScore(result_3.toString());
                    if (score > li_ti_content.get(pingce_i).getTi_audio_score() && score > 0) {
                        // pingce_j still names the reference just scored, because
                        // scoreNextReference advances it only afterwards.
                        li_ti_content.get(pingce_i).setTi_audio_score(Utils.SentenceScore(result_3.toString()));

                        //给保存分数的变量 赋值内容
                        li_ti_content.get(pingce_i).setTi_right_content_text(li_ti_content.get(pingce_i).getTi_right_text().get(pingce_j).getTitle_text());
                        // The stored details keep the text from the first 单词评分： label onward, with
                        // the label renamed, for Utils.Sentence3 to format in jieShuQuanbu.
                        String result_content = result_3.toString();
                        String result_content1 = result_content.substring(0, result_content.indexOf("单词评分："));
                        String result_content2 = result_content.substring(result_content1.length(), result_content.length());
                        result_content2 = result_content2.replace("单词评分", "单词得分");
                        li_ti_content.get(pingce_i).setTi_audio_content(result_content2);
                    }

                    // Advancing here, after the store, drives the next evaluation; without it the
                    // chain would stop after one reference.
                    scoreNextReference();
                }

            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Log.e(TAG, "返回音频数据：" + data.length);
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
        public void onError(SpeechError error) {
            // An error also advances the chain, so one failed reference does not stop the rest;
            // the stored score for that sub-question stays unchanged.
            scoreNextReference();
        }

        @Override
        public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {

        }
    };

    /**
     * 获取问题列表
     */
    public void getList() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        // grade, edition, ceci, unit and type come from the launch Intent.
        params.put("grade", grade);
        params.put("edition", edition);
        params.put("ceci", ceci);
        params.put("unit", unit);
        params.put("type", type);
        Map<String, String> header = new HashMap<String, String>();
        header.put("APP-Key", "APP-Secret");
        header.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.EVALUATION_LIST;
        HttpClient.post().url(url)
                .params(params)
                .headers(header)
                .build()
                .execute(new ResultCallback() {

                    @Override
                    public void onError(Call request, Exception e, int id) {
                        ToastUtils.show((Context) Evaluation_7_Activity.this, (CharSequence) "网络连接失败,请稍后再试");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        EvaluationType evaluationType = new Gson().fromJson(response, EvaluationType.class);
                        if (evaluationType.getCode() == 0) {
                            // An empty list loads no question.
                            if (evaluationType.getData().isEmpty()) {
                                return;
                            }
                            stringList = new ArrayList<String>();
                            stringList = evaluationType.getData();
                            // Cpostion is kept across reloads, so onRestart reloads the same
                            // position and it indexes the new list directly.
                            title_id = stringList.get(Cpostion);
                            UserPrefs.savePosition(Evaluation_7_Activity.this, Cpostion);
                            totalList = evaluationType.getData().size();
                            tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                            // The count shown in the header is set before the detail request, so
                            // it appears even while the detail loads.
                            listenAnswerInfo(title_id);
                        } else {
                            ToastUtils.show((Context) Evaluation_7_Activity.this, (CharSequence) evaluationType.getMsg());
                        }
                    }
                });
    }


    /**
     * 获取当前用户的积分
     */
    public void getUserIntegral() {
        // Decides whether the exercise may start for user type "999": a positive expire_time in
        // days leads straight to checkPermission, otherwise cur_count must be above 4.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        Map<String, String> header = new HashMap<String, String>();
        header.put("APP-Key", "APP-Secret222");
        header.put("APP-Secret", "APP-Secret111");
        String url = ApiUrls.USER_INTEGRAL;
        HttpClient.post().url(url)
                .params(params)
                .headers(header)
                .build()
                .execute(new ResultCallback() {

                    @Override
                    public void onError(Call request, Exception e, int id) {
                        ToastUtils.show((Context) Evaluation_7_Activity.this, (CharSequence) "网络连接失败,请稍后再试");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        IntegralBean integralBean = new Gson().fromJson(response, IntegralBean.class);
                        int state = integralBean.getCode();
                        if (state == 0) {
                            vnum = integralBean.getData().getV();
                            //有效期/剩余次数

                            if (integralBean.getData().getExpire_time() <= 0) {
                                tv_ealuation_top_center_title.setText(integralBean.getData().getCur_count() + "次");
                                String s = integralBean.getData().getCur_count();
                                integral = integralBean.getData().getIntegral();
                                int a = 0;
                                try {
                                    a = Integer.parseInt(s);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                // Example: cur_count "5" parses to 5 and leads to checkPermission;
                                // "4" shows the buy label and the pay dialog; a non-numeric count
                                // leaves the value at 0 and also shows the pay dialog.
                                if (a <= 4) {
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
                                tv_ealuation_top_center_title.setText(integralBean.getData().getExpire_time() + "天");
                                checkPermission();
                            }
                        } else if (state == 99) {
                            // Code 99 sends the user to login; any other code changes nothing.
                            AccountUtils.toLogin();
                        }
                    }
                });
    }

    /**
     * 提交本次评测并更新剩余次数
     */
    public void Buyspokentest() {
        // Reports one used evaluation with the v value from the last count response and refreshes
        // the display from the returned count. Here only a count of 0 or less marks the pack as
        // used up, while the check before starting uses 4 or less.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("v", vnum);
        Map<String, String> header = new HashMap<String, String>();
        header.put("APP-Key", "APP-Secret");
        String url = ApiUrls.BUY_SPOKEN_TEST;
        HttpClient.post().url(url)
                .params(params)
                .headers(header)
                .build()
                .execute(new ResultCallback() {

                    @Override
                    public void onError(Call request, Exception e, int id) {
                        ToastUtils.show((Context) Evaluation_7_Activity.this, (CharSequence) "网络连接失败,请稍后再试");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        IntegralBean integralBean = new Gson().fromJson(response, IntegralBean.class);
                        int state = integralBean.getCode();
                        String message = integralBean.getMsg();
                        if (state == 0) {
                            vnum = integralBean.getData().getV();
                            //有效期/剩余次数

                            if (integralBean.getData().getExpire_time() <= 0) {
                                tv_ealuation_top_center_title.setText(integralBean.getData().getCur_count() + "次");
                                String s = integralBean.getData().getCur_count();
                                int a = 0;
                                try {
                                    a = Integer.parseInt(s);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                // Example: a returned count of "3" keeps is_buy false and shows
                                // 3次; "0" shows the buy label and hides the controls.
                                if (a <= 0) {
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
                                tv_ealuation_top_center_title.setText(integralBean.getData().getExpire_time() + "天");
                            }
                        } else if (state == 99) {
                            AccountUtils.toLogin();
                        }
                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo info) {
        // Runs on the main thread. Only events with content "0" select a question; sendState is
        // taken as an index into stringList, and selecting the question already loaded does
        // nothing.
        if ("0".equals(info.getContent())) {
            if (!title_id.equals(stringList.get(info.getSendState()))) {
                Cpostion = info.getSendState();
                nexTTitle(Cpostion);
                sl_ealuation_3.scrollTo(0, 0);
            }
        }
    }

    private void nexTTitle(int position) {
        // Stops whatever the current question may have running before another loads: the timer, a
        // queued second play, the pending results message and an active recording.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        mHandler2.removeCallbacks(playStartTask);
        playStartPending = false;
        mHandler2.removeMessages(1);
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord();
        }

        // The media player is released so no prompt of the old question keeps playing while the
        // new one loads.
        MediaManager.release();
        listenAnswerInfo(stringList.get(position));
    }

    /** Moves on to the next reference of this sub-question, else to reference 0 of the next one; is_pingce marks the end. */
    private void scoreNextReference() {
        pingce_j++;
        // Example: sub-question 0 has two references; after reference 1, pingce_j becomes 2, which
        // is not below 2, so pingce_i becomes 1 and reference 0 of sub-question 1 is tried, which
        // Evaluation_score holds back until that recording has ended.
        if (pingce_j < li_ti_content.get(pingce_i).getTi_right_text().size()) {
            is_pingce = false;
            Evaluation_score(pingce_i, pingce_j);
        } else if (pingce_i < li_ti_content.size() - 1) {
            pingce_i++;
            pingce_j = 0;
            is_pingce = false;
            Evaluation_score(pingce_i, pingce_j);
        } else {
            // Reached after the fifth sub-question's last reference; is_pingce then marks the
            // chain as finished.
            is_pingce = true;
        }
    }

    private void Evaluation_score(int i, int j) {
        // The unlock flags make the chain wait: a sub-question is scored only after tiShiZanTing1
        // has set its flag, by which time its recording has been stopped.
        if (i == 0) {
            if (!pingce_ok_1) {
                return;
            }
        } else if (i == 1) {
            if (!pingce_ok_2) {
                return;
            }
        } else if (i == 2) {
            if (!pingce_ok_3) {
                return;
            }
        } else if (i == 3) {
            if (!pingce_ok_4) {
                return;
            }
        } else if (i == 4) {
            if (!pingce_ok_5) {
                return;
            }
        }


        // Set parameters
        setParams();
        // Each reference is sent as text under the [content] header, and the evaluator compares
        // the recorded audio against it.
        String text = "[content]\n" + li_ti_content.get(i).getTi_right_text().get(j).getTitle_text();
        LogUtils.log(TAG, "text=" + text);
        // Evaluated according to the type of evaluation
        int ret = mIse.startEvaluating(text, null, mEvaluatorListener);
        // A non-zero return means the evaluator did not start; the code is shown in a toast and no
        // audio is written.
        if (ret != 0) {
            ToastUtils.show((Context) this, (CharSequence) ("识别失败,错误码：" + ret));
        } else {
            // The path is built from the sub-question index i and matches the name given to the
            // recording in ruYinZhong1.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/beisu100/wav/tupianmiaoshu" + i + ".wav";
            byte[] audioData = FucUtil.readAudioMp3File(this, path);
            // If the file cannot be read, nothing is written or stopped here.
            if (null != audioData) {
                // Writes 200 ms later, to the evaluator started above, without blocking the
                // calling thread.
                final SpeechEvaluator ise = mIse;
                mHandler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 一次性发送音频数据进行评测
                        ise.writeAudio(audioData, 0, audioData.length);
                        ise.stopEvaluating();
                    }
                }, 200);
            }
        }

    }

    /**
     * 权限检查方法，首先检查权限，没有就在这里申请
     */
    public void checkPermission() {
        // Storage and microphone permissions cover recording and the WAV files under external
        // storage. On grant the exercise begins with tiMuShuoMing; on denial it does not start,
        // and a permission denied for good leads to the settings dialog.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO")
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
                        Toast.makeText(Evaluation_7_Activity.this, "存储权限申请失败！", Toast.LENGTH_SHORT).show();
                        // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                        if (AndPermission.hasAlwaysDeniedPermission(Evaluation_7_Activity.this, permissions)) {
                            // 自定义提示用户
                            showSettingDialog(permissions);
                        }
                    }
                })
                //执行这份操作
                .start();
    }

    /**
     * 显示提示用户的设置dialog
     */
    private void showSettingDialog(final List<String> permissions) {
        //初始化弹出框
        CommonDialog dialog = new CommonDialog.Builder(this)
                .setLayout(R.layout.payactivity_rechargealert)
                .setText(R.id.buyactivity_sure, "确定")
                .setText(R.id.buyactivity_cancel, "取消")
                .setText(R.id.buyactivity_sure_aler_tv1, "需要录音的权限")
                .create();
        //设置 点击确定按钮的事件
        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the app's permission settings page, started with REQUEST_CODE_SETTING.
                AndPermission.with(Evaluation_7_Activity.this)
                        .runtime()
                        .setting()
                        .start(REQUEST_CODE_SETTING);

                dialog.dismiss();
            }
        });
        //设置 点击取消按钮的事件
        dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    public void showPayDialog() {

        // tanchuang is cleared once the buy button is used and set again by the center title
        // click, so repeated count checks do not reopen the dialog in between.
        if (!tanchuang) {
            return;
        }
        AlertDialog myDialog = new AlertDialog.Builder(this).create();  //创建对话框
        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown and would replace a layout set earlier.
        myDialog.show();   //显示对话框

        myDialog.getWindow().setContentView(R.layout.payactivity_rechargealert);   //绑定自定义对话框的布局
        //去除背景色，把默认的白色背景去除，因为android原生默认弹出框白色背景
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());

        TextView aler_tv1 = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure_aler_tv1);
        TextView tv2 = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        TextView tv3 = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        tv2.setText("购买");
        aler_tv1.setText("请购买评测包");
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Evaluation_7_Activity.this, CepingChengvipListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("integral", integral);
                bundle.putBoolean("is_buy", is_buy);
                intent.putExtras(bundle);
                startActivity(intent);
                // is_refresh makes onRestart reload the question, so the count is checked again
                // when the purchase screen closes.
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
