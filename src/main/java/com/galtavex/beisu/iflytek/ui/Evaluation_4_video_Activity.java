/*
 * Plays one question's instruction audio with a seek bar, a moving time label and a play/pause
 * button. onCreate reads the audio source, text and title from the intent, and initView starts
 * playback through MediaManager. Once the audio is prepared, it starts and timeUtils runs a 20 ms
 * Timer that posts updateUIText to the UI thread to move the seek bar. Progress is kept in
 * thousandths of totaltime; dragging cancels the timer, seeks, then restarts it. The lifecycle
 * methods pause playback in onPause, resume it in onRestart via likai, and release the player in
 * onDestroy.
 */
package com.galtavex.beisu.iflytek.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.util.MediaManager;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.utils.TimeFormatUtils;
import com.galtavex.beisu.utils.DensityUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 *  测评---题目说明音频
 */

public class Evaluation_4_video_Activity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "Evaluation_4_video_Activity";
    private Toolbar toolbar;
    private String title;
    private TextView seek_text;
    private String context_audio ="";
    private String context_text ;
    private ImageView iv_evaluation_status_4,iv_ealuation_top_dao;
    private SeekBar sb_evaluation_sseekBar;
    private TextView tv_evaluation_time_4_video,tv_evaluation_4_content,tv_ealuation_top_dao;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Set from MediaManager.getTotalTimeLong once the audio is prepared; updateUIText divides by
     * it, so it holds a nonzero value before then.
     */
    private long totaltime = 10;
    /**
     * Set when onPause paused the audio so onRestart resumes it; a pause from the button clears
     * it.
     */
    private Boolean likai = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_4_video);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Any exception while reading extras is swallowed, leaving the defaults: an empty audio
        // source and a null text and title.
        if (intent != null) {
            try {
                if (bundle != null&&bundle.containsKey("context_audio")) {
                    context_audio = bundle.getString("context_audio");
                }
                if (bundle != null&&bundle.containsKey("context_text")) {
                    context_text = bundle.getString("context_text");
                }
                if (bundle != null&&bundle.containsKey("title")) {
                    title = bundle.getString("title");
                }
            }catch (Exception e){
            }
        }
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_evaluation_status_4 = (ImageView) findViewById(R.id.iv_evaluation_status_4);
        sb_evaluation_sseekBar = (SeekBar) findViewById(R.id.sb_evaluation_sseekBar);
        tv_evaluation_time_4_video = (TextView) findViewById(R.id.tv_evaluation_time_4_video);
        tv_evaluation_4_content = (TextView) findViewById(R.id.tv_evaluation_4_content);
        tv_ealuation_top_dao = (TextView) findViewById(R.id.tv_ealuation_top_dao);
        iv_ealuation_top_dao = (ImageView) findViewById(R.id.iv_ealuation_top_dao);
        seek_text = (TextView) findViewById(R.id.seek_text);
        iv_ealuation_top_dao.setVisibility(View.INVISIBLE);
        tv_ealuation_top_dao.setVisibility(View.INVISIBLE);
        iv_evaluation_status_4.setOnClickListener(this);
        tv_evaluation_4_content.setText(context_text);
        // Playback begins as soon as the views are bound, with no tap needed.
        tiMuShuoMing();

        sb_evaluation_sseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the player's current position, not the dragged progress value.
                seek_text.setText(TimeFormatUtils.formatTime(MediaManager.getCuTime()));
                float f1 = seek_text.getWidth();
                float f2 = seekBar.getLeft();
                float f3 = Math.abs(seekBar.getMax());
                float f4 = DensityUtil.dp2px(Evaluation_4_video_Activity.this, 18.0f);
                // 让时间文字跟随滑块位置
                float f = f2 - f1 / 2 + f4 + (seekBar.getWidth() - 2 * f4) / f3 * progress ;
                seek_text.setX(f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 拖动时停止定时更新进度
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Converts thousandths back to a time. With totaltime 60000, progress 250 seeks to
                // 250 * 60000 / 1000 = 15000, in the player's units. The timer restarts whether or
                // not audio is playing.
                MediaManager.seekToTime((int)(seekBar.getProgress() * totaltime / 1000));

                timeUtils(1);
            }
        });
    }
    // 播放题目说明
    public void tiMuShuoMing() {
        //1、播放完列表中的音频时
        MediaManager.playSound(context_audio, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the timer stops, and the bar, label and button return to their
                // starting state.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                sb_evaluation_sseekBar.setProgress(0);

                iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_4_video_play);
                seek_text.setText(TimeFormatUtils.formatTime(0));
            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts the audio and the progress timer, then records the real length used for
                // the progress scale and shows it as text.
                MediaManager.start();
                timeUtils(1);

                totaltime = MediaManager.getTotalTimeLong();
                tv_evaluation_time_4_video.setText(TimeFormatUtils.formatTime(MediaManager.getTotalTime()));
            }
        });
    }
    /*定时器*/
    public void timeUtils(final int type) {
        // Cancelling any existing timer first keeps only one updater running, however often this
        // is called.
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
                // 需要做的事:发送消息给主线程
                Evaluation_4_video_Activity.this.runOnUiThread(updateUI);
            }
        };
        // The first run is immediate, then it repeats every 20 ms until cancelled.
        mTimer.schedule(mTimerTask, 0, 20);
    }
    public void updateUIText(int type) {
        if (type == 1) {
            // Current position in thousandths of the length: 15000 of 60000 gives 1000 * 15000 /
            // 60000 = 250. Multiplying first keeps precision in long integer division.
            int i =(int) (1000 * MediaManager.getCuTimeLong() / totaltime);
            sb_evaluation_sseekBar.setProgress(i);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // statistics onResume
        MobclickAgent.onPageStart("短文朗读音频播放");
        MobclickAgent.onResume(this);// 需要手动添加
    }

    @Override
    public void onPause() {
        super.onPause();
        // statistics onPause
        MobclickAgent.onPageEnd("短文朗读音频播放");
        MobclickAgent.onPause(this);// 需要手动添加
        // Stops UI updates while the screen is hidden; timeUtils restarts them on restart or play.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // pause media player
        if (MediaManager.isplaying()) {
            MediaManager.pause();
            GlideTry.glideAppTry(mContext, R.drawable.iv_evaluation_4_video_play, iv_evaluation_status_4);
            // Remembers that this pause came from leaving the screen, not from the user.
            likai = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart only follows onStop, so audio paused in onPause resumes here only if the
        // activity was fully hidden.
        if(likai){
            timeUtils(1);
            MediaManager.start();
            iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_4_video_pause);
            likai = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaManager.pause();
        MediaManager.release();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_evaluation_status_4:
                // 题目说明
                if (MediaManager.isplaying()) {
                    if ( mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_4_video_play);
                    //暂停播放
                    MediaManager.pause();
                    // Clearing likai keeps onRestart from undoing a pause the user chose.
                    likai = false;
                } else {
                    iv_evaluation_status_4.setImageResource(R.drawable.iv_evaluation_4_video_pause);
                    //开始播放
                    MediaManager.start();
                    timeUtils(1);
                    // Refreshes the length label, which is otherwise set only in onPrepared.
                    tv_evaluation_time_4_video.setText(TimeFormatUtils.formatTime(MediaManager.getTotalTime()));
                }
                break;
        }
    }
}
