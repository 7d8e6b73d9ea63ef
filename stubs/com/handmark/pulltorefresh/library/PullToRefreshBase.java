// Stand-in for Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh; Maven serves only an apklib,
// without the grid fork): wraps a list (getRefreshableView()) between a start and an end label. A pull down while
// the list is at its top (or, in Mode.BOTH, up while at its end) past 60dp calls onPullDownToRefresh
// (onPullUpToRefresh) and shows the refreshing label until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {
    /**
     * Only two of the library's modes exist here; its others, such as PULL_FROM_END and DISABLED,
     * are missing, so code that uses them will not compile against this stub.
     */
    public enum Mode { PULL_FROM_START, BOTH }

    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T view;
    private final Labels start, end;
    private final int slop, threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private float downY;
    private Labels pulling;
    private boolean refreshing;

    protected PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        start = new Labels(context);
        end = new Labels(context);
        view = createRefreshableView(context, attrs);
        view.setId(android.R.id.list);
        addView(start, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(end, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() { return view; }

    public void setMode(Mode mode) { this.mode = mode; }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) { this.listener = listener; }

    /**
     * With both flags true, only the start labels are returned here, unlike the library, whose
     * proxy applies each setter to the start and end layouts alike; to set the end labels here,
     * pass includeStart false.
     */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) { return includeStart ? start : end; }

    public void onRefreshComplete() {
        refreshing = false;
        start.setVisibility(GONE);
        end.setVisibility(GONE);
    }

    public boolean isRefreshing() { return refreshing; }

    public void setAdapter(ListAdapter adapter) { view.setAdapter(adapter); }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) { view.setOnItemClickListener(listener); }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) { view.setOnScrollListener(listener); }

    public void setEmptyView(View emptyView) { view.setEmptyView(emptyView); }

    @Override public boolean onInterceptTouchEvent(MotionEvent e) {
        if (refreshing) return false;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            pulling = null;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = e.getY() - downY;
            if (dy > slop && !view.canScrollVertically(-1)) pulling = start;
            else if (dy < -slop && mode == Mode.BOTH && !view.canScrollVertically(1)) pulling = end;
        }
        return pulling != null;
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        if (pulling == null) return false;
        boolean past = Math.abs(e.getY() - downY) > threshold;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                pulling.show(past ? pulling.release : pulling.pull);
                break;
            case MotionEvent.ACTION_UP:
                if (past && listener != null) {
                    refreshing = true;
                    pulling.show(pulling.refreshingText);
                    if (pulling == start) listener.onPullDownToRefresh(this);
                    else listener.onPullUpToRefresh(this);
                } else pulling.setVisibility(GONE);
                pulling = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling.setVisibility(GONE);
                pulling = null;
                break;
        }
        return true;
    }

    private static class Labels extends TextView implements ILoadingLayout {
        CharSequence pull, release, refreshingText;

        Labels(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            setPadding(0, pad, 0, pad);
            setVisibility(GONE);
        }

        void show(CharSequence text) {
            setText(text);
            setVisibility(VISIBLE);
        }

        @Override public void setPullLabel(CharSequence pullLabel) { pull = pullLabel; }

        @Override public void setReleaseLabel(CharSequence releaseLabel) { release = releaseLabel; }

        @Override public void setRefreshingLabel(CharSequence refreshingLabel) { refreshingText = refreshingLabel; }
    }
}
