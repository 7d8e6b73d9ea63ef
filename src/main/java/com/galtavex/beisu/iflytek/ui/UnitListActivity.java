/*
 * Lists the evaluation units for the grade, edition and ceci passed in by the previous screen, and
 * opens the question-type screen for a tapped unit. onCreate reads the extras into fields, builds
 * the pull-to-refresh list and calls refresh() at once, so the first fetch runs through the same
 * refresh listener as a user pull. Each refresh clears the adapter and calls userCourseType, which
 * posts the stored uid and key plus the filters and fills the list from the reply. Reply code 99
 * logs out and closes the screen; any other non-zero code, or a network error, shows the empty
 * view.
 */
package com.galtavex.beisu.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.iflytek.adapter.UnitAdapter;
import com.galtavex.beisu.iflytek.bean.UnitBean;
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

/**
 * 测评单元列表
 */
public class UnitListActivity extends BaseActivity implements View.OnClickListener {
    private LRecyclerView mRecyclerView = null;

    private UnitAdapter mDataAdapter = null;

    /**
     * Static, so the running count of loaded units belongs to the class rather than to one screen;
     * each refresh resets it to 0 before fetching.
     */
    private static int mCurrentCounter = 0;
    /**
     * Reply code from the last parsed response; starts at 1 and is overwritten by every reply.
     */
    private int code = 1;

    private String name;
    private String grade;
    private String edition;
    private String ceci;
    private String type = "3";
    private String gradename;

    private View mEmptyView;
    private TextView tv_empty_content;


    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    private TextView tv_home_title;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_unit);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();


        // An extra is read only when its key is present, so a missing key leaves its field null,
        // and that null then goes into the request params and the title.
        try {
            if (intent != null) {
                if (bundle != null && bundle.containsKey("name")) {
                    name = bundle.getString("name");
                }

                if (bundle != null && bundle.containsKey("grade")) {
                    grade = bundle.getString("grade");
                }

                if (bundle != null && bundle.containsKey("edition")) {
                    edition = bundle.getString("edition");
                }

                if (bundle != null && bundle.containsKey("ceci")) {
                    ceci = bundle.getString("ceci");
                }

                if (bundle != null && bundle.containsKey("gradename")) {
                    gradename = bundle.getString("gradename");
                }
            }
        } catch (Exception e) {

        }

        // Must run after the extras are read, because the title is built from gradename and name,
        // and before refresh(), because the refresh listener hides mEmptyView, which initView
        // looks up.
        initView();

        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);

        //创建Adapter
        mDataAdapter = new UnitAdapter(this);
        // The unit adapter is wrapped so the list can add its refresh header and load-more footer;
        // clicks are registered on the wrapper, while their positions index the inner adapter's
        // data list.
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

        mRecyclerView.setRefreshProgressStyle(23);//设置下拉刷新Progress的样式
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);  //设置下拉刷新箭头
        mRecyclerView.setLoadingMoreProgressStyle(22);//设置上拉加载更多Progress的样式
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the data and resetting the counter first makes each refresh replace the
                // list rather than append to the previous result.
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                mEmptyView.setVisibility(View.GONE);
                userCourseType();
            }
        });
        mRecyclerView.setLoadMoreEnabled(true);

        //修改刷新颜色
        final int colorPulltorefreshBg = android.R.color.white;
        final int colorPulltorefreshProgress = R.color.dark;
        final int colorPulltorefreshArrow = R.color.colorAccent;

        final int colorLoadingMoreBg = android.R.color.white;


        mRecyclerView.setHeaderViewColor(colorPulltorefreshArrow,colorPulltorefreshProgress,colorPulltorefreshBg);
        mRecyclerView.setFooterViewColor(colorPulltorefreshArrow,colorPulltorefreshProgress,colorLoadingMoreBg);


        //自定义加载更多提示语
        mRecyclerView.setFooterViewHint("努力加载中","我是有底线的","网络不给力啊，点击再试一次吧");

        //设置空网络监听
        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }
        });

        // Triggers the refresh listener above to do the first load, so the listener has to be set
        // before this call.
        mRecyclerView.refresh();
        //点击事件
        mLRecyclerViewAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // i indexes the inner adapter's data list, so it matches the units added in
                // onResponse.
                UnitBean.DataBean data = mDataAdapter.getDataList().get(i);
                boolean connected = NetworkUtils.isConnected();
                // Without a connection the tap does nothing; otherwise the next screen receives
                // the four filters received here plus the tapped unit's id and name, but not
                // gradename.
                if (!connected) {
                    return;
                } else {
                    Intent intent = new Intent(UnitListActivity.this, QuestionTypeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putString("grade", grade);
                    bundle.putString("edition", edition);
                    bundle.putString("ceci", ceci);
                    bundle.putString("unit", data.getId());
                    bundle.putString("unitname", data.getName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Sets up the toolbar, whose navigation button closes the screen, and the title; gradename
     * "G3" and name "Speaking" give "G3-Speaking", and with both extras missing the title reads
     * "null-null".
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });

        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText(gradename + "-" + name);

        mEmptyView = findViewById(R.id.empty_view);
    }


    /**
     * Closes the screen for the re_home_setting view; other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_home_setting:
                finish();
                break;
        }
    }


    /**
     * Builds the unit-list request from the stored uid and key plus grade, ceci and edition; the
     * list and the empty view are updated only in the callback.
     */
    public void userCourseType() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(UnitListActivity.this));
        params.put("key", UserPrefs.getKey(UnitListActivity.this));
        params.put("grade", grade);
        params.put("ceci", ceci);
        params.put("edition", edition);

        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.UNIT_LIST_URL;

        HttpClient.request().url(url).params(params).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // On failure the empty view is attached with the error text, and the refresh
                // header is closed so the list stops showing progress.
                ToastUtils.show(UnitListActivity.this, "网络连接失败,请稍后再试");
                mRecyclerView.setEmptyView(mEmptyView);
                tv_empty_content.setText("网络连接失败,请稍后再试");
                mRecyclerView.refreshComplete(10);
            }

            @Override
            public void onResponse(String response, int i) {
                UnitBean bean = new Gson().fromJson(response, UnitBean.class);
                int currentSize = 0;
                code = bean.getCode();
                // Code 0 appends the returned units and records their number; for 12 units,
                // currentSize and the counter both grow by 12 and the list is made visible.
                if (code == 0) {
                    List<UnitBean.DataBean> mDatas = new ArrayList<UnitBean.DataBean>();
                    mDatas = bean.getData();
                    currentSize = mDatas.size();
                    mDataAdapter.addAll(mDatas);
                    mCurrentCounter += mDatas.size();

                    mEmptyView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);

                } else {
                    // Code 99 clears the session and closes the screen; any other non-zero code
                    // shows the empty-list message, with currentSize left at 0.
                    if(code == 99) {
                        AccountUtils.logout();
                        finish();
                    }else{
                        mRecyclerView.setEmptyView(mEmptyView);
                        tv_empty_content.setText("单元列表为空");
                    }
                }

                // Runs for every parsed reply, including code 99, so the refresh header is closed
                // once the reply is handled; the count tells the list how many items this load
                // added.
                mRecyclerView.refreshComplete(currentSize);
            }

        });


    }

    /**
     * Reports the page start and resume to the analytics agent; onPause reports the matching end
     * and pause with the same page name, so the two names must stay the same.
     */
    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("题型说明列表");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("题型说明列表");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

}
