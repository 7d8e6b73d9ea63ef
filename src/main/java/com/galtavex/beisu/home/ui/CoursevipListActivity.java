/*
 * Shows a paged list of course packages and starts a WeChat Pay order for the row the user taps.
 * onCreate wires an LRecyclerView. Its refresh listener resets to page 1 and its load-more
 * listener asks for the next page, and both fetch through uploadFile, which appends the parsed
 * items and reports how many arrived. A tap passes that row's price, type and id to Wxpay, which
 * posts an order and, on success, hands the returned prepay fields to WxPayHelper. The field code
 * is shared state: every list or order response overwrites it, and load-more fetches another page
 * only while it is 0.
 */
package com.galtavex.beisu.home.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import com.galtavex.beisu.home.ui.utils.CourseVipAdapter;
import com.galtavex.beisu.me.utils.CourseVip;
import com.galtavex.beisu.me.utils.WxpayData;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.FormBuilder;
import com.galtavex.beisu.okhttp.builder.QueryBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.wxapi.WxPayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 课程套餐购买
 */

public class CoursevipListActivity extends BaseActivity implements View.OnClickListener {
    private LRecyclerView mRecyclerView = null;
    private TextView tv_home_title;
    private CourseVipAdapter mDataAdapter = null;
    /**
     * Page number sent as "p"; it starts at 1, is reset to 1 on refresh and grows by one on each
     * successful load-more.
     */
    private int page = 1;
    /**
     * Result code of the latest parsed response, whether from the list or the pay order. It starts
     * at 1, so load-more reports no more data until a list response returns 0.
     */
    private int code = 1;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Running total of items added since the last refresh. It is static, so it is shared by every
     * instance of this activity.
     */
    private static int mCurrentCounter = 0;
    /**
     * List category sent as "type". It stays "3" unless the launching intent carries a "type"
     * extra.
     */
    private String type = "3";
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_listview);
        MApplication.getInstance().addPayActivity(this);
        // Extras are optional; without them, or without the "type" key, the default category is
        // kept.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = bundle.getString("type");
            }
        }
        initView();
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        mDataAdapter = new CourseVipAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login)
                .build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 and empties the adapter before the request, so the
                // reply never lands on top of the old rows.
                page = 1;
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                uploadFile(page);
            }
        });
        mRecyclerView.setLoadMoreEnabled(true);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // code still holds the last response's result. With 0 the next page is requested;
                // otherwise the footer switches to its no-more state instead of calling the
                // server.
                if (code == 0) {
                    page++;
                    uploadFile(page);
                } else {
                mRecyclerView.setNoMore(true);
            }
            }
        });
        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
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
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }
        });
        // Starting a refresh here runs the refresh listener above, which performs the first load
        // of page 1.
        mRecyclerView.refresh();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked position is used directly as an index into the adapter's data list.
                CourseVip.DataBean dataBean = mDataAdapter.getDataList().get(position);
                // 微信支付
                Wxpay("bvbt",dataBean.getPrice(),dataBean.getType(),dataBean.getId());
            }
        });
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText("购买视频");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_home_setting:
                finish();
                break;
        }
    }

    /**
     * Re-draws the wrapping LRecyclerViewAdapter rather than the inner adapter, since the wrapper
     * is what the view displays.
     */
    private void notifyDataSetChanged() {
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void addItems(List<CourseVip.DataBean> newNewBanner) {
        // Items are appended, never replaced. Clearing happens only in the refresh listener.
        mDataAdapter.addAll(newNewBanner);
        mCurrentCounter += newNewBanner.size();
    }

    /**
     * 网络请求
     */

    public void uploadFile(int page) {
        // Sends the stored uid and key with the page and category as query parameters to
        // ApiUrls.COURSE_VIP_LIST.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        // The page number is sent as a string; page 2 becomes "2".
        params.put("p", page + "");
        Log.e("ceshi","type="+ type);
        params.put("type", type);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.COURSE_VIP_LIST;
        ((QueryBuilder) HttpClient.newQuery().url(url)).params(params).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure only a toast is shown, and refreshComplete is not called
                // from this branch.
                ToastUtils.show(CoursevipListActivity.this, "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                CourseVip publicBean = gson.fromJson(response, CourseVip.class);
                // Saving code here decides whether the next load-more asks for another page.
                code = publicBean.getCode();
                int counter = 0;
                // Only a 0 code adds rows. For any other code, counter stays 0, so the view is
                // told nothing was loaded.
                if (code == 0) {
                    List<CourseVip.DataBean> data = new ArrayList<>();
                    data = publicBean.getData();
                    counter = data.size();
                    addItems(data);
                }
                // Ends the refresh or load-more indicator with the number of rows this page added;
                // for example, 10 parsed items pass 10.
                mRecyclerView.refreshComplete(counter);
            }

        });
    }


    /**
     * 微信
     */
    public void Wxpay(String type,String money,String video_type,String goods_id) {
        // Posts a form with the stored uid and key plus the pay type, amount, the package's type
        // as video_type and its id as goods_id. The click handler passes "bvbt" as type.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("type", type);
        params.put("money",money);
        params.put("video_type",video_type);
        params.put("goods_id",goods_id);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.WXPAY_ORDER;
        ((FormBuilder) HttpClient.newForm().url(url)).params(params).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                WxpayData publicBean = gson.fromJson(response, WxpayData.class);
                // This writes the same code field the list uses, so the pay result also controls
                // the next load-more.
                code = publicBean.getCode();
                if (code == 0) {
                    // The pay source is saved as "1" before the payment starts, so whatever reads
                    // it later can tell where the payment came from.
                    UserPrefs.setPaySource(CoursevipListActivity.this, "1");
                    WxPayHelper wxPayHelper = new WxPayHelper(CoursevipListActivity.this);
                    // Prepay id, sign, partner id, nonce string and timestamp come from the order
                    // response and are passed unchanged to WxPayHelper.
                    wxPayHelper.pay(publicBean.getData().getPrepayid(), publicBean.getData().getSign(),
                            publicBean.getData().getPartnerid(), publicBean.getData().getNoncestr(),
                            publicBean.getData().getTimestamp());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end in onPause use the same page name, so MobclickAgent can pair the two
        // calls.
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
