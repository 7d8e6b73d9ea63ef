/*
 * Fills one row per grade entry: the name goes into the grade text view and the image is loaded
 * into iv_pic through GlideTry.
 */
package com.galtavex.beisu.speech.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.speech.bean.Grade;
import com.galtavex.beisu.utils.ViewHolder;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;

/**
 * 描述：等级RecycleView适配器
 */
public class ReciteMainAdapter extends BaseRecyclerAdapter<Grade.DataBean> {

    public ReciteMainAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        final Grade.DataBean dataBean = mDataList.get(position);

        TextView tv_grade = (TextView) holder.getView(R.id.grade);
        ImageView iv_pic = (ImageView) holder.getView(R.id.iv_pic);
        tv_grade.setText(dataBean.getName());
        ((RelativeLayout) holder.getView(R.id.zhanwei)).setBackground(null);
        GlideTry.glideTry(mContext, dataBean.getImage(), iv_pic);

    }

    @Override
    public int getLayoutId() {
        return R.layout.grade_item;
    }


}
