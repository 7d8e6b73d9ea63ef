/*
 * Loads point-exchange and purchase packages into a pull-to-refresh list and routes taps according
 * to the "is_buy" extra and the package type. Each refresh clears the adapter and the counter,
 * then calls uploadFile. uploadFile appends items when the reply code is 0, hands code 99 to
 * AccountUtils.onSessionInvalid, and always ends the refresh with the number of items added. When
 * buying is not allowed, a tap only shows a message. Type "3" opens CepingduihuanActivity with the
 * package price as its per-unit cost. Other types require WeChat and open PayInfoActivity. Wxpay
 * posts an order and passes the returned signed fields to WxPayHelper.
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
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.iflytek.adapter.CepingVipAdapter;
import com.galtavex.beisu.iflytek.bean.CepingVip;
import com.galtavex.beisu.me.utils.WxpayData;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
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
 * 评测套餐列表页
 *
 */
public class CepingvipListActivity extends BaseActivity implements View.OnClickListener {
    private LRecyclerView mRecyclerView = null;
    private CepingVipAdapter mDataAdapter = null;
    /**
     * Static, so one counter is shared by every instance of this activity and outlives them. It is
     * reset to 0 on refresh and increased by addItems.
     */
    private static  int mCurrentCounter = 0;

    private int page=1;
    /**
     * Overwritten by each reply in uploadFile and in Wxpay.
     */
    private int code=1;
    private String integral="0";
    /**
     * With the default false, tapping a package only shows a message; the launcher must pass
     * "is_buy" true to allow exchange or payment.
     */
    private Boolean is_buy=false;
    private Toolbar toolbar;
    private TextView tv_home_title;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceping_listview);
        // Registration lets a successful exchange in CepingduihuanActivity close this list as
        // well.
        MApplication.getInstance().addShareActivity(this);
        Bundle b = this.getIntent().getExtras();
        if(b!=null && b.containsKey("integral")){
            integral=b.getString("integral");
        }
        if(b!=null && b.containsKey("is_buy")){
            is_buy=b.getBoolean("is_buy");
        }
        initView();
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        //设置adapter
        mDataAdapter = new CepingVipAdapter(this);
        // The wrapper adapter is what the RecyclerView shows, so change notifications go through
        // mLRecyclerViewAdapter, as in the refresh listener.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        //添加分割线
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login)
                .build();
        mRecyclerView.addItemDecoration(divider);
        //设置布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);

        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                // Clearing before the request is needed because addItems appends; without it each
                // refresh would duplicate the list.
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                uploadFile(page);
            }
        });

        mRecyclerView.setLoadMoreEnabled(true);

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

        //设置加载颜色
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);

        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);

        //底部上拉加载
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");


        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
                //你可以重新请求网络
            }
        });

        // Starts the first load when the page opens by running the refresh listener above.
        mRecyclerView.refresh();

        //设置item的点击事件
        mLRecyclerViewAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is used directly as an index into the adapter's data list.
                CepingVip.DataBean dataBean = mDataAdapter.getDataList().get(position);
                // When buying is blocked, the message wording depends on type: "3" speaks of
                // exchanging, other types of buying.
                if(!is_buy){
                    if("3".equals(dataBean.getType())){
                        ToastUtils.show(CepingvipListActivity.this, "您还有评测次数，请用完后再兑换");
                    }else {
                        ToastUtils.show(CepingvipListActivity.this, "您还有评测次数，请用完后再购买");
                    }

                }else {
                    if("3".equals(dataBean.getType())){
                        Intent i=new Intent(CepingvipListActivity.this, CepingduihuanActivity.class);
                        Bundle b=new Bundle();
                        // The cast drops any fractional part of the price. The result becomes the
                        // per-unit cost in CepingduihuanActivity, so a price of 2 makes 10 units
                        // cost 20 points.
                        b.putInt("money",(int)dataBean.getPrice());
                        b.putString("integral",integral);
                        i.putExtras(b);
                        startActivity(i);
                    }else {
                        // Payment needs WeChat, so the tap stops here with a message when the app
                        // is not installed.
                        if(!UMShareAPI.get(mContext).isInstall(CepingvipListActivity.this, SHARE_MEDIA.WEIXIN)) {
                            ToastUtils.show(CepingvipListActivity.this,"您未安装微信");
                            return;
                        }
                        // Pay type "3" is stored before opening the payment page; Wxpay stores the
                        // same value on a successful order.
                        UserPrefs.setPayType(CepingvipListActivity.this,"3");

                        Intent intent = new Intent(CepingvipListActivity.this, PayInfoActivity.class);
                        Bundle b = new Bundle();
                        b.putString("type","bst");
                        b.putString("money",dataBean.getPrice()+"");
                        b.putString("spoken_goods_id",dataBean.getId());
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * 初始化控件
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText("购买评测套餐");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.re_home_setting:
                finish();
                break;
        }
    }


    private void notifyDataSetChanged() {
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    public void addItems(List<CepingVip.DataBean> list) {
        // Appends rather than replaces, and keeps mCurrentCounter equal to the total added since
        // the last refresh.
        mDataAdapter.addAll(list);
        mCurrentCounter += list.size();
    }

    public void uploadFile(int page) {
        // The request carries only uid and key; the page argument is not sent, so each call asks
        // for the same package list.
        Map<String, String> upPamars = new HashMap<String, String>();
        upPamars.put("uid", UserPrefs.getUid(this));
        upPamars.put("key", UserPrefs.getKey(this));

        Map<String, String> head = new HashMap<String, String>();
        head.put("APP-Key", "APP-Secret");
        head.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.CEPING_PACKAGES;

        HttpClient.request().url(url)
                .params(upPamars)
                .headers(head)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(CepingvipListActivity.this,"网络连接失败,请稍后再试");
                        // Ends the refresh with zero items so the header stops spinning after a
                        // network failure.
                        mRecyclerView.refreshComplete(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        Log.e("ceshi", ""+response);
                        //解析转换对象
                        CepingVip BV = gson.fromJson(response, CepingVip.class);
                        code=BV.getCode();
                        int itemCount=0;
                        if(code==0){
                            List<CepingVip.DataBean> list=new ArrayList<CepingVip.DataBean>();
                            list=BV.getData();
                            itemCount = list.size();
                            addItems(list);
                        }else if(code==99){
                            // Code 99 adds nothing to the list, and the refresh still ends below.
                            AccountUtils.onSessionInvalid();
                        }
                        // This runs for every parsed reply, so the indicator always stops;
                        // itemCount stays 0 unless the code was 0.
                        mRecyclerView.refreshComplete(itemCount);
                    }
                });
    }

    /**
     * Posts uid, key, type, money and spoken_goods_id to the order endpoint. On code 0 it passes
     * prepayid, sign, partnerid, noncestr and timestamp from the reply to WxPayHelper. Non-zero
     * codes are ignored without a message.
     */
    public void Wxpay(String type,String money,String spoken_goods_id){
        Map<String, String> upPamars = new HashMap<String, String>();
        upPamars.put("uid", UserPrefs.getUid(this));
        upPamars.put("key", UserPrefs.getKey(this));
        upPamars.put("type", type);
        upPamars.put("money", money);
        upPamars.put("spoken_goods_id", spoken_goods_id);

        Map<String, String> head = new HashMap<String, String>();
        head.put("APP-Key", "APP-Secret");
        head.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.WX_PAY_ORDER;
        HttpClient.post().url(url)
                .params(upPamars)
                .headers(head)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(CepingvipListActivity.this, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        WxpayData wechatPayInfo = gson.fromJson(response, WxpayData.class);
                        code = wechatPayInfo.getCode();
                        if (code == 0) {
                            UserPrefs.setPayType(CepingvipListActivity.this,"3");
                            WxPayHelper wxPayHelper = new WxPayHelper(CepingvipListActivity.this);
                            wxPayHelper.sendPayRequest(wechatPayInfo.getData().getPrepayid(), wechatPayInfo.getData().getSign(), wechatPayInfo.getData().getPartnerid(),
                                    wechatPayInfo.getData().getNoncestr(), wechatPayInfo.getData().getTimestamp());

                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the onPageEnd call in onPause for the statistics to pair.
        com.umeng.analytics.MobclickAgent.onPageStart("视频套餐记录");   //统计页面
        com.umeng.analytics.MobclickAgent.onResume(this);                  //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("视频套餐记录");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

}
