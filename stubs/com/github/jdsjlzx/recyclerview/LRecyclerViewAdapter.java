// Stand-in for LRecyclerView's LRecyclerViewAdapter (com.github.jdsjlzx, not served by any registry): wraps the
// list's own adapter, puts header views before its rows and footer views after them, and reports item clicks
// by the inner adapter's position.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = Integer.MIN_VALUE, FOOTER = Integer.MIN_VALUE / 2;
    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>(), footers = new ArrayList<>();
    private OnItemClickListener clickListener;

    public LRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        inner = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { notifyDataSetChanged(); }
            @Override public void onItemRangeChanged(int start, int count) { notifyItemRangeChanged(start + headers.size(), count); }
            @Override public void onItemRangeChanged(int start, int count, Object payload) { notifyItemRangeChanged(start + headers.size(), count, payload); }
            @Override public void onItemRangeInserted(int start, int count) { notifyItemRangeInserted(start + headers.size(), count); }
            @Override public void onItemRangeRemoved(int start, int count) { notifyItemRangeRemoved(start + headers.size(), count); }
            @Override public void onItemRangeMoved(int from, int to, int count) { notifyDataSetChanged(); }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() { return inner; }

    public void addHeaderView(View view) { headers.add(view); notifyDataSetChanged(); }

    public void addFooterView(View view) { footers.add(view); notifyDataSetChanged(); }

    public void setOnItemClickListener(OnItemClickListener listener) { clickListener = listener; }

    /** Turns an inner position into this adapter's position, or back when isCallback. */
    public int getAdapterPosition(boolean isCallback, int position) {
        return isCallback ? position - headers.size() : position + headers.size();
    }

    public boolean isHeaderOrFooter(int position) {
        return position < headers.size() || position >= headers.size() + inner.getItemCount();
    }

    @Override public int getItemCount() { return headers.size() + inner.getItemCount() + footers.size(); }

    @Override public int getItemViewType(int position) {
        int rows = inner.getItemCount();
        if (position < headers.size()) return HEADER + position;
        if (position >= headers.size() + rows) return FOOTER + position - headers.size() - rows;
        return inner.getItemViewType(position - headers.size());
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType >= HEADER && viewType < HEADER + headers.size()) view = headers.get(viewType - HEADER);
        else if (viewType >= FOOTER && viewType < FOOTER + footers.size()) view = footers.get(viewType - FOOTER);
        else return inner.onCreateViewHolder(parent, viewType);
        if (view.getLayoutParams() == null) view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) { };
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (isHeaderOrFooter(position)) return;
        inner.onBindViewHolder(holder, position - headers.size(), payloads);
        if (clickListener != null) holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { clickListener.onItemClick(v, holder.getAdapterPosition() - headers.size()); }
        });
    }
}
