/*
 * Builds the special-practice picker as nested lists: each outer row is one level from BookVewsion
 * and holds an inner RecyclerView of that level's values. The outer row's position becomes the
 * inner adapter's level. A tap on an enabled value posts a MessageInfo on the default EventBus,
 * for whichever subscriber handles content "course".
 */
package com.galtavex.beisu.course.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.utils.BookVewsion;
import com.galtavex.beisu.home.ui.utils.GoodsAdapter;
import com.galtavex.beisu.home.ui.utils.VersionAdapter;
import com.galtavex.beisu.iflytek.bean.MessageInfo;
import com.galtavex.beisu.utils.ViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The grade / volume / edition levels of the special-practice picker. A tap on a value posts
 * MessageInfo content "course", msgId the level ("0" grade, "1" volume, "2" edition) and the id.
 */
public class CourseVersionAdapter extends VersionAdapter {
    public CourseVersionAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        super.onBindItemHolder(holder, position);
        // A fresh ValueAdapter is made on every bind, so a recycled row never shows another
        // level's values. The row position doubles as the level number.
        RecyclerView inner = holder.getView(R.id.recyclerview_inner);
        inner.setAdapter(new ValueAdapter(mContext, mDataList.get(position).getValue(), position));
    }

    private static class ValueAdapter extends GoodsAdapter {
        /**
         * Outer row position: 0 is grade, 1 is volume, and any higher value is treated as edition.
         */
        private final int level;

        ValueAdapter(Context context, List<BookVewsion.DataBean.ValueBean> dataList, int level) {
            super(context, dataList);
            this.level = level;
        }

        @Override
        public void onBindItemHolder(ViewHolder holder, final int position) {
            super.onBindItemHolder(holder, position);
            holder.getView(R.id.title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is read at tap time from the adapter's current list, at the bound
                    // position.
                    BookVewsion.DataBean.ValueBean value = getDataList().get(position);
                    // Only values with ishigh 1 or 2 react; grey values (0) post nothing.
                    if (value.getIshigh() >= 1) {
                        MessageInfo info = new MessageInfo();
                        info.setContent("course");
                        // For example, a tap in the second row (level 1) sends msgId "1" with the
                        // value's id set as ceci.
                        info.setMsgId("" + level);
                        if (level == 0) {
                            info.setGrade(value.getId());
                        } else if (level == 1) {
                            info.setCeci(value.getId());
                        } else {
                            info.setEdition(value.getId());
                        }
                        EventBus.getDefault().post(info);
                    }
                }
            });
        }
    }
}
