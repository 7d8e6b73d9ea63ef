/*
 * Binds point-record rows into a RecyclerView list, showing each record's time, number, category
 * name and a signed amount.
 */
package com.galtavex.beisu.me.utils;

import android.content.Context;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

public class IntegralAdapter extends BaseRecyclerAdapter<IntergralDate.DataBean> {


    public IntegralAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_integrallist_item;
    }



    @Override
    public void onBindItemHolder(ViewHolder helper, int position) {
        IntergralDate.DataBean item=mDataList.get(position);
        TextView data=(TextView)helper.findView(R.id.tv_day);
        TextView time=(TextView)helper.findView(R.id.tv_time);
        TextView number=(TextView)helper.findView(R.id.tv_number);
        TextView type=(TextView)helper.findView(R.id.tv_type);
        data.setText(item.getCreate_time());
        time.setText(item.getNumber());
        // The amount's sign comes from type, not from num. Example: type "1" with num "5" shows
        // "+5", while type "0" or "-1" shows "-5". A type that is null or not an integer makes
        // Integer.valueOf throw during binding.
        boolean is= Integer.valueOf(item.getType()).intValue() > 0;
        if (is) {
            number.setText("+" + item.getNum());
        } else {
            number.setText("-" + item.getNum());
        }
        type.setText(item.getC_name());
    }


}
