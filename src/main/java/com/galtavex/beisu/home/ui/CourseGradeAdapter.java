/*
 * Shows each grade item as a row holding only its name, in the activity_course_item_grade layout.
 * The list of items is held and filled through BaseRecyclerAdapter.
 */
package com.galtavex.beisu.home.ui;

import android.content.Context;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

public class CourseGradeAdapter extends BaseRecyclerAdapter<CourseGradeBean.DataBean> {
    public CourseGradeAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        // The position indexes mDataList directly, so it must fall within the list the base
        // adapter currently holds.
        CourseGradeBean.DataBean dataBean = mDataList.get(position);
        TextView title = (TextView) holder.getView(R.id.tv_course_grade_name);
        title.setText(dataBean.getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_item_grade;
    }
}
