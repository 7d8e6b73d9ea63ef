/*
 * Shows one outer row per group, with the group name, a fixed icon and an inner RecyclerView grid.
 * The row index decides the icon and the column count. Each bind creates a GoodsAdapter over the
 * group's value list and passes the row index as text.
 */
package com.galtavex.beisu.home.ui.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

/**
 * 嵌套显示
 *
 */

public class VersionAdapter extends BaseRecyclerAdapter<BookVewsion.DataBean> {
    public VersionAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_list_item_nest_wrapper;
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, final int position) {
        /*xml声明控件*/
        TextView bt_content = (TextView) holder.getView(R.id.info_text);
        ImageView im_content = holder.getView(R.id.iv_main_home_item);
        RecyclerView ni = holder.getView(R.id.recyclerview_inner);
        bt_content.setText(mDataList.get(position).getName());
        // Row 1 uses a two-column grid, and every other row uses four columns.
        if (position == 1) {
            ni.setLayoutManager(new GridLayoutManager(mContext, 2));
        } else {
            ni.setLayoutManager(new GridLayoutManager(mContext, 4));
        }
        if(position==0){
            im_content.setImageResource(R.drawable.iv_main_home_version_grade);
        }else if(position==1){
            im_content.setImageResource(R.drawable.iv_main_home_version_ceci);
        }else{
            im_content.setImageResource(R.drawable.iv_main_home_version_banben);
        }
        // A new inner adapter is built on every bind, so a recycled inner list always shows the
        // current group's values.
        GoodsAdapter innerAdapter = new GoodsAdapter(mContext, mDataList.get(position).getValue(),""+position);
       ni.setAdapter(innerAdapter);
    }
}
