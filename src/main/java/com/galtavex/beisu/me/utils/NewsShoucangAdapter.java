/*
 * Binds ShouArticleBean article rows into a RecyclerView list, each with two text lines and a
 * thumbnail.
 */
package com.galtavex.beisu.me.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.teacher.utils.ShouArticleBean;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

public class NewsShoucangAdapter extends BaseRecyclerAdapter<ShouArticleBean.DataBean> {


    public NewsShoucangAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_consult_ziliao_item;
    }

    @Override
    public void onBindItemHolder(ViewHolder helper, int position) {
        ShouArticleBean.DataBean item=mDataList.get(position);
        ImageView img = (ImageView) helper.findView(R.id.iv_me_shou_img);
        TextView title1 = (TextView) helper.findView(R.id.tv_me_shou_title1);
        TextView title2 = (TextView) helper.findView(R.id.tv_me_shou_title2);
        // The second text line shows urltitle, and the first shows urltype.
        title2.setText(item.getUrltitle());
        title1.setText(item.getUrltype());
        // This is the plain Context overload, with no placeholder or error image. The view keeps
        // what it showed before if the call is made off the main thread or the load throws.
        GlideTry.glideTry(mContext,item.getImage(),img);

    }
}
