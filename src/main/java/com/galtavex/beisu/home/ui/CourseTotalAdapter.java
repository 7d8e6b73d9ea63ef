/*
 * Binds each subject row: its name, a background tint picked by the subject name, and a nested
 * two-column grid of that subject's press entries, served by CourseAdapter. The activity fills and
 * empties it through the addAll and clear methods of BaseRecyclerAdapter.
 */
package com.galtavex.beisu.home.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.utils.CourseAdapter;
import com.galtavex.beisu.home.ui.utils.CourseGradeInfo;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

public class CourseTotalAdapter extends BaseRecyclerAdapter<CourseGradeInfo.DataBean> {

    public CourseTotalAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, final int position) {
        TextView tv_infotext = (TextView) holder.getView(R.id.info_text);
        LinearLayout mLinearLayout = (LinearLayout) holder.getView(R.id.li_main_kemu);
        RecyclerView innnerrecyclerView = (RecyclerView) holder.getView(R.id.recyclerview_inner);

        CourseGradeInfo.DataBean dataBean = mDataList.get(position);
        tv_infotext.setText(dataBean.getName());
        // A new grid layout manager and inner adapter are created on every bind, so a recycled row
        // never keeps the previous subject's grid.
        innnerrecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // mutate() gives this view its own drawable state. Without it, setting the color could
        // change every row that shares the same background resource.
        GradientDrawable myGrad = (GradientDrawable) mLinearLayout.getBackground().mutate();
        // main_cheng is the fallback for names the switch does not list. A null name throws
        // NullPointerException at the switch.
        myGrad.setColor(mContext.getResources().getColor(R.color.main_cheng));
        switch (dataBean.getName()){
            case "数学":
                myGrad.setColor(mContext.getResources().getColor(R.color.course_kemu_shuxue));
                break;
            case "语文":
                myGrad.setColor(mContext.getResources().getColor(R.color.course_kemu_yuwen));
                break;
            case "英语":
                myGrad.setColor(mContext.getResources().getColor(R.color.course_kemu_yingyu));
                break;
            case "物理":
                myGrad.setColor(mContext.getResources().getColor(R.color.course_kemu_wuli));
                break;
            case "化学":
                myGrad.setColor(mContext.getResources().getColor(R.color.course_kemu_huaxue));
                break;
            case "地理":
                myGrad.setColor(mContext.getResources().getColor(R.color.course_kemu_dili));
                break;
            case "政治":
                myGrad.setColor(mContext.getResources().getColor(R.color.course_kemu_zhengzhi));
                break;
            case "历史":
                myGrad.setColor(mContext.getResources().getColor(R.color.course_kemu_lishi));
                break;
            case "生物":
                myGrad.setColor(mContext.getResources().getColor(R.color.course_kemu_shengwu));
                break;
        }
        // The row position is passed as a string; for example, the third row passes "2".
        CourseAdapter adapter = new CourseAdapter(mContext, mDataList.get(position).getPress(), position + "");
        innnerrecyclerView.setAdapter(adapter);
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_course_item_wrapper;
    }
}
