/*
 * Binds a list of ZiliaoModel entries to recycled rows, each showing the entry's name, English
 * name and menu image. The image loads through GlideTry with a default drawable, and a row is
 * inflated only when no old view is passed for reuse.
 */
package com.galtavex.beisu.teacher.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.me.utils.GlideTry;

import java.util.List;

/** The study-tips top menu: each entry's picture, name and English name. */
public class ZiliaoListAdapter extends BaseAdapter {
    private Context context;
    private List<ZiliaoModel> items;

    public ZiliaoListAdapter(Context context, List<ZiliaoModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // items must not be null. The constructor keeps the caller's list, so later changes to it
        // show only after notifyDataSetChanged.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // without adding it; the list adds it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_kouyu_item, parent, false);
        }
        ZiliaoModel item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_faxian_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tv_faxian_text)).setText(item.getEn_name());
        GlideTry.glideAppTry(context, item.getMenu_img(), R.drawable.iv_main_find_item_deflaut,
                (ImageView) convertView.findViewById(R.id.iv_me_task));
        return convertView;
    }
}
