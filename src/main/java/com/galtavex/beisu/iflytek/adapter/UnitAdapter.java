/*
 * Binds the units of a book into a recycler list through the shared base adapter, which supplies
 * rows from mDataList. Each row shows only the unit name.
 */
package com.galtavex.beisu.iflytek.adapter;

import android.content.Context;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.bean.UnitBean;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

/** One row per unit of a machine-exam book, showing its name. */
public class UnitAdapter extends BaseRecyclerAdapter<UnitBean.DataBean> {
    public UnitAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_dianduceping_chapter_item_inner;
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        TextView title = holder.getView(R.id.title);
        // The name is shown in the title view of the chapter item layout, which this list reuses.
        title.setText(mDataList.get(position).getName());
    }
}
