/*
 * BaseAdapter over a caller-owned list of ArticleModel, read directly on every getCount and
 * getItem call. A MaterialItem reports its own view type and any other model is type 1; a type-0
 * row is a plain empty View, reused when the list hands one back. Other rows inflate
 * activity_consult_item once per recycled view and refill every field each time, so nothing from a
 * previous row remains.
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

/**
 * Article list rows (activity_consult_item): title, summary, views, date, grade / subject / edition
 * and the favourite mark ("0" = favourited). A MaterialItem of viewType 0 is an empty ad slot.
 */
public class FavoriteAdapter extends BaseAdapter {
    private Context context;
    private List<? extends ArticleModel> items;

    public FavoriteAdapter(Context context, List<? extends ArticleModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, 0 and 1; getItemViewType has to stay in that range to match this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ArticleModel item = items.get(position);
        // A MaterialItem's own view type is used as is; any other model is an ordinary article
        // row.
        return item instanceof MaterialItem ? ((MaterialItem) item).getViewType() : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            // The list recycles views by type, so a convertView here was made for a type-0 row.
            return convertView != null ? convertView : new View(context);
        }
        if (convertView == null) {
            // Inflated without attaching, so the list adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_consult_item, parent, false);
        }
        ArticleModel item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_news_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_news_content)).setText(item.getSubtitle());
        ((TextView) convertView.findViewById(R.id.tv_news_lookum)).setText(item.getLooknum());
        ((TextView) convertView.findViewById(R.id.tv_news_createtime)).setText(item.getCreate_time());
        ((TextView) convertView.findViewById(R.id.tv_news_grade)).setText(item.getGrade_name());
        ((TextView) convertView.findViewById(R.id.tv_news_kemu)).setText(item.getDis_name());
        ((TextView) convertView.findViewById(R.id.tv_news_version)).setText(item.getPress_name());
        ((ImageView) convertView.findViewById(R.id.iv_news_islike)).setImageResource(
                "0".equals(item.getIs_like()) ? R.drawable.icon_ziliao_shou : R.drawable.icon_ziliao_noshou);
        // The ll_ziliao_look1 block is hidden on every row.
        convertView.findViewById(R.id.ll_ziliao_look1).setVisibility(View.GONE);
        GlideTry.glideAppTry(context, item.getTitleimg(), R.drawable.icon_index1,
                (ImageView) convertView.findViewById(R.id.iv_news_left_photo));
        return convertView;
    }
}
