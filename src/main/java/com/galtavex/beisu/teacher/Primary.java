/*
 * Shows a paged list of articles in a pull-to-refresh list and opens a detail screen when one is
 * tapped. A pull to refresh resets `page` to 1, clears the adapter and calls `getLearnList`.
 * Load-more asks for the next page only while the last reply's `code` was 0. `getLearnList` posts
 * the page request, and its callback appends rows, updates `code`, or rolls `page` back on
 * failure. The callback ends the header or footer animation through `refreshComplete`, so `page`
 * and `code` are the state shared between the listeners and the network callback.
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
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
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

public class Primary extends Fragment {

    private View parentView;
    protected static final String TAG = "Primary";
    private LRecyclerView mRecyclerView = null;
    private AriticleListAdapter mDataAdapter = null;
    private static int mCurrentCounter = 0;
    /**
     * `page` is the 1-based number of the last requested page. `code` holds the last server reply
     * code. It starts at 1, so a load-more before any successful reply marks the list as finished
     * instead of requesting page 2.
     */
    private int page = 1,code=1;
    private String type = "3";
    private View mEmptyView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private String sharetitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView=inflater.inflate(R.layout.activity_ziliao_fragment,container,false);
        mRecyclerView = (LRecyclerView)parentView.findViewById(R.id.list);
        mEmptyView=parentView.findViewById(R.id.empty_view);
        mDataAdapter = new AriticleListAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(getActivity()).setHeight(R.dimen.common_8dp).setPadding(R.dimen.default_divider_padding).setColorResource(R.color.background_hui).build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 and clearing the adapter first stops the new first page from
                // being appended after stale rows.
                page = 1;
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                mEmptyView.setVisibility(View.GONE);
                getLearnList(page);
            }
        });

        mRecyclerView.setLoadMoreEnabled(true);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Only a 0 reply allows another page. If page 4 returns code 1, then `code`
                // becomes 1 and the next scroll to the bottom shows the no-more footer without a
                // request.
                if (code==0) {
                    page += 1;
                    getLearnList(page);
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewHint("努力加载中","我是有底线的","网络不给力啊，点击再试一次吧");
        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }
        });
        // Requests a refresh on creation so that the first page is fetched through the refresh
        // listener above.
        mRecyclerView.refresh();
        mLRecyclerViewAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // `position` indexes the data list directly. The wrapper adapter passes positions
                // relative to the data rows.
                ArticleBean.DataBean itemDataModel = mDataAdapter.getDataList().get(position);
                MobclickAgent.onEvent(getActivity(),"xuexijiqiao_xioaxue");
                // Both branches route by the item's `url` field and pass the same extras. A type
                // of "0" sends `url` as "URL", and any other type sends `articleurl`.
                if ("0".equals(itemDataModel.getType())) {
                    Intent intent = new Intent(getActivity(), ActivityRouter.getActivityClass(itemDataModel.getUrl()));
                    Bundle bundle = new Bundle();
                    bundle.putString("aid", itemDataModel.getId());
                    bundle.putString("is_like", itemDataModel.getIs_like());
                    bundle.putString("title", itemDataModel.getTitle());
                    bundle.putString("URL", itemDataModel.getUrl());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ActivityRouter.getActivityClass(itemDataModel.getUrl()));
                    Bundle bundle = new Bundle();
                    bundle.putString("aid", itemDataModel.getId());
                    bundle.putString("is_like", itemDataModel.getIs_like());
                    bundle.putString("title", itemDataModel.getTitle());
                    bundle.putString("URL", itemDataModel.getArticleurl());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        return parentView;
    }
    /**
     * Requests page `p` of the article list. The callback runs the UI updates, so this can be
     * called from either the refresh or the load-more listener. `p` is captured so the callback
     * can check which page failed.
     */
    public void getLearnList(int p) {

        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(getActivity()));
        params.put("key", UserPrefs.getKey(getActivity()));
        params.put("g_type", "1");
        params.put("p", p + "");
        params.put("type", "1");
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url= ApiUrls.ARTICLE_LIST;
        HttpClient.newRequest().url(url)
                .params(params)
                .headers(headers)
                .build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(getActivity(), "网络连接失败,请稍后再试");
                // Rolls back a failed load-more so that the next attempt asks for the same page
                // again. If page 3 fails while `page` is still 3, then `page` returns to 2 and the
                // next load-more requests 3. Page 1 is never rolled back, and neither is a stale
                // reply after `page` has moved on.
                if (p > 1 && page == p) {
                    page = p - 1;
                }
                // Called on both paths so the refresh or loading indicator stops even when the
                // request fails.
                mRecyclerView.refreshComplete(10);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson=new Gson();
                ArticleBean articls=gson.fromJson(response, ArticleBean.class);
                // Storing the reply code here is what gates the next load-more.
                code=articls.getCode();
                if (code == 0) {
                    List<ArticleBean.DataBean> datas=new ArrayList<>();
                    datas= articls.getData();
                    mDataAdapter.addAll(datas);
                    mEmptyView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    // A non-zero reply on any page sets the empty view and also ends paging
                    // through `code`.
                    mRecyclerView.setEmptyView(mEmptyView);
                }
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
        // Paired with `onPageEnd` in `onPause` so the analytics page duration covers the visible
        // time.
        MobclickAgent.onPageStart("小学资料");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("小学资料");
    }
}
