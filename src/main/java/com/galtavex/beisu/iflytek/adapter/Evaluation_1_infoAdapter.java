/*
 * Draws the options of one question inside a nested list, with letter labels, an optional name and
 * image, and an icon for the user's choice or, in answer-review mode, for right and wrong. The
 * outer question adapter flips the xuanze flags on the option beans and sends payload updates.
 * Those updates reach the payload overload here, which repaints only the selection icon; a full
 * bind redraws the whole row. Answer-review mode is read from UserPrefs on each full bind.
 */
package com.galtavex.beisu.iflytek.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.iflytek.bean.Evaluation_1_MainBean;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ViewHolder;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;

import java.util.List;

public class Evaluation_1_infoAdapter extends BaseRecyclerAdapter<Evaluation_1_MainBean.DataBean.OptionBean> {

    int lSize;

    public Evaluation_1_infoAdapter(Context context) {
        super(context);
    }

    public Evaluation_1_infoAdapter(Context context, List<Evaluation_1_MainBean.DataBean.OptionBean> list, int lsize) {
        super(context);
        setDataList(list);
        lSize = lsize;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation_1_title_item;
    }

    @Override
    public void onBindItemHolder(final ViewHolder holder, final int position, List<Object> payloads) {

        // Payload binds expect at least one payload that is a String; its value goes unused, and
        // only the option's current xuanze flag decides the icon.
        Object sendState = payloads.get(0);
        final String title = (String) sendState;
        final ImageView main_title_iv = (ImageView) holder.getView(R.id.main_title_iv);
        if (payloads.isEmpty()) {

        } else {
            if ("1".equals(getDataList().get(position).getXuanze())) {
                main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_xuanzhong));
            } else {
                main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_xuanze));
            }

        }
    }


    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {

        final TextView title = (TextView) holder.getView(R.id.tv_evaluation_1_title);
        final ImageView imageView = (ImageView) holder.getView(R.id.iv_evaluation_1_title);
        final ImageView main_title_iv = (ImageView) holder.getView(R.id.main_title_iv);
        final TextView select_tv_title = (TextView) holder.getView(R.id.tv_evaluation_1_title_select);
        final TextView select_tv_iv = (TextView) holder.getView(R.id.tv_evaluation_1_iv_select);
        // A named option shows its letter beside the name text. An unnamed option hides the name
        // and shows the letter in the separate image-label view instead. In both cases position 0
        // gives A., position 1 gives B., and any higher position gives C.
        if (StringUtils.isNotEmpty(getDataList().get(position).getName())) {
            select_tv_iv.setVisibility(View.GONE);
            select_tv_title.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            if (0 == position) {
                select_tv_title.setText("A.");
            } else if (1 == position) {
                select_tv_title.setText("B.");
            } else {
                select_tv_title.setText("C.");
            }
            title.setText(getDataList().get(position).getName());
        } else {

            select_tv_title.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            select_tv_iv.setVisibility(View.VISIBLE);
            if (0 == position) {
                select_tv_iv.setText("A.");
            } else if (1 == position) {
                select_tv_iv.setText("B.");
            } else {
                select_tv_iv.setText("C.");
            }
        }
        // An empty image URL collapses the image view with GONE, so a recycled row never shows an
        // old picture.
        if (StringUtils.isNotEmpty(getDataList().get(position).getImg())) {
            imageView.setVisibility(View.VISIBLE);
            GlideTry.glideTry(mContext, getDataList().get(position).getImg(), imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // The choice icon is drawn first and may be overwritten by the review marks below.
        if ("1".equals(getDataList().get(position).getXuanze())) {
            main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_xuanzhong));
        } else {
            main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_xuanze));
        }
        //判断试题答对还是答错
        if ("1".equals(UserPrefs.getAnswerState(mContext))) {
            //判断用户选择的
            if ("1".equals(getDataList().get(position).getXuanze())) {
                //判断用户选择答案是正确的还是错误的
                if (1 == getDataList().get(position).getRight()) {
                } else {
                    main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_wrong1));
                }
            }
            // This check runs after the wrong-mark check, so a correct option gets the right mark
            // whether or not it was chosen. In review mode a chosen wrong option shows the wrong
            // mark and a chosen correct option ends with the right mark, while unchosen wrong
            // options keep the unselected icon.
            if (1 == getDataList().get(position).getRight()) {
                main_title_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_evaluation_right1));
            }

        }


    }

}
