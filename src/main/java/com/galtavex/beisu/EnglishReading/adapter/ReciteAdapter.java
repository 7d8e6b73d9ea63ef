/*
 * Binds each grade into a grade_item row: its name goes into the grade text and its image is
 * loaded into iv_pic through GlideTry.
 */
package com.galtavex.beisu.EnglishReading.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.bean.DianduCepingInfo;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

/** The grades of the English textbooks: name and picture. */
public class ReciteAdapter extends BaseRecyclerAdapter<DianduCepingInfo.DataBean> {

    public ReciteAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        // The row keeps no state of its own, so these two calls fully overwrite whatever a
        // recycled row showed before.
        DianduCepingInfo.DataBean grade = mDataList.get(position);
        ((TextView) holder.getView(R.id.grade)).setText(grade.getName());
        GlideTry.glideTry(mContext, grade.getImage(), (ImageView) holder.getView(R.id.iv_pic));
    }

    @Override
    public int getLayoutId() {
        return R.layout.grade_item;
    }
}
