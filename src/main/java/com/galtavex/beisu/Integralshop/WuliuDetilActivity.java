/*
 * Shows the delivery tracking for one exchanged item, whose id arrives as the "gid" extra.
 * onCreate builds an LRecyclerView with refresh and load-more turned off, and a header holding the
 * courier name, tracking number and service phone. It then posts the id to the logistics URL
 * through userCourseType. The reply's express block fills the header and its expressinfo entries
 * fill WuliuDetilAdapter; failures switch the list to the empty view with a message. The loading
 * dialog is dismissed on each reply path and again on pause and destroy.
 */
package com.galtavex.beisu.Integralshop;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.Integralshop.adapter.WuliuDetilAdapter;
import com.galtavex.beisu.Integralshop.bean.WuliuDetilBean;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.DialogUtils;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class WuliuDetilActivity extends BaseActivity {
    private LRecyclerView mRecyclerView = null;
    private WuliuDetilAdapter mDataAdapter = null;
    /**
     * Last reply code from the logistics request; it starts at 1 and onResponse overwrites it.
     */
    private int code = 1;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private View mEmptyView;
    private TextView tv_empty_content;
    private Dialog mDialog;
    private LinearLayout header;
    private String id;
    private TextView tv_shop_wuliu_name;
    private TextView tv_shop_wuliu_order;
    private TextView tv_shop_wuliu_tel;
    private TextView tv_home_title;
    private Toolbar toolbar;
    /**
     * Dismisses the loading dialog when it receives what 1 and ignores any other message.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                DialogUtils.dismiss(mDialog);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_wuliudetil);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras or without "gid", id stays null, and userCourseType sends the text
            // "null" as the id because "" + null produces that word.
            id = extras.getString("gid");
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initview();

        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        mDataAdapter = new WuliuDetilAdapter(WuliuDetilActivity.this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //添加头部
        View header = LayoutInflater.from(this).inflate(R.layout.activity_shop_wuliudetil_header, (ViewGroup) findViewById(android.R.id.content), false);
        tv_shop_wuliu_name = (TextView) header.findViewById(R.id.tv_shop_wuliu_name);
        tv_shop_wuliu_order = (TextView) header.findViewById(R.id.tv_shop_wuliu_order);
        tv_shop_wuliu_tel = (TextView) header.findViewById(R.id.tv_shop_wuliu_tel);
        // The header is added before the request is made, so its three text views already exist
        // when the reply fills them.
        mLRecyclerViewAdapter.addHeaderView(header);
        //设置头部刷新样式
        mRecyclerView.setRefreshProgressStyle(23);
        //设置下拉箭头图标
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        //设置底部加载样式
        mRecyclerView.setLoadingMoreProgressStyle(22);
        //刷新数据
        userCourseType(id);
        mDialog = DialogUtils.createLoadingDialog(this, true, true);
        // With both load-more and pull-to-refresh off, the list shows only what the single
        // userCourseType call in onCreate returns.
        mRecyclerView.setLoadMoreEnabled(false);  //是否禁用加载更多功能
        mRecyclerView.setPullRefreshEnabled(false); //是否禁用下拉刷新功能
        //设置进度条的颜色
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.refresh();
    }

    private void initview() {
        mEmptyView = findViewById(R.id.empty_view);
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText("物流详情");
    }

    /**
     * Posts uid, key and the item id to the logistics URL. Code 0 appends each expressinfo entry
     * to the adapter and writes the express fields into the header, 99 logs out and closes the
     * screen, and any other code shows the empty view with the no-records text.
     */
    public void userCourseType(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(WuliuDetilActivity.this));
        params.put("key", UserPrefs.getKey(WuliuDetilActivity.this));
        params.put("id", "" + id);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.LOGISTICS_URL;
        RequestBuilder builder = HttpClient.post().url(url);
        builder.params(params).headers(headers).build().execute(
                new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtils.show(WuliuDetilActivity.this, "网络连接失败,请稍后再试");
                        // Network failure: shows the empty view with the failure text, closes the
                        // dialog and ends the refresh indicator with a count of 10.
                        mRecyclerView.setEmptyView(mEmptyView);
                        tv_empty_content.setText("网络连接失败,请稍后再试");
                        DialogUtils.dismiss(mDialog);
                        mRecyclerView.refreshComplete(10);


                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        WuliuDetilBean bean = gson.fromJson(response, WuliuDetilBean.class);
                        code = bean.getCode();
                        // num stays 0 unless code is 0, so refreshComplete reports how many
                        // entries were added: five tracking steps give 5, while code 99 or any
                        // other code gives 0.
                        int num=0;
                        if (code == 0) {
                            List<WuliuDetilBean.DataBean.ExpressinfoBean> banners = new ArrayList<WuliuDetilBean.DataBean.ExpressinfoBean>();
                            banners = bean.getData().getExpressinfo();
                            num=banners.size();
                            // addAll appends, and this request runs once per onCreate, so the list
                            // holds only this reply's entries.
                            mDataAdapter.addAll(banners);
                            mEmptyView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            tv_shop_wuliu_name.setText("物流公司:  " + bean.getData().getExpress().getExpress());
                            tv_shop_wuliu_order.setText("运单号码:  " + bean.getData().getExpress().getExpress_num());
                            tv_shop_wuliu_tel.setText("客服电话:  " + bean.getData().getExpress().getServicephone());
                        } else if (code == 99) {
                            AccountUtils.logout();
                            finish();
                        } else {
                            mRecyclerView.setEmptyView(mEmptyView);
                            tv_empty_content.setText("暂时还没有记录~");
                        }
                        // Reached on every onResponse path, including code 99 after finish, so no
                        // reply leaves the dialog showing.
                        DialogUtils.dismiss(mDialog);
                        mRecyclerView.refreshComplete(num);
                    }

                }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("物流详情"); //统计页面
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogUtils.dismiss(mDialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("物流详情");
        // Dismissing here as well keeps the dialog from staying up when the screen leaves the
        // foreground before the reply arrives.
        DialogUtils.dismiss(mDialog);
        MobclickAgent.onPause(this);
    }
}
