/*
 * Lists the courses inside one purchased package, which is named by the coursetypeid extra, and
 * lets the user narrow them by keyword or play one. Two request paths share the same paging state:
 * loadPage fetches the plain list and searchCourses adds a keyword. isSearching decides which of
 * the two refresh and load-more call. Pressing the search button with non-blank text restarts at
 * page 1 in search mode, and clearing the input restarts at page 1 in list mode. Both callbacks
 * parse the reply with Gson and append rows through addCourses. Both sign the user out on code 99,
 * and any non-zero code stops further load-more.
 */
package com.galtavex.beisu.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.Gson;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.me.utils.CourseInfo;
import com.galtavex.beisu.me.utils.CourseInfoAdapter;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.LogUtils;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BuyCourseInfoActivity extends BaseActivity implements View.OnClickListener{
    private Toolbar toolbar;
    private RelativeLayout searchButton;
    private EditText searchInput;
    private View emptyView;
    private LRecyclerView recyclerView = null;
    private CourseInfoAdapter  adapter = null;
    /**
     * 1-based page of the last request in the current mode; onRefresh, a new search and a cleared
     * input each set it back to 1.
     */
    private int page = 1;//页码
    /**
     * Running total of rows added; it is static, so every instance of this activity shares it.
     */
    private static int itemCount = 0;
    /**
     * Code from the most recent parsed reply of either request path; load-more goes on only while
     * it is 0.
     */
    private int resultCode = 1;//请求结果状态码
    private String statusFilter = "3";
    /**
     * Package id from the caller's extras. It stays null when the extra is missing, and the
     * requests then send the text "null".
     */
    private String courseTypeId;//视频分类ID
    /**
     * True once a search has been started and false again after the input is cleared; refresh and
     * load-more follow it to pick searchCourses or loadPage.
     */
    private Boolean isSearching=false;
    private com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter wrapperAdapter = null;
    /**
     * Trimmed text of the last search, reused for every later page of that search and for
     * refreshes while searching.
     */
    private String searchKeyword;
    private RelativeLayout searchBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_course_itemlist);
        MApplication.getInstance().addPayActivity(this);
        // Keeps the soft keyboard hidden when the screen opens, even though the layout has a text
        // input.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Bundle b = this.getIntent().getExtras();
        if(b!=null){
            if(b.containsKey("coursetypeid")){
                courseTypeId  = b.getString("coursetypeid");
            }
        }
        initViews();
        recyclerView = (LRecyclerView) findViewById(R.id.list);
        adapter = new CourseInfoAdapter(this);
        wrapperAdapter = new com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        final com.github.jdsjlzx.ItemDecoration.DividerDecoration divider = new com.github.jdsjlzx.ItemDecoration.DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login).build();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recyclerView.setLoadingMoreProgressStyle(22);
        // A pull-to-refresh repeats whichever mode is active. While searching it fetches page 1 of
        // the last keyword, not the full list.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                adapter.clear();
                wrapperAdapter.notifyDataSetChanged();
                itemCount = 0;
                emptyView.setVisibility(View.GONE);
                if(isSearching){
                    searchCourses(page,searchKeyword);
                }else{
                    loadPage(page);
                }

            }
        });
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // As on the package list, only a last code of 0 allows the next page, and that
                // page is asked from the same path, search or list, as the pages before it.
                if(resultCode == 0){
                    page++;
                    if(isSearching){
                        searchCourses(page,searchKeyword);
                    }else{
                        loadPage(page);
                    }
                }else{
                    recyclerView.setNoMore(true);
                }
            }
        });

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
        recyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        recyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        recyclerView.setFooterViewHint("努力加载中","我是有底线的","网络不给力啊，点击再试一次吧");
        recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }
        });
        // Called after the refresh listener is set, so the first page is fetched through
        // onRefresh; isSearching is still false here, so that first page is the full list.
        recyclerView.refresh();
        wrapperAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CourseInfo.DataBean data = adapter.getDataList().get(position);
                Bundle b = new Bundle();
                // Two connectivity checks must both pass. When NetworkUtils reports no connection
                // the tap is ignored silently, while a failing NetWatchdog check shows a toast
                // instead.
                if (NetworkUtils.isConnected()) {
                    if (com.aliyun.vodplayerview.utils.NetWatchdog.hasNet(BuyCourseInfoActivity.this)) {
                        Intent i = new Intent(BuyCourseInfoActivity.this, PlayActivity.class);
                        // The player receives only the course id, under the key "cid".
                        b.putString("cid", data.getId());
                        i.putExtras(b);
                        startActivity(i);
                    } else {
                        ToastUtils.show(BuyCourseInfoActivity.this, "网络已断开，请检查网络连接！");
                    }
                }
            }
        });
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        emptyView=findViewById(R.id.empty_view);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchInput = (EditText) findViewById(R.id.et_home_search);
        searchButton = (RelativeLayout) findViewById(R.id.re_home_sreach);
        searchButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            /**
             * 搜索框清空时重新加载完整列表
             */
            public void afterTextChanged(Editable s) {
                // Runs after every edit but acts only once the trimmed text is empty, for example
                // after the last character is deleted or only spaces remain. It then leaves search
                // mode and reloads page 1 of the full list.
                if (searchInput.getText().toString().trim().isEmpty()) {
                    page = 1;
                    adapter.clear();
                    wrapperAdapter.notifyDataSetChanged();
                    itemCount = 0;
                    emptyView.setVisibility(View.GONE);
                    isSearching = false;
                    loadPage(page);
                }
            }
            /**
             * 输入前监听
             */
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            /**
             * 输入文字变化监听
             */
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            //后退
            case R.id.re_home_setting:
                finish();
                break;
            case R.id.re_home_sreach:
                    // Blank or whitespace-only input leaves the current list and mode untouched.
                    if(searchInput.getText().toString().trim()==null || "".equals(searchInput.getText().toString().trim()) ){
                        break;
                    }else{
                        // Paging is reset and the rows cleared before the first search page is
                        // requested, so the search results replace the current list instead of
                        // being appended.
                        page = 1;
                        adapter.clear();
                        wrapperAdapter.notifyDataSetChanged();
                        itemCount = 0;
                        searchKeyword = searchInput.getText().toString().trim();
                        searchCourses(page,searchKeyword);
                        // From here on, refresh and load-more go to searchCourses with the stored
                        // keyword until the input is cleared.
                        isSearching=true;
                    }
                break;
        }
    }

    /**
     * 刷新数据
     */
    private void refreshAdapter() {
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * 向适配器中加入数据
     */
    public void addCourses(List<CourseInfo.DataBean> list){
        // Shared by both request paths. It appends to the rows already shown and adds their number
        // to itemCount, and list must not be null because its size is read.
        adapter.addAll(list);
        itemCount+=list.size();
    }

    /**
     * 加载页面
     */
    public void loadPage(int page) {
        // Asks for one page of the package's courses. The request carries the stored uid and key,
        // the page as text and the package id.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", UserPrefs.getUid(BuyCourseInfoActivity.this));
        map.put("key", UserPrefs.getKey(BuyCourseInfoActivity.this));
        map.put("page", ""+page);
        map.put("coursetypeid", courseTypeId+"");
        Map<String, String> headers = new HashMap<String, String>(); //封装请求头的列表
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.courseList;
        LogUtils.log("返回结果", url + "");
        HttpClient.getInstance().url(url).params(map).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                // Shows a toast, steps a load-more page back and ends loading; the list and
                // resultCode stay as they were.
                ToastUtils.show(BuyCourseInfoActivity.this, "网络连接失败,请稍后再试");
                if (BuyCourseInfoActivity.this.page > 1) {
                    BuyCourseInfoActivity.this.page--;
                }
                recyclerView.refreshComplete(0);
            }
            public void parseResponse(String response, int id) {
                Gson gson = new Gson();
                int count = 0;
                // The raw reply is logged before parsing, as the URL is above.
                LogUtils.log("返回结果", response + "");
                CourseInfo  res = gson.fromJson(response, CourseInfo.class);
                // Written to the shared field, so a list reply also governs the next load-more.
                resultCode =res.getCode();
                if (resultCode==0) {
                    List<CourseInfo.DataBean>  infoList = new ArrayList<CourseInfo.DataBean>();
                    infoList = res.getData();
                    // count stays 0 for a non-zero code. A reply with 8 rows makes refreshComplete
                    // receive 8.
                    count=infoList.size();
                    addCourses(infoList);
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else{
                    // Code 99 signs the user out and closes the screen.
                    if(resultCode == 99){
                        AccountUtils.logout();
                        finish();
                    }else{
                        // Other codes show the empty view without changing its text.
                        recyclerView.setEmptyView(emptyView);
                    }
                }
                // Runs for every parsed reply to end the running refresh or load-more.
                recyclerView.refreshComplete(count);
            }
        });
    }

    /**
     * 按关键字搜索课程
     */
    public void searchCourses(int page, String keyword) {
        // Same request as loadPage plus the keyword, sent to the search endpoint. Its replies go
        // into the same adapter, page and resultCode, so search pages extend the search results
        // just as list pages extend the list.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", UserPrefs.getUid(BuyCourseInfoActivity.this));
        map.put("key", UserPrefs.getKey(BuyCourseInfoActivity.this));
        map.put("page", ""+page);
        map.put("keyword", keyword);
        map.put("coursetypeid", courseTypeId+"");
        Map<String, String> headers = new HashMap<String, String>(); //封装请求头的列表
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.courseSearch;
        HttpClient.getInstance().url(url).params(map).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(BuyCourseInfoActivity.this, "网络连接失败,请稍后再试");
                // A failed search page is stepped back just as a failed list page is, so the next
                // load-more asks for the same page again.
                if (BuyCourseInfoActivity.this.page > 1) {
                    BuyCourseInfoActivity.this.page--;
                }
                // Reports zero new rows; the rows already shown and resultCode stay as they were.
                recyclerView.refreshComplete(0);
            }
            public void parseResponse(String response, int id) {
                Gson gson = new Gson();
                int count = 0;
                CourseInfo  res = gson.fromJson(response, CourseInfo.class);
                // A search reply also sets the shared code that gates load-more.
                resultCode =res.getCode();
                if (resultCode==0) {
                    List<CourseInfo.DataBean>  infoList = new ArrayList<CourseInfo.DataBean>();
                    infoList = res.getData();
                    count=infoList.size();
                    addCourses(infoList);
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else{
                    if(resultCode == 99){
                        AccountUtils.logout();
                        finish();
                    }else{
                        recyclerView.setEmptyView(emptyView);
                    }
                }
                // Runs for every parsed search reply, with count 0 unless the code was 0.
                recyclerView.refreshComplete(count);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start and resume calls here are paired with the page end and pause calls in
        // onPause, under the same page name.
        com.umeng.analytics.MobclickAgent.onPageStart("购买的视频详情");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("购买的视频详情");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
}
