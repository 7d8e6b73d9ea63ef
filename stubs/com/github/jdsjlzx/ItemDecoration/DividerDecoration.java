// Stand-in for LRecyclerView's DividerDecoration (com.github.jdsjlzx, not served by any registry): a line of the
// given height and colour under each row (not under the LRecyclerViewAdapter's headers and footers), inset by
// the padding at both ends.
package com.github.jdsjlzx.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int height, padding;
    private final Paint paint = new Paint();

    protected DividerDecoration(int height, int padding, int color) {
        this.height = height;
        this.padding = padding;
        paint.setColor(color);
    }

    private boolean isRow(RecyclerView parent, View child) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        return !(adapter instanceof LRecyclerViewAdapter)
                || !((LRecyclerViewAdapter) adapter).isHeaderOrFooter(parent.getChildAdapterPosition(child));
    }

    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isRow(parent, view) ? height : 0);
    }

    @Override public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isRow(parent, child)) continue;
            float top = child.getBottom() + child.getTranslationY();
            c.drawRect(child.getLeft() + padding, top, child.getRight() - padding, top + height, paint);
        }
    }

    public static class Builder {
        private final Context context;
        protected int height, padding, color;

        public Builder(Context context) { this.context = context; }

        public Builder setHeight(int dimenRes) { height = context.getResources().getDimensionPixelSize(dimenRes); return this; }

        public Builder setPadding(int dimenRes) { padding = context.getResources().getDimensionPixelSize(dimenRes); return this; }

        public Builder setColorResource(int colorRes) { color = ContextCompat.getColor(context, colorRes); return this; }

        public DividerDecoration build() { return new DividerDecoration(height, padding, color); }
    }
}
