/*
 * Fragment that shows a paged article list loaded over HTTP, with pull-to-refresh and pull-up
 * load-more. onCreateView wires up the list and starts a refresh. onRefresh resets page to 1 and
 * clears the rows, while onLoadMore advances page; both call getLearnList, whose callback appends
 * results and stores the server's code. The page and code fields are shared by the listeners and
 * the callback, and load-more proceeds only while the last parsed response's code was 0. Item taps
 * open an activity chosen from the article URL, and resume and pause report page start and end to
 * analytics.
 */
package com.galtavex.beisu.teacher;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.galtavex.beisu.R;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.teacher.utils.AriticleListAdapter;
import com.galtavex.beisu.teacher.utils.ArticleBean;
import com.galtavex.beisu.utils.ActivityRouter;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 高中
 */
public class High extends Fragment {
    protected static final String TAG = "Primary";
    private LRecyclerView mRecyclerView = null;
    private AriticleListAdapter mDataAdapter = null;
    /**
     * Page number of the latest request. onError steps it back when that request fails, so the
     * next load-more asks for the same page again.
     */
    private int page = 1;
    /**
     * Code from the last parsed response, where 0 means data arrived and more may follow. Because
     * it starts at 1, a load-more that fires before any response marks the list as finished
     * instead of requesting.
     */
    private int code = 1; //没数据了
    private String type = "3";
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private static int mCurrentCounter = 0;
    private View parentView;
    private View mEmptyView;
    private String sharetitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.activity_ziliao_fragment, container, false);
        mRecyclerView = (LRecyclerView) parentView.findViewById(R.id.list);
        mEmptyView = parentView.findViewById(R.id.empty_view);
        mDataAdapter = new AriticleListAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(getActivity()).setHeight(R.dimen.common_8dp).setPadding(R.dimen.default_divider_padding).setColorResource(R.color.background_hui).build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //设置下拉刷新进度的样式
        mRecyclerView.setRefreshProgressStyle(23);
        //设置头部下拉刷新的箭头图
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        //设置底部加载中的样式
        mRecyclerView.setLoadingMoreProgressStyle(22);
        //设置下拉刷新的监听:
        //添加下拉刷新监听器:
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Order matters here: page goes back to 1 and the rows are emptied and redrawn
                // before the request, so first-page results are not appended after stale rows. The
                // empty view stays hidden until a response decides again.
                page = 1;
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                mEmptyView.setVisibility(View.GONE);
                getLearnList(page);
            }
        });
        //开启底部自动加载:
        mRecyclerView.setLoadMoreEnabled(true);
        //添加上拉加载更多监听器:
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                //还有数据可以继续加载
                if (code == 0) {
                    page++;
                    getLearnList(page);
                } else { //到底
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        // 设置刷新 刷新的颜色样式
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        //底部加载颜色 底部的颜色样式
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        //设置底部加载的提示文字
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        //网络错误的刷新
        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }
        });
        //刷新
        mRecyclerView.refresh();

        //setOnItemClickListener
        mLRecyclerViewAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "xuexijiqiao_gaozhong");
                // position is used directly as the index into the inner adapter's data list.
                ArticleBean.DataBean dataBean = mDataAdapter.getDataList().get(position);
                // Both branches open the activity ActivityRouter picks from getUrl() and pass the
                // same id, like state and title. They differ only in the URL extra: getUrl() when
                // type is "0", otherwise getArticleurl().
                if ("0".equals(dataBean.getType())) {
                    Intent intent;
                    intent = new Intent(getActivity(), ActivityRouter.getTargetActivity(dataBean.getUrl()));
                    Bundle bundle = new Bundle();
                    bundle.putString("aid", dataBean.getId());
                    bundle.putString("is_like", dataBean.getIs_like());
                    bundle.putString("title", dataBean.getTitle());
                    bundle.putString("URL", dataBean.getUrl());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent= new Intent(getActivity(), ActivityRouter.getTargetActivity(dataBean.getUrl()));
                    Bundle bundle = new Bundle();
                    bundle.putString("aid", dataBean.getId());
                    bundle.putString("is_like", dataBean.getIs_like());
                    bundle.putString("title", dataBean.getTitle());
                    bundle.putString("URL", dataBean.getArticleurl());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        return parentView;
    }


    /**
     * Requests one page with the user's uid and key from UserPrefs and a fixed "type" of "3", and
     * the result arrives later in the callback. The page parameter shadows the field, which lets
     * the callback compare the page it asked for with the fragment's current page.
     */
    public void getLearnList(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(getActivity()));
        params.put("key", UserPrefs.getKey(getActivity()));
        params.put("g_type", "1");
        params.put("p", page + "");
        params.put("type", "3");
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.LEARN_LIST_URL;
        HttpClient.getInstance().url(url)
                .params(params)
                .headers(headers)
                .build().enqueue(new ResultCallback() {
            @Override
            public void onError(Call request, Exception e, int i) {
                // A failed request shows a toast, steps page back to the last loaded page and
                // ends the refresh or loading state. code and the list keep their previous state.
                ToastUtils.show(getActivity(), "网络连接失败,请稍后再试");
                // The equality check skips the step-back if page moved while this request was in
                // flight; for example, a refresh reset it to 1 while page 4 was loading. A failed
                // page 1 is never stepped below 1.
                if (page > 1 && High.this.page == page) {
                    High.this.page = page - 1;
                }
                mRecyclerView.refreshComplete(10);
            }

            @Override
            public void onResponse(String s, int i) {
                Gson gson = new Gson();
                // The parsed code replaces the shared code field first, and that value decides
                // whether later load-more calls request another page.
                ArticleBean bean = gson.fromJson(s, ArticleBean.class);
                code = bean.getCode();
                if (code == 0) { //有数据
                    List<ArticleBean.DataBean> list = new ArrayList<>();
                    list = bean.getData();
                    mDataAdapter.addAll(list);
                    mEmptyView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);

                } else {
                    // A non-zero code adds no rows. mEmptyView is handed to the list as its empty
                    // view, and the stored code makes the next load-more set no-more.
                    mRecyclerView.setEmptyView(mEmptyView);
                }
                //提示当前生成的的数据量
                mRecyclerView.refreshComplete(10);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this page's start to analytics. onPause reports its end under the same name, so
        // the two strings must stay equal.
        com.umeng.analytics.MobclickAgent.onPageStart("高中资料");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("高中资料");
    }
}
