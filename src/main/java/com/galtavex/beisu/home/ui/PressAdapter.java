/*
 * Fills a grid of follow_items cells from a list of maps, one map per press: the "name" value is
 * shown as text and the "img" value is loaded with Glide.
 */
package com.galtavex.beisu.home.ui;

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

/** Grid of the presses (editions) of one subject: keys id, grade_id, press_id, name, img. */
public class PressAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each map is read by key, and its values are turned into text by string concatenation.
     */
    private ArrayList<HashMap<String, Object>> data;

    public PressAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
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
        // A cell is inflated only when no recycled view is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.follow_items, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_text)).setText(data.get(position).get("name") + "");
        // icon_index3 shows until the image arrives. Glide also cancels any earlier load bound to
        // a recycled cell's image view.
        Glide.with(context).load(data.get(position).get("img") + "").placeholder(R.drawable.icon_index3)
                .into((ImageView) convertView.findViewById(R.id.item_image));
        return convertView;
    }
}
