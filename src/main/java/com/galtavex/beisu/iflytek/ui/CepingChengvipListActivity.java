/*
 * Shows a pull-to-refresh list of evaluation packages loaded from the server and sends the user on
 * to exchange or buy one. The launching intent's extras "integral" and "is_buy" decide what a tap
 * does. A refresh clears the list and calls uploadFile, whose response appends entries through
 * addItems and ends the refresh with the number added. A tap on a type "3" entry opens the
 * exchange screen; any other type checks that WeChat is installed and then opens the payment info
 * screen. Wxpay posts an order and passes the returned prepay fields to WxPayHelper.
 */
package com.galtavex.beisu.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.adapter.CepingVipAdapter;
import com.galtavex.beisu.iflytek.bean.CepingVip;
import com.galtavex.beisu.me.utils.WxpayData;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.ui.pay.PayInfoActivity;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.wxapi.WxPayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Also registered as a click listener, but onClick only reacts to the re_home_setting id, which
 * closes the screen.
 */
public class CepingChengvipListActivity extends BaseActivity implements View.OnClickListener {

    private LRecyclerView mRecyclerView = null;
    private CepingVipAdapter mDataAdapter = null;
    /**
     * Static, so its value is shared by every instance of this activity. A refresh sets it to 0
     * and addItems adds the size of each loaded batch.
     */
    private static int mCurrentCounter = 0;
    /**
     * Set back to 1 on every refresh before the list is requested.
     */
    private int page = 1;
    private View mEmptyView;
    private Toolbar toolbar;
    private TextView tv_home_title;
    /**
     * Holds the last response code from either request: 0 means success and 99 means the login has
     * expired.
     */
    private int code = 1;
    /**
     * Kept as a string and passed unchanged to the exchange screen. It stays "0" when the caller
     * gives no value.
     */
    private String integral = "0";
    /**
     * While false, tapping an item only shows a toast and opens no exchange or purchase screen.
     */
    private Boolean is_buy = false;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_vip_listview);
        //友盟分享
        MApplication.getInstance().addShareActivity(this);
        // getExtras returns null when the intent carries no extras, so both keys are read only
        // after this check.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("integral")) {
                integral = bundle.getString("integral");
            }
            if (bundle.containsKey("is_buy")) {
                is_buy = bundle.getBoolean("is_buy");
            }
        }
        initView();
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        mDataAdapter = new CepingVipAdapter(this);
        // The wrapper adds the refresh header and the load-more footer around the data adapter, so
        // change notifications go through the wrapper.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login)
                .build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(23);//设置下拉刷新Progress的样式
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);  //设置下拉刷新箭头
        mRecyclerView.setLoadingMoreProgressStyle(22);    //设置上拉加载更多Progress的样式

        //为mRecyclerView添加下拉刷新监听器
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each refresh starts from an empty list. The adapter is cleared and the counter
                // reset before the request, so the response's addAll does not add a second copy of
                // entries already shown.
                page = 1;
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                uploadFile(page);
            }
        });
        mRecyclerView.setLoadMoreEnabled(true);
        //监听滚动事件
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
        //设置底部加载文字提示
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");

        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }
        });
        // Starts the first load by running the refresh listener above, which must already be
        // registered when this call is made.
        mRecyclerView.refresh();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Looks up the tapped entry by position in the data adapter's own list.
                CepingVip.DataBean dataBean = mDataAdapter.getDataList().get(position);
                if (is_buy) {
                    // Type "3" entries are exchanged for points, not paid for.
                    if ("3".equals(dataBean.getType())) {
                        //兑换
                        Intent intent = new Intent(CepingChengvipListActivity.this, CepingduihuanActivity.class);
                        Bundle bundle = new Bundle();
                        // The price is cast to int, so any fraction is dropped: 12.5 becomes 12.
                        bundle.putInt("money", (int) dataBean.getPrice());
                        bundle.putString("integral", integral);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // Paying needs WeChat. If it is not installed, a toast is shown and the
                        // handler returns before anything is stored or started.
                        UMShareAPI umLoginAPI = UMShareAPI.get(mContext);
                        boolean uminstall = umLoginAPI.isInstall(CepingChengvipListActivity.this, SHARE_MEDIA.WEIXIN);
                        if (uminstall == false) {
                            ToastUtils.show(CepingChengvipListActivity.this, "您未安装微信");
                            return;
                        }
                        //购买
                        UserPrefs.setPayType(CepingChengvipListActivity.this, "3");
                        Intent intent = new Intent(CepingChengvipListActivity.this, PayInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "bst");
                        // String concatenation turns the number into text, so a price of 30.0 is
                        // sent as "30.0".
                        bundle.putString("money", dataBean.getPrice() + "");
                        bundle.putString("spoken_goods_id", dataBean.getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    // Even when buying is blocked, the entry type still picks the toast text: one
                    // asks the user to use up their tests before exchanging, the other before
                    // buying.
                    if ("3".equals(dataBean.getType())) {
                        ToastUtils.show(CepingChengvipListActivity.this, "您还有评测次数，请用完后再兑换");
                    } else {
                        ToastUtils.show(CepingChengvipListActivity.this, "您还有评测次数，请用完后再购买");
                    }
                }


            }
        });
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is emptied so that only tv_home_title shows the screen title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText("购买评测套餐");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_home_setting:
                finish();
                break;
        }
    }

    /**
     * Notifies through the wrapper adapter so the header and footer positions stay in step with
     * the data.
     */
    private void notifyDataSetChanged() {
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Appends the batch to what is already shown and adds its size to the shared counter.
     */
    public void addItems(List<CepingVip.DataBean> list) {
        mDataAdapter.addAll(list);
        mCurrentCounter += list.size();
    }

    // 加载套餐列表
    public void uploadFile(int mCurrentCounter) {
        // The list request carries only the stored uid and key.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.vipListUrl;
        HttpClient.request().url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, final int id) {
                        ToastUtils.show(CepingChengvipListActivity.this, "网络连接失败,请稍后再试");
                        // Passing 0 ends the refresh indicator with no new items added.
                        mRecyclerView.refreshComplete(0);
                    }

                    @Override
                    public void onResponse(final String data, int id) {
                        Gson gson = new Gson();
                        Log.e("ceshi",""+data);
                        CepingVip cepingVip = gson.fromJson(data, CepingVip.class);
                        // Both branches below call refreshComplete. Code 0 adds the returned
                        // packages, so a response with 4 entries adds 4 rows and passes 4. Code 99
                        // runs the expired-login handling and passes 0. Any other code adds
                        // nothing and also passes 0.
                        code = cepingVip.getCode();
                        int size = 0;
                        if (code == 0) {
                            List<CepingVip.DataBean> list = new ArrayList<>();
                            list = cepingVip.getData();
                            size = list.size();
                            addItems(list);
                        } else if (code == 99) {
                            AccountUtils.handleLoginExpired();
                        }
                        mRecyclerView.refreshComplete(size);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed to onPageStart here must match the one passed to onPageEnd in
        // onPause so the analytics can pair them.
        MobclickAgent.onPageStart("视频套餐记录"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("视频套餐记录");
        MobclickAgent.onPause(this);
    }

    /**
     * Posts an order with the pay type, amount and goods id, using the same uid, key and headers
     * as the list request. Only a response with code 0 starts WeChat payment. A network error
     * shows a toast, and a non-zero code does nothing.
     */
    public void Wxpay(String type, String money, String spoken_goods_id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("type", type);
        params.put("money", money);
        params.put("spoken_goods_id", spoken_goods_id);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.wxPayUrl;
        HttpClient.postRequest().url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, final int id) {
                        ToastUtils.show(CepingChengvipListActivity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(final String data, int id) {
                        Gson gson = new Gson();
                        WxpayData wxpayData = gson.fromJson(data, WxpayData.class);
                        code = wxpayData.getCode();
                        if (code == 0) {
                            UserPrefs.setPayType(CepingChengvipListActivity.this, "3");
                            WxPayHelper payHelper = new WxPayHelper(CepingChengvipListActivity.this);
                            // The prepay id, sign, partner id, nonce string and timestamp all come
                            // from the same response data object and are passed to pay in that
                            // order.
                            payHelper.pay(wxpayData.getData().getPrepayid(), wxpayData.getData().getSign(),
                                    wxpayData.getData().getPartnerid(), wxpayData.getData().getNoncestr(),
                                    wxpayData.getData().getTimestamp());
                        }
                    }
                });
    }
}
