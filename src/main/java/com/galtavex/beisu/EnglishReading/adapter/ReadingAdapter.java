package com.galtavex.beisu.EnglishReading.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galtavex.beisu.EnglishReading.Content2;
import com.galtavex.beisu.EnglishReading.util.PageLayout;
import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.bean.DianduCepingData;
import com.galtavex.beisu.iflytek.bean.DianduCepingData.DataBean.PicPartBean;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.ViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.IOException;
import java.util.List;

/**
 * The pages of a lesson side by side: each page image (pic) with its read-aloud frames (pic_part, placed
 * in percent of the image). Point-read plays a tapped frame. Continuous read (liandu) plays the frames in
 * song_id order within the scope english_dian.liandu (1 page, 2 lesson, 3 unit, 4 book, the default),
 * turning pages through Content2.handler what=5 and asking the refresh layout for the next lesson past
 * the end. Repeat: the user taps a first and a last frame (Content2 what=10, then what=6) and the range
 * loops. english_dian: x_yusu is the speed, switch_show shows all frames, again_play loops the page or
 * lesson, and for unit and book Content2 asks isLianduEnd.
 */
public class ReadingAdapter extends BaseRecyclerAdapter<DianduCepingData.DataBean> {
    private static final String FRAMES = "frames";
    public final Player player = new Player();
    public boolean repeatMode, repeatExited, selectEnabled = true;
    /** Repeat taps so far: 0 none, 1 first frame chosen, 2 range chosen and playing. */
    public int frameStep;
    /** what=4: continuous read moves on to the next page. */
    public final Handler pageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) Content2.handler.sendEmptyMessage(5);
        }
    };
    private final RecyclerView recyclerView;
    private final Button link;
    private final RefreshLayout refreshLayout;
    private final SharedPreferences prefs;
    private boolean loop, showFrames;
    private int repeatStart, repeatEnd;

    public ReadingAdapter(Context context, RecyclerView recyclerView, Button link, RefreshLayout refreshLayout,
                          ImageView show, ProgressBar progressBar, RelativeLayout temp) {
        super(context);
        this.recyclerView = recyclerView;
        this.link = link;
        this.refreshLayout = refreshLayout;
        prefs = context.getSharedPreferences("english_dian", Context.MODE_PRIVATE);
        loop = prefs.getBoolean("again_play", false);
        showFrames = prefs.getBoolean("switch_show", false);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new PageLayout(mContext));
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        PageLayout page = (PageLayout) holder.itemView;
        page.clearFrames();
        GlideTry.glideTry(mContext, mDataList.get(position).getPic(), page.getImage());
        for (final PicPartBean part : mDataList.get(position).getPic_part()) {
            View frame = new View(mContext);
            frame.setTag(part);
            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tap(part);
                }
            });
            page.addFrame(frame, part.getLeft(), part.getTop(), part.getWidth(), part.getHeight());
        }
        onBindItemHolder(holder, position, null);
    }

    /** Draws the frames: shown with switch_show and while choosing a repeat range; filled for the part played last and a chosen range. */
    @Override
    public void onBindItemHolder(ViewHolder holder, int position, List<Object> payloads) {
        ViewGroup page = (ViewGroup) holder.itemView;
        for (int i = 1; i < page.getChildCount(); i++) {
            int song = song((PicPartBean) page.getChildAt(i).getTag());
            boolean filled = player.songId != null && song == Integer.parseInt(player.songId)
                    || frameStep > 0 && song >= repeatStart && song <= (frameStep == 1 ? repeatStart : repeatEnd);
            if (!filled && !showFrames && !(repeatMode && frameStep < 2)) {
                page.getChildAt(i).setBackground(null);
                continue;
            }
            GradientDrawable box = new GradientDrawable();
            int color = repeatMode ? Color.RED : ContextCompat.getColor(mContext, R.color.main_cheng);
            box.setStroke(3, color);
            box.setColor(filled ? color & 0x40FFFFFF : Color.TRANSPARENT);
            page.getChildAt(i).setBackground(box);
        }
    }

    private void tap(PicPartBean part) {
        if (Content2.fuduMode && repeatMode) {
            if (!selectEnabled) return;
            if (frameStep == 0) {
                repeatStart = song(part);
                frameStep = 1;
                Content2.handler.sendEmptyMessage(10);
                refreshFrames();
            } else {
                repeatEnd = Math.max(repeatStart, song(part));
                repeatStart = Math.min(repeatStart, song(part));
                frameStep = 2;
                selectEnabled = false;
                repeatExited = false;
                Content2.handler.sendEmptyMessage(6);
                playAt(repeatStart);
            }
        } else if (Content2.lianduMode) {
            startLianduFromSong(part.getSong_id());
        } else {
            player.play(part);
        }
    }

    public void startLianduFromSong(String songId) {
        startLianduFrom(Integer.parseInt(songId));
    }

    public void startLianduFrom(int song) {
        playAt(song);
    }

    /** Plays a part, turning to its page first. */
    private void playAt(int song) {
        int page = pageOf(song);
        if (page < 0) return;
        recyclerView.scrollToPosition(page);
        player.play(part(song));
    }

    /** A part has been played: what comes next depends on the mode. */
    private void played(int song) {
        if (Content2.fuduMode && frameStep == 2 && !repeatExited) {
            playAt(song >= repeatEnd ? repeatStart : song + 1);
        } else if (Content2.lianduMode) {
            int page = pageOf(song);
            if (pageOf(song + 1) == page) {
                player.play(part(song + 1));
            } else if (lianduScope() == 1) {
                if (loop) player.play(mDataList.get(page).getPic_part().get(0));
                else endLiandu("本页已经读完啦~");
            } else if (pageOf(song + 1) >= 0) {
                pageHandler.sendEmptyMessage(4);
            } else {
                lessonEnd();
            }
        }
        refreshFrames();
    }

    private void lessonEnd() {
        if (lianduScope() > 2) refreshLayout.autoLoadMore();
        else if (loop) Content2.handler.sendEmptyMessage(13);
        else endLiandu("本课已经读完啦~");
    }

    private void endLiandu(String message) {
        Content2.setReadMode("diandu");
        link.setText("连读");
        refreshLayout.g(false);
        ToastUtils.show(mContext, message);
    }

    private int lianduScope() {
        return prefs.getInt("liandu", 4);
    }

    private static int song(PicPartBean part) {
        return Integer.parseInt(part.getSong_id());
    }

    private PicPartBean part(int song) {
        for (DianduCepingData.DataBean page : mDataList) {
            for (PicPartBean part : page.getPic_part()) if (song(part) == song) return part;
        }
        return null;
    }

    /** The page index of a part, or -1. */
    private int pageOf(int song) {
        for (int i = 0; i < mDataList.size(); i++) {
            for (PicPartBean part : mDataList.get(i).getPic_part()) if (song(part) == song) return i;
        }
        return -1;
    }

    /** Unmarks the part played last once it has stopped (the page is being turned). */
    public void hideFrames() {
        if (player.songId != null && !player.isPlaying()) {
            player.songId = null;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    refreshFrames();
                }
            });
        }
    }

    public void refreshFrames() {
        showFrames = prefs.getBoolean("switch_show", false);
        notifyItemRangeChanged(0, getItemCount(), FRAMES);
    }

    public void applyAgainPlay() {
        loop = prefs.getBoolean("again_play", false);
    }

    /** Whether continuous read goes round again after the unit or book. */
    public boolean isLianduEnd() {
        return loop;
    }

    public void refreshPages(List<DianduCepingData.DataBean> pages) {
        setDataList(pages);
    }

    /** Plays one part's audio (audiooss) at the stored speed. */
    public class Player {
        private MediaPlayer media;
        private String songId;

        void play(final PicPartBean part) {
            stop();
            songId = part.getSong_id();
            media = new MediaPlayer();
            media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setPlaybackParams(new PlaybackParams().setSpeed(prefs.getFloat("x_yusu", 1)));
                    mp.start();
                }
            });
            media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    release();
                    played(song(part));
                }
            });
            media.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    release();
                    played(song(part));
                    return true;
                }
            });
            try {
                media.setDataSource(part.getAudiooss());
                media.prepareAsync();
            } catch (IOException e) {
                release();
                ToastUtils.show(mContext, "音频加载失败");
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        played(song(part));
                    }
                });
            }
            refreshFrames();
        }

        public boolean isPlaying() {
            return media != null;
        }

        public void stop() {
            pageHandler.removeMessages(4);
            if (media != null) {
                release();
                refreshFrames();
            }
        }

        /** Continuous read goes on with the page being turned to (Content2.currentPage as an index). */
        public void resume() {
            if (!Content2.lianduMode) return;
            for (int i = Content2.currentPage; i < mDataList.size(); i++) {
                if (mDataList.get(i).getPic_part().size() == 0) continue;
                if (i == Content2.currentPage) play(mDataList.get(i).getPic_part().get(0));
                else pageHandler.sendEmptyMessageDelayed(4, 1500);
                return;
            }
            lessonEnd();
        }

        public String getCurrentSongId() {
            return songId;
        }

        private void release() {
            media.release();
            media = null;
        }
    }
}
