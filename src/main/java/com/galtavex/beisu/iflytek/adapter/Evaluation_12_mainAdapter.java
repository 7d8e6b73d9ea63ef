/*
 * Lists questions, each row showing a subject name, an optional subject image and a nested
 * LRecyclerView of the question's options driven by Evaluation_1_infoAdapter. Choosing an option
 * clears every option's xuanze flag in that question and marks the tapped one "1". It then sends
 * partial "shuaxin" payload updates so the inner rows repaint only their selection icons. Each
 * full bind creates a new inner adapter, while selection is kept on the option beans themselves.
 */
package com.galtavex.beisu.iflytek.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.bean.Evaluation_1_MainBean;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ViewHolder;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;

import java.util.List;

public class Evaluation_12_mainAdapter extends BaseRecyclerAdapter<Evaluation_1_MainBean.DataBean> {

    public Evaluation_12_mainAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation_1_title_item_r;
    }

    @Override
    public void onBindItemHolder(final ViewHolder holder, final int mPosition) { //不带有payload参数的onBindItemHolder代表全部更新
        final TextView title=(TextView)holder.getView(R.id.tv_evaluation_1_title);
        final LRecyclerView recyclerView=(LRecyclerView)holder.getView(R.id.recyclerview_inner);
        title.setText(mDataList.get(mPosition).getSubject_name());
        final ImageView imageView=(ImageView)holder.getView(R.id.iv_evaluation_1_title);
        final TextView tv_evaluation_1_title_select=(TextView)holder.getView(R.id.tv_evaluation_1_title_select);
        final TextView tv_evaluation_1_iv_select=(TextView)holder.getView(R.id.tv_evaluation_1_iv_select);
        final ImageView main_title_iv=(ImageView) holder.getView(R.id.main_title_iv);
        // The selection icon and letter labels from the shared item layout are hidden, so a
        // question row uses only the title, image and inner list.
        main_title_iv.setVisibility(View.INVISIBLE);
        tv_evaluation_1_title_select.setVisibility(View.GONE);
        tv_evaluation_1_iv_select.setVisibility(View.GONE);
        if (StringUtils.isNotEmpty(getDataList().get(mPosition).getSubject_img())){
            imageView.setVisibility(View.VISIBLE);
            GlideTry.glideTry(mContext,getDataList().get(mPosition).getSubject_img(),imageView);
        }else {
            imageView.setVisibility(View.GONE);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The option count is captured at bind time, and the click handler clears exactly that
        // many options.
        final int Lsize=mDataList.get(mPosition).getOption().size();
        final Evaluation_1_infoAdapter evaluation_1_infoAdapter= new Evaluation_1_infoAdapter(mContext,mDataList.get(mPosition).getOption(),mDataList.get(mPosition).getOption().size());
        final LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(evaluation_1_infoAdapter);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Each cleared option gets a payload notify, which the inner adapter's payload
                // bind handles by repainting just its icon; getAdapterPosition(false, i) maps the
                // data index to the wrapper's position.
                for (int i=0;i<Lsize;i++){
                    mDataList.get(mPosition).getOption().get(i).setXuanze("0");
                    mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, i), "shuaxin");
                }
                // Marking the tapped option after the loop leaves exactly one option flagged. With
                // three options and a tap on the second, the flags go 0,0,0 and then 0,1,0, and
                // four payload notifies are sent, three in the loop and one here.
                mDataList.get(mPosition).getOption().get(position).setXuanze("1");
                mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, position), "shuaxin");
            }
        });

        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setFocusableInTouchMode(true);
        recyclerView.requestFocus();


    }

    @Override
    public void onBindItemHolder(final ViewHolder holder, int i, List<Object> payloads) {

        // The first payload is cast to String and becomes the title text in the update branch
        // below, so senders must pass a String payload.
        Object sendState = payloads.get(0);
        final String title=(String) sendState;
        if (payloads.isEmpty()){
        }else {
            TextView title1=(TextView)holder.getView(R.id.tv_evaluation_1_title);
            title1.setText(title);
            final Evaluation_1_infoAdapter evaluation_1_infoAdapter= new Evaluation_1_infoAdapter(mContext,mDataList.get(i).getOption(),mDataList.get(i).getOption().size());
            final LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(evaluation_1_infoAdapter);

            mLRecyclerViewAdapter.notifyDataSetChanged();

        }
    }
}
