/*
 * Binds each book of a grade into one row, taking the book from mDataList by position. The name
 * always goes into ceci_name. A book with no picture gets a colour block with its name written
 * over it. Any other book loads its cover through GlideTry with a placeholder, and the name label
 * over the image is hidden.
 */
package com.galtavex.beisu.EnglishReading.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavex.beisu.EnglishReading.bean.VersionBean;
import com.galtavex.beisu.R;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.utils.BaseRecyclerAdapter;
import com.galtavex.beisu.utils.ViewHolder;

/** The books of one grade: the cover, or the name on a coloured block when there is none. */
public class CeCiListAdapter extends BaseRecyclerAdapter<VersionBean.DataBean> {

    public CeCiListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(ViewHolder holder, int position) {
        VersionBean.DataBean book = mDataList.get(position);
        ImageView iv_pic = holder.getView(R.id.iv_pic);
        TextView ceci_name_mo = holder.getView(R.id.ceci_name_mo);
        ((TextView) holder.getView(R.id.ceci_name)).setText(book.getName());
        // Only a null pic takes this branch; any other value goes to GlideTry, even one that fails
        // to load.
        if (book.getPic() == null) {
            ceci_name_mo.setVisibility(View.VISIBLE);
            ceci_name_mo.setText(book.getName());
            // A colour resource given as the image fills the whole picture area with that colour.
            iv_pic.setImageResource(R.color.main_cheng);
        } else {
            // This is reset on every bind because rows are recycled, and a row that last showed a
            // book without a cover still has its label visible; INVISIBLE also keeps the label's
            // space in the layout.
            ceci_name_mo.setVisibility(View.INVISIBLE);
            GlideTry.glideAppTry(mContext, book.getPic(), R.drawable.cecizhanwei, iv_pic);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recite_select_ce_ci_item;
    }
}
