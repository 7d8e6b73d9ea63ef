/*
 * Lists the questions of an evaluation, each row holding a bold subject name, an optional subject
 * image and a nested option list driven by Evaluation_1_infoAdapter. Option taps are ignored when
 * UserPrefs reports choosing is off. Otherwise a tap makes the tapped option the only one flagged
 * "1" and sends "shuaxin" payload updates so only icons repaint. In answer-review mode a full bind
 * shows a right or wrong mark for the question, adds to the stored score once per question object,
 * and posts a MessageInfo with the row position on the default EventBus.
 */
package com.galtavex.beisu.iflytek.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.iflytek.bean.Evaluation_1_MainBean;
import com.galtavex.beisu.iflytek.bean.MessageInfo;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ViewHolder;
import com.galtavex.beisu.utils.DensityUtil;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class Evaluation_1_mainAdapter extends BaseRecyclerAdapter<Evaluation_1_MainBean.DataBean> {
    /**
     * Question beans that have already been scored, compared by identity rather than equals. Rows
     * rebind on scroll, but each bean object adds to the score at most once; a new bean object for
     * the same question would count again.
     */
    private final Set<Evaluation_1_MainBean.DataBean> mScoredRows =
            Collections.newSetFromMap(new IdentityHashMap<Evaluation_1_MainBean.DataBean, Boolean>());
    public Evaluation_1_mainAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation_1_title_item_r;
    }

    @Override
    public void onBindItemHolder(final ViewHolder holder, final int mPosition) { //不带有payload参数的onBindItemHolder代表全部更新

        final TextView title = (TextView) holder.getView(R.id.tv_evaluation_1_title);
        final LRecyclerView recyclerView = (LRecyclerView) holder.getView(R.id.recyclerview_inner);
        title.setText(mDataList.get(mPosition).getSubject_name());
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        final ImageView imageView = (ImageView) holder.getView(R.id.iv_evaluation_1_title);
        final TextView tv_evaluation_1_title_select = (TextView) holder.getView(R.id.tv_evaluation_1_title_select);
        final TextView tv_evaluation_1_iv_select = (TextView) holder.getView(R.id.tv_evaluation_1_iv_select);
        final ImageView main_title_iv = (ImageView) holder.getView(R.id.main_title_iv);
        // The option-level icon and letter labels from the shared layout start hidden; the icon
        // reappears only in review mode further down.
        main_title_iv.setVisibility(View.INVISIBLE);
        tv_evaluation_1_title_select.setVisibility(View.GONE);
        tv_evaluation_1_iv_select.setVisibility(View.GONE);
        if (StringUtils.isNotEmpty(getDataList().get(mPosition).getSubject_img())) {
            imageView.setVisibility(View.VISIBLE);
            GlideTry.glideTry(mContext, getDataList().get(mPosition).getSubject_img(), imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The option count is captured at bind time, and the click handler clears exactly that
        // many options.
        final int Lsize = mDataList.get(mPosition).getOption().size();
        final Evaluation_1_infoAdapter evaluation_1_infoAdapter = new Evaluation_1_infoAdapter(mContext, mDataList.get(mPosition).getOption(), mDataList.get(mPosition).getOption().size());
        final LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(evaluation_1_infoAdapter);
        //点击选择选项
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Returns before touching any flag when the stored canChoose value is "0"; any
                // other value, including null, lets the tap change the selection.
                if ("0".equals(UserPrefs.getCanChoose(mContext))) {
                    return;
                }
                // With three options and a tap on the third, the flags go 0,0,0 and then 0,0,1,
                // and four payload notifies are sent, three here and one after the loop.
                for (int i = 0; i < Lsize; i++) {
                    mDataList.get(mPosition).getOption().get(i).setXuanze("0");
                    mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, i), "shuaxin");
                }
                mDataList.get(mPosition).getOption().get(position).setXuanze("1");
                mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, position), "shuaxin");
            }
        });


        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        // The nested option list is fixed, so load-more and pull-refresh are turned off on it.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        // In review mode the question mark starts as wrong and is switched to right once any
        // chosen option is also correct.
        if ("1".equals(UserPrefs.getAnswerState(mContext))) {
            // The 19dp icon size is converted to pixels for the current screen density before both
            // icons are loaded.
            int iconSize = DensityUtil.dip2px(mContext, 19.0F);
            GlideTry.glideAppTry(mContext, R.drawable.iv_evaluation_wrong, iconSize, iconSize, main_title_iv);
            // The result of add is taken once, before the loop, so every correct chosen option in
            // this first bind scores. Options marked right 1,0,1 and chosen 1,0,1 raise the score
            // by 2, and later binds of the same bean add nothing.
            final boolean firstScoring = mScoredRows.add(mDataList.get(mPosition));
            for (int i = 0; i < mDataList.get(mPosition).getOption().size(); i++) {
                if (1 == mDataList.get(mPosition).getOption().get(i).getRight()) {
                    if ("1".equals(mDataList.get(mPosition).getOption().get(i).getXuanze())) {
                        GlideTry.glideAppTry(mContext, R.drawable.iv_evaluation_right, iconSize, iconSize, main_title_iv);
                        // Adds one to the stored score for each chosen correct option, only on
                        // the first full bind of this row in result mode.
                        if (firstScoring) {
                            UserPrefs.setScore(mContext,UserPrefs.getScore(mContext)+1);
                        }
                    }
                }
            }
            // The mark becomes visible only in review mode; outside it the row keeps the INVISIBLE
            // state set above.
            main_title_iv.setVisibility(View.VISIBLE);
            // A message carrying the row position is posted on every full bind in review mode, not
            // only the first, so subscribers can receive the same position more than once.
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setContent("1");
            messageInfo.setSendState(mPosition);
            EventBus.getDefault().post(messageInfo);
        }

    }

    @Override
    public void onBindItemHolder(final ViewHolder holder, int i, List<Object> payloads) {
        // The first payload is cast to String; this overload makes no view changes, so payload
        // updates leave a question row as it was.
        Object sendState = payloads.get(0);
        final String title = (String) sendState;
        if (payloads.isEmpty()) {
        }
    }
}
