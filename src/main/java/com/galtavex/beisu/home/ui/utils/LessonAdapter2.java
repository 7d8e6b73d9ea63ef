/*
 * Binds a list of lesson maps into grid tiles. Each tile shows the "title" value as text and loads
 * the "titleimg" value through Glide, with a placeholder until the image arrives. Rows are looked
 * up by position in the caller's list on every bind.
 */
package com.galtavex.beisu.home.ui.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtavex.beisu.R;

import java.util.ArrayList;
import java.util.HashMap;

/** Grid of lesson tiles of one home section: keys ls_id, id, title, subtitle, titleimg, gradename, pressname, name. */
public class LessonAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so rows the caller adds show up after notifyDataSetChanged, and getCount
     * reads the list's current size.
     */
    private ArrayList<HashMap<String, Object>> data;

    public LessonAdapter2(Context context, ArrayList<HashMap<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new tile is inflated only when none is recycled; a recycled tile gets both its text
        // and its image replaced, so no earlier lesson shows through.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_main_home_video_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.content)).setText(data.get(position).get("title") + "");
        // Concatenating with "" turns any stored object into a string, so the key may hold a
        // String or any other value.
        Glide.with(context).load(data.get(position).get("titleimg") + "").placeholder(R.drawable.icon_index3)
                .into((ImageView) convertView.findViewById(R.id.content_icon));
        return convertView;
    }
}
