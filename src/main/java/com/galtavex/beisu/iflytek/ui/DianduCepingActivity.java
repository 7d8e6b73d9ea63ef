/*
 * Shows the chapter list for one book, fetched from a server and refreshed by pulling down.
 * onCreate reads the book id, title and type from the launching intent, wraps the chapter adapter
 * for the pull-to-refresh list and then triggers a refresh. Each refresh clears the list, posts
 * the request in GetVersionInfo and shows a loading dialog. That dialog is closed by the response,
 * by an error, by an 8-second timer in mHandler2 or by onDestroy. The response either fills the
 * adapter or swaps in the empty view with a message, and mDialog is shared by all these paths.
 */
package com.galtavex.beisu.iflytek.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.iflytek.adapter.DianduCepingAdapter;
import com.galtavex.beisu.iflytek.bean.DianduCepingChapter;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 点读测评列表
 */

public class DianduCepingActivity extends BaseActivity {


    // 下拉刷新
    private LRecyclerView mRecyclerView = null;

    // RecyclerView对应的adapter和封装的adapter类
    private DianduCepingAdapter mDataAdapter = null;
    /**
     * Wraps mDataAdapter so the list can add its refresh header; this code sends change
     * notifications to the wrapper, not to the inner adapter.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private List<DianduCepingChapter.DataBean> itemList = new ArrayList<>();
    private List<DianduCepingChapter.DataBean.ClassesBean> mGoodsList = new ArrayList<>();
    private Toolbar toolbar;
    /**
     * Defaults apply when the intent carries no matching extra; bid goes into every chapter
     * request and type is handed to the adapter.
     */
    private String bid ="0"; // book id
    private String type ="1";
    private String title; // 标题
    private TextView tv_home_title; // 标题
    private View mEmptyView; // 空缺
    private TextView tv_empty_content; // 空缺内容
    /**
     * Loading dialog of the latest refresh; each refresh replaces it, and every dismiss call acts
     * on whatever it holds at that moment.
     */
    private Dialog mDialog ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianduceping_chapter);
        Bundle bundle = this.getIntent().getExtras();
        // 接收内容
        if (bundle != null&&bundle.containsKey("bid")) {
            bid = bundle.getString("bid");
        }
        if (bundle != null&&bundle.containsKey("title")) {
            title = bundle.getString("title");
        }
        if (bundle != null&&bundle.containsKey("type")) {
            type = bundle.getString("type");
        }
        // 头布局
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEmptyView = findViewById(R.id.empty_view);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText(title);

        // 测评列表
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        mRecyclerView.setNestedScrollingEnabled(false);
        mDataAdapter = new DianduCepingAdapter(this, type);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);

        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        //设置头部加载样式
        mRecyclerView.setRefreshProgressStyle(22);

        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        // Only pull-down refresh is used; no page parameter is sent and each response is added to
        // the list in full.
        mRecyclerView.setLoadMoreEnabled(false);
        //下拉刷新事件
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 清除数据
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();

                GetVersionInfo();

                mDialog = DialogUtils.showLoadingDialog(DianduCepingActivity.this, true, true);
                // The delayed message closes the dialog after 8000 ms even if neither callback
                // arrives; each refresh queues its own message.
                mHandler2.sendEmptyMessageDelayed(1, 8000);// 8秒结束

            }
        });

        // Starts the refresh from code, so the first load runs through the same listener as a
        // manual pull.
        mRecyclerView.refresh();

    }
    // 定时关闭加载框
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                DialogUtils.dismissDialog(mDialog);
            }
        }
    };

    // 获取章节列表
    public void GetVersionInfo() {
        // The base address comes from the JVM system property beisu.diandu.url when it is set,
        // otherwise the default shown.
        String url = System.getProperty("beisu.diandu.url", "https://diandu.example")+"/api/chapters"+"?token=YOUR_API_TOKEN";
        Map<String, String> params = new HashMap();// post上传参数
        params.put("uid", UserPrefs.getUid(DianduCepingActivity.this));
        params.put("key", UserPrefs.getKey(DianduCepingActivity.this));
        // String concatenation turns a null bid into the text "null" rather than failing.
        params.put("bid", ""+ bid);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        HttpClient.post().url(url).params(params).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                ToastUtils.showToast(DianduCepingActivity.this,"网络连接失败,请稍后再试");
                DialogUtils.dismissDialog(mDialog);
                // On failure the list is hidden, the empty view shows the network message, and
                // refreshComplete ends the pull-down spinner.
                tv_empty_content.setText("网络连接失败,请稍后再试");
                mRecyclerView.setEmptyView(mEmptyView);
                mRecyclerView.setVisibility(View.INVISIBLE);
                mRecyclerView.refreshComplete(10);
            }
            @Override
            public void onResponse(String s, int i) {
                Gson gson = new Gson();
                DianduCepingChapter versionEntity;
                try {
                    versionEntity = gson.fromJson(s,
                        DianduCepingChapter.class);
                } catch (JsonParseException e) {
                    versionEntity = null;
                }
                // A parse error and an empty body (Gson returns null for it) both map to code -1.
                int code = versionEntity == null ? -1 : versionEntity.getCode();
                // 清除数据
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                // Only code 0 fills the list; any other code, including -1, shows the empty view
                // with the in-production message.
                if(code ==0){
                    itemList = new ArrayList<>();
                    itemList = versionEntity.getData();
                    mDataAdapter.addAll(itemList);
                }else {
                    mRecyclerView.setEmptyView(mEmptyView);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    tv_empty_content.setText("内容正在制作中");
                }
                mRecyclerView.refreshComplete(10);//total参数为每页请求item的数量

                DialogUtils.dismissDialog(mDialog);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the loading dialog from outliving the activity when it closes
        // mid-request.
        DialogUtils.dismissDialog(mDialog);
    }

    @Override
    public void onResume() {
        // Page start and end use the same page name, which is how the analytics SDK pairs them
        // into one visit.
        super.onResume();
        // statistics onResume
        MobclickAgent.onPageStart("英语口语列表");
        MobclickAgent.onResume(this);// 需要手动添加
    }

    @Override
    public void onPause() {
        super.onPause();
        // statistics onPause
        MobclickAgent.onPageEnd("英语口语列表");
        MobclickAgent.onPause(this);// 需要手动添加
    }


}
