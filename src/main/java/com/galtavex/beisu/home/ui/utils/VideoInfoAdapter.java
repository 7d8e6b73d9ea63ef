/*
 * Fills a list-style view with video entries. Each entry shows an id, a 1-based ordinal, a title
 * and a time. Rows are recycled through convertView and a tagged holder, so every bind first
 * resets the normal colours and icon. It then highlights the row whose cid equals the first item's
 * ddd value.
 */
package com.galtavex.beisu.home.ui.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavex.beisu.R;

import java.util.ArrayList;
import java.util.List;

public class VideoInfoAdapter extends BaseAdapter{
    List<VideoInfoItem> mygrid = new ArrayList<VideoInfoItem>();
    private Context context;
    private LayoutInflater inflater;
    public VideoInfoAdapter(Context context, List<VideoInfoItem> list) {
        super();
        this.context = context;
        // The caller's list is kept by reference, replacing the empty list created at declaration,
        // so changes the caller makes to it appear on the next refresh.
        this.mygrid = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mygrid.size();
    }

    @Override
    public Object getItem(int position) {
        return mygrid.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, and the views are found only once per new row, then
            // cached in the tag.
            convertView = inflater.inflate(R.layout.activity_video_kecheng_item, null);
            viewHolder = new ViewHolder();
            viewHolder.id = (TextView) convertView.findViewById(R.id.tv_video_id);
            viewHolder.icon_cc = (ImageView) convertView.findViewById(R.id.icon_cc);
            viewHolder.idplus = (TextView) convertView.findViewById(R.id.tv_video_idplus);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_video_title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_video_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The default grey colours and icon are set on every bind, so a recycled row that was
        // highlighted before goes back to normal.
        viewHolder.title.setTextColor(Color.parseColor("#646464"));
        viewHolder.id.setTextColor(Color.parseColor("#646464"));
        viewHolder.idplus.setTextColor(Color.parseColor("#646464"));
        viewHolder.time.setTextColor(Color.parseColor("#646464"));
        viewHolder.icon_cc.setBackgroundResource(R.drawable.icon_home_kechengquan);
        viewHolder.title.setText(mygrid.get(position).getTitle());
        viewHolder.id.setText(mygrid.get(position).getId());
        // The ordinal is position + 1, so position 0 shows "1".
        viewHolder.idplus.setText(""+(position+1));
        viewHolder.time.setText(mygrid.get(position).getTime());
        // Needs a non-empty list whose first item has a non-null ddd, because equals is called on
        // that value. Any row whose cid matches it, including row 0 itself, gets the highlight
        // colour and icon.
        if(mygrid.get(0).getDdd().equals(mygrid.get(position).getCid())){
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.main_cheng));
            viewHolder.id.setTextColor(context.getResources().getColor(R.color.main_cheng));
            viewHolder.idplus.setTextColor(context.getResources().getColor(R.color.main_cheng));
            viewHolder.time.setTextColor(context.getResources().getColor(R.color.main_cheng));
            viewHolder.icon_cc.setBackgroundResource(R.drawable.icon_home_kechengquan2);
        }
        return convertView;
    }

    /**
     * Caches the five child views of one row, so getView avoids repeated findViewById calls.
     */
    private class ViewHolder {
        ImageView icon_cc;
        TextView id;
        TextView idplus;
        TextView title;
        TextView time;
    }

}
