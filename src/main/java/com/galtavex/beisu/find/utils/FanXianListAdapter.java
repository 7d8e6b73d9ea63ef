/*
 * Binds find-tab entries from FaXianModel to activity_kouyu_item rows: the name, the subtitle, and
 * the icon loaded through GlideTry.
 */
package com.galtavex.beisu.find.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

/** Rows of the find tab: icon, name and subtitle of each entry. */
public class FanXianListAdapter extends BaseRecyclerAdapter<FaXianModel.DataBean> {
    public FanXianListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_kouyu_item;
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        FaXianModel.DataBean item = mDataList.get(position);
        ((TextView) holder.getView(R.id.tv_faxian_name)).setText(item.getDisname());
        ((TextView) holder.getView(R.id.tv_faxian_text)).setText(item.getSubtitle());
        // The icon url goes to GlideTry with iv_main_find_item_deflaut as the default drawable and
        // iv_me_task as the target view.
        GlideTry.glideAppTry(mContext, item.getIcon(), R.drawable.iv_main_find_item_deflaut, (ImageView) holder.getView(R.id.iv_me_task));
    }
}
