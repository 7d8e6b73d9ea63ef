/*
 * Lists logistics tracking entries, showing each entry's desc and time and giving the first two
 * positions special treatment.
 */
package com.galtavex.beisu.Integralshop.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavex.beisu.Integralshop.bean.WuliuDetilBean;
import com.galtavex.beisu.R;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

public class WuliuDetilAdapter extends BaseRecyclerAdapter<WuliuDetilBean.DataBean.ExpressinfoBean> {
    public WuliuDetilAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        WuliuDetilBean.DataBean.ExpressinfoBean data = mDataList.get(position);

        TextView name = (TextView) holder.getView(R.id.tv_wuli_detil_name);
        TextView time = (TextView) holder.getView(R.id.tv_wuli_detil_time);
        LinearLayout li = (LinearLayout) holder.getView(R.id.li_line);
        // The first time a row's views are bound, their layout-defined visibility and text colours
        // are saved as view tags, so later binds of recycled views restore these values instead of
        // keeping whatever the previous position set.
        if (li.getTag(R.id.li_line) == null) {
            li.setTag(R.id.li_line, li.getVisibility());
            name.setTag(R.id.tv_wuli_detil_name, name.getTextColors());
            time.setTag(R.id.tv_wuli_detil_time, time.getTextColors());
        }

        // Only the first entry makes li_line visible; other positions get the layout's visibility back.
        if(position==0){
            li.setVisibility(View.VISIBLE);
        } else {
            li.setVisibility((Integer) li.getTag(R.id.li_line));
        }
        // Position 1 gets a fixed text colour on both labels; every other position goes back to
        // the saved colours, so the highlight never carries over to a reused row.
        if(position==1){
            name.setTextColor(mContext.getResources().getColor(R.color.text_c1_323232));
            time.setTextColor(mContext.getResources().getColor(R.color.text_c1_323232));
        } else {
            // These casts rely on the tags saved above, which are always set before this point is
            // reached.
            name.setTextColor((ColorStateList) name.getTag(R.id.tv_wuli_detil_name));
            time.setTextColor((ColorStateList) time.getTag(R.id.tv_wuli_detil_time));
        }

        name.setText(data.getDesc());
        time.setText(data.getTime());

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop_wuliu_detil_item;
    }
}
