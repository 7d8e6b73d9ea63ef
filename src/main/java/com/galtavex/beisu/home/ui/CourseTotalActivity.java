/*
 * Shows a pull-to-refresh list of subjects, each carrying its own list of press entries, loaded
 * from one of three endpoints chosen by the type extra. onCreate copies the intent extras into
 * fields, builds the list and starts a refresh. The refresh listener clears the adapter, calls
 * GetVersionInfo and opens a loading dialog. The request callback then fills the adapter or shows
 * the empty view, and closes the dialog. mDialog is shared by the callback, the timeout handler,
 * onPause and onDestroy, and any of them may close it; the handler closes it eight seconds after a
 * refresh if nothing else has.
 */
package com.galtavex.beisu.home.ui;

import android.app.Dialog;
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
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.home.ui.utils.CourseGradeInfo;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.DataCache;
import com.galtavex.beisu.utils.DialogUtils;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CourseTotalActivity extends BaseActivity  {

    //列表相关

    private Dialog mDialog;//旋转dialog

    private LRecyclerView mRecyclerView = null;
    private CourseTotalAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private DataCache mCache;

    private Toolbar toolbar;
    private View mEmptyView;
    private TextView tv_empty_content;
    private TextView tv_home_title;
    private List<CourseGradeInfo.DataBean> itemList = new ArrayList<>();
    private List<CourseGradeInfo.DataBean.PressBean> mGoodsList = new ArrayList<>();
    private String gradeid, category, grade_id, gradename, dis, idc, type, appcategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_select);
        Bundle extras = getIntent().getExtras();
        // The id extra feeds type 1 requests and is also saved as the last grade id. Appending an
        // empty string stores the text null if the extra's value is null.
        if (null != extras && extras.containsKey("id")) {
            gradeid = extras.getString("id");
            UserPrefs.saveLastGradeId(this, gradeid + "");
        }
        // The category extra arrives together with grade_id, which type 2 requests use. When both
        // id and category are present, grade_id is saved last, so it replaces the id saved just
        // above.
        if (null != extras && extras.containsKey("category")) {
            category = extras.getString("category");
            grade_id = extras.getString("grade_id");
            UserPrefs.saveLastGradeId(this, grade_id + "");
        }
        // Each remaining extra is optional. A missing one stays null and only matters to the
        // request type that sends it.
        if (null != extras && extras.containsKey("gradename"))
            gradename = extras.getString("gradename");
        if (null != extras && extras.containsKey("dis"))
            dis = extras.getString("dis");
        if (null != extras && extras.containsKey("idc"))
            idc = extras.getString("idc");
        if (null != extras && extras.containsKey("type"))
            type = extras.getString("type");
        if (null != extras && extras.containsKey("appcategory"))
            appcategory = extras.getString("appcategory");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseTotalActivity.this.finish();
            }
        });
        tv_empty_content = (TextView) this.findViewById(R.id.tv_empty_content);
        mEmptyView = this.findViewById(R.id.empty_view);
        {
            tv_home_title = (TextView) findViewById(R.id.tv_home_title);
            // A missing gradename shows the literal text null as the title, because of the string
            // concatenation.
            tv_home_title.setText(gradename + "");
        }
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        mRecyclerView.setNestedScrollingEnabled(false);
        mDataAdapter = new CourseTotalAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        //设置下拉刷新开始监听
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the request means a failed load ends with an empty list rather
                // than stale rows.
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                GetVersionInfo(type);
                mDialog = DialogUtils.showLoadingDialog(CourseTotalActivity.this, true, true);
                // Removing any pending 0x001 message first restarts the eight-second timeout on
                // each refresh, so an earlier refresh's timer cannot close the new dialog early.
                mHandler2.removeMessages(0x001);
                mHandler2.sendEmptyMessageDelayed(0x001, 8000);
            }
        });
        // refresh() runs the listener above, so the first load takes the same path as a user's
        // pull.
        mRecyclerView.refresh();
    }

    /**
     * Combines the uid and key from UserPrefs with per-type parameters and sends them to the URL
     * for that type. Type 1 sends grade_id from the id extra; type 2 sends category, grade_id and
     * dis; type 3 sends step, appcategory and idc. The type is switched on as a String, so a null
     * type throws NullPointerException before any request is made.
     */
    public void GetVersionInfo(String type) {
        String url = "";
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("uid", UserPrefs.getUid(this));
        requestParams.put("key", UserPrefs.getKey(this));
        requestParams.put("type", "2");
        Map<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("APP-Key", "APP-Secret");
        requestHeaders.put("APP-Secret", "APP-Secret");
        switch (type) {
            case "1":
                requestParams.put("grade_id", gradeid);
                url = ApiUrls.COURSE_VERSION_URL;
                break;
            case "2":
                requestParams.put("category", category);
                requestParams.put("grade_id", grade_id);
                requestParams.put("dis", dis);
                url = ApiUrls.COURSE_CATEGORY_URL;
                break;
            case "3":
                requestParams.put("step", "2");
                requestParams.put("appcategory", appcategory);
                requestParams.put("idc", idc);
                url = ApiUrls.COURSE_APP_URL;
                break;
        }
        HttpClient.instance().url(url)
                .params(requestParams)
                .headers(requestHeaders)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call c, Exception e, int id) {
                        ToastUtils.showToast(CourseTotalActivity.this, "网络连接失败,请稍后再试");
                        //网络状态不好的时候清除数据，添加一个空视图，提醒用户网络不好
                        mDataAdapter.clear();
                        itemList.clear();
                        tv_empty_content.setText("网络连接失败,请稍后再试");
                        mRecyclerView.refreshComplete(10);
                        mRecyclerView.setEmptyView(mEmptyView);
                        DialogUtils.dismissDialog(mDialog);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        Log.e("response", "response" + response);
                        CourseGradeInfo info;
                        // A parse exception or a null result is routed to onError, so the user
                        // sees the same network message and the spinner still closes.
                        try {
                            info = gson.fromJson(response, CourseGradeInfo.class);
                        } catch (JsonParseException e) {
                            info = null;
                        }
                        if (info == null) {
                            onError(null, null, id);
                            return;
                        }
                        int code = info.getCode();
                        mDataAdapter.clear();
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        // Code 0 is the only success value. Any other code leaves the list empty
                        // and shows the in-production message in the empty view.
                        if (code == 0) {
                            itemList = new ArrayList<>();
                            itemList = info.getData();
                            mDataAdapter.addAll(itemList);
                            mEmptyView.setVisibility(View.GONE);
                        } else {
                            mRecyclerView.setEmptyView(mEmptyView);
                            tv_empty_content.setText("内容正在制作中");
                        }
                        // Both branches end the refresh and close the dialog, so the pending
                        // timeout message later finds nothing left to close.
                        mRecyclerView.refreshComplete(10);
                        DialogUtils.dismissDialog(mDialog);

                    }
                });
    }

    //超时后关闭加载dialog
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the timeout message 0x001 is handled; it closes whatever dialog mDialog
            // currently refers to.
            if (msg.what == 0x001) {
                DialogUtils.dismissDialog(mDialog);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending timeout keeps the handler from touching the dialog after the
        // activity is destroyed.
        mHandler2.removeMessages(0x001);
        DialogUtils.dismissDialog(mDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("课程汇总"); //统计页面
        MobclickAgent.onResume(this);          //统计时长 
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("课程汇总");
        // Closing the dialog when the page is left keeps it from staying up while this screen is
        // hidden.
        DialogUtils.dismissDialog(mDialog);
        MobclickAgent.onPause(this);
    }

}
