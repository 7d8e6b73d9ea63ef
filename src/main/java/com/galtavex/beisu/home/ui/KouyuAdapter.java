/*
 * Binds each KouyuModel.DataBean to an activity_kouyu_item row by setting title and subtitle text
 * and loading the icon image.
 */
package com.galtavex.beisu.home.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

public class KouyuAdapter extends BaseRecyclerAdapter<KouyuModel.DataBean> {

    public KouyuAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_kouyu_item;
    }

    @Override
    public void onBindItemHolder(final ViewHolder helper, final int position) {

        final KouyuModel.DataBean data = mDataList.get(position);
        ImageView iv_shuanshou = (ImageView) helper.getView(R.id.iv_me_task);
        TextView tv_faxian_name = (TextView) helper.getView(R.id.tv_faxian_name);
        TextView tv_faxian_text = (TextView) helper.getView(R.id.tv_faxian_text);

        tv_faxian_name.setText(data.getTitle());
        tv_faxian_text.setText(data.getSubtitle());
        // The icon is loaded through GlideTry, with iv_main_find_item_deflaut passed as the
        // default drawable.
        GlideTry.glideAppTry(mContext, getDataList().get(position).getIcon(), R.drawable.iv_main_find_item_deflaut, iv_shuanshou);

    }
}
