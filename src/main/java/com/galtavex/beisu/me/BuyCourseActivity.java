/*
 * Shows the signed-in user's purchased course packages as a paged, pull-to-refresh list and opens
 * the right screen for the package tapped. A refresh sets page back to 1, empties the adapter and
 * calls loadPage. A load-more moves to the next page only while the last parsed reply had code 0,
 * so any other code ends paging. loadPage sends uid, key and page to the package-list endpoint.
 * Its callback parses the JSON with Gson, appends rows through addCourseTypes and passes the
 * number of new rows to refreshComplete. Code 99 signs the user out and closes the screen.
 */
package com.galtavex.beisu.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.Gson;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.course.ui.CourseCoverActivity;
import com.galtavex.beisu.me.utils.CourseTypeAdapter;
import com.galtavex.beisu.me.utils.UserCourseType;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BuyCourseActivity extends BaseActivity implements View.OnClickListener {
    private View emptyView;
    private TextView emptyText;
    private LRecyclerView recyclerView = null;
    private Toolbar toolbar;
    private TextView titleView;
    private CourseTypeAdapter adapter = null;
    /**
     * 1-based page of the last request; onRefresh puts it back to 1, onLoadMore raises it and a
     * failed request lowers it again.
     */
    private int page = 1;//页码
    /**
     * Running total of rows added; it is static, so every instance of this activity shares it, and
     * each refresh zeroes it.
     */
    private static int itemCount = 0;
    /**
     * Code from the most recent parsed reply. It starts at 1 rather than 0, so a load-more that
     * fires before any reply has arrived marks the list as having no more rows.
     */
    private int resultCode = 1;//请求结果状态码
    private String statusFilter = "3";
    private com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter wrapperAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_course_mainlist);
        MApplication.getInstance().addPayActivity(this);
        initViews();
        recyclerView = (LRecyclerView) findViewById(R.id.list);
        emptyText = (TextView) findViewById(R.id.tv_empty_content);
        adapter = new CourseTypeAdapter(this);
        wrapperAdapter = new com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        final com.github.jdsjlzx.ItemDecoration.DividerDecoration divider = new com.github.jdsjlzx.ItemDecoration.DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login).build();
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recyclerView.setLoadingMoreProgressStyle(22);
        // Page and itemCount are reset and the adapter emptied before loadPage(1), so the first
        // page's rows replace the old list instead of being added after it.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                adapter.clear();
                wrapperAdapter.notifyDataSetChanged();
                itemCount = 0;
                emptyView.setVisibility(View.GONE);
                loadPage(page);
            }
        });
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging continues only while the last parsed reply had code 0; any other code
                // makes the footer show the end of the list. A network error leaves resultCode as
                // it was, so a later load-more can try again.
                if(resultCode == 0){
                    page++;
                    loadPage(page);
                }else{
                    recyclerView.setNoMore(true);
                }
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

        // Called after the listeners are set, so the refresh it starts can go through onRefresh
        // above and fetch page 1.
        recyclerView.refresh();

        wrapperAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position indexes the inner adapter's data list, the same list that
                // addCourseTypes appends to.
                UserCourseType.DataBean courseType = adapter.getDataList().get(position);
                if (NetworkUtils.isConnected()) {
                    // is_all picks the target: "2" opens the package's course list, "1" opens the
                    // course cover screen, and any other value ignores the tap. Taps made while
                    // offline are also ignored, with no message.
                    if("2".equals(courseType.getIs_all())){
                        Intent i = new Intent(BuyCourseActivity.this, BuyCourseInfoActivity.class);
                        Bundle bundle =new Bundle();
                        // The id is turned into a string because BuyCourseInfoActivity reads it
                        // back with getString under this same key.
                        bundle.putString("coursetypeid", courseType.getId() + "");
                        i.putExtras(bundle);
                        startActivity(i);
                    }else 	if("1".equals(courseType.getIs_all())){
                        Intent i = new Intent(BuyCourseActivity.this, CourseCoverActivity.class);
                        Bundle bundle =new Bundle();
                        // For the cover screen the typeid, not the id, goes in as vid, with the
                        // title as the name.
                        bundle.putString("vid",  courseType.getTypeid());
                        bundle.putString("name", courseType.getTitle());
                        i.putExtras(bundle);
                        startActivity(i);
                    }
                }
            }
        });
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView=(TextView)findViewById(R.id.tv_home_title);
        titleView.setText("购买的课程");
        emptyView=findViewById(R.id.empty_view);
    }

    /**
     * Only the back button id re_home_setting is handled; it closes the screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            //后退
            case R.id.re_home_setting:
                finish();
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
    public void addCourseTypes(List<UserCourseType.DataBean> list){
        // Appends to the rows already shown and adds their number to itemCount; list must not be
        // null, since its size is read.
        adapter.addAll(list);
        itemCount+=list.size();
    }

    /**
     * 加载页面
     */
    public void loadPage(int page) {
        // The request carries the stored uid and key plus the page number as text; the reply is
        // handled in the callback below.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", UserPrefs.getUid(BuyCourseActivity.this));
        map.put("key", UserPrefs.getKey(BuyCourseActivity.this));
        map.put("page", ""+page);
        Map<String, String> headers = new HashMap<String, String>(); //封装请求头的列表
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.courseTypeList;
        HttpClient.getInstance().url(url).params(map).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(BuyCourseActivity.this, "网络连接失败,请稍后再试");
                // The page that failed is requested again by the next load-more.
                if (BuyCourseActivity.this.page > 1) {
                    BuyCourseActivity.this.page--;
                }
                // A failure shows the empty view with the network error text rather than the
                // not-purchased text.
                recyclerView.setEmptyView(emptyView);
                emptyText.setText("网络连接失败,请稍后再试");
                recyclerView.refreshComplete(10);
            }
            public void parseResponse(String response, int id) {
                Gson gson = new Gson();
                int count = 0;
                UserCourseType res = gson.fromJson(response, UserCourseType.class);
                // Kept in the field so onLoadMore can decide whether to ask for the next page.
                resultCode =res.getCode();
                if (resultCode==0) {
                    List<UserCourseType.DataBean>  orderList = new ArrayList<UserCourseType.DataBean>();
                    orderList = res.getData();
                    // count stays 0 for any non-zero code. For example, a reply with 15 rows makes
                    // refreshComplete below receive 15, and a failed code makes it receive 0.
                    count=orderList.size();
                    addCourseTypes(orderList);
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else{
                    // Code 99 signs the user out and closes the screen instead of showing the
                    // empty view.
                    if(resultCode == 99){
                        AccountUtils.logout();
                        finish();
                    }else{
                        // Any other non-zero code shows the empty view with the not-purchased-yet
                        // text.
                        recyclerView.setEmptyView(emptyView);
                        emptyText.setText("还没有购买~");
                    }
                }
                // Runs for every parsed reply, success or not, to end the running refresh or
                // load-more.
                recyclerView.refreshComplete(count);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // The page start and resume calls here are paired with the page end and pause calls in
        // onPause, under the same page name.
        com.umeng.analytics.MobclickAgent.onPageStart("视频套餐记录");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("视频套餐记录");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
}
