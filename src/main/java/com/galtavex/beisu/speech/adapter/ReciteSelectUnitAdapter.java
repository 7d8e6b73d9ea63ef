/*
 * Binds each unit row: the row shows the unit title and hosts a nested vertical list of that
 * unit's entries, filled by a new ReciteSelectUnitAdapterItemAdapter on every bind. Taps on
 * entries are handled by that inner adapter.
 */
package com.galtavex.beisu.speech.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.speech.bean.Unit;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

public class ReciteSelectUnitAdapter extends BaseRecyclerAdapter<Unit.DataBean> {
    private Unit.DataBean danYuan;
    private ReciteSelectUnitAdapterItemAdapter madapter;

    public ReciteSelectUnitAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(final ViewHolder holder, final int position) {
         // danYuan and madapter are overwritten on every bind, so afterwards they refer only to
         // the row bound most recently.
         danYuan = mDataList.get(position);
        TextView textView = (TextView) holder.getView(R.id.info_text);
        textView.setText(danYuan.getUnit_title());
        RecyclerView mRecyclerView = (RecyclerView) holder.getView(R.id.recyclerview_inner);
        madapter = new ReciteSelectUnitAdapterItemAdapter(mContext);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(madapter);
        madapter.addAll(danYuan.getList());

    }

    @Override
    public int getLayoutId() {
        return R.layout.recite_mybooks_item;
    }
}
