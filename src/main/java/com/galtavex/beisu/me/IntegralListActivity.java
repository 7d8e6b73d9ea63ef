/*
 * Lists the user's points records page by page in a pull-to-refresh LRecyclerView. A refresh
 * resets pageNumber to 1, clears the adapter and totalCount, and requests page 1. It also shows a
 * loading dialog that a delayed handler message dismisses after 8 seconds. Load-more requests the
 * next page only while the last parsed response code was 0; otherwise it marks the list as ended.
 * loadPage sends uid, key and page number, appends successful rows through addData and passes the
 * count of new rows to refreshComplete.
 */
package com.galtavex.beisu.me;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.me.utils.IntegralAdapter;
import com.galtavex.beisu.me.utils.IntergralDate;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.DialogUtils;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 积分列表
 */
public class IntegralListActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView titleText;
    /**
     * Static, so this running row count is shared by all instances of the activity and outlives
     * each one; onRefresh resets it to 0 and addData adds each page's size.
     */
    private static int totalCount;
    private com.github.jdsjlzx.recyclerview.LRecyclerView recyclerView = null;
    private IntegralAdapter adapter = null;
    private com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter wrapperAdapter = null;
    /**
     * The page most recently requested: it starts at 1, goes up on load-more and goes back down
     * after a failed request, so the next load-more asks for the same page again.
     */
    private int pageNumber = 1;
    /**
     * Code of the last parsed response; it starts at 1, so load-more is refused until some page
     * has come back with code 0.
     */
    private int responseCode = 1; //返回信息
    /**
     * Shown by onRefresh and dismissed by the response handlers, by the delayed handler message or
     * in onPause.
     */
    private Dialog loadingDialog; //弹出框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_listview);
        initToolbar();
        recyclerView = (com.github.jdsjlzx.recyclerview.LRecyclerView) findViewById(R.id.list);
        adapter = new IntegralAdapter(IntegralListActivity.this);
        wrapperAdapter = new com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        DividerDecoration divider;
        divider = new DividerDecoration.Builder(this).setHeight(R.dimen.default_divider_height).setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_login).build();
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the adapter and notifying before the request keeps old rows off the
                // screen while page 1 loads.
                pageNumber = 1;
                adapter.clear();
                wrapperAdapter.notifyDataSetChanged();
                totalCount = 0;
                loadPage(pageNumber);
                // The dialog is shown after the request starts and closes on the response or after
                // the 8000 ms message, whichever comes first.
                loadingDialog = DialogUtils.showLoading(IntegralListActivity.this, true, true);
                dismissHandler.sendEmptyMessageDelayed(1, 8000);

            }
        });
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After page 1 returns code 0, reaching the end requests page 2; if page 2 returns
                // any other code, the next load-more calls setNoMore instead of asking for page 3.
                if (responseCode == 0) {
                    pageNumber++;
                    loadPage(pageNumber);

                } else {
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
        recyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }
        });

        // Starts the first refresh on creation, and the refresh listener above is the path that
        // loads page 1.
        recyclerView.refresh();
        wrapperAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });


    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.tv_home_title);
        titleText.setText("积分明细");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_home_setting:
                finish();
                break;
        }
    }

    private void notifyAdapter() {
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Appends one page's rows and adds their count to totalCount; nothing here notifies
     * wrapperAdapter, and result must be non-null because its size is read.
     */
    public void addData(List<IntergralDate.DataBean> result) {
        adapter.addAll(result);
        totalCount += result.size();
    }

    /**
     * 加载积分记录
     */
    public void loadPage(int number) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserPrefs.getUid(IntegralListActivity.this));
        params.put("key", UserPrefs.getKey(IntegralListActivity.this));
        // p carries the 1-based page number as text.
        params.put("p", number + "");
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret222");
        headers.put("APP-Secret", "APP-Secret111");
        String url = ApiUrls.INTEGRAL_LIST;
        HttpClient.newRequest()
                .url(url)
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
                        ToastUtils.show(IntegralListActivity.this, (CharSequence) "网络连接失败,请稍后再试");
                        DialogUtils.dismiss(loadingDialog);
                        // A failed load-more steps the page back, for example from 3 to 2, so the
                        // next attempt asks for page 3 again; page 1 is never lowered to 0.
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                        // Ends the refresh or load-more footer with zero new rows.
                        recyclerView.refreshComplete(0);
                    }

                    public void handleResponse(String response, int id) {
                        Gson gson = new Gson();
                        // Dismissed before parsing, so the dialog also closes when the body cannot
                        // be parsed.
                        DialogUtils.dismiss(loadingDialog);
                        IntergralDate bean;
                        try {
                            bean = gson.fromJson(response, IntergralDate.class);
                        } catch (JsonParseException e) {
                            recyclerView.refreshComplete(0);
                            return;
                        }
                        // Saved for onLoadMore, where any non-zero value stops further paging.
                        responseCode = bean.getCode();
                        int number = 0;
                        if (responseCode == 0) {
                            List<IntergralDate.DataBean> result = new ArrayList<IntergralDate.DataBean>();
                            result = bean.getData();
                            number = result.size();
                            addData(result);
                        }
                        // Reports the number of rows added: 0 for any non-zero code, or 10 when
                        // the page held ten rows.
                        recyclerView.refreshComplete(number);

                    }
                });
    }

    /**
     * Created with the activity, so it runs on that thread's looper; message 1, sent by onRefresh
     * after an 8000 ms delay, dismisses the loading dialog even when the response has already done
     * so.
     */
    private Handler dismissHandler = new Handler() { //黑窗口消失
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    DialogUtils.dismiss(loadingDialog);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("积分记录");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("积分记录");
        // Dismissing on pause keeps the dialog from staying up while the screen is not in front.
        DialogUtils.dismiss(loadingDialog);
        MobclickAgent.onPause(this);
    }
}
