/*
 * Runs one listen-then-answer exercise screen: it fetches the question ids for the grade, edition,
 * ceci, unit and opt passed in the launch extras, then fetches the question at position Cpostion
 * and shows its items in a recycler list with a header and a footer. Once a question loads, a
 * chain of stage methods drives playback and countdowns: title audio, a reading countdown, the
 * recording played twice, a start cue, an answering countdown, a stop cue and finally the footer
 * with the transcript. Each stage starts a one-second Timer through timeUtils, whose type selects
 * the branch of updateUIText, and media completion callbacks or countdowns reaching their limit
 * call the next stage. Pausing, resuming, stepping between questions and EventBus events cancel or
 * restart that Timer and the handler steps posted with delayToken, and progress flags are written
 * to UserPrefs along the way.
 */
package com.galtavex.beisu.iflytek.ui;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.iflytek.adapter.Evaluation_1_mainAdapter;
import com.galtavex.beisu.iflytek.bean.EvaluationType;
import com.galtavex.beisu.iflytek.bean.Evaluation_1_MainBean;
import com.galtavex.beisu.iflytek.bean.MessageInfo;
import com.galtavex.beisu.iflytek.bean.QuestionType;
import com.galtavex.beisu.iflytek.util.MediaManager;
import com.galtavex.beisu.iflytek.widget.EvaluationPopWindow;
import com.galtavex.beisu.okhttp.OkHttpUtils;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.DialogUtils;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.TimeFormatUtils;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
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
 * Handles clicks on its own controls in onClick, and is registered on the default EventBus from
 * onCreate to onDestroy so that MessageEventBus receives events on the main thread.
 */
public class Evaluation_1_Activity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "Evaluation_1_Activity";
    private LRecyclerView mRecyclerView = null;
    private Evaluation_1_mainAdapter mDataAdapter = null;
    private TextView tv_empty_content, tv_evaluation_bottom_title, tv_evaluation_bottom_time, tv_evaluation_bottom_time_1, tv_evaluation_footer_score, tv_evaluation_footer_content, tv_ealuation_top_header, tv_ealuation_top_dao;
    /**
     * Single repeating tick source shared by every stage; timeUtils cancels any existing timer
     * before creating a new one, so only one timer from this field runs at a time.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private Toolbar toolbar;
    private View mEmptyView;

    private ImageView iv_evaluation_status, iv_evaluation_last, iv_evaluation_again, iv_evaluation_next, iv_evaluation_submit, iv_ealuation_top_dao;
    /**
     * read_time and answer_time are countdown seconds, reset from the first question type plus one
     * on create and on each question change; timetype holds the last type handled by updateUIText,
     * so pause and resume can restart the same tick branch.
     */
    private int read_time = 6, answer_time = 6,timetype=0;
    private RelativeLayout li_ealuation_top_dao, banner, bottom, bottom1, footer;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private String opt = "1";
    private Dialog mDialog;

    private Evaluation_1_MainBean packlist;
    private EvaluationPopWindow mPopwindow;
    private List<Evaluation_1_MainBean.DataBean> itemList;
    /**
     * Cpostion indexes stringList for the current question and totalList is its size, shown in the
     * top bar as position plus one over total, e.g. "2/10".
     */
    private int Cpostion = 0, totalList = 0;
    /**
     * zanting is set whenever a stage is paused by the user or onPause; likai is set only when
     * onPause stopped media that was playing, and onRestart checks it; onlytime marks the stages
     * that have a countdown but no media.
     */
    private Boolean zanting = false,likai=false,onlytime=false;
    private String grade, edition, ceci, unit;
    private String sound_record, title, title_id;
    /**
     * Question ids from the list request, replaced on each successful getList and indexed by
     * Cpostion and by picker events.
     */
    private List<String> stringList = new ArrayList<String>();
    /**
     * Token attached to every runLater post, so removeCallbacksAndMessages(delayToken) drops
     * pending stage steps without removing the untokened dialog-dismiss message.
     */
    private final Object delayToken = new Object();
    /**
     * Question-type settings read from UserPrefs for opt; only the first entry is used, for
     * timings, title audio and header text, so the list must not be empty.
     */
    private List<QuestionType.DataBean> questionlist2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_1);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Each extra is read only if present; absent ones keep their defaults, opt "1" and null
        // for the rest.
        if (intent != null) {
            try {
                if (bundle != null && bundle.containsKey("opt")) {
                    opt = bundle.getString("opt");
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

            } catch (Exception e) {

            }
        }
        // Runs after the extras are read so that the toolbar gets the passed title.
        initView();
        EventBus.getDefault().register(this);
        questionlist2 = new ArrayList<>();
        questionlist2 = UserPrefs.getQuestionList(this, opt);
        // With a read time of 5, read_time starts at 6: the reading ticks show 5 down to 0 and the
        // seventh tick, at -1, starts the recording. answer_time likewise starts one higher and
        // the answer stage ends on the tick that brings it to 0.
        answer_time = (questionlist2.get(0).getAnswer_time() + 1);    //答题时间
        read_time = (questionlist2.get(0).getRead_time() + 1);   //读题时间
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        mDataAdapter = new Evaluation_1_mainAdapter( Evaluation_1_Activity.this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull refresh and load-more are switched off; the refresh() call below is paired with
        // refreshComplete in the subject callbacks.
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        // The header holds the numbered question title and the footer holds the score and
        // transcript; both are added to the wrapping adapter, not the data adapter, so clearing
        // the data leaves them in place.
        banner = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_evaluation_1_header, null);
        tv_ealuation_top_header = (TextView) banner.findViewById(R.id.tv_ealuation_top_header);
        footer = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_evaluation_1_footer, null);
        tv_evaluation_footer_score = (TextView) footer.findViewById(R.id.tv_evaluation_footer_score);
        tv_evaluation_footer_content = (TextView) footer.findViewById(R.id.tv_evaluation_footer_content);
        // Score and transcript stay hidden until jieShudati shows them.
        tv_evaluation_footer_score.setVisibility(View.INVISIBLE);
        tv_evaluation_footer_content.setVisibility(View.INVISIBLE);
        mLRecyclerViewAdapter.addHeaderView(banner);
        mLRecyclerViewAdapter.addFooterView(footer);
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.refresh();
        // Starts the load chain: getList, then getBubjectInfo for the first id, then the stage
        // sequence.
        getList();
    }

    @Override
    public void onResume() {
        //友盟统计
        super.onResume();
        // Analytics page tracking, paired with the matching calls in onPause.
        com.umeng.analytics.MobclickAgent.onPageStart("听后选择");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        //友盟统计
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("听后选择");
        com.umeng.analytics.MobclickAgent.onPause(this);
        // Leaving the screen stops both playback and the tick timer; likai is set only if media
        // was actually playing.
        if (MediaManager.isplaying()) {
            MediaManager.pause();
            zanting = true;
            likai=true;
        }
        MediaManager.pause();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Countdown-only stages have no media to pause, so only zanting and the status icon change
        // here; onRestart does not resume them, and the status button restarts them.
        if (onlytime == true) {
            zanting = true; iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_play);
        }
        DialogUtils.dismiss(mDialog);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the tick branch saved in timetype together with the media that onPause stopped.
        if (likai == true) {
                timeUtils(timetype);
            MediaManager.start();
            likai=false;
            zanting = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and drops pending stage posts before unregistering from EventBus.
        MediaManager.pause();
        MediaManager.release();
        mHandler2.removeCallbacksAndMessages(delayToken);
        DialogUtils.dismiss(mDialog);
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds the bottom control bar and the top picker row and routes their clicks to onClick; the
     * submit button starts invisible and appears only once the start cue has finished.
     */
    private void initView() {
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

        mEmptyView = findViewById(R.id.empty_view);
        tv_evaluation_bottom_title = (TextView) findViewById(R.id.tv_evaluation_bottom_title);
        tv_evaluation_bottom_time = (TextView) findViewById(R.id.tv_evaluation_bottom_time);
        iv_evaluation_submit = (ImageView) findViewById(R.id.iv_evaluation_submit);
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));
        iv_evaluation_submit = (ImageView) findViewById(R.id.iv_evaluation_submit);
        iv_evaluation_submit.setVisibility(View.INVISIBLE);
        iv_evaluation_status = (ImageView) findViewById(R.id.iv_evaluation_status);
        iv_evaluation_last = (ImageView) findViewById(R.id.iv_evaluation_last);
        iv_evaluation_again = (ImageView) findViewById(R.id.iv_evaluation_again);
        iv_evaluation_next = (ImageView) findViewById(R.id.iv_evaluation_next);
        iv_ealuation_top_dao = (ImageView) findViewById(R.id.iv_ealuation_top_dao);
        tv_evaluation_bottom_time_1 = (TextView) findViewById(R.id.tv_evaluation_bottom_time_1);
        li_ealuation_top_dao = (RelativeLayout) findViewById(R.id.li_ealuation_top_dao);
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        bottom1 = (RelativeLayout) findViewById(R.id.bottom1);
        iv_evaluation_submit.setOnClickListener(this);
        iv_evaluation_status.setOnClickListener(this);
        iv_evaluation_last.setOnClickListener(this);
        iv_evaluation_again.setOnClickListener(this);
        iv_evaluation_next.setOnClickListener(this);
        li_ealuation_top_dao.setOnClickListener(this);
    }

    /**
     * First stage, started by a successful subject response: plays the title audio of the first
     * question type, with timer type 1 showing elapsed and total time, then hands over to
     * yueDutimu when playback completes.
     */
    public void tiMuShuoMing() {
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        onlytime=false;
        iv_evaluation_status.setVisibility(View.VISIBLE);
        iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_pause);
        zanting = false;
        tv_evaluation_bottom_title.setVisibility(View.VISIBLE);
        // The timer starts only in onPrepared, so the elapsed display begins with actual playback.
        MediaManager.playSound(questionlist2.get(0).getTitle_audio(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                yueDutimu();
                MediaManager.release();
            }
        }, new MediaPlayer.OnPreparedListener() {     //准备结束
            @Override
            public void onPrepared(MediaPlayer mp) {
                timeUtils(1);
                MediaManager.start();
            }
        });
    }

    /**
     * Reading stage with no media, so onlytime is set: after one second, timer type 2 counts
     * read_time down each second until it goes negative and updateUIText calls duYinPin1.
     */
    public void yueDutimu() {
        onlytime=true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_evaluation_bottom_title.setText("阅读题目");
                tv_evaluation_bottom_time_1.setVisibility(View.VISIBLE);

            }
        });
        runLater(new Runnable() {
            @Override
            public void run() {
                timeUtils(2);
            }
        }, 1000);
    }

    /**
     * First play of the question recording, with timer type 3 showing its progress; completion
     * cancels the timer and starts the second play.
     */
    public void duYinPin1() {
        onlytime = false;
        MediaManager.playSound(sound_record, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                duYinPin2();
            }
        }, new MediaPlayer.OnPreparedListener() {     //准备结束
            @Override
            public void onPrepared(MediaPlayer mp) {
                timeUtils(3);
                MediaManager.start();
            }
        });
    }

    /**
     * Second play of the same recording; timer type 4 starts on prepare, but playback waits two
     * seconds through runLater, so a question change or submit during that gap removes the pending
     * start.
     */
    public void duYinPin2() {
        onlytime = false;
        MediaManager.playSound(sound_record, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;

                }
                tiShiYinKaishidati();

            }
        }, new MediaPlayer.OnPreparedListener() {     //准备结束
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

    /**
     * After a one-second delay, marks answering as "1" in UserPrefs and plays the bundled start
     * cue while timer type 5 keeps the start label set; completion reveals the submit button and
     * enters daTiZhong.
     */
    public void tiShiYinKaishidati() {
        runLater(new Runnable() {
            @Override
            public void run() {
                timeUtils(5);
                onlytime=false;
                UserPrefs.setAnswering(Evaluation_1_Activity.this, "1");
                MediaManager.playAssetsSound("kaishidati.mp3", Evaluation_1_Activity.this, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        iv_evaluation_submit.setVisibility(View.VISIBLE);
                        daTiZhong();
                    }
                });
            }
        }, 1000);
    }


    /**
     * Answering stage with no media: shows the full answer_time at once, then one second later
     * timer type 6 starts decrementing it each second.
     */
    public void daTiZhong() {
        onlytime=true;
        tv_evaluation_bottom_time_1.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time_1.setText(TimeFormatUtils.formatTime(answer_time));
        runLater(new Runnable() {
            @Override
            public void run() {
                timeUtils(6);
            }
        }, 1000);
    }

    /**
     * Stop stage, reached when the answer countdown hits 0 or from the submit button: hides submit
     * and status, marks answering "0" and plays the stop cue, then calls jieShudati.
     */
    public void tiShiYinTingzhidati() {
        timeUtils(7);
        onlytime=false;
        iv_evaluation_submit.setVisibility(View.INVISIBLE);
        iv_evaluation_status.setVisibility(View.INVISIBLE);
        UserPrefs.setAnswering(Evaluation_1_Activity.this, "0");
        MediaManager.playAssetsSound("tingzhidati.mp3", this, new MediaPlayer.OnCompletionListener() {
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

    /**
     * Final stage: swaps the bottom bars, marks the question finished in UserPrefs, redraws the
     * list and shows the footer with the transcript of the first data item from the latest subject
     * response in packlist.
     */
    public void jieShudati() {
        bottom.setVisibility(View.INVISIBLE);
        bottom1.setVisibility(View.VISIBLE);
        UserPrefs.setFinished(Evaluation_1_Activity.this, "1");
        mLRecyclerViewAdapter.notifyDataSetChanged();
        tv_evaluation_footer_score.setVisibility(View.VISIBLE);
        tv_evaluation_footer_content.setVisibility(View.VISIBLE);
        tv_evaluation_footer_content.setText("听力原文: " + packlist.getData().get(0).getSound_words());
    }

    /**
     * Posts r at an absolute uptime with delayToken as its token, so all runLater posts can be
     * dropped together in one call.
     */
    private void runLater(Runnable r, long delayMillis) {
        mHandler2.postAtTime(r, delayToken, SystemClock.uptimeMillis() + delayMillis);
    }

    /**
     * Replaces any running timer with one that fires immediately and then every second; each tick
     * hops to the UI thread and runs updateUIText with the given type. Callers cancel it when
     * their stage's media or countdown ends.
     */
    public void timeUtils(final int type) {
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
     * Handles one tick for a stage type and stores the type in timetype. Types 1, 3 and 4 redraw
     * elapsed over total media time, types 5 and 7 only set labels, and types 2 and 6 are
     * countdowns that advance the stage themselves.
     */
    public void updateUIText(int timetype) {
        this.timetype = timetype;
        switch (timetype) {
            case 1:
                tv_evaluation_bottom_title.setText("题目说明");
                tv_evaluation_bottom_time_1.setText(TimeFormatUtils.formatTime(MediaManager.getCuTime())+ "/" + TimeFormatUtils.formatTime(MediaManager.getTotalTime()));
                tv_evaluation_bottom_time_1.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Example: with read_time 2 the ticks show 1, then 0, and the next tick reaches
                // -1, cancels the timer and starts the first recording play without updating the
                // text.
                read_time--;
                if (read_time < 0) {    //判断是否读题结束
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    this.duYinPin1();
                    break;
                }
                tv_evaluation_bottom_time_1.setText(TimeFormatUtils.formatTime(read_time));
                break;
            case 3:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time_1.setVisibility(View.INVISIBLE);
                tv_evaluation_bottom_title.setText("第1次播放录音");
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time.setText(TimeFormatUtils.formatTime(MediaManager.getCuTime())+ "/" + TimeFormatUtils.formatTime(MediaManager.getTotalTime()));
                break;
            case 4:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_title.setText("第2次播放录音");
                tv_evaluation_bottom_time_1.setVisibility(View.INVISIBLE);
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_14));
                tv_evaluation_bottom_time.setText(TimeFormatUtils.formatTime(MediaManager.getCuTime())+ "/" + TimeFormatUtils.formatTime(MediaManager.getTotalTime()));
                break;
            case 5:
                tv_evaluation_bottom_time.setVisibility(View.GONE);
                tv_evaluation_bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_16));
                tv_evaluation_bottom_title.setText("开始答题");
                break;
            case 6:
                // Decrements before checking, so the stop stage starts on the tick that reaches 0;
                // the text is still set to 0 afterwards.
                answer_time--;
                tv_evaluation_bottom_title.setText("答题中");
                if (answer_time == 0) {
                    mTimer.cancel();
                    mTimer = null;
                    tiShiYinTingzhidati();
                }
                tv_evaluation_bottom_time_1.setText(TimeFormatUtils.formatTime(answer_time));
                break;
            case 7:
                tv_evaluation_bottom_time_1.setVisibility(View.INVISIBLE);
                tv_evaluation_bottom_title.setText("停止答题");
                break;

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_evaluation_status:
                // Countdown-only stages pause by cancelling the timer and resume by restarting
                // timetype; the counter fields keep their values, so the countdown continues where
                // it stopped.
                if (onlytime == true) {
                    if (zanting == false) {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_play);
                        zanting = true;
                    } else {
                        timeUtils(timetype);
                        iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_pause);
                        zanting = false;
                    }
                } else if (MediaManager.isplaying()) {
                    MediaManager.pause();
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_play);
                    zanting = true;
                } else {
                    zanting = false;
                    timeUtils(timetype);
                    iv_evaluation_status.setImageResource(R.drawable.iv_evaluation_pause);
                    MediaManager.start();
                }
                break;
            case R.id.iv_evaluation_submit:
                //  结束答题
                if (mTimer != null) {
                    // Ends answering early: the timer and pending runLater steps are dropped
                    // first, so no delayed step can start after the stop stage.
                    mTimer.cancel();
                    mTimer = null;
                }
                mHandler2.removeCallbacksAndMessages(delayToken);
                tiShiYinTingzhidati();
                break;

            case R.id.iv_evaluation_again:
                // Reloads the current question; skipped while no id list has loaded.
                if (stringList.isEmpty()) {
                    break;
                }
                nexTTitle(Cpostion);
                break;
            case R.id.iv_evaluation_last:
                // With three ids, Cpostion 0 cannot go back and Cpostion 2 cannot go forward;
                // otherwise the position moves by one and that question loads.
                if (Cpostion < 1) {
                    ToastUtils.show(this, "已经是第一题了");
                } else {
                    Cpostion = Cpostion - 1;
                    nexTTitle(Cpostion);
                }
                break;
            case R.id.iv_evaluation_next:
                if (Cpostion >= stringList.size() - 1) {
                    ToastUtils.show(this, "已经是最后一题了");
                } else {
                    Cpostion = Cpostion + 1;
                    nexTTitle(Cpostion);
                }
                break;
            case R.id.li_ealuation_top_dao:
                // The question picker opens only when the network is available and the list has
                // loaded.
                if (!NetworkUtils.isNetworkAvailable() || stringList == null) {
                    return;
                }
                // The arrow icon switches while the picker is open; the dismiss listener switches
                // it back and restores full window alpha.
                iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_shouhui));
                // The popup is built with the number of ids.
                mPopwindow = new EvaluationPopWindow(Evaluation_1_Activity.this, stringList.size());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) // 7.0以前
                {
                    mPopwindow.showAsDropDown(view);
                } else {
                    mPopwindow.showAsDropDown(view, 0, 0);
                }
                mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
                        mPopwindow.backgroundAlpha(Evaluation_1_Activity.this, 1f);
                    }
                });
                break;
        }
    }

    /**
     * Appends to the data adapter; nexTTitle clears it before each new question loads.
     */
    public void addItems(List<Evaluation_1_MainBean.DataBean> list) {
        mDataAdapter.addAll(list);
    }

    /**
     * Only message 1 is handled: it closes the loading dialog three seconds after getBubjectInfo
     * opens it, if the response has not already done so.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                DialogUtils.dismiss(mDialog);
            }
        }
    };

    /*
       请求数据
      */
    public void getBubjectInfo(final String Bid) {
        // Shows the loading dialog with a three-second fallback dismiss, skipped when the activity
        // is finishing.
        if (!isFinishing()) {
            mDialog = DialogUtils.showLoading(this, true, false);
            mHandler2.sendEmptyMessageDelayed(1, 3000);
        }
        // Progress, finished and answering flags are reset in UserPrefs before the new question
        // loads.
        UserPrefs.resetProgress(mContext, 0);
        UserPrefs.setFinished(Evaluation_1_Activity.this, "0");
        UserPrefs.setAnswering(Evaluation_1_Activity.this, "0");
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("id", Bid);
        params.put("opt", opt);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.SUBJECT_INFO_URL;
        // The request is asynchronous; callers such as nexTTitle go on resetting the screen before
        // the response arrives.
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //有错误执行
                        ToastUtils.show(Evaluation_1_Activity.this, "网络连接失败,请稍后再试");
                        // On failure the list shows the empty view with the error text and the
                        // loading indicator is ended.
                        mRecyclerView.setEmptyView(mEmptyView);
                        tv_empty_content.setText("网络连接失败,请稍后再试");
                        mRecyclerView.refreshComplete(10);
                        DialogUtils.dismiss(mDialog);
                    }
                    @Override
                    public void onResponse(String result, int id) {
                        Gson gson = new Gson();
                        packlist = gson.fromJson(result, Evaluation_1_MainBean.class);
                        // Code 0 loads the question, 99 logs out and closes the screen, and any
                        // other code shows the empty view with blank text; itemcount stays 0
                        // except on success.
                        int code = packlist.getCode();
                        int itemcount = 0;
                        switch (code) {
                            case 0:
                                // The header number is Cpostion plus one, so index 0 shows as
                                // question 1.
                                tv_ealuation_top_header.setText((Cpostion + 1) + "、" + questionlist2.get(0).getTitle_text());
                                title_id = Bid;
                                if (itemList != null) {
                                    itemList.clear();
                                }
                                tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                                UserPrefs.savePosition(Evaluation_1_Activity.this, Cpostion);
                                itemList = new ArrayList<>();
                                itemList = packlist.getData();
                                // The recording used by both plays comes from the first data item
                                // only.
                                sound_record = packlist.getData().get(0).getSound_record();
                                // Each item's option list is shuffled in place once per option it
                                // holds, so options come in a new random order on each load; these
                                // shuffled lists are the ones given to the adapter.
                                for (int i = 0; i < itemList.size(); i++) {
                                    for (int j = 0; j < itemList.get(i).getOption().size(); j++) {
                                        Collections.shuffle(itemList.get(i).getOption());
                                    }
                                }
                                itemcount = itemList.size();
                                addItems(itemList);
                                mEmptyView.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                DialogUtils.dismiss(mDialog);
                                // Loading ends by starting the stage chain for this question.
                                tiMuShuoMing();
                                break;
                            case 99:
                                AccountUtils.logout();
                                finish();
                                break;
                            default:
                                mRecyclerView.setEmptyView(mEmptyView);
                                tv_empty_content.setText("");
                                break;
                        }
                        // Runs for every code, including after finish() on 99.
                        mRecyclerView.refreshComplete(itemcount);

                    }
                });
    }


    public void getList() {
        // Requests the question ids for the launch filters, with opt sent as type.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("grade", grade);
        params.put("edition", edition);
        params.put("ceci", ceci);
        params.put("unit", unit);
        params.put("type", opt);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.EVALUATION_LIST_URL;
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //有错误执行
                        ToastUtils.show(Evaluation_1_Activity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        Gson gson = new Gson();
                        EvaluationType info = gson.fromJson(result, EvaluationType.class);
                        // On success the ids replace stringList and the question at the current
                        // Cpostion, 0 on first load, is requested; otherwise the server message is
                        // shown as a toast.
                        if (info.getCode() == 0) {
                            stringList = new ArrayList<>();
                            stringList = info.getData();
                            // An empty list loads no question.
                            if (stringList.isEmpty()) {
                                return;
                            }
                            // title_id is set here and again by the subject response;
                            // MessageEventBus compares against it to skip reloading the current
                            // question.
                            title_id = stringList.get(Cpostion);
                            UserPrefs.savePosition(Evaluation_1_Activity.this, Cpostion);
                            totalList = info.getData().size();
                            tv_ealuation_top_dao.setText((Cpostion + 1) + "/" + totalList);
                            getBubjectInfo(title_id);
                        } else {
                            ToastUtils.show(Evaluation_1_Activity.this, info.getMsg());
                        }

                    }
                });
    }

    /**
     * Content "0" carries a question index in getSendState and switches to that question unless
     * its id is already current; content "1" refreshes the footer score from UserPrefs; other
     * contents are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo msg) {
        if ("0".equals(msg.getContent())) {
            // 切换到选中的题目
            if (!title_id.equals(stringList.get(msg.getSendState()))) {
                Cpostion = msg.getSendState();
                nexTTitle(Cpostion);
            }
        } else if ("1".equals(msg.getContent())) {
            tv_evaluation_footer_score.setText("本题得分：" + UserPrefs.getScore(this));
        }
    }


    /*
     加载指定位置的题目
      */
    private void nexTTitle(int cpostion) {
        // Tears down the running stage first: the timer, the player and the delayed steps must all
        // stop, or a late tick or post from the old question could advance the new one.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        MediaManager.release();
        mHandler2.removeCallbacksAndMessages(delayToken);
        getBubjectInfo(stringList.get(cpostion));
        // Timings are reset so that the next question's countdowns start from full.
        answer_time = (questionlist2.get(0).getAnswer_time() + 1);    //答题时间
        read_time = (questionlist2.get(0).getRead_time() + 1);   //读题时间
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_footer_score.setVisibility(View.INVISIBLE);
        tv_evaluation_footer_content.setVisibility(View.INVISIBLE);
        tv_evaluation_bottom_time_1.setVisibility(View.INVISIBLE);
        iv_evaluation_submit.setVisibility(View.INVISIBLE);
        bottom.setVisibility(View.VISIBLE);
        bottom1.setVisibility(View.INVISIBLE);
        // The list and packlist are cleared now; the asynchronous subject response fills them
        // again and restarts the stage chain.
        mDataAdapter.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        packlist = null;
    }

}
