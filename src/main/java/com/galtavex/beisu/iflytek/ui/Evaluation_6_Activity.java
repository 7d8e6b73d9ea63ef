/*
 * Runs one timed spoken-answer exercise. It fetches a list of question ids, loads one question's
 * prompt and up to three reference answers, then steps the user through five stages: an
 * instruction audio, a reading countdown, a start tone, a timed recording and an end tone. The
 * saved recording is scored by SpeechEvaluator against each reference answer in turn, and the best
 * score is shown. Stages are chained through media completion callbacks, a one-second Timer whose
 * mode is held in timetype, and mHandler2 messages 1 to 3. Starting a question is gated by the
 * login state, a remaining count or expiry check and runtime permissions; Cpostion picks the
 * question and is moved by buttons or an EventBus pick.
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
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.bean.IntegralBean;
import com.galtavex.beisu.iflytek.bean.EvaluationType;
import com.galtavex.beisu.iflytek.bean.HuatiJianShuBean;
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

import com.umeng.analytics.MobclickAgent;

/**
 * Implements View.OnClickListener so one onClick switch handles the status button, previous,
 * again, next, the counter title and the question dropdown.
 */
public class Evaluation_6_Activity extends BaseActivity implements View.OnClickListener{

    /**
     * Shared recorder instance; its status decides whether kaiShiPinCe starts a recording and
     * whether onPause or nexTTitle must stop one.
     */
    AudioRecorder audioRecorder;
    /**
     * Single one-second UI ticker; every starter cancels the previous one first, so only one tick
     * mode runs at a time.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Reading countdown in seconds, set to the configured read time plus one because each tick
     * decrements before showing: 10 becomes 11 and the ticks show 10 down to 0 before the start
     * tone.
     */
    private int read_time = 10;
    /**
     * Recording countdown, also the configured value plus one: with 30 configured the first tick
     * shows 30 and the tick that reaches 0 submits the answer.
     */
    private int answer_time = 10;
    /**
     * Last tick mode given to updateUIText: 1 instruction audio progress, 2 reading countdown, 3
     * plain audio position, 4 recording; onClick, onPause and onRestart branch on it to pause or
     * resume the right stage.
     */
    private int timetype = 0;
    private TextView tv_evaluation_bottom_time_0;
    /**
     * Tick counter for the recording stage, used only to cycle the one to three dots of the
     * recording title.
     */
    private int time = 0;
    private ImageView iv_evaluation_status_4;
    private TextView tv_evaluation_bottom_title;
    private TextView tv_evaluation_bottom_time;
    private TextView tv_evaluation_6_title_info;
    private TextView tv_evaluation_4_content_result_score;
    private TextView tv_evaluation_4_content_result_content;
    /**
     * True while the reading countdown or the audio is paused, by the status button or by onPause.
     */
    private Boolean zanting = false;
    private TextView tv_evaluation_4_content_result_info;
    private ImageView iv_evaluation_last;
    private ImageView iv_evaluation_again;
    private ImageView iv_evaluation_next;
    private Dialog mDialog;
    private RelativeLayout bottom1;
    private RelativeLayout bottom2;
    private LinearLayout li_evaluation_score;
    /**
     * Id of the question currently shown; an EventBus pick that matches it is ignored.
     */
    private String title_id;
    private String ceci;
    private String unit;
    private String grade;
    private String edition;
    /**
     * Last question detail response; jieShudati reads its first reference text from here.
     */
    private HuatiJianShuBean packlist;
    private Toolbar toolbar;
    private String title;
    private TextView tv_ealuation_top_dao;
    private TextView tv_ealuation_top_header;
    private TextView tv_evaluation_6_content_1;
    private ScrollView sl_ealuation_3;
    private TextView tv_ealuation_top_center_title;
    private ImageView iv_ealuation_top_dao;
    private RelativeLayout li_ealuation_top_dao;
    /**
     * Question dropdown, created anew each time it is opened.
     */
    private EvaluationPopWindow mPopwindow;
    /**
     * Set when the activity left during a recording, for a user who is not logged in, or before
     * opening the purchase page; onRestart then reloads the list instead of resuming playback.
     */
    private Boolean is_refresh = false;
    /**
     * Lets the login prompt appear only once per activity instance.
     */
    private Boolean Logintanchuang = true;
    /**
     * Gate for the pay dialog: cleared once the user goes to buy, and set again when the counter
     * title is tapped.
     */
    private Boolean tanchuang = true;
    /**
     * True when the user has no remaining count and no valid expiry; only then does the counter
     * title open the purchase list.
     */
    private Boolean is_buy = false;
    /**
     * Set when onPause paused playing audio, so that onRestart restarts the ticker and the audio.
     */
    private Boolean likai = false;
    /**
     * Points balance from the integral response, handed to the purchase list.
     */
    private String integral = "0";
    /**
     * Category sent with the list request; it stays "1" unless the "type" extra overrides it.
     */
    private String type="1";
    /**
     * Zero-based index of the current question in stringList; it is shown as Cpostion+1 and saved
     * to prefs on each load.
     */
    private int Cpostion = 0;
    private int totalList = 0;
    private static final String TAG = "Evaluation_6_Activity";
    /**
     * Question type settings read from prefs under "7"; only element 0 is used, for both times,
     * the title audio and the title text.
     */
    private List<QuestionType.DataBean> questionlist2;
    private String language = "en_us";
    private String result_level;
    /**
     * Evaluator category passed by setParams.
     */
    private String category = "read_sentence";
    /**
     * Evaluator created at each recording start and destroyed on pause, on question change and in
     * onDestroy; it is null between those points.
     */
    private SpeechEvaluator mIse;
    /**
     * Question ids of the current unit; while null, the again and next buttons and the dropdown do
     * nothing.
     */
    private List<String> stringList;
    /**
     * Detail text of the best result, from its word scores on; jieShuQuanbu displays it.
     */
    private String text_score_1;
    /**
     * Reference answers of the current question, one to three non-empty texts; the recording is
     * evaluated against them in order.
     */
    private List<String> listText_1;
    /**
     * Best sentence score over the reference answers; reset for each question.
     */
    private int score1 = 0;
    /**
     * Index of the reference answer that produced score1.
     */
    private int max1 = 0;
    /**
     * Index of the reference answer now being evaluated; the listener advances it after each final
     * result or error.
     */
    private int num_1 = 0;
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * Set when an answer is submitted, so that only the first final result calls Buyspokentest.
     */
    private Boolean buy_1=false;
    /**
     * Value from the integral response, sent back as the v parameter by Buyspokentest.
     */
    private String vnum;
    /**
     * Reads the optional extras, binds the views, registers for dropdown picks, loads the time
     * settings and starts the list request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_6);
        Intent intent=getIntent();
        Bundle extras = intent.getExtras();
        // Each extra is read only when its key is present, so an absent key keeps the field's
        // default.
        if(intent != null ){
            try {
                if(extras !=null && extras.containsKey("type")) {
                    this.type = extras.getString("type");
                }
                if(extras !=null && extras.containsKey("grade")) {
                    this.grade = extras.getString("grade");
                }
                if(extras !=null && extras.containsKey("edition")) {
                    this.edition = extras.getString("edition");
                }
                if(extras !=null && extras.containsKey("ceci")) {
                    this.ceci = extras.getString("ceci");
                }
                if(extras !=null && extras.containsKey("unit")) {
                    this.unit = extras.getString("unit");
                }
                if(extras !=null && extras.containsKey("title")) {
                    this.title = extras.getString("title");
                }
            } catch (Exception e) {

            }
        }
        initView();
        EventBus.getDefault().register(this);
        audioRecorder= AudioRecorder.getInstance();
        questionlist2=new ArrayList<>();
        // The get(0) calls below need at least one stored entry for this type.
        questionlist2= UserPrefs.getQuestionTypes(this,"7");
        answer_time= questionlist2.get(0).getAnswer_time()+1;
        read_time= questionlist2.get(0).getRead_time()+1;
        // Starts the chain: list, question detail, count check, permissions, then the first stage.
        getList();
    }
    /**
     * Looks up all views and wires their click handlers; it must run before any other method,
     * since those use the view fields without null checks.
     */
    private void initView() {
        tv_ealuation_top_dao= (TextView) findViewById(R.id.tv_ealuation_top_dao);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_evaluation_bottom_title= (TextView) findViewById(R.id.tv_evaluation_bottom_title);
        tv_evaluation_bottom_time= (TextView) findViewById(R.id.tv_evaluation_bottom_time);
        tv_evaluation_bottom_time_0= (TextView) findViewById(R.id.tv_evaluation_bottom_time_0);
        iv_evaluation_status_4= (ImageView) findViewById(R.id.iv_evaluation_status_4);

        tv_evaluation_6_content_1= (TextView) findViewById(R.id.tv_evaluation_6_content_1);
        tv_evaluation_6_title_info= (TextView) findViewById(R.id.tv_evaluation_6_title_info);

        li_evaluation_score= (LinearLayout) findViewById(R.id.li_evaluation_score);
        tv_evaluation_4_content_result_content= (TextView) findViewById(R.id.tv_evaluation_4_content_result_content);

        tv_ealuation_top_header= (TextView) findViewById(R.id.tv_ealuation_top_header);
        tv_ealuation_top_center_title= (TextView) findViewById(R.id.tv_ealuation_top_center_title);

        // The score panel stays hidden until mHandler2 message 1 shows it.
        li_evaluation_score.setVisibility(View.GONE);
        iv_evaluation_last = (ImageView) findViewById(R.id.iv_evaluation_last);
        iv_evaluation_again = (ImageView) findViewById(R.id.iv_evaluation_again);
        iv_evaluation_next= (ImageView) findViewById(R.id.iv_evaluation_next);

        tv_evaluation_4_content_result_score= (TextView) findViewById(R.id.tv_evaluation_4_content_result_score);
        iv_ealuation_top_dao= (ImageView) findViewById(R.id.iv_ealuation_top_dao);

        li_ealuation_top_dao= (RelativeLayout) findViewById(R.id.li_ealuation_top_dao);

        tv_evaluation_4_content_result_info= (TextView) findViewById(R.id.tv_evaluation_4_content_result_info);
        sl_ealuation_3= (ScrollView) findViewById(R.id.sl_ealuation_3);
        bottom1= (RelativeLayout) findViewById(R.id.bottom);
        bottom2= (RelativeLayout) findViewById(R.id.bottom2);

        iv_evaluation_status_4.setOnClickListener(this);
        iv_evaluation_last.setOnClickListener(this);
        iv_evaluation_again.setOnClickListener(this);
        iv_evaluation_next.setOnClickListener(this);
        tv_ealuation_top_center_title.setOnClickListener(this);
        li_ealuation_top_dao.setOnClickListener(this);

    }
    /**
     * Shows the final score, score1 scaled by 0.05 and formatted with at most one decimal: 90
     * shows as 4.5 and 80 as 4. A score of zero or less shows 0 with a prompt and hides the info
     * line.
     */
    public void jieShuQuanbu() {
        DialogUtils.dismiss(mDialog);
        int score=score1;
        if( score>0) {
            DecimalFormat df = new DecimalFormat( "#.#" );
            double q=score;
            String number = df.format(q*0.05);
            tv_evaluation_4_content_result_score.setText( "本题得分: "+number);
            tv_evaluation_4_content_result_content.setText( Utils.Sentence3(text_score_1));
            tv_evaluation_4_content_result_info.setVisibility(View.VISIBLE);
            sl_ealuation_3.post(new Runnable() {
                public void run() {
                    sl_ealuation_3.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }else
        {
            tv_evaluation_4_content_result_score.setText( "本题得分: 0");
            tv_evaluation_4_content_result_content.setText("请正确表述");
            tv_evaluation_4_content_result_info.setVisibility(View.GONE);
        }
        // Posted so that the scroll runs after the new text has been laid out.
        sl_ealuation_3.post(new Runnable() {
            public void run() {
                sl_ealuation_3.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }
    /* 题目说明 */
    public void tiMuShuoMing() {
        // First stage: plays the title audio from the question settings with a progress ticker.
        // Two seconds after the audio ends, message 3 starts the reading stage; the pause icon
        // means the audio is running.
        tv_evaluation_bottom_title.setText("题目说明");
        tv_evaluation_bottom_time.setText("");
        iv_evaluation_status_4.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_title.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time_0.setVisibility(View.GONE);

        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
        zanting=false;
        MediaManager.playSound(questionlist2.get(0).getTitle_audio(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // Stops the progress ticker before the reading countdown takes over.
                if ( mTimer != null) {
                    mTimer.cancel();
                    mTimer=null;
                }
                tv_evaluation_bottom_time.setVisibility(View.GONE);
                mHandler2.sendEmptyMessageDelayed(3, 2000);
            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // The progress ticker starts only once the player is prepared, together with
                // playback.
                timeUtils(1);
                MediaManager.start();
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
            }
        });
    }
    private void yueDuYaoDian() {
        // Switches the bottom bar to the reading-tip state; ticker mode 2 then fills in the
        // countdown text.
        tv_evaluation_bottom_title.setText("阅读要点提示");
        tv_evaluation_bottom_time_0.setText("00:00");
        tv_evaluation_bottom_time_0.setVisibility(View.VISIBLE);
    }
    /* 提示音1 */
    public void tiShiYin1() {
        // Plays the start tone from assets; recording begins only after the tone completes.
        tv_evaluation_bottom_title.setText("开始录音");
        tv_evaluation_bottom_time_0.setVisibility(View.GONE);
        MediaManager.playAssetsSound("kaishiluyin.mp3", this, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                kaiShiPinCe();
            }
        });
    }
    // 开始评测
    public void kaiShiPinCe() {
        // Creates a fresh evaluator, starts the recording countdown and the animated icon, and
        // starts recording when the recorder is idle; a recorder in any other state is stopped
        // instead.
        tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
        tv_evaluation_bottom_time_0.setVisibility(View.GONE);
        mIse = SpeechEvaluator.createEvaluator(this, null);
        timeUtils(4);
        GlideTry.glideAppTry(this, R.drawable.iv_evluation_gif_4, iv_evaluation_status_4);
        if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.createDefaultAudio("huatijianshu");
            audioRecorder.startRecord2(null);
        } else {
            audioRecorder.stopRecord();
        }
        // Resets the dot cycle counter used by ticker mode 4.
        time=0;
    }
    /* 提示音2 */
    public void tiShiYin2() {
        // Plays the end tone, then shows a loading dialog and lets message 1 reveal the result
        // three seconds later; the score shown is whatever score1 holds at that moment.
        tv_evaluation_bottom_title.setText("停止录音");
        tv_evaluation_bottom_time.setVisibility(View.GONE);
        MediaManager.playAssetsSound("jieshuluyin.mp3", this, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                tv_evaluation_bottom_title.setText("正在评测，请稍候...");
                mDialog = DialogUtils.showLoading(Evaluation_6_Activity.this,true,false);
                mHandler2.sendEmptyMessageDelayed(1, 3000);
            }
        });
    }
    /**
     * 按类型每秒刷新一次界面的定时器
     */
    public void timeUtils(int type) {
        // Replaces any running ticker. The task fires at once and then every second, and hands
        // each tick to the UI thread because Timer runs on its own thread.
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
            public void run() {
                runOnUiThread(updateUI);
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }
    /**
     * 更新UI显示
     */
    public void updateUIText(int timetype) {
        // Records the mode so that pausing, resuming and click handling know which stage is
        // active.
        this.timetype=timetype;
        switch (timetype){
            // Mode 1 shows the audio position over its total length.
            case 1:
                tv_evaluation_bottom_time.setVisibility(View.VISIBLE);
                tv_evaluation_bottom_time.setText(TimeFormatUtils.format(MediaManager.getCuTime())+"/"+TimeFormatUtils.format(MediaManager.getTotalTime()));
                break;
            case 2:
                // Mode 2, traced with read_time 11: the ticks show 10 down to 0, then the next
                // tick makes it -1, stops the ticker and plays the start tone.
                read_time--;
                if (read_time < 0) {
                    if ( mTimer != null) {
                        mTimer.cancel();
                        mTimer=null;
                    }
                    tiShiYin1();
                } else {
                    tv_evaluation_bottom_time_0.setText(TimeFormatUtils.format(read_time));
                }
                break;
            case 3:
                // Mode 3 shows only the current audio position.
                tv_evaluation_bottom_time.setText(TimeFormatUtils.format(MediaManager.getCuTime()));
                break;
            case 4:
                // Mode 4: time drives the dot cycle (1 gives one dot, 2 two, 3 three, 4 one again)
                // while answer_time counts down.
                time++;
                answer_time--;
                if (time % 3 == 1) {
                    tv_evaluation_bottom_title.setText("录音中 .");
                } else if (time % 3 == 2) {
                    tv_evaluation_bottom_title.setText("录音中 ..");
                } else if (time % 3 == 0) {
                    tv_evaluation_bottom_title.setText("录音中 ...");
                }
                tv_evaluation_bottom_time.setText(TimeFormatUtils.format(answer_time));
                // At zero the ticker is cleared and the answer is submitted through jieShudati.
                if(answer_time==0){
                    if ( mTimer != null) {
                        mTimer.cancel();
                        mTimer=null;
                        jieShudati();
                    }
                }
                break;
        }
    }
    /**
     * Ends the answer, reached when the countdown hits zero or the status button is pressed during
     * recording. It stops the ticker and the recording, hides the button, plays the end tone,
     * marks the next result for Buyspokentest and starts evaluation.
     */
    public void jieShudati() {
        if ( mTimer != null) {
            mTimer.cancel();
            mTimer=null;
        }
        audioRecorder.stopRecord();
        iv_evaluation_status_4.setVisibility(View.INVISIBLE);
        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
        tiShiYin2();
        buy_1=true;
        // The first evaluation uses text1 directly; the listener takes the later answers from
        // listText_1 by index num_1.
        Evaluation_score(packlist.getData().getTi_1_right_text1());
    }
    /**
     * Runs one evaluation of the saved recording against text. Parameters are reset, the evaluator
     * starts with the text under a "[content]" header line, and on success the file is read and
     * written in full 200 ms later, after which stopEvaluating asks for the result that reaches
     * mEvaluatorListener. A non-zero start code is shown in a toast and no audio is written.
     */
    private void Evaluation_score(String text) {
        setParams();
        String content_0 = "[content]\n"+text;
        LogUtils.log(TAG, content_0);
        int ret = mIse.startEvaluating(content_0, null, mEvaluatorListener);
        String text2 = "[content]\n"+text;
        LogUtils.log(TAG, "text="+text2);
        if (ret != 0) {
            ToastUtils.show(Evaluation_6_Activity.this,"识别失败,错误码：" + ret);
        }else
        {
            // 把录好的音频写入评测器
            byte[] audioData = FucUtil.readAudioMp3File(this,Environment.getExternalStorageDirectory().getAbsolutePath()+"/beisu100/wav/huatijianshu.wav");
            if (null != audioData) {
                // Written 200 ms later, unless the evaluator was destroyed or replaced meanwhile.
                final SpeechEvaluator ise = mIse;
                mHandler2.postDelayed(new Runnable() {
                    public void run() {
                        if (ise != mIse) {
                            return;
                        }
                        ise.writeAudio(audioData,0,audioData.length);
                        ise.stopEvaluating();
                    }
                }, 200);
            }
        }
    }
    //设置参数
    private void setParams() {
        // The same settings are applied on every call: US English sentence reading, complete
        // result level and voice activity detection off. With audio_source "-1" the audio is
        // supplied through writeAudio.
        this.language="en_us";
        result_level="complete";
        mIse.setParameter("language", language);
        mIse.setParameter("category", category);
        mIse.setParameter("text_encoding", "utf-8");
        mIse.setParameter("vad_enable", "0");
        mIse.setParameter("speech_timeout", "-1");
        mIse.setParameter("result_level", result_level);
        mIse.setParameter("plev", "0");
        mIse.setParameter("audio_source", "-1");
    }
    /**
     * Loads one question by id. A loading dialog shows for three seconds (message 2 closes it),
     * the best score, answer index and both countdowns are reset, and the bottom bar returns to
     * its start state. On success the texts and listText_1 are filled; a logged-in user (state
     * "999") goes on to getUserIntegral, anyone else is prompted to log in once and the controls
     * are hidden.
     */
    public void spokenTextInfo(String Bid) {
        // No dialog is shown on an activity that is finishing.
        if(!isFinishing()) {
            mDialog = DialogUtils.showLoading(Evaluation_6_Activity.this,true,false);
            mHandler2.sendEmptyMessageDelayed(2, 3000);
        }
        score1=0;
        text_score_1="";
        max1=0;
        num_1=0;
        answer_time= questionlist2.get(0).getAnswer_time()+1;
        read_time= questionlist2.get(0).getRead_time()+1;
        tv_evaluation_bottom_title.setText("题目说明");
        bottom2.setVisibility(View.INVISIBLE);
        bottom1.setVisibility(View.VISIBLE);
        li_evaluation_score.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("id", Bid);
        Map<String, String> headers= new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url= ApiUrls.SPOKEN_TEXT_INFO;
        HttpClient.post()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {

                    @Override
                    public void onError(Call call, Exception e,int id) {
                        ToastUtils.show(Evaluation_6_Activity.this, "网络连接失败,请稍后再试");
                    }
                    @Override
                    public void onResponse(String response,int id) {
                        Gson gson=new Gson();
                        packlist= gson.fromJson(response, HuatiJianShuBean.class);
                        int code=packlist.getCode();
                        if(code==0) {
                            // The header numbers the question from one.
                            tv_ealuation_top_header.setText((Cpostion+1)+"、"+questionlist2.get(0).getTitle_text());
                            tv_evaluation_6_title_info.setText( "请看下面的要点提示：");
                            title_id=Bid;
                            tv_ealuation_top_dao.setText((Cpostion+1)+"/"+totalList);
                            UserPrefs.savePosition(Evaluation_6_Activity.this,Cpostion);
                            tv_evaluation_6_content_1.setText(packlist.getData().getTi_1_text());
                            // listText_1 is rebuilt so that no answers from the previous question
                            // remain.
                            if(listText_1 !=null){
                                listText_1.clear();
                            }
                            listText_1 = new ArrayList<>();
                            if(StringUtils.isNotEmpty(packlist.getData().getTi_1_right_text1())) {
                                listText_1.add(packlist.getData().getTi_1_right_text1());
                            }
                            if(StringUtils.isNotEmpty(packlist.getData().getTi_1_right_text2())) {
                                listText_1.add(packlist.getData().getTi_1_right_text2());
                            }
                            if(StringUtils.isNotEmpty(packlist.getData().getTi_1_right_text3())) {
                                listText_1.add(packlist.getData().getTi_1_right_text3());
                            }
                            if(UserPrefs.getUserState(Evaluation_6_Activity.this).equals("999")) {
                                is_refresh=false;
                                tv_ealuation_top_center_title.setVisibility(View.VISIBLE);
                                getUserIntegral();
                            }else {
                                // Makes onRestart reload the list, so the question is tried again
                                // on return from login.
                                is_refresh=true;
                                if(Logintanchuang) {
                                    Logintanchuang=false;
                                    NetworkUtils.showLoginDialog(Evaluation_6_Activity.this);
                                }
                                tv_ealuation_top_center_title.setVisibility(View.INVISIBLE);
                                tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                iv_evaluation_status_4.setVisibility(View.INVISIBLE);

                            }
                        }else if(code!=2){
                            ToastUtils.show(Evaluation_6_Activity.this, packlist.getMsg());
                        }
                    }
                });
    }
    /**
     * Main-thread handler for the delayed stage steps: 1 shows the result panel after evaluation,
     * 2 closes the loading dialog of a question load, 3 starts the reading countdown after the
     * title audio. nexTTitle removes 1 and 3 on a question change.
     */
    private Handler mHandler2 = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    DialogUtils.dismiss(mDialog);
                    bottom2.setVisibility(View.VISIBLE);
                    bottom1.setVisibility(View.INVISIBLE);
                    li_evaluation_score.setVisibility(View.VISIBLE);
                    jieShuQuanbu();
                    break;
                case 2:
                    DialogUtils.dismiss(mDialog);
                    break;
                case 3:
                    yueDuYaoDian();
                    timeUtils(2);
                    break;
            }

        }
    };
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("听后选择");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("听后选择");
        MobclickAgent.onPause(this);
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord();
            is_refresh=true;
        }
        if( mIse != null &&  mIse.isEvaluating()) {
                mIse.stopEvaluating();
        }
        if (MediaManager.isplaying()) {
            MediaManager.pause();
            zanting=true;
            likai=true;
        }
        if ( mTimer != null) {
            mTimer.cancel();
            mTimer=null;
        }
        // The title audio has ended but the reading stage had not begun; it is entered now in
        // paused form, and the user resumes it with the button.
        if(mHandler2.hasMessages(3)){
            mHandler2.removeMessages(3);
            yueDuYaoDian();
            timetype=2;
        }
        // A reading countdown stays paused after return; the play icon shows that it can be
        // resumed.
        if(timetype==2){
            zanting=true;
            iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
        }
        DialogUtils.dismiss(mDialog);
        if(mIse !=null) {
            mIse.destroy();
            mIse=null;
        }
    }
    @Override
    protected void onRestart() {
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
        super.onDestroy();
        MediaManager.pause();
        MediaManager.release();
        if(mIse !=null) {
            mIse.destroy();
            mIse=null;
        }
        DialogUtils.dismiss(mDialog);
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Again reloads the current question from scratch and scrolls the content back to the
            // top.
            case R.id.iv_evaluation_again:
                if(stringList == null){
                    break;
                }
                nexTTitle(Cpostion);
                sl_ealuation_3.scrollTo(0,0);
                break;
            case R.id.iv_evaluation_last:
                // Previous and next keep Cpostion between 0 and the last index of the list, and
                // show a toast at either end.
                if (Cpostion < 1) {
                    ToastUtils.show(Evaluation_6_Activity.this, "已经是第一题了");
                    return;
                } else {
                    Cpostion--;
                    nexTTitle(Cpostion);
                }
                break;
            case R.id.iv_evaluation_next:
                if(stringList == null){
                    break;
                }
                if (Cpostion >= stringList.size() - 1) {
                    ToastUtils.show(Evaluation_6_Activity.this, "已经是最后一题了");
                    return;
                } else {
                    Cpostion++;
                    nexTTitle(Cpostion);
                }
                break;
            case R.id.tv_ealuation_top_center_title:
                // A logged-in user with nothing left is taken to the purchase list, and the pay
                // dialog may show again afterwards; a user who is not logged in is sent to login.
                if(UserPrefs.getUserState(this).equals("999")) {
                    if(this.is_buy){
                        tanchuang=true;
                        Intent intent = new Intent(this, CepingChengvipListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("integral", integral);
                        bundle.putBoolean("is_buy",is_buy);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                }else {
                    AccountUtils.login();
                }
                break;
            case R.id.li_ealuation_top_dao:
                // Needs a network connection and a loaded list. The popup shows one entry per
                // question, and the choice comes back through MessageEventBus.
                if(!NetworkUtils.isAvailable() || stringList == null) {
                    return;
                }
                iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
                mPopwindow = new EvaluationPopWindow(this,stringList.size());
                //显示窗口
                if (Build.VERSION.SDK_INT < 24) {
                    mPopwindow.showAsDropDown(view);
                } else {
                    mPopwindow.showAsDropDown(view, 0, 0);
                }
                mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Restores full window alpha when the popup closes.
                        iv_ealuation_top_dao.setImageDrawable(getResources().getDrawable(R.drawable.iv_evaluation_zhankai));
                        mPopwindow.backgroundAlpha(Evaluation_6_Activity.this,1f);
                    }
                });
                break;
            case R.id.iv_evaluation_status_4:
                // During recording the button submits the answer early; it does nothing once the
                // evaluator is gone.
                if(timetype==4){
                    if(mIse==null){
                        break;
                    }
                    if(mIse.isEvaluating()){
                        mIse.stopEvaluating();
                    }
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                    jieShudati();
                }
                else if(timetype==2){
                    if(!zanting) {
                        if ( mTimer != null) {
                            mTimer.cancel();
                            mTimer=null;
                        }
                        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
                        zanting = true;
                    }else {
                        timeUtils(timetype);
                        iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                        zanting = false;
                    }
                }
                else if (MediaManager.isplaying()) {
                    MediaManager.pause ();
                    if ( mTimer != null) {
                        mTimer.cancel();
                        mTimer=null;
                    }
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_play);
                    zanting=true;
                }else
                {
                    zanting=false;
                    timeUtils(timetype);
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_pause);
                    if(timetype!=2) {
                        MediaManager.start();
                    }
                }
                break;
        }
    }
    /**
     * Requests the question ids for the grade, edition, ceci, unit and type taken from the extras,
     * then loads the question at Cpostion. Cpostion is kept, so a reload on return stays on the
     * same question.
     */
    public void getList() {
        bottom2.setVisibility(View.INVISIBLE);
        bottom1.setVisibility(View.VISIBLE);
        li_evaluation_score.setVisibility(View.INVISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("grade",  grade);
        params.put("edition",  edition);
        params.put("ceci",  ceci);
        params.put("unit",  unit);
        params.put("type", type);
        Map<String, String> headers= new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url= ApiUrls.EVALUATION_LIST;
        HttpClient.post()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {

                    @Override
                    public void onError(Call call, Exception e,int id) {
                        ToastUtils.show(Evaluation_6_Activity.this, "网络连接失败,请稍后再试");
                    }
                    @Override
                    public void onResponse(String response,int id) {
                        Gson gson=new Gson();
                        EvaluationType type=gson.fromJson(response, EvaluationType.class);
                        if(type.getCode()==0) {
                            // An empty list loads no question.
                            if(type.getData().isEmpty()){
                                return;
                            }
                            stringList=new ArrayList<>();
                            stringList=type.getData();
                            // Cpostion must still fall inside the newly received list.
                            title_id=stringList.get(Cpostion);
                            UserPrefs.savePosition(Evaluation_6_Activity.this,Cpostion);
                            totalList=type.getData().size();
                            tv_ealuation_top_dao.setText((Cpostion+1)+"/"+totalList);
                            spokenTextInfo(title_id);
                        }else{
                            ToastUtils.show(Evaluation_6_Activity.this, type.getMsg());
                        }
                    }
                });
    }
    /**
     * Receives the dropdown pick on the main thread: content "0" marks a pick and sendState holds
     * the chosen zero-based index. Picking the question already shown does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo info){

        if(("0").equals(info.getContent())){
            if(!title_id.equals(stringList.get(info.getSendState()))){
                Cpostion=info.getSendState();
                nexTTitle(Cpostion);
            }
        }
    }
    /**
     * Tears down everything running for the current question before loading question i: evaluator,
     * ticker, recording, pending result and reading messages, dialog and player. Message 2 is not
     * removed; spokenTextInfo queues another.
     */
    private void nexTTitle(int i){
        if(mIse !=null) {
            mIse.destroy();
            mIse=null;
        }
        if ( mTimer != null) {
            mTimer.cancel();
            mTimer=null;
        }
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_NO_READY) {
            audioRecorder.stopRecord();
        }
        mHandler2.removeMessages(1);
        mHandler2.removeMessages(3);
        DialogUtils.dismiss(mDialog);
        MediaManager.release();
        spokenTextInfo(stringList.get(i));
    }
    /**
     * Checks the user's remaining count or expiry before a question may start. With expire_time 0
     * or less the title shows the count; a count at or below 0, or text that fails to parse, hides
     * the controls, sets is_buy and offers the pay dialog, while a positive count asks for
     * permissions. A positive expiry shows the days left and asks for permissions; code 99 sends
     * the user to login.
     */
    public void getUserIntegral(){
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        Map<String, String> headers= new HashMap<>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");
        String url= ApiUrls.USER_INTEGRAL;
        HttpClient.post()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {

                    @Override
                    public void onError(Call call, Exception e,int id) {
                        ToastUtils.show(Evaluation_6_Activity.this, "网络连接失败,请稍后再试");
                    }
                    @Override
                    public void onResponse(String response,int id) {
                        Gson gson=new Gson();
                        IntegralBean bean=gson.fromJson(response, IntegralBean.class);
                        int code=bean.getCode();
                        if(code==0){
                            // Kept for the v parameter of Buyspokentest.
                            vnum=bean.getData().getV();
                            if(bean.getData().getExpire_time()<=0){
                                tv_ealuation_top_center_title.setText(bean.getData().getCur_count()+"次");
                                String cur_count_text = bean.getData().getCur_count();
                                integral=bean.getData().getIntegral();
                                int cur_count;
                                try {
                                    cur_count = Integer.parseInt(cur_count_text);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    cur_count = 0;
                                }
                                // "3" lets the question start; "0", or text that parses to
                                // nothing, leads to the pay dialog.
                                if(cur_count  <= 0){
                                    tv_ealuation_top_center_title.setText("购买评测包");
                                    tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                    tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                                    is_buy=true;
                                    showPayDialog();
                                }else{
                                    checkPermission();
                                    is_buy=false;
                                }
                            }else {
                                is_buy=false;
                                tv_ealuation_top_center_title.setText(bean.getData().getExpire_time()+"天");
                                checkPermission();
                            }
                        }else if(code==99){
                            AccountUtils.login();
                        }
                    }
                });
    }
    /**
     * Called once per answer, from the first final evaluation result. It sends vnum and refreshes
     * the counter title from the response as getUserIntegral does, but it never shows the pay
     * dialog or starts a stage, so an exhausted count only takes effect at the next question load.
     */
    public void Buyspokentest(){
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("v",vnum);
        Map<String, String> headers= new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        String url= ApiUrls.BUY_SPOKEN_TEST;
        HttpClient.post()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {

                    @Override
                    public void onError(Call call, Exception e,int id) {
                        ToastUtils.show(Evaluation_6_Activity.this, "网络连接失败,请稍后再试");
                    }
                    @Override
                    public void onResponse(String response,int id) {
                        Gson gson=new Gson();
                        IntegralBean bean=gson.fromJson(response, IntegralBean.class);
                        int code=bean.getCode();
                        String msg=bean.getMsg();
                        if(code==0){
                            vnum=bean.getData().getV();
                            if(bean.getData().getExpire_time()<=0){
                                tv_ealuation_top_center_title.setText(bean.getData().getCur_count()+"次");
                                String cur_count_text = bean.getData().getCur_count();
                                int cur_count;
                                try {
                                    cur_count = Integer.parseInt(cur_count_text);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    cur_count = 0;
                                }
                                if(cur_count  <= 0){
                                    tv_ealuation_top_center_title.setText("购买评测包");
                                    tv_evaluation_bottom_title.setVisibility(View.INVISIBLE);
                                    tv_evaluation_bottom_time.setVisibility(View.INVISIBLE);
                                    iv_evaluation_status_4.setVisibility(View.INVISIBLE);
                                    is_buy=true;
                                }else{
                                    is_buy=false;
                                }
                            }else {
                                is_buy=false;
                                tv_ealuation_top_center_title.setText(bean.getData().getExpire_time()+"天");
                            }
                        }else if(code==99){
                            AccountUtils.login();
                        }
                    }
                });
    }
    /**
     * Asks for storage and microphone permissions. If they are granted the question starts with
     * tiMuShuoMing; if denied a toast shows, and when the user chose never to be asked again, a
     * dialog offers the settings screen.
     */
    public void checkPermission(){
        AndPermission
                .with(this)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.RECORD_AUDIO")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        DialogUtils.dismiss(mDialog);
                        tiMuShuoMing();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> data) {
                        DialogUtils.dismiss(mDialog);
                        Toast.makeText(Evaluation_6_Activity.this, "存储权限申请失败！", Toast.LENGTH_SHORT).show();
                        if (AndPermission.hasAlwaysDeniedPermission(Evaluation_6_Activity.this,data)) {
                            showSettingDialog(data);
                        }
                    }
                })
                .start()
        ;
    }
    /**
     * Offers to open the app's permission settings; confirming calls setPermission, cancelling
     * only closes the dialog.
     */
    private void showSettingDialog( List<String> grantPermissions) {
        final  CommonDialog dialog=new CommonDialog.Builder(this)
                .setContentView(R.layout.payactivity_rechargealert)
                .setText(R.id.buyactivity_sure,"确定")
                .setText(R.id.buyactivity_cancel,"取消")
                .setText(R.id.buyactivity_sure_aler_tv1,"需要录音的权限")
                .show();
        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPermission();
                dialog.dismiss();
            }
        });
        dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }
    /**
     * Opens the system permission settings with request code 300.
     */
    private void setPermission() {
        AndPermission.with(this).runtime().setting().start(REQUEST_CODE_SETTING);
    }
    /**
     * Shows the buy prompt unless tanchuang is false. Buying opens the purchase list with the
     * points balance, sets is_refresh so the list reloads on return, and blocks further prompts
     * until the counter title is tapped.
     */
    public void showPayDialog(){
        if(!tanchuang){
            return;
        }
        final AlertDialog myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.payactivity_rechargealert);// 设置提示框的布局
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView txt_queding = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure_aler_tv1);
        TextView txt_dianji = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        TextView qx = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        txt_dianji.setText("购买");
        txt_queding.setText("请购买评测包");
        txt_dianji.setOnClickListener(new View.OnClickListener() {// 点击后进入购买页面
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Evaluation_6_Activity.this, CepingChengvipListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("integral", integral);
                bundle.putBoolean("is_buy",is_buy);
                intent.putExtras(bundle);
                startActivity(intent);
                is_refresh=true;
                tanchuang=false;
                myDialog.dismiss();

            }
        });
        qx.setOnClickListener(new View.OnClickListener() {// 点击取消
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
    }

    /**
     * Handles evaluator output for the chained evaluations. Each final non-empty result or error
     * advances num_1 and starts the next reference answer until listText_1 runs out, so up to
     * three evaluations run per answer and score1 keeps the best.
     */
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {

        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            // Parsing waits for the chunk flagged isLast.
            if (isLast) {
                StringBuilder text = new StringBuilder();
                text.append(result.getResultString());
                if (!TextUtils.isEmpty(text)) {
                    XmlResultParser resultParser = new XmlResultParser();
                    Result earesult = resultParser.parse(text.toString());
                    // The first final result of this answer calls Buyspokentest once.
                    if(buy_1){
                        Buyspokentest();
                        buy_1=false;
                    }
                    int curscore= Utils.SentenceScore(earesult.toString());
                // A new best needs a positive score above score1: with scores 60, 75 and 70,
                // score1 ends at 75.
                if (curscore > score1&&curscore>0) {
                    max1=num_1;
                    score1= Utils.SentenceScore(earesult.toString());
                    String text_score_0= earesult.toString();
                    // Keeps the part from the "单词评分：" marker on and relabels it; the local name
                    // shadows the field, which is set explicitly below.
                    String text_score_1=text_score_0.substring(0, text_score_0.indexOf("单词评分："));
                    String text_score_2=text_score_0.substring(text_score_1.length(), text_score_0.length());
                    String text_score_3=text_score_2.replace("单词评分", "单词得分");
                    text_score_1=text_score_3;
                    Evaluation_6_Activity.this.text_score_1=text_score_1;
                    }
                    // Moves to the next reference answer; the chain stops when num_1 reaches the
                    // list size.
                    num_1++;
                    if(num_1 < listText_1.size()) {
                        Evaluation_score(listText_1.get(num_1));
                    }

                }
            }
        }
        @Override
        public void onError(SpeechError error) {
            // An error writes a zero score into the result views; the chain still goes on.
            if(error != null) {
                LogUtils.log(TAG,"error:"+ error.getErrorCode() + "," + error.getErrorDescription());
                tv_evaluation_4_content_result_score.setText("本题得分: 0");
                tv_evaluation_4_content_result_content.setText("请正确表述");
            } else {
                Log.d(TAG,"evaluator over");
            }
            // The failed reference text is skipped and the chain goes on with the next one.
            num_1++;
            if(num_1 < listText_1.size()) {
                Evaluation_score(listText_1.get(num_1));
            }
        }
        @Override
        public void onBeginOfSpeech() {
            Log.e(TAG,"evaluator begin");
        }
        @Override
        public void onEndOfSpeech() {
            Log.e(TAG,"evaluator stoped");
        }
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Logs the byte length of each audio chunk.
            Log.e(TAG,"返回音频数据："+data.length);
        }
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
}
