/*
 * Subclasses supply convert and may override createHolder to return their own holder type. getView
 * inflates a row only when the list offers no view to reuse, and keeps the holder in the row's
 * tag; on reuse it reads the holder back from the tag. It then calls convert with the item at that
 * position. addAll, replaceAll and clear change the adapter's list, then notify the view.
 */
package com.galtavex.beisu.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A ListView/GridView adapter over its own copy of a list, one layout per row, filled by convert(). */
public abstract class CommonAdapter<H extends ItemViewHolder> extends BaseAdapter {
    protected Context mContext;
    protected List<Object> mDatas;
    private final int layoutId;

    public CommonAdapter(Context context, int layoutId, List<?> datas) {
        mContext = context;
        this.layoutId = layoutId;
        // Copies the caller's list, so later changes to that list do not reach the adapter; a null
        // list throws NullPointerException here.
        mDatas = new ArrayList<Object>(datas);
    }

    protected abstract void convert(H holder, Object item);

    @SuppressWarnings("unchecked")
    protected H createHolder(View convertView) {
        return (H) new ItemViewHolder(convertView);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are added or removed before it.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        convert(holder, mDatas.get(position));
        return convertView;
    }

    public void addAll(List<?> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void replaceAll(List<?> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }
}
