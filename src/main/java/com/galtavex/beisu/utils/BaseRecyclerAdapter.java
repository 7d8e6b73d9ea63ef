/*
 * Keeps rows in mDataList and builds every holder from the single getLayoutId layout, so viewType
 * plays no part. Binding goes to onBindItemHolder, and a payload update goes to the three-argument
 * overload, which does nothing unless overridden. Each list method changes mDataList and then
 * sends the matching change notice.
 */
package com.galtavex.beisu.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A RecyclerView adapter over one list: subclasses give the row layout and fill each row's ViewHolder. */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDataList = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(ViewHolder holder, int position);

    /** Called instead of the full bind when a row is updated with payloads. */
    public void onBindItemHolder(ViewHolder holder, int position, List<Object> payloads) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind, so the two-argument bind runs instead.
        if (payloads.isEmpty()) onBindItemHolder(holder, position);
        else onBindItemHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public void setDataList(Collection<T> list) {
        // Copying first lets a caller pass getDataList() itself. Without the copy, clear would
        // empty the source before addAll reads it.
        List<T> copy = new ArrayList<>(list);
        mDataList.clear();
        mDataList.addAll(copy);
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> list) {
        int start = mDataList.size();
        // start is the old size, so adding 3 rows to 5 notifies positions 5 to 7. An empty
        // collection makes addAll return false, so nothing is notified.
        if (mDataList.addAll(list)) notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
