/*
 * Binds message rows into a RecyclerView list, showing each message's title, creation time and
 * content.
 */
package com.galtavex.beisu.me.utils;

import android.content.Context;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

public class MeMessageAdapter extends BaseRecyclerAdapter<MessageBean.DataBean>{

    public MeMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_me_messageitem;
    }

    @Override
    public void onBindItemHolder(ViewHolder helper, int position) {
        // Each value is shown exactly as received, with no date formatting or trimming. The row is
        // read by position from mDataList, which the base adapter holds.
        MessageBean.DataBean item=mDataList.get(position);
        TextView tv_me_message=(TextView)helper.findView(R.id.tv_me_message);
        TextView tv_me_time=(TextView)helper.findView(R.id.tv_me_time);
        TextView tv_me_content=(TextView)helper.findView(R.id.tv_me_content);
        tv_me_message.setText(item.getTitle());
        tv_me_time.setText(item.getCreate_time());
        tv_me_content.setText(item.getContent());
    }
}
