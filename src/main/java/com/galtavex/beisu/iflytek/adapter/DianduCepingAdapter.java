/*
 * Outer list of chapters. Each row shows the chapter name and hosts a nested vertical
 * RecyclerView, whose DianduCepingInfoAdapter lists that chapter's classes and receives the row
 * position as a string plus this adapter's type.
 */
package com.galtavex.beisu.iflytek.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.bean.DianduCepingChapter;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

public class DianduCepingAdapter extends BaseRecyclerAdapter<DianduCepingChapter.DataBean> {

    /**
     * Only the two-argument constructor sets context and type. With the one-argument constructor
     * both stay null and are passed as they are to each inner list.
     */
    private Context context;


    private String type;


    public DianduCepingAdapter(Context context) {
        super(context);
    }

    public DianduCepingAdapter(Context context, String type) {

        super(context);

        this.context = context;
        this.type = type;

    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        TextView title = (TextView) holder.getView(R.id.info_text);
        RecyclerView innerRecyclerView = (RecyclerView) holder.getView(R.id.recyclerview_inner);
        title.setText(mDataList.get(position).getName());
        // A new layout manager and adapter are made on every bind, so a recycled row always shows
        // the current chapter's classes.
        innerRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // position + "" turns the index into text; for example, index 0 is passed as "0".
        innerRecyclerView.setAdapter(new DianduCepingInfoAdapter(context, mDataList.get(position).getClasses(), position + "", type));
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_dianduceping_chapter_item_wrapper;
    }
}
