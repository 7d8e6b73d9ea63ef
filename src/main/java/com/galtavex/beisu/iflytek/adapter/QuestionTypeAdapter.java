/*
 * Binds question types into a recycler list through the shared base adapter, which supplies the
 * rows from mDataList and uses the layout returned here. Each row shows only the type's name.
 */
package com.galtavex.beisu.iflytek.adapter;

import android.content.Context;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.bean.QuestionType;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

/** One cell per question type, showing its name. */
public class QuestionTypeAdapter extends BaseRecyclerAdapter<QuestionType.DataBean> {
    public QuestionTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_iflytek_item;
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        TextView name = holder.getView(R.id.tv_buy_course_num);
        // The name goes into the tv_buy_course_num text view of the reused layout.
        name.setText(mDataList.get(position).getName());
    }
}
