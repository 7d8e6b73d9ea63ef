/*
 * Binds start-page product items into a recycler list. For each position it shows the discounted
 * price with a yuan sign, then loads the item image through GlideTry with a placeholder and
 * rounded corners.
 */
package com.galtavex.beisu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.galtavex.beisu.R;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.ui.model.StartItemBean;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.DensityUtil;
import com.galtavex.beisu.utils.RoundedCornersTransform2;
import com.galtavex.beisu.utils.ViewHolder;

/**
 * 描述： 启动页商品适配类
 */

public class StartAdapter extends BaseRecyclerAdapter<StartItemBean.DataBean> {
    private Context mcontext;
    public StartAdapter(Context context) {
        super(context);
        mcontext=context;
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        StartItemBean.DataBean item=mDataList.get(position);
        ImageView iv_photo = (ImageView) holder.getView(R.id.iv_ceping_photo);
        TextView price = (TextView) holder.getView(R.id.tv_start_price);
        price.setVisibility(View.VISIBLE);
        // Price text is the raw getShopdisprice value prefixed with ¥, with no number formatting
        // applied.
        price.setText("¥"+item.getShopdisprice());
        // Images skip Glide's memory cache and show icon_index1 until loaded. All four corners are
        // rounded by 5dp, converted to pixels for the current screen density.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .placeholder(R.drawable.icon_index1)
                .transform(new RoundedCornersTransform2(DensityUtil.dip2px(mContext,5), RoundedCornersTransform2.CornerType.ALL));
        GlideTry.glideTry(mContext,item.getImgurl(),options,iv_photo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_start_item;
    }
}
