// Stand-in for LRecyclerView (com.github.jdsjlzx, not served by any registry): a RecyclerView that shows an
// LRecyclerViewAdapter's rows, calls the refresh listener on refresh() or a pull down from the top, the
// load-more listener when scrolled (down or, in a horizontal list, right) to the last row (unless disabled or no more), and swaps itself for the
// empty view while the inner adapter has no rows. It draws no refresh header or footer, so their styles,
// colours and hints are taken and not shown.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    public interface LScrollListener {
        void onScrollUp();
        void onScrollDown();
        void onScrolled(int distanceX, int distanceY);
        void onScrollStateChanged(int state);
    }

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private LScrollListener scrollListener;
    private boolean pullRefreshEnabled = true, loadMoreEnabled = true, noMore, refreshing, loading;
    private View emptyView;
    private float downY;
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override public void onChanged() { updateEmptyView(); }
        @Override public void onItemRangeInserted(int start, int count) { updateEmptyView(); }
        @Override public void onItemRangeRemoved(int start, int count) { updateEmptyView(); }
    };

    public LRecyclerView(Context context) { super(context); }

    public LRecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) getAdapter().unregisterAdapterDataObserver(observer);
        super.setAdapter(adapter);
        adapter.registerAdapterDataObserver(observer);
        spanHeaders();
    }

    @Override public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        spanHeaders();
    }

    /** Headers and footers take a whole row of a grid. */
    private void spanHeaders() {
        final LayoutManager layout = getLayoutManager();
        if (!(layout instanceof GridLayoutManager) || !(getAdapter() instanceof LRecyclerViewAdapter)) return;
        final LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) getAdapter();
        ((GridLayoutManager) layout).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                return adapter.isHeaderOrFooter(position) ? ((GridLayoutManager) layout).getSpanCount() : 1;
            }
        });
    }

    public void setEmptyView(View view) {
        emptyView = view;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null || !(getAdapter() instanceof LRecyclerViewAdapter)) return;
        boolean empty = ((LRecyclerViewAdapter) getAdapter()).getInnerAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) { refreshListener = listener; }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) { loadMoreListener = listener; }

    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) { }

    public void setLScrollListener(LScrollListener listener) { scrollListener = listener; }

    public void setPullRefreshEnabled(boolean enabled) { pullRefreshEnabled = enabled; }

    public void setLoadMoreEnabled(boolean enabled) { loadMoreEnabled = enabled; }

    /** Marks that the last page has come; a refresh starts paging again. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loading = false;
    }

    /** With pull-refresh off this loads nothing; forceToRefresh loads either way. */
    public void refresh() {
        if (pullRefreshEnabled) forceToRefresh();
    }

    public void forceToRefresh() {
        if (refreshListener == null) return;
        refreshing = true;
        noMore = false;
        scrollToPosition(0);
        refreshListener.onRefresh();
    }

    /** Ends a refresh or a load; pageSize is the page length the caller asked for. */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        loading = false;
    }

    public void setRefreshProgressStyle(int style) { }

    public void setLoadingMoreProgressStyle(int style) { }

    public void setArrowImageView(int resId) { }

    public void setHeaderViewColor(int indicatorColor, int hintColor, int backgroundColor) { }

    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) { }

    public void setFooterViewHint(String loading, String noMore, String noNetWork) { }

    @Override public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        else if (e.getActionMasked() == MotionEvent.ACTION_UP && pullRefreshEnabled && !refreshing
                && !canScrollVertically(-1) && e.getY() - downY > 80 * getResources().getDisplayMetrics().density) refresh();
        return super.dispatchTouchEvent(e);
    }

    @Override public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (scrollListener != null) {
            if (dy > 0) scrollListener.onScrollUp();
            else if (dy < 0) scrollListener.onScrollDown();
            scrollListener.onScrolled(dx, dy);
        }
        if ((dy > 0 || dx > 0) && loadMoreEnabled && !noMore && !loading && !refreshing && loadMoreListener != null && getChildCount() > 0
                && getChildAdapterPosition(getChildAt(getChildCount() - 1)) >= getAdapter().getItemCount() - 1) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }

    @Override public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (scrollListener != null) scrollListener.onScrollStateChanged(state);
    }
}
