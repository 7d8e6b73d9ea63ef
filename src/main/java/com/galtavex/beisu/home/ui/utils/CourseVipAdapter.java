/*
 * Binds each VIP sale entry's name, description, price and course count into one list row.
 */
package com.galtavex.beisu.home.ui.utils;

import android.content.Context;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.me.utils.CourseVip;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

public class CourseVipAdapter extends BaseRecyclerAdapter<CourseVip.DataBean> {


    /**
     * No list is taken here, so rows come from whatever data the base adapter holds in mDataList.
     */
    public CourseVipAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coursevip_item;
    }

    @Override
    public void onBindItemHolder(ViewHolder viewHolder, int i) {
        // The item is read once and used for all four fields.
        CourseVip.DataBean dataBean = mDataList.get(i);
        TextView title = (TextView) viewHolder.getView(R.id.tv_coursevip_title);
        TextView price = (TextView) viewHolder.getView(R.id.tv_coursevip_price);
        TextView coursenum = (TextView) viewHolder.getView(R.id.tv_coursevip_coursenum);
        TextView description = (TextView) viewHolder.getView(R.id.tv_coursevip_description);

        title.setText(dataBean.getSale_name());
        description.setText(dataBean.getDescription());
        // The price gets a yuan sign prefix, so a price of 99 shows as "￥99".
        price.setText("￥" + dataBean.getPrice());
        coursenum.setText(dataBean.getCoursenum());

    }

}
