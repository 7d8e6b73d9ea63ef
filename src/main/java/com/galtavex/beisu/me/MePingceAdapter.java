/*
 * Binds each bought evaluation pack to one row of the activity_me_pingce_item layout, putting the
 * pack's name and purchase time into the row's two text views.
 */
package com.galtavex.beisu.me;

import android.content.Context;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.me.utils.MePingceType;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

/** Rows of the evaluation packs bought: the pack's name and when it was bought. */
public class MePingceAdapter extends BaseRecyclerAdapter<MePingceType.DataBean.BuyHistoryBean> {

    public MePingceAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_me_pingce_item;
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        // Rows read from mDataList, which the base adapter holds, so position must index into that
        // list.
        MePingceType.DataBean.BuyHistoryBean item = mDataList.get(position);
        ((TextView) holder.getView(R.id.tv_pingce_name)).setText(item.getName());
        ((TextView) holder.getView(R.id.tv_pingce_time)).setText(item.getCreate_time());
    }
}
