/*
 * Shows a ranking list in which each row has a rank, name, score, rounded avatar and a button that
 * plays the row's audio through the static MediaManager. The adapter remembers the last tapped
 * item and its button (item_2, iv_ceping_off_2). A second tap on the same row toggles pause and
 * play, and a tap on another row resets the old button's icon and starts the new audio. Before
 * acting, the tap checks the shared KEY_PLAY_STATE preference, and each accepted tap writes "0" to
 * it. Binding reads the same fields, so only the last tapped item shows the playing icon while
 * audio plays.
 */
package com.galtavex.beisu.iflytek.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.iflytek.bean.CepingRankBean;
import com.galtavex.beisu.iflytek.util.MediaManager;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.utils.AppConstants;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.DensityUtil;
import com.galtavex.beisu.utils.RoundedCornersTransform2;
import com.galtavex.beisu.utils.ViewHolder;

public class CepingRankAdapter extends BaseRecyclerAdapter<CepingRankBean.DataBean.RankinfoBean> {
    /**
     * Holds the same context passed to the base class, kept here for drawable lookups.
     */
    private Context mcontext;
    /**
     * Button of the last tapped row, used to reset its icon when another row starts playing. Views
     * are recycled, so this may by now be showing a different item.
     */
    private ImageView iv_ceping_off_2;
    /**
     * Item of the row last tapped, so a recycled button bound to another item counts as a new row.
     */
    private CepingRankBean.DataBean.RankinfoBean item_2;

    public CepingRankAdapter(Context c) {
        super(c);
        mcontext = c;
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        final CepingRankBean.DataBean.RankinfoBean item = mDataList.get(position);
        TextView tv_ceping_rank = (TextView) holder.getView(R.id.tv_ceping_rank);
        ImageView iv_ceping_photo = (ImageView) holder.getView(R.id.iv_ceping_photo);
        final ImageView iv_ceping_off = (ImageView) holder.getView(R.id.iv_ceping_off);
        TextView tv_ceping_rank_name = (TextView) holder.getView(R.id.tv_ceping_rank_name);
        TextView tv_ceping_rank_score = (TextView) holder.getView(R.id.tv_ceping_rank_score);

        tv_ceping_rank_name.setText( "昵称：" + item.getUsername());
        tv_ceping_rank_score.setText("得分：" + item.getScore());
        // The rank is the list position plus one, so the list order is the rank order; index 0
        // shows "1".
        tv_ceping_rank.setText((position + 1) + "");
        // The corner radius is 5 dp converted to pixels for the screen density. These options are
        // rebuilt on every bind.
        final RequestOptions options = new RequestOptions().placeholder(R.drawable.main_moren)
                .transform(new RoundedCornersTransform2(DensityUtil.dip2px(mContext, 5), RoundedCornersTransform2.CornerType.ALL));
        GlideTry.glideTry(mContext, item.getAvatar(), options, iv_ceping_photo);
        // The icon is set on every bind so a recycled view never keeps a stale state: rank_off
        // while this item's audio plays, rank_on otherwise.
        boolean playingRow = item == item_2 && MediaManager.isplaying();
        iv_ceping_off.setImageDrawable(ContextCompat.getDrawable(mcontext, playingRow ? R.drawable.iv_ceping_rank_off : R.drawable.iv_pingce_rank_on));
        // When the last tapped item is rebound into a new view, the stored button moves to that
        // view, so a later tap on it still counts as the same row.
        if (item == item_2) {
            iv_ceping_off_2 = iv_ceping_off;
        }
        iv_ceping_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.iv_ceping_off:
                        // Rows without an audio URL ignore taps and leave the shared fields
                        // untouched.
                        if (item.getAudio_url() != null) {
                            if (MediaManager.isplaying()) {
                                // While audio plays and the preference holds "1", the tap returns
                                // with no change. Otherwise the state is written as "0" and the
                                // tap goes on.
                                if ("1".equals(UserPrefs.getString(mcontext, AppConstants.KEY_PLAY_STATE))) {
                                    return;
                                }
                            }
                            UserPrefs.saveString(mcontext, "0", AppConstants.KEY_PLAY_STATE);
                            // A tap counts as the same row only when both the view and the item
                            // match. A recycled view bound to a new item fails the item check and
                            // takes the new-row path.
                            if (iv_ceping_off_2 == iv_ceping_off && item_2 == item) {
                                // The icon is reset first. Playing audio is paused and keeps this
                                // icon; otherwise the icon switches to rank_off and the sound
                                // restarts from the URL.
                                iv_ceping_off.setImageDrawable(ContextCompat.getDrawable(mcontext, R.drawable.iv_pingce_rank_on));
                                if (MediaManager.isplaying()) {
                                    MediaManager.pause();
                                } else {
                                    iv_ceping_off.setImageDrawable(ContextCompat.getDrawable(mcontext, R.drawable.iv_ceping_rank_off));
                                    //音频播放路径
                                    MediaManager.playSound(item.getAudio_url(), new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            // The completion callback resets the captured view,
                                            // which may by then be bound to another item if it was
                                            // recycled.
                                            iv_ceping_off.setImageDrawable(ContextCompat.getDrawable(mcontext, R.drawable.iv_pingce_rank_on));
                                        }
                                    });
                                }
                            } else {
                                // For a new row, the previous button goes back to rank_on before
                                // this row's sound is started through playSound.
                                if (iv_ceping_off_2 != null) {
                                    iv_ceping_off_2.setImageDrawable(ContextCompat.getDrawable(mcontext, R.drawable.iv_pingce_rank_on));
                                }

                                iv_ceping_off.setImageDrawable(ContextCompat.getDrawable(mcontext, R.drawable.iv_ceping_rank_off));
                                //音频播放路径
                                MediaManager.playSound(item.getAudio_url(), new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        iv_ceping_off.setImageDrawable(ContextCompat.getDrawable(mcontext, R.drawable.iv_pingce_rank_on));
                                    }
                                });
                            }
                            // Both are recorded after either branch, so the next tap is compared
                            // against this row.
                            iv_ceping_off_2 = iv_ceping_off;
                            item_2 = item;
                        }
                        break;

                }

            }
        });


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ceping_rank_item;
    }

}
