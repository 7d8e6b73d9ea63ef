/*
 * Lists the entries of one unit inside a unit row and shows each entry's name. A tap opens
 * ReciteSelectContentActivity and passes the entry's id and type as extras. The row for the last
 * entry has its background cleared.
 */
package com.galtavex.beisu.speech.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.speech.ReciteSelectContentActivity;
import com.galtavex.beisu.speech.bean.Unit;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

class ReciteSelectUnitAdapterItemAdapter extends BaseRecyclerAdapter<Unit.DataBean.ListBean> {


    public ReciteSelectUnitAdapterItemAdapter(Context context) {
        super(context);

    }

    @Override
    public void onBindItemHolder(ViewHolder holder,final int position) {
         TextView    tvItem = (TextView) holder.getView(R.id.tv_item);
         tvItem.setText(mDataList.get(position).getName());
         RelativeLayout relativeLayout=(RelativeLayout)holder.getView(R.id.danyuan_back);
          // Only the final position (size - 1) matches. For a 3-entry list, position 2 loses its
          // background.
          if(position==mDataList.size() -1){
              relativeLayout.setBackground(null);
          }
          // 事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ReciteSelectContentActivity.class);
                // The entry is looked up again at click time, using the position captured when the
                // row was bound.
                Unit.DataBean.ListBean bean =mDataList.get(position);
                intent.putExtra("Shi_id",bean.getId());//传送的id
                intent.putExtra("type",bean.getType());//传送的类型
                mContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getLayoutId() {
        return R.layout.recite_books_item_item;
    }


}
