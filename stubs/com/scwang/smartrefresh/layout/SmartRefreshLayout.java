// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh, not served by any registry): holds one content
// child; a pull down while the content is at its top (or up while at its end) past the header height moves to
// Refreshing (Loading) and calls the refresh (load-more) listener, until finishRefresh() (finishLoadMore()) finishes it.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;
    private final int slop, threshold;
    private float downY;

    public SmartRefreshLayout(Context context) { this(context, null); }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override public void setOnRefreshListener(OnRefreshListener listener) { refreshListener = listener; }

    @Override public void setOnLoadMoreListener(OnLoadMoreListener listener) { loadMoreListener = listener; }

    @Override public void setRefreshHeader(RefreshHeader header) {
        place(this.header, header, Gravity.TOP);
        this.header = header;
    }

    @Override public void setRefreshFooter(RefreshFooter footer) {
        place(this.footer, footer, Gravity.BOTTOM);
        this.footer = footer;
    }

    private void place(RefreshInternal old, RefreshInternal part, int gravity) {
        if (old != null) removeView(old.getView());
        part.getView().setVisibility(INVISIBLE);
        addView(part.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    @Override public RefreshState getState() { return state; }

    @Override public void finishRefresh() {
        if (state == RefreshState.Refreshing) finish(header);
    }

    @Override public void finishLoadMore() {
        if (state == RefreshState.Loading) finish(footer);
    }

    @Override public boolean autoLoadMore() {
        if (state != RefreshState.None || loadMoreListener == null) return false;
        setState(RefreshState.Loading);
        moveTo(-threshold);
        if (footer != null) footer.onStartAnimator(this, threshold, threshold);
        loadMoreListener.onLoadMore(this);
        return true;
    }

    private void finish(RefreshInternal part) {
        // The delay that onFinish returns is ignored here, so the content snaps back at once,
        // while SmartRefreshLayout waits that long and then animates the close.
        if (part != null) part.onFinish(this, true);
        setState(RefreshState.None);
        moveTo(0);
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        state = newState;
        if (old == newState) return;
        if (header != null) header.onStateChanged(this, old, newState);
        if (footer != null) footer.onStateChanged(this, old, newState);
    }

    /** Shifts the content by offset (down when positive) and shows the header or footer in the gap. */
    private void moveTo(int offset) {
        getChildAt(0).setTranslationY(offset);
        if (header != null) {
            View view = header.getView();
            view.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            view.setTranslationY(offset - view.getHeight());
        }
        if (footer != null) {
            View view = footer.getView();
            view.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
            view.setTranslationY(offset + view.getHeight());
        }
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent e) {
        if (state != RefreshState.None) return false;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        if (e.getActionMasked() != MotionEvent.ACTION_MOVE) return false;
        float dy = e.getY() - downY;
        View content = getChildAt(0);
        return dy > slop && refreshListener != null && !content.canScrollVertically(-1)
                || dy < -slop && loadMoreListener != null && !content.canScrollVertically(1);
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        int offset = (int) (e.getY() - downY) / 2;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                return state == RefreshState.None;
            case MotionEvent.ACTION_MOVE:
                if (offset > 0 && refreshListener == null || offset < 0 && loadMoreListener == null) offset = 0;
                setState(offset >= threshold ? RefreshState.ReleaseToRefresh : offset > 0 ? RefreshState.PullDownToRefresh
                        : -offset >= threshold ? RefreshState.ReleaseToLoad : offset < 0 ? RefreshState.PullUpToLoad : RefreshState.None);
                moveTo(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RefreshState.ReleaseToRefresh) {
                    setState(RefreshState.Refreshing);
                    moveTo(threshold);
                    if (header != null) header.onStartAnimator(this, threshold, threshold);
                    refreshListener.onRefresh(this);
                } else if (state == RefreshState.ReleaseToLoad) {
                    setState(RefreshState.Loading);
                    moveTo(-threshold);
                    if (footer != null) footer.onStartAnimator(this, threshold, threshold);
                    loadMoreListener.onLoadMore(this);
                } else {
                    setState(RefreshState.None);
                    moveTo(0);
                }
                return true;
        }
        return true;
    }

    /**
     * These one-letter setters do nothing in this stub, because it has no drag or animation
     * settings for them to change.
     */
    @Override public void i(boolean enabled) { }

    @Override public void h(boolean enabled) { }

    @Override public void g(boolean enabled) { }

    @Override public void p(boolean enabled) { }

    @Override public void f(boolean enabled) { }

    @Override public void c(boolean enabled) { }

    @Override public void a(int duration) { }

    @Override public void a(float value) { }

    @Override public void b(float value) { }

    @Override public void e(float rate) { }
}
