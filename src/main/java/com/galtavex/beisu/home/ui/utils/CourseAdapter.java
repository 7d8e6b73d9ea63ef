/*
 * Shows one row per press item with its name and, when the item's is_new field is "1", a marker
 * icon. A tap on the row's title area starts one of two activities and passes the item's fields in
 * a Bundle, so each item's own data picks the target screen. The grade id sent to the lesson
 * screen is read from UserPrefs at tap time.
 */
package com.galtavex.beisu.home.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.course.ui.CourseCoverActivity;
import com.galtavex.beisu.home.ui.LessonListActivity;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ViewHolder;

import java.util.List;

public class CourseAdapter extends BaseRecyclerAdapter<CourseGradeInfo.DataBean.PressBean> {

    String fenlei1;

    /**
     * The list goes to the base adapter, and fenlei1 keeps its default of null on this path.
     */
    public CourseAdapter(Context context, List<CourseGradeInfo.DataBean.PressBean> dataList) {
        super(context);
        setDataList(dataList);
    }

    /**
     * Same as the two-argument form, but also keeps the caller's fenlei1 value.
     */
    public CourseAdapter(Context context, List<CourseGradeInfo.DataBean.PressBean> dataList, String fenlei1) {
        super(context);
        this.fenlei1 = fenlei1;
        setDataList(dataList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_course_item_inner;
    }


    @Override
    public void onBindItemHolder(ViewHolder holder, final int position) {
        RelativeLayout lay_index = (RelativeLayout) holder.getView(R.id.re_title);
        TextView title = (TextView) holder.getView(R.id.title);
        ImageView iv_new = (ImageView) holder.getView(R.id.iv_course_grade_new);

        title.setText(getDataList().get(position).getName());
        // INVISIBLE rather than GONE keeps the icon's space whether or not the marker shows, and
        // the else branch also clears the icon on a recycled row.
        if("1".equals(getDataList().get(position).getIs_new())){
            iv_new.setVisibility(View.VISIBLE);
        }else {
            iv_new.setVisibility(View.INVISIBLE);
        }
        // The listener captures the bound position and reads the item from the current list only
        // when clicked.
        lay_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Items with a video type open the course cover, the others the lesson list
                if (StringUtils.isNotEmpty(getDataList().get(position).getVideo_type())){

                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(mContext, CourseCoverActivity.class);
                    bundle.putString("vid",  getDataList().get(position).getVideo_type());
                    bundle.putString("name",  getDataList().get(position).getName());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);

                }else {

                    Intent intent = new Intent(mContext, LessonListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("dis_id", getDataList().get(position).getDis_id());
                    // The grade is not part of the item; it comes from saved preferences each time
                    // the row is tapped.
                    bundle.putString("grade_id", UserPrefs.getGradeId(mContext));
                    bundle.putString("press_id", getDataList().get(position).getId());
                    bundle.putString("name",  getDataList().get(position).getName());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
