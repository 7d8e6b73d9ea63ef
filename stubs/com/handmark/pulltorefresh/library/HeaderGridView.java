// Stand-in for the PullToRefresh fork's HeaderGridView (com.handmark.pulltorefresh; not in the served apklib): a
// GridView whose header views (addHeaderView) each fill a whole row, which takes one position per
// column, so with 2 columns the first item is at position 2.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeaderGridView extends GridView {
    private final List<FrameLayout> headers = new ArrayList<>();

    public HeaderGridView(Context context) { super(context); }

    public HeaderGridView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void addHeaderView(View header) {
        FrameLayout row = new FrameLayout(getContext()) {
            @Override protected void onMeasure(int widthSpec, int heightSpec) {
                int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            }
        };
        row.addView(header);
        headers.add(row);
        if (getAdapter() != null) ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    /** Positions taken by the header rows; the grid knows its column count once measured. */
    private int headerCells() { return headers.size() * Math.max(1, getNumColumns()); }

    @Override public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(new BaseAdapter() {
            {
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override public void onChanged() { notifyDataSetChanged(); }

                    @Override public void onInvalidated() { notifyDataSetInvalidated(); }
                });
            }

            @Override public int getCount() { return headerCells() + adapter.getCount(); }

            @Override public boolean isEmpty() { return adapter.isEmpty(); }

            @Override public Object getItem(int position) { return position < headerCells() ? null : adapter.getItem(position - headerCells()); }

            @Override public long getItemId(int position) { return position < headerCells() ? -1 : adapter.getItemId(position - headerCells()); }

            @Override public int getViewTypeCount() { return adapter.getViewTypeCount(); }

            @Override public int getItemViewType(int position) {
                return position < headerCells() ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : adapter.getItemViewType(position - headerCells());
            }

            @Override public boolean areAllItemsEnabled() { return false; }

            @Override public boolean isEnabled(int position) { return position >= headerCells() && adapter.isEnabled(position - headerCells()); }

            @Override public View getView(int position, View convertView, ViewGroup parent) {
                if (position >= headerCells()) return adapter.getView(position - headerCells(), convertView, parent);
                final FrameLayout row = headers.get(position / Math.max(1, getNumColumns()));
                if (position % getNumColumns() == 0) return row;
                // The other cells of a header row are blanks as tall as the header: a grid row takes its last cell's height.
                return new View(getContext()) {
                    @Override protected void onMeasure(int widthSpec, int heightSpec) {
                        setMeasuredDimension(MeasureSpec.getSize(widthSpec), row.getMeasuredHeight());
                    }
                };
            }
        });
    }
}
