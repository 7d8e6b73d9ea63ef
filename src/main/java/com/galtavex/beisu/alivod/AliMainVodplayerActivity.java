/*
 * Shows a looping, scale-to-fit video from one hard-coded URL on a SurfaceView using an
 * AliVcMediaPlayer that exists only while the surface does. onCreate inflates the layout,
 * configures the toolbar and title, then attaches SurfaceCallback to the surface holder. Surface
 * creation builds the player and starts playback, and surface destruction stops and destroys it
 * and sets mPlayer to null. mPlayer is the state shared by the callbacks and helpers, with null
 * meaning no player is alive. Page start, end, resume and pause are reported to Umeng analytics
 * from onResume and onPause.
 */
package com.galtavex.beisu.alivod;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.utils.FileManager;

public class AliMainVodplayerActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView tv_home_title;
    private SurfaceView surfaceView;
    /**
     * Shared player reference; preparePlay assigns it, and surfaceDestroyed and stopPlay set it
     * back to null after releasing it.
     */
    private AliVcMediaPlayer mPlayer;
    private SurfaceView mSurfaceView = null;
    private AliyunVodPlayer aliyunVodPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating first is required; initView and the surface lookup below read views from this
        // layout.
        setContentView(R.layout.activity_alivod_main_player);
        initView();
        mSurfaceView = (SurfaceView) findViewById(R.id.mSurfaceView);
        // Registering here means the player is created only once the surface reports it exists.
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AliMainVodplayerActivity.this.finish();
            }
        });
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText("点读的原生页面");
    }

    @Override
    public void onClick(View v) {
        // Any click from a view other than re_home_setting does nothing here.
        if (v.getId() == R.id.re_home_setting) {
            finish();
        }
    }

    private void startPlay(String url) {
        // If no player exists yet, one is created here before the decoder is set and the URL is
        // prepared.
        if (mPlayer == null) {
            preparePlay();
        }
        mPlayer.setDefaultDecoder(0);
        mPlayer.prepareAndPlay(url);
    }

    private void stopPlay() {
        // Stops, destroys and clears the player only when it reports it is playing; in the other
        // case a toast is the only effect.
        if (mPlayer.isPlaying()) {
            Toast.makeText(this, "停止", Toast.LENGTH_LONG).show();
            mPlayer.stop();
            mPlayer.destroy();
            mPlayer = null;
        } else {
            Toast.makeText(this, "从来没放过", Toast.LENGTH_LONG).show();
        }
    }

    private void preparePlay() {
        // A fresh player replaces whatever mPlayer held and renders into mSurfaceView, so the
        // surface must already exist.
        mPlayer = new AliVcMediaPlayer(this, mSurfaceView);
        // cache played data in the app's cache directory
        mPlayer.setPlayingCache(true, createCacheFiles(), 60, 300L);
        mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        mPlayer.setCirclePlay(true);
        mPlayer.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {
            @Override
            public void onPrepared() {
                Log.i("mPlayer", "setPreparedListener");
                // mPlayer may have been nulled by surfaceDestroyed before preparation finishes;
                // the check keeps play from running without a player.
                if (mPlayer != null) {
                    mPlayer.play();
                }
            }
        });

        mPlayer.setFrameInfoListener(new MediaPlayer.MediaPlayerFrameInfoListener() {
            @Override
            public void onFrameInfoListener() {
                Log.i("mPlayer", "onFrameInfoListener");
            }
        });
        mPlayer.setErrorListener(new MediaPlayer.MediaPlayerErrorListener() {
            @Override
            public void onError(int playerId, String msg) {
                Log.i("mPlayer", "setErrorListener");
            }
        });

        mPlayer.setCompletedListener(new MediaPlayer.MediaPlayerCompletedListener() {
            @Override
            public void onCompleted() {
                Log.i("mPlayer", "setCompletedListener");
            }
        });
        mPlayer.setSeekCompleteListener(new MediaPlayer.MediaPlayerSeekCompleteListener() {
            @Override
            public void onSeekCompleted() {
                Log.i("mPlayer", "setSeekCompleteListener");
            }
        });

        mPlayer.setStoppedListener(new MediaPlayer.MediaPlayerStoppedListener() {
            @Override
            public void onStopped() {
                Log.i("mPlayer", "setStoppedListener");
            }
        });
    }

    /**
     * Gives the absolute path of the FileManager cache directory for this activity, passed to
     * setPlayingCache.
     */
    private String createCacheFiles() {
        return FileManager.getCacheDirectory(this).getAbsolutePath();
    }


    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Because mPlayer is set here, startPlay finds it non-null and reuses it instead of
            // creating a second player.
            preparePlay();
            startPlay("http://player.alicdn.com/video/aliyunmedia.mp4");
        }

        /**
         * No handling on resize or format change; the scaling mode chosen in preparePlay stays in
         * effect.
         */
        @Override
        public void surfaceChanged(final SurfaceHolder holder, int format,
                                   int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stops and destroys the player, then drops the reference. The next surfaceCreated
            // builds a new player for the new surface.
            if (null != mPlayer) {
                mPlayer.stop();
                mPlayer.destroy();
                mPlayer = null;
            }
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible period is
        // reported once.
        MobclickAgent.onPageStart("阿里云视频播放");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("阿里云视频播放");
        MobclickAgent.onPause(this);
    }

}
