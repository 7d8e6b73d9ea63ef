/*
 * Shows each AddressBean.DataBean name in a list_address_item row and stripes alternate rows, with
 * mDataList, mContext and the holder's id-based getView lookup coming from BaseRecyclerAdapter.
 */
package com.galtavex.beisu.Integralshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavex.beisu.Integralshop.bean.AddressBean;
import com.galtavex.beisu.R;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

public class AddressAdapter extends BaseRecyclerAdapter<AddressBean.DataBean>{

    public AddressAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        AddressBean.DataBean data = mDataList.get(position);
        TextView name = (TextView) holder.getView(R.id.tv_address_name);
        LinearLayout li = (LinearLayout) holder.getView(R.id.li_asddress_item);
        name.setText(data.getName());
        // Even positions (0, 2, 4, ...) get a light grey background; odd positions are reset to
        // transparent.
        if(position %2==0) {
            name.setBackgroundColor(Color.parseColor("#F3F3F3"));
        } else {
            // The explicit transparent reset matters because row views are recycled: a holder that
            // last showed an even position would otherwise keep the grey when it is rebound to an
            // odd one.
            name.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_address_item;
    }
}
