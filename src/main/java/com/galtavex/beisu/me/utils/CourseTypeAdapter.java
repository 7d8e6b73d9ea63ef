/*
 * Binds course-category rows into a RecyclerView list; each row shows a name, a lesson count and a
 * cover image.
 */
package com.galtavex.beisu.me.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

import java.util.List;

public class CourseTypeAdapter extends BaseRecyclerAdapter<UserCourseType.DataBean> {

    public CourseTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_buy_course_mainlist_item;
    }

    @Override
    public void onBindItemHolder(ViewHolder helper, int position) {
        UserCourseType.DataBean item=mDataList.get(position);
        ImageView iv_buy_img=(ImageView)helper.findView(R.id.iv_buy_course_img);
        TextView tv_buy_title= (TextView) helper.findView(R.id.tv_buy_course_title);
        TextView tv_buy_course_num= (TextView)helper.findView(R.id.tv_buy_course_num);
        tv_buy_title.setText(item.getName());
        // Example: a course_num of "8" shows "共8节课程".
        tv_buy_course_num.setText("共"+item.getCourse_num()+"节"+"课程");
        // The same drawable serves as both the placeholder and the error image. GlideTry skips the
        // load off the main thread or with a null context.
        GlideTry.glideAppTry(mContext,item.getImg(), R.drawable.iv_bg_coursefengmain, R.drawable.iv_bg_coursefengmain,iv_buy_img);
    }


    @Override
    public void onBindItemHolder(ViewHolder helper, int position, List<Object> payloads) {
        String payload = (String) payloads.get(0);
        if(payloads.isEmpty()){

        }else{


        }
    }
}
