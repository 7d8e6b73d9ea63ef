/*
 * Screen for choosing grade, volume (ceci) and book edition. On create it registers with EventBus
 * and starts a pull-to-refresh. The refresh clears the list, posts to VERSION_INFO with no filters
 * and shows a loading dialog that a delayed handler message closes after 8 s. Gson parses the
 * reply into BookVewsion, and for code 0 its data list fills VersionAdapter. A MessageInfo event
 * with content "0" either queries again using the currently selected values or, for msgId "2",
 * copies those values to the saved preferences and closes the screen.
 */
package com.galtavex.beisu.home.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.home.ui.utils.BookVewsion;
import com.galtavex.beisu.home.ui.utils.VersionAdapter;
import com.galtavex.beisu.iflytek.bean.MessageInfo;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.DataCache;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.DialogUtils;
import com.galtavex.beisu.utils.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class VersionSelectViewActivity extends BaseActivity {
    private TextView tv_home_title, tv_select_sure;
    private static final String TAG = "lzx";
    private DataCache mCache;
    private LRecyclerView mRecyclerView = null;
    private VersionAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Replaced by the server's data list on each code-0 reply.
     */
    private List<BookVewsion.DataBean> itemList = new ArrayList<>();
    private List<BookVewsion.DataBean.ValueBean> mGoodsList = new ArrayList<BookVewsion.DataBean.ValueBean>();
    private Dialog mDialog;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_select);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Registered here and unregistered in onDestroy. MessageEventBus receives events on the
        // main thread.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        InitViews();

    }

    private void InitViews() {
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_select_sure = (TextView) findViewById(R.id.tv_select_sure);
        tv_home_title.setText("选择年级册次版本");
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        mRecyclerView.setNestedScrollingEnabled(false);
        //mDataAdapter创建及设置
        mDataAdapter = new VersionAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(22);//设置下拉刷新Progress的样式
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);//设置下拉刷新箭头
        //设置下拉刷新监听
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The old rows are cleared before the request, so stale versions are not shown
                // while loading.
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                GetVersionInfo("0", "0", "0");
                //显示加载对话框
                mDialog = DialogUtils.showLoading(VersionSelectViewActivity.this, true, true);
                // Any pending dismiss is removed and a new one is scheduled 8000 ms later, so each
                // refresh restarts the timeout. The dialog closes even if no callback arrives.
                mHandler2.removeMessages(1);
                mHandler2.sendEmptyMessageDelayed(1, 8000);
            }
        });
        // refresh() fires the listener above, so the first load takes the same path as a manual
        // pull.
        mRecyclerView.refresh();
    }

    /**
     * Handles only what 1, which closes the loading dialog scheduled by a refresh or an event.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    DialogUtils.dismiss(mDialog);
                    break;
            }
        }
    };

    /**
     * The value "0" means no filter, and that parameter is then left out. For example, ("3", "0",
     * "0") posts uid, key and grade=3 only.
     */
    public void GetVersionInfo(final String grade, String ceci, String bookedition) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        if (!"0".equals(grade)) {
            params.put("grade", grade);
        }
        if (!"0".equals(ceci)) {
            params.put("ceci", ceci);
        }
        if (!"0".equals(bookedition)) {
            params.put("bookedition", bookedition);
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.VERSION_INFO;
        HttpClient.post().url(url).params(params).headers(headers).build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show((Context) VersionSelectViewActivity.this, (CharSequence) "网络连接失败,请稍后再试");
                        mRecyclerView.refreshComplete(10);
                        DialogUtils.dismiss(mDialog);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        Log.e("response", "response" + response);
                        final BookVewsion wap = gson.fromJson(response, BookVewsion.class);
                        int code = wap.getCode();
                        // The adapter is cleared for every code. A non-zero code leaves the list
                        // empty and still ends the refresh.
                        mDataAdapter.clear();
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        if (code == 0) {
                            itemList = new ArrayList<>();
                            itemList = wap.getData();
                            mDataAdapter.addAll(itemList);
                        }
                        // Both callbacks end the pull indicator and close the dialog, so a
                        // finished request does not wait for the 8 s timeout.
                        mRecyclerView.refreshComplete(10);
                        DialogUtils.dismiss(mDialog);
                    }
                });

    }

    //接收其他页面发来的通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo MessageInfo) {
        // Only events whose content is "0" are acted on. msgId "2" confirms the choice, and any
        // other msgId means a selection changed.
        if ("0".equals(MessageInfo.getContent())) {
            if ("2".equals(MessageInfo.getMsgId())) {

                // Each selected value and name is copied to its saved key, then the
                // version-selected flag is set to "1" before the screen closes.
                UserPrefs.setGrade(VersionSelectViewActivity.this, UserPrefs.getSelectedGrade(VersionSelectViewActivity.this));
                UserPrefs.setCeci(this, UserPrefs.getSelectedCeci(this));
                UserPrefs.setBookEdition(this, UserPrefs.getSelectedBookEdition(this));
                UserPrefs.setGradeName(this, UserPrefs.getSelectedGradeName(this));
                UserPrefs.setCeciName(this, UserPrefs.getSelectedCeciName(this));
                UserPrefs.setBookEditionName(this, UserPrefs.getSelectedBookEditionName(this));
                UserPrefs.setVersionSelected(this, "1");
                finish();
            } else {
                // Queries again with the current selection. Parts still "0" are left out of the
                // request, and a new 8 s dialog timeout starts.
                GetVersionInfo(UserPrefs.getSelectedGrade(this), UserPrefs.getSelectedCeci(this), UserPrefs.getSelectedBookEdition(this));
                mHandler2.removeMessages(1);
                mDialog = DialogUtils.showLoading(this, true, true);
                mHandler2.sendEmptyMessageDelayed(1, 8000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending dismiss so the handler does not run after destroy, and closes the
        // dialog directly.
        mHandler2.removeCallbacksAndMessages(null);
        DialogUtils.dismiss(mDialog);
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(this);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("选择年级册次版本");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("选择年级册次版本");
        MobclickAgent.onPause(this);
    }
}
