/*
 * Binds article entries from the base adapter's data list into a shared consult-item layout. It
 * reuses that layout for articles by hiding its header, time and first view-count rows. Only the
 * title, subtitle, second view-count row and a thumbnail stay visible.
 */
package com.galtavex.beisu.teacher.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

public class AriticleListAdapter extends BaseRecyclerAdapter<ArticleBean.DataBean>{


    public AriticleListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(com.galtavex.beisu.utils.ViewHolder holder, int position) {

        // mDataList is the base adapter's list, and the recycler supplies position, so position is
        // expected to be within the list's size.
        ArticleBean.DataBean bean = mDataList.get(position);


        RelativeLayout rl_head = (RelativeLayout) holder.getView(R.id.activity_head_title);
        //时间
        LinearLayout ll_ziliao_time = (LinearLayout) holder.getView(R.id.ll_ziliao_time);
        LinearLayout ll_ziliao_look = (LinearLayout) holder.getView(R.id.ll_ziliao_look);
        LinearLayout ll_ziliao_look1 = (LinearLayout) holder.getView(R.id.ll_ziliao_look1);

        TextView tv_news_title = (TextView) holder.getView(R.id.tv_news_title);
        TextView tv_news_lookum = (TextView) holder.getView(R.id.tv_news_lookum);
        TextView tv_news_lookum1 = (TextView) holder.getView(R.id.tv_news_lookum1);
        TextView tv_news_createtime = (TextView) holder.getView(R.id.tv_news_createtime);
        TextView tv_news_grade = (TextView) holder.getView(R.id.tv_news_grade);
        TextView tv_news_kemu = (TextView) holder.getView(R.id.tv_news_kemu);
        TextView tv_news_version = (TextView) holder.getView(R.id.tv_news_version);
        ImageView iv_news_islike = (ImageView) holder.getView(R.id.iv_news_islike);
        TextView tv_news_content = (TextView) holder.getView(R.id.tv_news_content);
        ImageView iv_news_left_photo = (ImageView) holder.getView(R.id.iv_news_left_photo);


        tv_news_content.setText(bean.getSubtitle());
        // Rows are recycled, so each bind sets visibility explicitly on every toggled section
        // rather than relying on the layout defaults.
        rl_head.setVisibility(View.GONE);
        ll_ziliao_time.setVisibility(View.GONE);
        ll_ziliao_look.setVisibility(View.GONE);

        tv_news_title.setText(bean.getTitle());
        tv_news_lookum1.setText(bean.getLooknum());
        ll_ziliao_look1.setVisibility(View.VISIBLE);
        // The thumbnail falls back to icon_index1 in two ways: GlideTry receives it as the
        // placeholder, and if the call throws, the catch sets the same drawable directly so the
        // row still shows a defined image.
        try {

            GlideTry.glideAppTry(mContext, bean.getTitleimg(), R.drawable.icon_index1, iv_news_left_photo);

        } catch (Exception e) {
            iv_news_left_photo.setImageResource(R.drawable.icon_index1);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_consult_item;
    }
}
