/*
 * Shows the user's course packages as a paged list in one horizontal row and opens package details
 * on tap. The first load comes from forceToRefresh, whose listener resets page, the adapter,
 * loadedCount and the empty view before loadPage(1). Load-more asks for the next page only while
 * the last response code was 0, otherwise it marks the list as having no more. Each successful
 * page is appended; code 99 logs the user out and closes the screen, and any other code or a
 * network error shows the empty view with a message. Tapping an item opens BuyCourseInfoActivity
 * with the item's id as coursetypeid.
 */
package com.galtavex.beisu.diandu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.diandu.adapter.CourseListAdapter;
import com.galtavex.beisu.me.BuyCourseInfoActivity;
import com.galtavex.beisu.me.utils.UserCourseType;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 点读原生页面，分页展示课程套餐列表
 */

public class DianduInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Paging state: page is the last page asked for, stepped back when that request fails. resultCode
     * is the code of the last successful response; it starts at 1, so load-more before any success
     * shows "no more".
     */
    private LRecyclerView recyclerView = null;
    private CourseListAdapter adapter = null;
    private int page = 1;
    private int resultCode = 1;
    /**
     * Static, so the count is shared by every instance of this activity; it is reset to 0 on
     * refresh and grows by the size of each appended page.
     */
    private static int loadedCount;
    private String typeId = "3";
    private Toolbar toolbar;
    private TextView titleView;
    private TextView emptyText;
    private View emptyView;

    private LRecyclerViewAdapter wrapperAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_course_mainlist);
        MApplication.getInstance().addPayActivity(this);//加入集合
        // initToolbar also looks up emptyView, which the refresh listener and both callbacks
        // touch, so it must run before forceToRefresh.
        initToolbar();

        recyclerView = (LRecyclerView) findViewById(R.id.list);
        emptyText = (TextView) findViewById(R.id.tv_empty_content);

        adapter = new CourseListAdapter(this);
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        //添加分割线
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login).build();
        recyclerView.addItemDecoration(divider);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DianduInfoActivity.this);
        // Items are laid out in one horizontal row instead of the default vertical list.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        //设置下拉刷新Progress的样式
        recyclerView.setRefreshProgressStyle(23);
        //设置下拉刷新箭头
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);

        recyclerView.setLoadingMoreProgressStyle(22);
        //设置下拉刷新监听
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page is reset before the reload so loadPage asks for page 1, and the empty view
                // is hidden while the new load runs.
                page = 1;
                adapter.clear();
                wrapperAdapter.notifyDataSetChanged();
                loadedCount = 0;
                emptyView.setVisibility(View.GONE);
                loadPage(page);
            }
        });

        recyclerView.setLoadMoreEnabled(true);
        //不可下拉刷新
        recyclerView.setPullRefreshEnabled(false);

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // E.g. after page 2 returns code 0, the next load-more asks for page 3; had page 2
                // returned any other code, the footer is marked as having no more instead.
                if (resultCode == 0) {
                    page++;
                    loadPage(page);
                }
                else {
                    recyclerView.setNoMore(true);
                }

            }
        });
        //recyclerview滚动监听
        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }

            @Override
            public void onScrollStateChanged(int state) {

            }

        });

        //设置头部加载颜色
        recyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        //设置底部加载颜色
        recyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        //设置底部加载文字提示
        recyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");

        recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }
        });

        // The refresh listener is the only code here that calls loadPage(1); this call asks the
        // list to run it for the initial load.
        recyclerView.forceToRefresh();

        wrapperAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                UserCourseType.DataBean dataBean = adapter.getDataList().get(position);

                // With no network the tap is ignored and no message is shown.
                if (NetworkUtils.isNetworkAvailable()) {
                    Intent intent = new Intent(DianduInfoActivity.this, BuyCourseInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("coursetypeid", dataBean.getId() + "");//系列ID
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleView = (TextView) findViewById(R.id.tv_home_title);
        titleView.setText("点读的原生页面");
        emptyView = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.re_home_setting) {
            finish();

        }
    }

    private void refreshAdapter() {
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Adds one page of items to the adapter and its size to the shared loadedCount; an empty page
     * changes neither. itemList must not be null.
     */
    public void appendCourses(final List<UserCourseType.DataBean> itemList) {
        adapter.addAll(itemList);
        loadedCount += itemList.size();
    }

    /**
     * 加载网络课程数据并在成功后追加到列表中
     */
    public void loadPage(int page) {

        // Sends only uid, token and the page number. The parameter shadows the page field, which
        // is why the error callback names DianduInfoActivity.this.page explicitly.
        Map<String, String> params = new HashMap<String, String>();

        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getToken(this));
        params.put("page", page + "");

        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");

        String temp_url = ApiUrls.userCourseTypesUrl;

        HttpClient.getInstance().url(temp_url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(DianduInfoActivity.this, "网络连接失败,请稍后再试");
                        // On failure resultCode keeps its last value and the page steps back, so
                        // load-more asks for the failed page again.
                        if (DianduInfoActivity.this.page > 1) {
                            DianduInfoActivity.this.page--;
                        }
                        // The error text is written into the same empty view that a non-zero
                        // response code uses.
                        recyclerView.setEmptyView(emptyView);
                        emptyText.setText("网络连接失败,请稍后再试");
                        recyclerView.refreshComplete(10);
                    }

                    public void handleResponse(String response, int id) {

                        Gson gson = new Gson();
                        UserCourseType myInfo = gson.fromJson(response, UserCourseType.class);
                        // resultCode is overwritten by every parsed response and is what the
                        // load-more listener tests; e.g. a page returning code 1 sets it to 1 and
                        // the next load-more calls setNoMore.
                        resultCode = myInfo.getCode();
                        int currentSize = 0;

                        if (resultCode == 0) {//成功

                            List<UserCourseType.DataBean> courseTypeList = new ArrayList<>();
                            courseTypeList = myInfo.getData();

                            // currentSize stays 0 on any non-zero code, so refreshComplete is told
                            // that no items arrived.
                            currentSize = courseTypeList.size();
                            appendCourses(courseTypeList);

                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        else {
                            // Code 99 logs the account out and closes this screen; refreshComplete
                            // below still runs afterwards.
                            if (resultCode == 99) {
                                AccountUtils.logout();
                                finish();
                            }
                            else {
                                recyclerView.setEmptyView(emptyView);
                                emptyText.setText("还没有购买~");
                            }
                        }

                        // 通知列表刷新完成
                        recyclerView.refreshComplete(currentSize);

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and is paired with onPageEnd in onPause under the same page
        // name.
        MobclickAgent.onPageStart("视频套餐记录");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("视频套餐记录");
        MobclickAgent.onPause(this);
    }

}
