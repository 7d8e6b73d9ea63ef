/*
 * Binds each item to a single image view, loading the item's image URL through GlideTry. The image
 * is center-cropped, given 5 dp rounded corners, and uses the same local drawable as both the
 * placeholder and the error image.
 */
package com.galtavex.beisu.iflytek.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.bean.CepingVip;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.DensityUtil;
import com.galtavex.beisu.utils.RoundedCornersTransform2;
import com.galtavex.beisu.utils.ViewHolder;

public class CepingVipAdapter extends BaseRecyclerAdapter<CepingVip.DataBean> {
    public CepingVipAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        final CepingVip.DataBean item = mDataList.get(position);
        ImageView iv_ceping_price = (ImageView) holder.getView(R.id.iv_ceping_price);
        // With one drawable as placeholder and error image, the row looks the same while loading
        // and after a failed load. The options are rebuilt on each bind.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.iv_ceping_z)
                .error(R.drawable.iv_ceping_z)
                .transform(new RoundedCornersTransform2(DensityUtil.dip2px(mContext, 5), RoundedCornersTransform2.CornerType.ALL));
        GlideTry.glideTry(mContext,item.getImg(), options,iv_ceping_price);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cepingvip_item;
    }

}
