/*
 * Runs a timed listening exercise: the user hears a recording twice, types three answers, and the
 * answers are graded against keys from the server. onCreate reads filters from the intent extras
 * and timings from UserPrefs. getList then fetches the question ids, and getBubjectInfo fetches
 * one question's details. Each phase starts the next from its own callback: instruction audio, a
 * reading countdown, two plays of the recording, a start cue, an answer countdown, a stop cue and
 * grading. One Timer, restarted by timeUtils with a phase number, drives updateUIText once a
 * second. Delayed steps are posted under delayToken, so nexTTitle, submit and onDestroy can cancel
 * them all at once.
 */
package com.galtavex.beisu.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.iflytek.bean.EvaluationType;
import com.galtavex.beisu.iflytek.bean.Evaluation_2_MainBean;
import com.galtavex.beisu.iflytek.bean.MessageInfo;
import com.galtavex.beisu.iflytek.bean.QuestionType;
import com.galtavex.beisu.iflytek.util.MediaManager;
import com.galtavex.beisu.iflytek.widget.EvaluationPopWindow;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.DialogUtils;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.TimeFormatUtils;
import com.galtavex.beisu.utils.ToastUtils;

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
 * The activity is its own click listener for the status, previous, replay, next, submit and
 * list-popup controls wired in initView.
 */
public class Evaluation_2_Activity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = "Evaluation_2_Activity";
    private EditText et_evaluation_2_answer_1, et_evaluation_2_answer_2,
            et_evaluation_2_answer_3;
    private Dialog mDialog;
    private TextView tv_ealuation_top_header, tv_evaluation_2_content,
            tv_evaluation_2_answer_1, tv_evaluation_2_answer_2,
            tv_evaluation_2_answer_3, tv_evaluation_2_answer,
            tv_evaluation_footer_score, tv_evaluation_footer_content,
            tv_evaluation_bottom_title, tv_evaluation_bottom_time,
            tv_evaluation_bottom_time_1, tv_ealuation_top_dao;
    private ImageView iv_ealuation_top_dao, iv_evaluation_status,
            iv_evaluation_last, iv_evaluation_again, iv_evaluation_2_content,
            iv_evaluation_next, iv_evaluation_2_right_1,
            iv_evaluation_2_right_2, iv_evaluation_2_right_3,
            iv_evaluation_submit;
    private LinearLayout li_evaluation_2_an_1, li_evaluation_2_an_2,
            li_evaluation_2_an_3;
    private RelativeLayout li_ealuation_top_dao, bottom, bottom1;
    private ScrollView sl_ealuation_3;
    private EvaluationPopWindow mPopwindow;
    private Toolbar toolbar;
    /**
     * title_id is the id of the question on screen, and MessageEventBus compares against it to
     * skip reloading the same question. sound_record is the recording played in both listening
     * phases. grade, edition, ceci and unit come from the extras and are sent unchanged with the
     * list request.
     */
    private String title_id, grade, edition, ceci, unit, title, sound_record;
    /**
     * Countdowns in seconds. onCreate and nexTTitle overwrite both from the first question-type
     * entry plus one before any countdown runs, so these initial values are never shown.
     */
    private int read_time = 6;
    private int answer_time = 6;
    /**
     * The phase number last handled by updateUIText. Resuming from the status button or from
     * onRestart passes it back to timeUtils, so the same phase continues.
     */
    private int timetype = 0;
    private int score = 0;
    /**
     * Points awarded per correct blank. It is the type's score divided by 3 with integer division,
     * so a score of 10 gives 3 per blank and at most 9 in total.
     */
    private int everyscore = 0;
    /**
     * Defaults to "3" unless the extras carry a "type" key. It selects the stored question types
     * and is sent with the list request.
     */
    private String type = "3";
    /**
     * Index into stringList of the question on screen. The previous and next buttons keep it
     * within the list, and EventBus messages set it directly.
     */
    private int Cpostion = 0;
    private int totalList = 0;
    /**
     * Only element 0 is ever read. It supplies the instruction audio, the header text, both
     * timings and the score for every question.
     */
    private List<QuestionType.DataBean> questionlist2;
    private List<Evaluation_2_MainBean.DataBean> itemList;
    private Evaluation_2_MainBean packlist;
    private TimerTask mTimerTask;
    private Timer mTimer;
    /**
     * zanting is true while the current phase is halted. likai marks a halt made by onPause while
     * audio played, so onRestart knows to resume. onlytime is true in the two countdown phases,
     * where no audio plays.
     */
    private Boolean zanting = false, likai = false, onlytime = false;
    /**
     * Starts empty, so the navigation buttons have a list to check before getList succeeds. After
     * a successful response it holds the question ids.
     */
    private List<String> stringList = new ArrayList<String>();
    /**
     * Tag for every runnable posted by runLater, so removeCallbacksAndMessages(delayToken) cancels
     * all pending phase steps together.
     */
    private final Object delayToken = new Object();

    /**
     * Message 1 closes the loading dialog. getBubjectInfo sends it 3 seconds after opening the
     * dialog, so the dialog closes even when the response never arrives or has an unhandled code.
     */
    private Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                DialogUtils.dismiss(mDialog);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_2);
        // Keeps the screen on during the timed phases, where nobody may touch the device for a
        // while.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A missing key leaves the field as it was: type stays "3" and the others stay null, and
        // the nulls are then sent as list parameters.
        try {
            if (intent != null) {
                if (bundle != null && bundle.containsKey("type")) {
                    type = bundle.getString("type");
                }
                if (bundle != null && bundle.containsKey("grade")) {
                    grade = bundle.getString("grade");
                }
                if (bundle != null && bundle.containsKey("edition")) {
                    edition = bundle.getString("edition");
                }
                if (bundle != null && bundle.containsKey("ceci")) {
                    ceci = bundle.getString("ceci");
                }
                if (bundle != null && bundle.containsKey("unit")) {
                    unit = bundle.getString("unit");
                }
                if (bundle != null && bundle.containsKey("title")) {
                    title = bundle.getString("title");
                }
            }
        } catch (Exception e) {
        }
        // Runs after the extras are read because initView puts title on the toolbar.
        initView();
        EventBus.getDefault().register(this);
        questionlist2 = new ArrayList<>();
        // Reads the question types stored for this type. Later lines assume the list has at least
        // one entry.
        questionlist2 = UserPrefs.getQuestionTypes(Evaluation_2_Activity.this, type);
        // One second is added because each countdown's first tick decrements before it displays. A
        // stored 5 gives 6, and the reading countdown then shows 5 down to 0.
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        read_time = questionlist2.get(0).getRead_time() + 1;
        everyscore = questionlist2.get(0).getScore() / 3;
        // Starts the chain: list request, then detail request, then tiMuShuoMing.
        getList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("听后记录");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("听后记录");
        MobclickAgent.onPause(this);
        // Only playback that was running is marked for resumption in onRestart. The second pause
        // call and the timer cancel apply in every case.
        if (MediaManager.isplaying()) {
            MediaManager.pause();
            zanting = true;
            likai = true;
        }
        MediaManager.pause();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // A countdown phase is not resumed automatically. It stays halted with the play icon until
        // the user taps the status button.
        if (onlytime) {
            zanting = true;
            iv_evaluation_status
                    .setImageResource(R.drawable.iv_evaluation_play);
        }
        DialogUtils.dismiss(mDialog);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the timer for the saved phase and the paused audio. This happens only when
        // onPause found audio playing.
        if (likai) {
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
        // Drops pending delayed phase steps, so none of them run after the activity is gone.
        mHandler2.removeCallbacksAndMessages(delayToken);
        DialogUtils.dismiss(mDialog);
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // The toolbar title is the "title" extra. The navigation icon closes the activity.
        tv_ealuation_top_dao = (TextView) findViewById(R.id.tv_ealuation_top_dao);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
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
        iv_evaluation_submit = (ImageView) findViewById(R.id.iv_evaluation_submit);
        // Starts in the instruction state. The elapsed-time view stays hidden until a recording
        // plays.
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.txt_size_16));
        iv_evaluation_submit = (ImageView) findViewById(R.id.iv_evaluation_submit);
        // Submit stays hidden until the start cue finishes and the answer fields appear.
        iv_evaluation_submit.setVisibility(View.INVISIBLE);
        iv_evaluation_status = (ImageView) findViewById(R.id.iv_evaluation_status);
        iv_evaluation_last = (ImageView) findViewById(R.id.iv_evaluation_last);
        iv_evaluation_again = (ImageView) findViewById(R.id.iv_evaluation_again);
        iv_evaluation_next = (ImageView) findViewById(R.id.iv_evaluation_next);
        iv_ealuation_top_dao = (ImageView) findViewById(R.id.iv_ealuation_top_dao);
        tv_evaluation_bottom_time_1 = (TextView) findViewById(R.id.tv_evaluation_bottom_time_1);
        li_ealuation_top_dao = (RelativeLayout) findViewById(R.id.li_ealuation_top_dao);
        tv_ealuation_top_header = (TextView) findViewById(R.id.tv_ealuation_top_header);
        sl_ealuation_3 = (ScrollView) findViewById(R.id.sl_ealuation_3);
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        bottom1 = (RelativeLayout) findViewById(R.id.bottom1);
        tv_evaluation_2_content = (TextView) findViewById(R.id.tv_evaluation_2_content);
        iv_evaluation_2_content = (ImageView) findViewById(R.id.iv_evaluation_2_content);
        tv_evaluation_2_answer = (TextView) findViewById(R.id.tv_evaluation_2_answer);
        iv_evaluation_2_right_1 = (ImageView) findViewById(R.id.iv_evaluation_2_right_1);
        iv_evaluation_2_right_2 = (ImageView) findViewById(R.id.iv_evaluation_2_right_2);
        iv_evaluation_2_right_3 = (ImageView) findViewById(R.id.iv_evaluation_2_right_3);
        et_evaluation_2_answer_1 = (EditText) findViewById(R.id.et_evaluation_2_answer_1);
        et_evaluation_2_answer_2 = (EditText) findViewById(R.id.et_evaluation_2_answer_2);
        et_evaluation_2_answer_3 = (EditText) findViewById(R.id.et_evaluation_2_answer_3);
        tv_evaluation_2_answer_1 = (TextView) findViewById(R.id.tv_evaluation_2_answer_1);
        tv_evaluation_2_answer_2 = (TextView) findViewById(R.id.tv_evaluation_2_answer_2);
        tv_evaluation_2_answer_3 = (TextView) findViewById(R.id.tv_evaluation_2_answer_3);
        tv_evaluation_footer_score = (TextView) findViewById(R.id.tv_evaluation_footer_score);
        tv_evaluation_footer_content = (TextView) findViewById(R.id.tv_evaluation_footer_content);
        li_evaluation_2_an_1 = (LinearLayout) findViewById(R.id.li_evaluation_2_an_1);
        li_evaluation_2_an_2 = (LinearLayout) findViewById(R.id.li_evaluation_2_an_2);
        li_evaluation_2_an_3 = (LinearLayout) findViewById(R.id.li_evaluation_2_an_3);
        // The answer rows stay hidden until a question's details arrive.
        li_evaluation_2_an_1.setVisibility(View.INVISIBLE);
        li_evaluation_2_an_2.setVisibility(View.INVISIBLE);
        li_evaluation_2_an_3.setVisibility(View.INVISIBLE);
        iv_evaluation_submit.setOnClickListener(this);
        iv_evaluation_status.setOnClickListener(this);
        iv_evaluation_last.setOnClickListener(this);
        iv_evaluation_again.setOnClickListener(this);
        iv_evaluation_next.setOnClickListener(this);
        li_ealuation_top_dao.setOnClickListener(this);
    }

    // 题目说明
    public void tiMuShuoMing() {
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        onlytime = false;
        et_evaluation_2_answer_1.setVisibility(View.GONE);
        et_evaluation_2_answer_2.setVisibility(View.GONE);
        et_evaluation_2_answer_3.setVisibility(View.GONE);
        iv_evaluation_status.setVisibility(View.VISIBLE);
        iv_evaluation_status
                .setImageResource(R.drawable.iv_evaluation_pause);
        zanting = false;
        tv_evaluation_bottom_title.setVisibility(View.VISIBLE);
        MediaManager.playSound(questionlist2.get(0).getTitle_audio(),
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        yueDutimu();
                        // The reading phase plays nothing, so the player is released once the
                        // countdown has been scheduled.
                        MediaManager.release();
                    }

                }, new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        timeUtils(1);
                        MediaManager.start();
                    }
                });
    }

    // 阅读题目
    public void yueDutimu() {
        // A countdown phase: the status button now halts only the timer.
        onlytime = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_evaluation_bottom_title.setText("阅读题目");
                tv_evaluation_bottom_time_1.setVisibility(View.VISIBLE);
            }
        });
        // The first tick comes one second later, after the title has changed to the reading label.
        runLater(new Runnable() {
            @Override
            public void run() {
                timeUtils(2);
            }
        }, 1000);
    }

    // 读音频第一遍
    public void duYinPin1() {
        // Phase 3 shows played and total time while the recording plays. Completion moves on to
        // the second play.
        onlytime = false;
        MediaManager.playSound(sound_record,
                new MediaPlayer.OnCompletionListener() {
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

    // 读音频第二遍
    public void duYinPin2() {
        // The timer for phase 4 starts on prepare, but playback starts 2 seconds later through
        // runLater. Navigating away within those 2 seconds cancels the start.
        onlytime = false;
        MediaManager.playSound(sound_record,
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        tiShiYinKaishidati();
                    }

                }, new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        timeUtils(4);
                        runLater(new Runnable() {
                            @Override
                            public void run() {
                                MediaManager.start();
                            }
                        }, 2000);
                    }

                });

    }

    // 提示音开始答题
    public void tiShiYinKaishidati() {
        // After a 1-second pause, phase 5 shows the start label and the start cue plays from
        // assets. The answer state is stored as "1" before the cue plays.
        runLater(new Runnable() {
            @Override
            public void run() {
                timeUtils(5);
                onlytime = false;
                UserPrefs.setAnswerState(Evaluation_2_Activity.this, "1");
                MediaManager.playAssetsSound("kaishidati.mp3", Evaluation_2_Activity.this,
                        new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (mTimer != null) {
                                    mTimer.cancel();
                                    mTimer = null;
                                }
                                // When the cue ends, the answer fields and submit appear, the
                                // first field takes focus, the soft keyboard is requested for it,
                                // and the answer countdown starts.
                                et_evaluation_2_answer_1
                                        .setVisibility(View.VISIBLE);
                                et_evaluation_2_answer_2
                                        .setVisibility(View.VISIBLE);
                                et_evaluation_2_answer_3
                                        .setVisibility(View.VISIBLE);
                                iv_evaluation_submit.setVisibility(View.VISIBLE);
                                et_evaluation_2_answer_1.setFocusable(true);// 设置输入框可聚集
                                et_evaluation_2_answer_1.setFocusableInTouchMode(true);// 设置触摸聚焦
                                et_evaluation_2_answer_1.requestFocus();// 请求焦点
                                new Thread(new Runnable() {
                                    public void run() {
                                        InputMethodManager inputManager = (InputMethodManager) Evaluation_2_Activity.this
                                                .getSystemService(Evaluation_2_Activity.this.INPUT_METHOD_SERVICE);
                                        inputManager
                                                .showSoftInput(
                                                        et_evaluation_2_answer_1,
                                                        InputMethodManager.SHOW_FORCED);
                                        inputManager
                                                .toggleSoftInput(
                                                        InputMethodManager.SHOW_FORCED,
                                                        InputMethodManager.HIDE_NOT_ALWAYS);
                                    }

                                }).start();
                                daTiZhong();
                            }

                        });
            }
        }, 1000);
    }

    // 答题中
    public void daTiZhong() {
        // Shows the full answer_time at once. The ticking starts one second later, and the first
        // tick decrements it. A stored 30 shows 31, then 30, and reaches 0 thirty seconds after
        // the first tick.
        onlytime = true;
        tv_evaluation_bottom_time_1.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time_1.setText(TimeFormatUtils
                .formatTime(answer_time));
        runLater(new Runnable() {
            @Override
            public void run() {
                timeUtils(6);
            }
        }, 1000);
    }

    // 提示音停止答题
    public void tiShiYinTingzhidati() {
        // Reached when the answer countdown hits 0 or when submit is tapped. It closes the
        // keyboard first, because the fields are hidden during grading.
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(
                    et_evaluation_2_answer_1.getWindowToken(), 0);
        }
        // Phase 7 only relabels the title. The timer it starts keeps ticking until the stop cue
        // completes.
        timeUtils(7);
        onlytime = false;
        iv_evaluation_submit.setVisibility(View.INVISIBLE);
        // Hides the status and submit buttons, so the answers can no longer be paused or submitted
        // again, and stores the answer state as "0".
        iv_evaluation_status.setVisibility(View.INVISIBLE);
        UserPrefs.setAnswerState(this, "0");
        MediaManager.playAssetsSound("tingzhidati.mp3", this,
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        jieShudati();
                    }

                });
    }

    // 结束答题
    public void jieShudati() {
        // Swaps the control bar for the result bar and grades each blank. A blank counts only if
        // the typed text equals its key exactly, with case and spaces compared as they are. With
        // everyscore 3, two exact matches give a score of 6. packlist must hold the current
        // question's details.
        bottom.setVisibility(View.INVISIBLE);
        bottom1.setVisibility(View.VISIBLE);
        if (packlist.getData().getRight1_key()
                .equals(et_evaluation_2_answer_1.getText().toString())) {
            score += everyscore;
            tv_evaluation_2_answer_1.setTextColor(getResources().getColor(
                    R.color.evaluation_miaobian_5ACE48));
            iv_evaluation_2_right_1
                    .setImageResource(R.drawable.iv_evaluation_right);
        } else {
            tv_evaluation_2_answer_1.setTextColor(getResources().getColor(
                    R.color.evaluation_miaobian_FD2D2B));
            iv_evaluation_2_right_1
                    .setImageResource(R.drawable.iv_evaluation_wrong);
        }
        if (packlist.getData().getRight2_key()
                .equals(et_evaluation_2_answer_2.getText().toString())) {
            score += everyscore;
            tv_evaluation_2_answer_2.setTextColor(getResources().getColor(
                    R.color.evaluation_miaobian_5ACE48));
            iv_evaluation_2_right_2
                    .setImageResource(R.drawable.iv_evaluation_right);
        } else {
            tv_evaluation_2_answer_2.setTextColor(getResources().getColor(
                    R.color.evaluation_miaobian_FD2D2B));
            iv_evaluation_2_right_2
                    .setImageResource(R.drawable.iv_evaluation_wrong);
        }
        if (packlist.getData().getRight3_key()
                .equals(et_evaluation_2_answer_3.getText().toString())) {
            score += everyscore;
            tv_evaluation_2_answer_3.setTextColor(getResources().getColor(
                    R.color.evaluation_miaobian_5ACE48));
            iv_evaluation_2_right_3
                    .setImageResource(R.drawable.iv_evaluation_right);
        } else {
            tv_evaluation_2_answer_3.setTextColor(getResources().getColor(
                    R.color.evaluation_miaobian_FD2D2B));
            iv_evaluation_2_right_3
                    .setImageResource(R.drawable.iv_evaluation_wrong);
        }
        // The typed answers are copied into the read-only result views because the fields are
        // hidden below.
        tv_evaluation_2_answer_1.setText(et_evaluation_2_answer_1.getText());
        tv_evaluation_2_answer_2.setText(et_evaluation_2_answer_2.getText());
        tv_evaluation_2_answer_3.setText(et_evaluation_2_answer_3.getText());
        iv_evaluation_2_right_3.setVisibility(View.VISIBLE);
        iv_evaluation_2_right_1.setVisibility(View.VISIBLE);
        iv_evaluation_2_right_2.setVisibility(View.VISIBLE);
        tv_evaluation_2_answer_1.setVisibility(View.VISIBLE);
        tv_evaluation_2_answer_2.setVisibility(View.VISIBLE);
        tv_evaluation_2_answer_3.setVisibility(View.VISIBLE);
        tv_evaluation_footer_content.setVisibility(View.VISIBLE);
        tv_evaluation_footer_score.setVisibility(View.VISIBLE);
        tv_evaluation_footer_score.setText("本题得分：" + score);
        tv_evaluation_2_answer.setVisibility(View.VISIBLE);
        et_evaluation_2_answer_1.setVisibility(View.GONE);
        et_evaluation_2_answer_2.setVisibility(View.GONE);
        et_evaluation_2_answer_3.setVisibility(View.GONE);
        // Posted so the scroll runs after layout has measured the views just made visible, which
        // brings the answer key and listening text into view.
        sl_ealuation_3.post(new Runnable() {
            public void run() {
                sl_ealuation_3.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Schedules the runnable on mHandler2 under delayToken, so a single
     * removeCallbacksAndMessages(delayToken) cancels every pending step.
     */
    private void runLater(Runnable r, long delayMillis) {
        mHandler2.postAtTime(r, delayToken, SystemClock.uptimeMillis() + delayMillis);
    }

    // 计时器
    public void timeUtils(final int type) {
        // Only one Timer exists at a time. Starting any phase cancels the previous one, so two
        // phases never tick together.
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
        // The first run has no delay, so a countdown decrements as soon as the timer starts. Each
        // tick goes to the UI thread, because the TimerTask runs on the Timer's own thread.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    // 计时器时间
    public void updateUIText(int timetype) {
        // The phase is recorded on every tick, so pausing and resuming continue whichever phase
        // last ticked.
        this.timetype = timetype;
        switch (timetype) {
            case 1:
                tv_evaluation_bottom_title.setText("题目说明");
                tv_evaluation_bottom_time_1.setText(TimeFormatUtils
                        .formatTime(MediaManager.getCuTime())
                        + "/"
                        + TimeFormatUtils
                        .formatTime(MediaManager.getTotalTime()));
                tv_evaluation_bottom_time_1.setVisibility(View.VISIBLE);
                break;
            case 2:
                // With read_time 6, ticks show 5, 4, 3, 2, 1, 0. The seventh tick makes it -1,
                // stops the timer and starts the first play, about 6 seconds after the first tick.
                read_time--;
                if (read_time < 0) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    duYinPin1();
                } else {
                    tv_evaluation_bottom_time_1.setText(TimeFormatUtils
                            .formatTime(read_time));
                }
                break;
            case 3:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time_1.setVisibility(View.INVISIBLE);
                tv_evaluation_bottom_title.setText("第1次播放录音");
                tv_evaluation_bottom_title.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time.setText(TimeFormatUtils
                        .formatTime(MediaManager.getCuTime())
                        + "/"
                        + TimeFormatUtils
                        .formatTime(MediaManager.getTotalTime()));
                break;
            case 4:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_title.setText("第2次播放录音");
                tv_evaluation_bottom_time_1.setVisibility(View.INVISIBLE);
                tv_evaluation_bottom_title.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time.setText(TimeFormatUtils
                        .formatTime(MediaManager.getCuTime())
                        + "/"
                        + TimeFormatUtils
                        .formatTime(MediaManager.getTotalTime()));
                break;
            case 5:
                tv_evaluation_bottom_time.setVisibility(View.GONE);
                tv_evaluation_bottom_title
                        .setTextSize(
                                TypedValue.COMPLEX_UNIT_PX,
                                getResources().getDimension(R.dimen.txt_size_16));
                tv_evaluation_bottom_title.setText("开始答题");
                break;
            case 6:
                // The countdown ends on the tick that reaches 0. The stop phase starts, and the
                // label is then still set to 0.
                answer_time--;
                tv_evaluation_bottom_title.setText("答题中");
                if (answer_time == 0) {
                    // No null check is needed: this branch runs from the running timer, so mTimer
                    // is set.
                    mTimer.cancel();
                    mTimer = null;
                    tiShiYinTingzhidati();
                }
                tv_evaluation_bottom_time_1.setText(TimeFormatUtils
                        .formatTime(answer_time));
                break;
            case 7:
                tv_evaluation_bottom_time_1.setVisibility(View.INVISIBLE);
                tv_evaluation_bottom_title.setText("停止答题");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_evaluation_status:
                // In a countdown phase only the timer is stopped or restarted. In an audio phase
                // the player and the timer are paused or resumed together.
                if (onlytime) {
                    if (!zanting) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        iv_evaluation_status
                                .setImageResource(R.drawable.iv_evaluation_play);
                        zanting = true;
                    } else {
                        timeUtils(timetype);
                        iv_evaluation_status
                                .setImageResource(R.drawable.iv_evaluation_pause);
                        zanting = false;
                    }
                } else {
                    if (MediaManager.isplaying()) {
                        MediaManager.pause();
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        iv_evaluation_status
                                .setImageResource(R.drawable.iv_evaluation_play);
                        zanting = true;
                    } else {
                        zanting = false;
                        timeUtils(timetype);
                        iv_evaluation_status
                                .setImageResource(R.drawable.iv_evaluation_pause);
                        MediaManager.start();
                    }
                }
                break;
            case R.id.iv_evaluation_last:
                // Position 0 has no previous question. Otherwise the position moves back by one
                // and that question reloads.
                if (Cpostion < 1) {
                    ToastUtils.show(Evaluation_2_Activity.this,
                            "已经是第一题了");
                } else {
                    Cpostion = Cpostion - 1;
                    nexTTitle(Cpostion);
                }
                break;
            case R.id.iv_evaluation_next:
                // With an empty list, size - 1 is -1, so position 0 already counts as the last
                // question and no request is made.
                if (Cpostion >= stringList.size() - 1) {
                    ToastUtils.show(Evaluation_2_Activity.this,
                            "已经是最后一题了");
                } else {
                    Cpostion = Cpostion + 1;
                    nexTTitle(Cpostion);
                }
                break;
            case R.id.iv_evaluation_again:
                // Reloads the current question from the start, which resets its score and answers.
                // It does nothing before the list has loaded.
                if (stringList.isEmpty()) {
                    break;
                }
                nexTTitle(Cpostion);
                break;
            case R.id.iv_evaluation_submit:
                // Cancels the answer countdown and the pending delayed steps, so neither starts
                // the stop phase a second time, then stops right away.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                mHandler2.removeCallbacksAndMessages(delayToken);
                tiShiYinTingzhidati();
                break;
            case R.id.li_ealuation_top_dao:
                // Without a connection the popup does not open.
                if (!NetworkUtils.isConnected()) {
                    return;
                }
                iv_ealuation_top_dao
                        .setImageDrawable(getResources().getDrawable(
                                R.drawable.iv_evaluation_shouhui));
                // The popup is built with the question count. Each open creates a new instance.
                mPopwindow = new EvaluationPopWindow(Evaluation_2_Activity.this, stringList.size());
                // Below API 24 the single-argument showAsDropDown is used. Otherwise zero offsets
                // are passed explicitly.
                if (Build.VERSION.SDK_INT < 24) {
                    mPopwindow.showAsDropDown(v);
                } else {
                    mPopwindow.showAsDropDown(v, 0, 0);
                }
                // 弹窗关闭时恢复展开图标和背景透明度
                mPopwindow
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {
                            public void onDismiss() {
                                iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(
                                        R.drawable.iv_evaluation_zhankai));
                                mPopwindow.backgroundAlpha(Evaluation_2_Activity.this, 1f);
                            }
                        });
                break;
        }
    }

    // 请求题目信息
    public void getBubjectInfo(String Bid) {
        // The loading dialog is created only while the activity is not finishing. The 3-second
        // close message is sent with no token, so removing delayToken's callbacks does not cancel
        // it.
        if (!isFinishing()) {
            mDialog = DialogUtils.createLoadingDialog(Evaluation_2_Activity.this,
                    true, false);
            mHandler2.sendEmptyMessageDelayed(1, 3000);
        }
        // Clears the previous question's results and answers before the request, so stale grading
        // is never shown for the new question.
        iv_evaluation_2_right_3.setVisibility(View.INVISIBLE);
        iv_evaluation_2_right_1.setVisibility(View.INVISIBLE);
        iv_evaluation_2_right_2.setVisibility(View.INVISIBLE);
        tv_evaluation_2_answer_1.setVisibility(View.INVISIBLE);
        tv_evaluation_2_answer_2.setVisibility(View.INVISIBLE);
        tv_evaluation_2_answer_3.setVisibility(View.INVISIBLE);
        tv_evaluation_footer_content.setVisibility(View.GONE);
        et_evaluation_2_answer_1.setText("");
        et_evaluation_2_answer_2.setText("");
        et_evaluation_2_answer_3.setText("");
        tv_evaluation_2_answer_1.setText("");
        tv_evaluation_2_answer_2.setText("");
        tv_evaluation_2_answer_3.setText("");
        tv_evaluation_footer_score.setVisibility(View.GONE);
        tv_evaluation_2_answer.setVisibility(View.GONE);
        // The score is reset here, and also in prefs. MessageEventBus reads the stored score back.
        score = 0;
        UserPrefs.setEvaluationScore(mContext, 0);
        UserPrefs.setRecordState(Evaluation_2_Activity.this, "0");
        UserPrefs.setAnswerState(Evaluation_2_Activity.this, "0");
        // uid and key come from UserPrefs, and id is the question id passed in.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("id", Bid);
        // 将普通参数添加到请求的头部
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.QUESTION_DETAIL;
        HttpClient.post().url(url)
                .params(params).headers(headers).build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e,int id) {
                        ToastUtils.show(Evaluation_2_Activity.this,
                                "网络连接失败,请稍后再试");
                        DialogUtils.dismiss(mDialog);
                    }

                    @Override
                    public void onResponse(String json, int id) {
                        Gson gson = new Gson();
                        // On code 0 the question is shown and the instruction phase starts. On
                        // code 99 the account is logged out and the activity closes. Any other
                        // code changes nothing, and the delayed message still closes the dialog.
                        packlist = gson.fromJson(json, Evaluation_2_MainBean.class);
                        int code = packlist.getCode();
                        switch (code) {
                            case 0:
                                // The header numbers questions from 1, so position 0 shows "1、"
                                // followed by the shared title text of question-type entry 0.
                                tv_ealuation_top_header.setText(Cpostion + 1 + "、" + questionlist2.get(0).getTitle_text());
                                // Kept so a later EventBus message for the same id does not reload
                                // this question.
                                title_id = Bid;
                                if (itemList != null) {
                                    itemList.clear();
                                }
                                tv_ealuation_top_dao.setText((Cpostion + 1)
                                        + "/" + totalList);
                                UserPrefs.setQuestionPosition(Evaluation_2_Activity.this, Cpostion);
                                sound_record = packlist.getData()
                                        .getSound_record();
                                // The text and the image are each shown only when the response has
                                // a non-empty value for them.
                                if (StringUtils.isNotEmpty(packlist.getData().getTitle())) {
                                    tv_evaluation_2_content.setVisibility(View.VISIBLE);
                                    tv_evaluation_2_content.setText(packlist.getData().getTitle());
                                } else {
                                    tv_evaluation_2_content.setVisibility(View.GONE);
                                }
                                if (StringUtils.isNotEmpty(packlist.getData().getTitle_img())) {
                                    GlideTry.glideAppTry(Evaluation_2_Activity.this, packlist.getData().getTitle_img(), iv_evaluation_2_content);
                                    iv_evaluation_2_content.setVisibility(View.VISIBLE);
                                } else {
                                    iv_evaluation_2_content.setVisibility(View.GONE);
                                }
                                et_evaluation_2_answer_1.setVisibility(View.VISIBLE);
                                et_evaluation_2_answer_2.setVisibility(View.VISIBLE);
                                et_evaluation_2_answer_3.setVisibility(View.VISIBLE);
                                li_evaluation_2_an_1.setVisibility(View.VISIBLE);
                                li_evaluation_2_an_2.setVisibility(View.VISIBLE);
                                li_evaluation_2_an_3.setVisibility(View.VISIBLE);
                                // The answer key and listening text are filled in now but stay
                                // hidden until jieShudati makes them visible.
                                tv_evaluation_2_answer.setText("正确答案: \n1、"
                                        + packlist.getData().getRight1_key()
                                        + " 2、"
                                        + packlist.getData().getRight2_key()
                                        + " 3、"
                                        + packlist.getData().getRight3_key());
                                tv_evaluation_footer_content.setText("听力原文: "
                                        + packlist.getData().getSound_words());
                                DialogUtils.dismiss(mDialog);
                                // Playback starts only after the question's data is on screen,
                                // because the later phases read sound_record and packlist.
                                tiMuShuoMing();
                                break;
                            case 99:
                                AccountUtils.logout();
                                finish();
                                break;
                        }
                    }
                });
    }

    // 获取题目列表
    public void getList() {
        // Lists the question ids for the selected grade, edition, ceci, unit and type.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("grade", grade);
        params.put("edition", edition);
        params.put("ceci", ceci);
        params.put("unit", unit);
        params.put("type", type);
        // 将普通参数添加到请求的头部
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.QUESTION_LIST;
        HttpClient.post().url(url)
                .params(params).headers(headers).build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e,int id) {
                        ToastUtils.show(Evaluation_2_Activity.this,
                                "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String json, int id) {
                        Gson gsonType = new Gson();
                        // Inside this callback the local named type hides the activity's type
                        // field.
                        EvaluationType type = gsonType.fromJson(json, EvaluationType.class);
                        if (type.getCode() == 0) {
                            stringList = new ArrayList<String>();
                            stringList = type.getData();
                            // Starts at position Cpostion, which is 0 on first load. An empty data
                            // list loads no question. stringList is assigned only on this
                            // success path, and the previous/next and popup handlers read it.
                            if (stringList.isEmpty()) {
                                return;
                            }
                            // Loads the question at the current position, which is 0 on first
                            // load.
                            title_id = stringList.get(Cpostion);
                            UserPrefs.setQuestionPosition(Evaluation_2_Activity.this,
                                    Cpostion);
                            // totalList is the question count shown after the slash in the
                            // position label, such as "1/12".
                            totalList = type.getData().size();
                            tv_ealuation_top_dao.setText((Cpostion + 1) + "/"
                                    + totalList);
                            getBubjectInfo(title_id);
                        } else {
                            ToastUtils.show(Evaluation_2_Activity.this,
                                    type.getMsg());
                        }
                    }
                });
    }

    // 事件中心
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo chatText) {
        if ("0".equals(chatText.getContent())) {
            if (!title_id.equals(stringList.get(chatText.getSendState()))) {
                Cpostion = chatText.getSendState();
                nexTTitle(Cpostion);
            }
        } else if ("1".equals(chatText.getContent())) {
            tv_evaluation_footer_score.setText("本题得分："
                    + UserPrefs.getEvaluationScore(Evaluation_2_Activity.this));
        }
    }

    // 切换到指定题目
    private void nexTTitle(int s) {
        // Stops the timer, the player and the pending delayed steps before loading, so callbacks
        // from the old question cannot move the new one to a later phase.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        MediaManager.release();
        mHandler2.removeCallbacksAndMessages(delayToken);
        getBubjectInfo(stringList.get(s));
        // The countdowns are reset from the first question-type entry. The request itself is
        // asynchronous, so these lines run before its response arrives.
        answer_time = questionlist2.get(0).getAnswer_time() + 1;
        read_time = questionlist2.get(0).getRead_time() + 1;
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_footer_score.setVisibility(View.INVISIBLE);
        tv_evaluation_bottom_time_1.setVisibility(View.INVISIBLE);
        iv_evaluation_submit.setVisibility(View.INVISIBLE);
        // Puts the control bar back and hides the result bar and the answer rows until the new
        // details arrive.
        bottom.setVisibility(View.VISIBLE);
        bottom1.setVisibility(View.INVISIBLE);
        li_evaluation_2_an_1.setVisibility(View.INVISIBLE);
        li_evaluation_2_an_2.setVisibility(View.INVISIBLE);
        li_evaluation_2_an_3.setVisibility(View.INVISIBLE);
        iv_evaluation_2_content.setVisibility(View.INVISIBLE);
        // Cleared until the detail response assigns the new question's data.
        packlist = null;
    }
}
