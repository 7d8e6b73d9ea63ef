/*
 * Binds each book to a grid cell. The cover is sized to a third of the width given at construction
 * and loaded with a placeholder. A tap starts ReadingSelectUnitActivity with the book's grade,
 * name, famous text and id as extras.
 */
package com.jalririo.yingyudiandu.englishreading.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.englishreading.activity.ReadingSelectUnitActivity;
import com.jalririo.yingyudiandu.englishreading.bean.HomeCeciBean;

/** The books, three to a row of the given width; a book opens its units (ReadingSelectUnitActivity). */
public class GradeAdapter extends BaseRecyclerAdapter<HomeCeciBean.DataBean> {
    private final int width;

    public GradeAdapter(Context context, int width) {
        super(context);
        this.width = width;
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        // Final so that the click listener below can capture this row's book; a reused holder gets
        // a new listener on each bind.
        final HomeCeciBean.DataBean book = mDataList.get(position);
        ImageView iv_pic = holder.getView(R.id.iv_pic);
        // This is integer division: a width of 1080 gives 360 px covers, while 1000 gives 333
        // because the remainder is dropped.
        iv_pic.getLayoutParams().width = width / 3;
        ((TextView) holder.getView(R.id.ceci_name)).setText(book.getName());
        GlideTry.glideAppTry(mContext, book.getPic(), R.drawable.cecizhanwei, iv_pic);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, ReadingSelectUnitActivity.class)
                        .putExtra("grade_name", book.getGrade_name()).putExtra("book_name", book.getName())
                        .putExtra("book_famous", book.getFamous()).putExtra("bid", book.getId()));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recite_select_ce_ci_item;
    }
}
