/*
 * Shows a lesson's pages as PageLayout rows, each with clickable frames placed from the part's
 * left, top, width and height. One MediaPlayer is shared by taps and link-read. A tap stops
 * link-read and plays its part with a Runnable that replays it until exitRepeat is set.
 * ReadController is itself the completion Runnable and steps through its list. Each play scrolls
 * to the part's page unless that page is currentPage, applies the x_yusu speed once prepared, and
 * shows the English text in a popup under the toolbar that closes when playback completes.
 */
package com.galtavex.beisu.EnglishReading.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtavex.beisu.EnglishReading.a1.ReadEnglishContentActivity;
import com.galtavex.beisu.EnglishReading.bean.EContent;
import com.galtavex.beisu.EnglishReading.bean.EContent.DataBean.PicPartBean;
import com.galtavex.beisu.EnglishReading.util.PageLayout;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.ViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a lesson for the older reading screen: a tapped frame plays its audio (looping with
 * again_play, or over and over in repeat mode until exitRepeat) and shows its English text under the
 * toolbar; readController reads a play list in order for link-read ranges 1 page, 2 lesson, 3 unit and
 * 4 book (past the lesson it asks the refresh layout for the next one).
 */
public class ContentAdapter extends BaseRecyclerAdapter<EContent.DataBean> {
    /**
     * Created on the first play and reused after that, with reset between parts.
     */
    public MediaPlayer mediaPlayer;
    public final PopupWindow popupWindow;
    public final ReadController readController = new ReadController();
    /**
     * Each tap sets this to true unless fuduMode is on; while it stays false, the completion
     * Runnable replays the tapped part.
     */
    public boolean exitRepeat;
    /** The page shown, from 0. */
    public int currentPage;
    private final RecyclerView recyclerView;
    private final Toolbar toolbar;
    private final RefreshLayout refreshLayout;
    private final SharedPreferences prefs;
    private final TextView popupText;

    public ContentAdapter(Context context, RecyclerView recyclerView, Toolbar toolbar, Button link, RefreshLayout refreshLayout) {
        super(context);
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.refreshLayout = refreshLayout;
        prefs = context.getSharedPreferences("english_dian", Context.MODE_PRIVATE);
        // This single TextView is reused for every part's text.
        popupText = new TextView(context);
        popupText.setBackgroundColor(Color.WHITE);
        popupWindow = new PopupWindow(popupText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
        // Read once per bind, so a changed switch_show or fuduMode only shows after a rebind such
        // as refreshMode.
        boolean show = prefs.getBoolean("switch_show", false) || ReadEnglishContentActivity.fuduMode;
        for (final PicPartBean part : mDataList.get(position).getPic_part()) {
            View frame = new View(mContext);
            if (show) {
                GradientDrawable box = new GradientDrawable();
                box.setStroke(3, Color.RED);
                frame.setBackground(box);
            }
            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the link-read list first means a tap ends link-read; its pending
                    // run finds no list and returns.
                    readController.stop();
                    exitRepeat = !ReadEnglishContentActivity.fuduMode;
                    // When the player loops by itself it does not report completion, so the replay
                    // Runnable only comes into play when looping is false.
                    play(part, isRepeatPlay() && ReadEnglishContentActivity.dianduMode, new Runnable() {
                        @Override
                        public void run() {
                            if (!exitRepeat) play(part, false, this);
                        }
                    });
                }
            });
            page.addFrame(frame, part.getLeft(), part.getTop(), part.getWidth(), part.getHeight());
        }
    }

    private void play(PicPartBean part, boolean looping, final Runnable done) {
        for (int i = 0; i < mDataList.size(); i++) {
            // PicPartBean declares no equals, so contains matches only the same object; every page
            // holding it that is not currentPage is scrolled to.
            if (mDataList.get(i).getPic_part().contains(part) && i != currentPage) recyclerView.smoothScrollToPosition(i);
        }
        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
        else mediaPlayer.reset();
        mediaPlayer.setLooping(looping);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setPlaybackParams(new PlaybackParams().setSpeed(prefs.getFloat("x_yusu", 1)));
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                popupWindow.dismiss();
                done.run();
            }
        });
        // Lists from buildPlayList hold no part without audio, so only a tap reaches this return;
        // the player stays reset and no completion follows.
        if (part.getAudiooss() == null) return;
        try {
            mediaPlayer.setDataSource(part.getAudiooss());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            ToastUtils.show(mContext, "音频加载失败");
            // Only link-read moves on after a load failure, posted so that the next part starts
            // after this call returns; a tapped part just stops.
            if (done == readController) recyclerView.post(done);
            return;
        }
        // The popup appears as soon as loading starts, before the audio is prepared.
        if (part.getEnglish() != null) {
            popupText.setText(part.getEnglish());
            if (!popupWindow.isShowing()) popupWindow.showAsDropDown(toolbar);
        }
    }

    public void updatePage() {
        // findFirstVisibleItemPosition gives -1 when nothing is visible, which max turns into page
        // 0.
        currentPage = Math.max(0, ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }

    public boolean isRepeatPlay() {
        // Read on every call, so a changed setting applies to the next part without a rebind.
        return prefs.getBoolean("again_play", false);
    }

    public void refreshMode() {
        notifyDataSetChanged();
    }

    public List<PicPartBean> collectPicParts(List<EContent.DataBean> contents) {
        List<PicPartBean> parts = new ArrayList<>();
        for (EContent.DataBean page : contents) parts.addAll(page.getPic_part());
        return parts;
    }

    /** The parts that have audio, in order. */
    public List<PicPartBean> buildPlayList(List<PicPartBean> parts) {
        List<PicPartBean> list = new ArrayList<>();
        for (PicPartBean part : parts) if (part.getAudiooss() != null && !part.getAudiooss().isEmpty()) list.add(part);
        return list;
    }

    public void startLinkRead(List<PicPartBean> list, int mode) {
        readController.start(list, mode, 0);
    }

    /** Starts at the part whose pid and order, joined, give firstId. */
    public void startLinkRead(List<PicPartBean> list, int mode, String firstId) {
        int index = 0;
        // There is no break, so the last match wins, and with no match playback starts at index 0;
        // for example, pid "12" with order "3" matches firstId "123".
        for (int i = 0; i < list.size(); i++) if ((list.get(i).getPid() + list.get(i).getOrder()).equals(firstId)) index = i;
        readController.start(list, mode, index);
    }

    /** Link-read: plays a list in order; at its end the range decides whether to go round, stop or go on. */
    public class ReadController implements Runnable {
        /**
         * A null list means link-read is idle, so a late completion callback does nothing.
         */
        private List<PicPartBean> list;
        private int index, mode;

        void start(List<PicPartBean> list, int mode, int index) {
            this.list = list;
            this.mode = mode;
            this.index = index;
            run();
        }

        @Override
        public void run() {
            if (list == null) return;
            if (index < list.size()) {
                // index is advanced before playing, so the next completion plays the following
                // part.
                play(list.get(index++), false, this);
            } else if (mode > 2) {
                // The list is cleared before asking for more, so nothing replays while the next
                // lesson loads.
                list = null;
                refreshLayout.autoLoadMore();
            } else if (isRepeatPlay() && !list.isEmpty()) {
                index = 0;
                run();
            } else {
                stop();
            }
        }

        public void stop() {
            list = null;
            if (mediaPlayer != null) mediaPlayer.reset();
            popupWindow.dismiss();
        }
    }
}
