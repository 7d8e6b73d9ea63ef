/*
 * Binds one video row per item, showing its id, its 1-based number, its title and its duration.
 * The row is drawn in highlight colors, with the alternate icon, when its id equals the playing
 * video id stored in UserPrefs.
 */
package com.galtavex.beisu.home.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.course.bean.CourseVideoListInfoBean;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

public class CourseVideoInfoAdapter extends BaseRecyclerAdapter<CourseVideoListInfoBean.DataBean> {

    public CourseVideoInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        CourseVideoListInfoBean.DataBean dataBean = mDataList.get(position);
        TextView tv_video_id = (TextView) holder.getView(R.id.tv_video_id);
        ImageView icon_cc = (ImageView) holder.getView(R.id.icon_cc);
        TextView tv_video_idplus = (TextView) holder.getView(R.id.tv_video_idplus);
        TextView tv_video_title = (TextView) holder.getView(R.id.tv_video_title);
        TextView tv_video_time = (TextView) holder.getView(R.id.tv_video_time);
        // Every bind first resets the gray colors and the normal icon, because a recycled holder
        // may still carry the highlight from another row.
        tv_video_title.setTextColor(Color.parseColor("#646464"));
        tv_video_id.setTextColor(Color.parseColor("#646464"));
        tv_video_idplus.setTextColor(Color.parseColor("#646464"));
        tv_video_time.setTextColor(Color.parseColor("#646464"));
        icon_cc.setBackgroundResource(R.drawable.icon_home_kechengquan);
        tv_video_title.setText(dataBean.getTitle());
        tv_video_id.setText(dataBean.getId());
        // The position is 0-based, so the first row shows 1 and the tenth shows 10.
        tv_video_idplus.setText((position +1)+ "");
        tv_video_time.setText(dataBean.getTime());
        // The comparison uses the stored id at bind time, so a change of playing video shows up
        // only after rows are rebound.
        if (UserPrefs.getPlayingVideoId(mContext).equals(dataBean.getId())){
        tv_video_title.setTextColor(mContext.getResources().getColor(R.color.main_cheng));
        tv_video_id.setTextColor(mContext.getResources().getColor(R.color.main_cheng));
        tv_video_idplus.setTextColor(mContext.getResources().getColor(R.color.main_cheng));
        tv_video_time.setTextColor(mContext.getResources().getColor(R.color.main_cheng));
        icon_cc.setBackgroundResource(R.drawable.icon_home_kechengquan2);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_kecheng_item;
    }
}
