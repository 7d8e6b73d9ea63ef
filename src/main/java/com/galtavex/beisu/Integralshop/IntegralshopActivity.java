/*
 * Shows a paged, two-column grid of shop items, with a header that displays the total item count,
 * and the user's points shown above the list. userCourseType fetches one page at a time and
 * appends it to mDataAdapter, which is wrapped by mLRecyclerViewAdapter so the header can be
 * added. The refresh listener resets to page 1, and the load-more listener advances the page. Both
 * depend on the page and num fields, which each response or failure updates. Tapping an item opens
 * its detail screen, passing along the phone and explain2 values from the latest response.
 */
package com.galtavex.beisu.Integralshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.galtavex.beisu.Integralshop.adapter.IntegralShopAdapter;
import com.galtavex.beisu.Integralshop.bean.IntegralShopBean;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class IntegralshopActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView tv_home_title;
    private LRecyclerView mRecyclerView = null;
    private IntegralShopAdapter mDataAdapter = null;

    private View mEmptyView;
    /**
     * The 1-based page number of the last page requested; onError rolls it back so that a failed
     * page is requested again.
     */
    private int page = 1;
    /**
     * The status code from the latest response: 0 means success and 99 forces a logout.
     */
    private int code = 1;
    /**
     * The number of items in the latest successful response; the load-more listener stops paging
     * once it is zero.
     */
    private int num = 0;
    private String type = "3";
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private LinearLayout banner;
    private TextView goodsnum_tv;
    private String totalnum;
    private String phone;
    private String explain;
    private RelativeLayout re_me_kecheng;
    private TextView tv_me_integral;
    private TextView tv_empty_content;
    private String explain2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_shop);
        // Runs before the list is set up, because the refresh listener and the response callback
        // use mEmptyView and tv_me_integral, which are bound here.
        initView();

        mRecyclerView = (LRecyclerView) findViewById(R.id.list);

        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);

        mDataAdapter = new IntegralShopAdapter(this);
        // Two columns, so items fill the grid in pairs; the header is added to the wrapping
        // adapter further down.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter is wrapped so that header and footer views can sit around the plain item
        // adapter's rows.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        final DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.common_8dp)
                .setPadding(R.dimen.common_4dp)
                .setColorResource(R.color.background_hui)
                .build();
        mRecyclerView.addItemDecoration(divider);

        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                //控制recyclerview的刷新——重新请求第一页的数据
                page = 1;
                // Clears the old items before the request so that page 1 is not appended to stale
                // data, and notifies the wrapper so the grid empties at once.
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                mEmptyView.setVisibility(View.GONE);
                userCourseType(page);
            }
        });
        mRecyclerView.setLoadMoreEnabled(true);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Here num still holds the previous response's item count. If the last page came
                // back empty, paging stops instead of asking for the next page.
                if (num > 0) {
                    page++;
                    userCourseType(page);
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });

        //自己添加头部布局
        LayoutInflater inflater = LayoutInflater.from(this);
        // The header is inflated without a parent and handed to the wrapper adapter, which places
        // it above the first grid row.
        banner = (LinearLayout) inflater.inflate(R.layout.activity_integral_shop_header, null);
        goodsnum_tv = (TextView) banner.findViewById(R.id.goodsnum_tv);
        mLRecyclerViewAdapter.addHeaderView(banner);

        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");

        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {

            }
        });
        // Starts the first load through the refresh listener above, which requests page 1.
        mRecyclerView.refresh();
        //去详细
        //RecyclerView单击事件  的监听事件
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the bean from the inner adapter's list, and only opens the detail screen
                // when a network is available, so a tap while offline does nothing.
                IntegralShopBean.DataBean.ContentBean model = mDataAdapter.getDataList().get(position);
                if (NetworkUtils.isNetworkAvailable()) {
                    Intent intent = new Intent(IntegralshopActivity.this, IntegralShopDetil.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shopdetil", model);
                    // phone and explain2 come from the latest successful response and are null
                    // until one has arrived.
                    bundle.putString("phone", phone);
                    bundle.putString("explain", explain2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    private void initView() {
        re_me_kecheng = (RelativeLayout) findViewById(R.id.re_me_kecheng);
        tv_me_integral = (TextView) findViewById(R.id.tv_me_integral);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is blanked because tv_home_title shows the screen title instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText("积分商城");
        mEmptyView = findViewById(R.id.empty_view);

        re_me_kecheng.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_me_kecheng:
                Intent intent = new Intent(IntegralshopActivity.this, ConvertRecordByTaoActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The parameter shadows the page field, so the callbacks write the field through
     * IntegralshopActivity.this.page.
     */
    public void userCourseType(final int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("page", "" + page);

        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");

        String url = ApiUrls.INTEGRAL_SHOP_LIST;
        // The result arrives in one of two callbacks. Both end by calling refreshComplete so that
        // the list leaves its refresh or load-more state.
        HttpClient.getInstance().url(url).params(params).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(IntegralshopActivity.this, "网络连接失败,请稍后再试");
                // Undoes the increment done in onLoadMore. For example, if page 3 fails, the field
                // goes back to 2, and the next load-more asks for page 3 again. Page 1 is left
                // unchanged.
                if (page > 1) {
                    IntegralshopActivity.this.page = page - 1;
                }
                mRecyclerView.setEmptyView(mEmptyView);
                tv_empty_content.setText("网络连接失败,请稍后再试");
                // num is not touched here, so load-more keeps its earlier decision about whether
                // more pages exist.
                mRecyclerView.refreshComplete(10);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                IntegralShopBean integralShopBean = gson.fromJson(response, IntegralShopBean.class);
                code = integralShopBean.getCode();
                // On success the header count, the points view and the detail extras are refreshed
                // from every page, not only from the first.
                if (code == 0) {
                    goodsnum_tv.setText("共" + integralShopBean.getData().getTotalnum() + "件商品");
                    tv_me_integral.setText("" + integralShopBean.getData().getIntegral());
                    phone = integralShopBean.getData().getPhone();
                    explain2 = integralShopBean.getData().getExplain2();
                    ArrayList<IntegralShopBean.DataBean.ContentBean> dataList = new ArrayList<>();
                    List<IntegralShopBean.DataBean.ContentBean> content = integralShopBean.getData().getContent();
                    // A null content list counts as zero items, so the load-more listener stops
                    // paging after this response.
                    num = content == null ? 0 : content.size();
                    if (content != null && num > 0) {
                        mDataAdapter.addAll(content);
                        mEmptyView.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // A page with fewer than 10 items is taken to be the last one. For
                        // example, 7 items marks the list as having no more data, while exactly 10
                        // lets load-more request the next page.
                        if (num < 10) {
                            mRecyclerView.setNoMore(true);
                        }
                    }

                } else if (code == 99) {
                    // Code 99 ends the session and closes the screen. refreshComplete still runs
                    // afterwards with the num value from before.
                    AccountUtils.logout();
                    finish();
                } else {

                    // Any other code shows the empty view with a "no items" message. num keeps its
                    // previous value.
                    mRecyclerView.setEmptyView(mEmptyView);
                    tv_empty_content.setText("暂时没有商品~");
                }
                mRecyclerView.refreshComplete(num);
            }
        });
    }

    private static int mCurrentCounter;

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired: it starts here and ends in onPause under the same page name, so
        // that the time on this screen is measured.
        MobclickAgent.onPageStart("积分商城");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("积分商城");
        MobclickAgent.onPause(this);
    }
}
