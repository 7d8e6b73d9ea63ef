package com.galtavex.beisu.speech.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.speech.bean.CeciBanben;
import com.galtavex.beisu.utils.ViewHolder;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;

/**
 * 描述：选择测词本的adapter
 */
public class ReciteSelcetCeCiAdapter extends BaseRecyclerAdapter<CeciBanben.DataBean> {
    /**
     * These hold the views of the row bound most recently; every bind reassigns them.
     */
    private TextView ceci_name;
    private TextView ceci_name_mo;
    private ImageView iv_pic;


    public ReciteSelcetCeCiAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        ceci_name = (TextView) holder.getView(R.id.ceci_name);
        iv_pic = (ImageView) holder.getView(R.id.iv_pic);
        ceci_name_mo = (TextView) holder.getView(R.id.ceci_name_mo);
        CardView cd_view=(CardView) holder.getView(R.id.cd_view);
        ceci_name.setText(mDataList.get(position).getTitle());
        // Only a null pic counts as missing. Both branches set the overlay's visibility, so a
        // recycled row never keeps the other branch's state.
        if (mDataList.get(position).getPic() == null) {
            ceci_name_mo.setText(mDataList.get(position).getTitle());
            ceci_name_mo.setVisibility(View.VISIBLE);
            iv_pic.setImageResource(R.color.main_cheng);

        } else {
            // INVISIBLE, not GONE, keeps the overlay's space in the layout.
            ceci_name_mo.setVisibility(View.INVISIBLE);
            GlideTry.glideAppTry(mContext, mDataList.get(position).getPic(), R.drawable.cecizhanwei,iv_pic);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recite_select_ce_ci_item;
    }
}
