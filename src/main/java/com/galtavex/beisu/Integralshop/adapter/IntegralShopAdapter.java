/*
 * Fills each integral-shop product row with its name, image, a struck-through shop price and the
 * points price with its discounted cash amount.
 */
package com.galtavex.beisu.Integralshop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavex.beisu.Integralshop.bean.IntegralShopBean;
import com.galtavex.beisu.R;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

public class IntegralShopAdapter extends BaseRecyclerAdapter<IntegralShopBean.DataBean.ContentBean> {

    public IntegralShopAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
       IntegralShopBean.DataBean.ContentBean data=mDataList.get(position);
        TextView itemName = (TextView) holder.getView(R.id.tv_me_shop_name);
        TextView itemPrice = (TextView) holder.getView(R.id.integralshop_price);
        TextView itemDuihuan = (TextView) holder.getView(R.id.integralshop_youhui);
        ImageView icon = (ImageView) holder.getView(R.id.content_icon);

        itemName.setText(data.getName());
        itemPrice.setText(data.getShopprice()+"元");
        // setFlags replaces all of the paint's flags with just the strike-through flag rather than
        // adding it to the flags already set.
        itemPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // For integral 100 and shopdisprice 9.9 this reads 100积分(9.9元): the points, then the cash
        // amount in brackets.
        itemDuihuan.setText(data.getIntegral()+"积分("+data.getShopdisprice()+"元)");

        // icon_index1 is passed as both the placeholder and the error image.
        GlideTry.glideAppTry(mContext,data.getImgurl(),R.drawable.icon_index1,R.drawable.icon_index1,icon);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_me_shop_re_item;
    }
}
