package com.jalririo.yingyudiandu.course.adapter;

import android.content.Context;

import com.galtavex.beisu.home.ui.CourseVideoInfoAdapter;
import com.galtavex.beisu.utils.ViewHolder;

/** A course package's lessons; unless the package is bought (is_buy "0"), lessons without a free trial are dimmed. */
public class CourseCoverAdapter extends CourseVideoInfoAdapter {
    private String mis_buy;

    public CourseCoverAdapter(Context context, String is_buy) {
        super(context);
        mis_buy = is_buy;
    }

    public void setMis_buy(String is_buy) {
        mis_buy = is_buy;
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        super.onBindItemHolder(holder, position);
        holder.itemView.setAlpha("0".equals(mis_buy) || mDataList.get(position).getTry_watch() == 1 ? 1f : 0.5f);
    }
}
