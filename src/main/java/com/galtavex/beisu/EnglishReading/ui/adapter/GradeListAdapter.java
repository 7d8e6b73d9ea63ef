/*
 * Shows a list of grade entries, one grade_item row each, with the entry's name in the grade text
 * view; the list itself and row creation come from BaseRecyclerAdapter.
 */
package com.galtavex.beisu.EnglishReading.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.galtavex.beisu.EnglishReading.bean.EGrade;
import com.galtavex.beisu.R;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

/** The grades of the older reading screens. */
public class GradeListAdapter extends BaseRecyclerAdapter<EGrade.DataBean> {

    public GradeListAdapter(Context context) {
        super(context);
    }

    /**
     * Reads mDataList, which the base class holds, at the bound position.
     */
    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        ((TextView) holder.getView(R.id.grade)).setText(mDataList.get(position).getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.grade_item;
    }
}
